/*
 * A horizontal strip holding a fixed label and a seek bar whose range is 0 to 255. The owner sets
 * the current level with setProgress and hears changes through the listener it registers. release
 * detaches that listener and empties the view.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The brightness popup of the PDF tool bar: one seek bar from 0 to 255.
 */
public class BrightSettingView extends LinearLayout {
    private final SeekBar seekBar;

    public BrightSettingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xE0202020);
        setPadding(16, 16, 16, 16);
        TextView label = new TextView(context);
        label.setText("\u4eae\u5ea6");
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(255);
        // Width 0 with weight 1 lets the seek bar take all the width the label leaves.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
    }

    public final void setBrightnessListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public final void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public final void release() {
        seekBar.setOnSeekBarChangeListener(null);
        removeAllViews();
    }
}
