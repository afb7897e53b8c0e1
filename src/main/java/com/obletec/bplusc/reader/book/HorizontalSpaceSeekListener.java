/*
 * When the user lets go, snaps the horizontal-space bar to a multiple of 10. It converts that
 * progress into a space size with type 3, which uses dimension resources. Both values go to the
 * layout's SpaceChangeListener, if one is set.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

final class HorizontalSpaceSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SpaceSettingLayout layout;

    HorizontalSpaceSeekListener(SpaceSettingLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Writing the snapped value back triggers nothing further, because onProgressChanged is
        // empty.
        if (progress % 10 != 0) {
            progress = SpaceSettingLayout.snapProgress(progress);
            layout.horizontalSpaceBar.setProgress(progress);
        }
        float spaceSize = SpaceSettingLayout.getSpaceSize(layout.context, 3, progress);
        if (layout.listener != null) layout.listener.onHorizontalSpaceChanged(progress, spaceSize);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
}
