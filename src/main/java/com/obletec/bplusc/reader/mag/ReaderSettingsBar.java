/*
 * A RelativeLayout with two font-size and two brightness ImageButtons, whose icons loadIcons sets
 * from ThemeResources.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

public final class ReaderSettingsBar extends RelativeLayout {


    private ImageButton fontSmallButton;
    private ImageButton fontLargeButton;

    private ImageButton brightnessDownButton;
    private ImageButton brightnessUpButton;

    /**
     * loadIcons needs all four button fields set first; this class assigns none of them.
     */
    public final void loadIcons() {

        this.fontSmallButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.text1));

        this.fontLargeButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.text2));

        this.brightnessDownButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.light1));

        this.brightnessUpButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.light2));
    }

    protected ReaderSettingsBar() {
        // Protected in a final class, this constructor can only be called from code in this
        // package.
        super(null);
    }


}
