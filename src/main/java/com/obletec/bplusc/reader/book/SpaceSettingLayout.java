/*
 * Builds a panel of four spacing seek bars: line, paragraph, vertical and horizontal. Progress is
 * treated as 0 to 100 in steps of 10. Progress maps linearly onto ten equal steps between a
 * minimum and maximum space. These are fixed numbers for line and paragraph, and dimension
 * resources for the other two. Static helpers convert in both directions and snap odd values. Each
 * bar's seek listener reads this layout's fields on release and reports through the one
 * SpaceChangeListener.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.evnoto.client.R;

public final class SpaceSettingLayout extends RelativeLayout {

    private SeekBar.OnSeekBarChangeListener lineSpaceListener;
    private SeekBar.OnSeekBarChangeListener paragraphSpaceListener;
    private SeekBar.OnSeekBarChangeListener verticalSpaceListener;
    private SeekBar.OnSeekBarChangeListener horizontalSpaceListener;
    /**
     * Read by the seek listeners when a drag ends; null after reset.
     */
    Context context;
    SeekBar lineSpaceBar;
    SeekBar paragraphSpaceBar;
    SeekBar verticalSpaceBar;
    SeekBar horizontalSpaceBar;
    /**
     * Null until setSpaceChangeListener is called and again after reset; the seek listeners check
     * it before notifying.
     */
    SpaceChangeListener listener;

    public SpaceSettingLayout(Context context) {
        super(context);
        // The listeners only store this layout and read its fields when a drag ends, so they can
        // be made before the bars are found.
        lineSpaceListener = new LineSpaceSeekListener(this);
        paragraphSpaceListener = new ParagraphSpaceSeekListener(this);
        verticalSpaceListener = new VerticalSpaceSeekListener(this);
        horizontalSpaceListener = new HorizontalSpaceSeekListener(this);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reader_user_defined_format_layout, this);
        lineSpaceBar = (SeekBar)this.findViewById(R.id.line_space_seekbar);
        paragraphSpaceBar = (SeekBar)this.findViewById(R.id.paragraph_space_seekbar);
        verticalSpaceBar = (SeekBar)this.findViewById(R.id.vertical_space_seekbar);
        horizontalSpaceBar = (SeekBar)this.findViewById(R.id.horizontal_space_seekbar);
        lineSpaceBar.setOnSeekBarChangeListener(lineSpaceListener);
        paragraphSpaceBar.setOnSeekBarChangeListener(paragraphSpaceListener);
        verticalSpaceBar.setOnSeekBarChangeListener(verticalSpaceListener);
        horizontalSpaceBar.setOnSeekBarChangeListener(horizontalSpaceListener);
    }
    
    /**
     * Snaps each value first, so a default of 36 shows as 40. No SpaceChangeListener call follows,
     * since the seek listeners only report on release.
     */
    public final void setSpaceProgress(int lineSpaceProgress, int paraSpaceProgress, int verticalSpaceProgress, int horizontalSpaceProgress) {
        lineSpaceBar.setProgress(snapProgress(lineSpaceProgress));
        paragraphSpaceBar.setProgress(snapProgress(paraSpaceProgress));
        verticalSpaceBar.setProgress(snapProgress(verticalSpaceProgress));
        horizontalSpaceBar.setProgress(snapProgress(horizontalSpaceProgress));
    }


    public final void setSpaceChangeListener(SpaceChangeListener listener) {
        this.listener = listener;
    }


    // Space types: 0 line, 1 paragraph, 2 vertical, 3 horizontal
    public static int getDefaultSpaceProgress(Context context, int spaceType) {
        // Unknown types return 0. Line spacing gives (1.34 − 1.0) / 0.094 × 10 ≈ 36.2, cast to 36;
        // paragraph gives 0.4 / 0.1 × 10 = 40.
        int res = 0;
        switch (spaceType) {
        case 0:
            res = scaleToProgress(1.94F, 1.0F, 1.34F);
            break;
        case 1:
            res = scaleToProgress(1.0F, 0.0F, 0.4F);
            break;
        case 2:
            res = scaleToProgress(context.getResources().getDimension(R.dimen.reader_max_vertical_space), context.getResources().getDimension(R.dimen.reader_min_vertical_space), context.getResources().getDimension(R.dimen.reader_common_vertical_space));
            break;
        case 3:
            res = scaleToProgress(context.getResources().getDimension(R.dimen.reader_max_horizontal_space), context.getResources().getDimension(R.dimen.reader_min_horizontal_space), context.getResources().getDimension(R.dimen.reader_common_horizontal_space));
            break;
        }
        return res;
    }


    // Maps a space value between min and max onto a 0-100 progress
    private static int scaleToProgress(float maxSpace, float minSpace, float currentSpace) {
        // Divides the offset from min by a tenth of the range, then multiplies by 10. The int cast
        // truncates, and a value outside min..max gives progress outside 0..100.
        return (int) ((currentSpace - minSpace) / ((maxSpace - minSpace) / 10) * 10);
    }


    // Maps a progress onto one of ten steps between the min and max space
    public static float getSpaceSize(Context context, int spaceType, int progress) {
        float maxSpace = 0;
        float minSpace = 0;
        // Integer division drops the last digit, so 47 and 40 both give level 4. Clamping to 0..10
        // keeps the result within min..max.
        int progressLevel = progress / 10;
        if (progressLevel > 10) {
            progressLevel = 10;
        } else if (progressLevel < 0) {
            progressLevel = 0;
        }
        float res = 0;
        switch (spaceType) {
        case 0:
            maxSpace = 1.94F;
            minSpace = 1.0F;
            break;
        case 1:
            maxSpace = 1.0F;
            minSpace = 0.0F;
            break;
        case 2:
            maxSpace = context.getResources().getDimension(R.dimen.reader_max_vertical_space);
            minSpace = context.getResources().getDimension(R.dimen.reader_min_vertical_space);
            break;
        case 3:
            maxSpace = context.getResources().getDimension(R.dimen.reader_max_horizontal_space);
            minSpace = context.getResources().getDimension(R.dimen.reader_min_horizontal_space);
            break;
        // An unknown type leaves both bounds at 0, so the result is 0.
        default:
            break;
        }
        // Each level adds a tenth of the range: line level 4 is 1.0 + 0.094 × 4 = 1.376, and level
        // 10 is the maximum 1.94.
        res = minSpace + (maxSpace - minSpace) / 10 * progressLevel;
        return res;
    }

    // Rounds a progress to the nearest multiple of 10
    static int snapProgress(int progress) {
        // Halfway values round up, so 5 gives 10 and 95 gives 100. Anything above 100 gives 100,
        // and anything below 5, including negatives, gives 0.
        if (progress >= 95)
            return 100;
        else if (progress >= 85)
            return 90;
        else if (progress >= 75)
            return 80;
        else if (progress >= 65)
            return 70;
        else if (progress >= 55)
            return 60;
        else if (progress >= 45)
            return 50;
        else if (progress >= 35)
            return 40;
        else if (progress >= 25)
            return 30;
        else if (progress >= 15)
            return 20;
        else if (progress >= 5)
            return 10;
        else
            return 0;
    }

    public final  void reset() {
        // Drops the listener, context and bar references and detaches the children.
        // setSpaceProgress must not be called afterwards, since it dereferences the bars.
        listener = null;
        context = null;
        lineSpaceBar = null;
        paragraphSpaceBar = null;
        verticalSpaceBar = null;
        horizontalSpaceBar = null;
        removeAllViews();
    }
}
