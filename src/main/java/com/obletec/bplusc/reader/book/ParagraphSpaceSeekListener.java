/*
 * On release, snaps the paragraph-space bar to a multiple of 10. It then hands the progress and
 * its type 1 space size to the layout's SpaceChangeListener, if set.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

final class ParagraphSpaceSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SpaceSettingLayout layout;

    ParagraphSpaceSeekListener(SpaceSettingLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (progress % 10 != 0) {
            progress = SpaceSettingLayout.snapProgress(progress);
            layout.paragraphSpaceBar.setProgress(progress);
        }
        // Example: a release at 23 snaps to 20, giving level 2 and a size of 0.0 + 0.1 × 2 = 0.2.
        float spaceSize = SpaceSettingLayout.getSpaceSize(layout.context, 1, progress);
        if (layout.listener != null) layout.listener.onParagraphSpaceChanged(progress, spaceSize);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
}
