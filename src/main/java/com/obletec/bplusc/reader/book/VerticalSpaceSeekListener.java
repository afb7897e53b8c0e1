/*
 * On release, snaps the vertical-space bar to a multiple of 10. It then reports the progress and
 * its type 2 size, scaled from dimension resources, to the layout's SpaceChangeListener if set.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

final class VerticalSpaceSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SpaceSettingLayout layout;

    VerticalSpaceSeekListener(SpaceSettingLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Progress already on a multiple of 10 skips both snapping and the extra setProgress call.
        if (progress % 10 != 0) {
            progress = SpaceSettingLayout.snapProgress(progress);
            layout.verticalSpaceBar.setProgress(progress);
        }
        float spaceSize = SpaceSettingLayout.getSpaceSize(layout.context, 2, progress);
        if (layout.listener != null) layout.listener.onVerticalSpaceChanged(progress, spaceSize);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
}
