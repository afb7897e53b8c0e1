/*
 * On release, snaps the line-space bar to the nearest multiple of 10. It then reports the progress
 * and its type 0 space size to the layout's SpaceChangeListener, when one is set.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

final class LineSpaceSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SpaceSettingLayout layout;

    LineSpaceSeekListener(SpaceSettingLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (progress % 10 != 0) {
            progress = SpaceSettingLayout.snapProgress(progress);
            layout.lineSpaceBar.setProgress(progress);
        }
        // Example: a release at 47 snaps to 50, so level 5 gives 1.0 + 0.094 × 5 = 1.47.
        float spaceSize = SpaceSettingLayout.getSpaceSize(layout.context, 0, progress);
        if (layout.listener != null) layout.listener.onLineSpaceChanged(progress, spaceSize);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
}
