/*
 * Handler that works on the reply to a media capacity request, only while its reader is still
 * MnPaperReader.instance. Popups are always closed first, and then the status in arg1 picks
 * between playing reader.intentParams and a short error toast.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.reader.playmedia.PlayVideo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;

/**
 * Reply of the media capacity request: the loading panel closes; on success (status 0) the video chosen last is played with the local player; otherwise the error message is shown.
 */
final class PresenterHandler extends Handler {
    final MnPaperReader reader;

    PresenterHandler(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A reply that arrives after the reader was replaced or closed is ignored, so nothing is
        // played or shown.
        if (MnPaperReader.instance != this.reader) {
            return;
        }
        // the reply ends the loading panel that playLocalVideo showed
        this.reader.dismissPopups();
        // arg1 becomes a string for both the check and the ErrorMessages lookup. For example, arg1
        // 2 becomes "2" and goes to getErrorMessage.
        String status = String.valueOf(msg.arg1);
        if ("0".equals(status)) {
            // On success with no intentParams nothing is played, but the popups have already been
            // closed.
            if (this.reader.intentParams != null) {
                PlayVideo.getInstance(this.reader.appContext).startLocalVideoPlayer(this.reader.appContext,
                        this.reader.intentParams);
            }
        } else {
            ToastUtil.showToastWithDuration(this.reader.appContext, ErrorMessages.getErrorMessage(status),
                    Toast.LENGTH_SHORT);
        }
    }
}
