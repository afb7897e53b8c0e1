/*
 * Set as the cancel button of the dialog that LocalBookStateListener builds for cloud voice
 * without a network. A click sets reader.ttsActive, shows the notification's start state and
 * dismisses reader.ttsDialog.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.reader.TtsNotificationManager;

/**
 * 取消按钮
 */
final class LocalBookDismissListener implements android.view.View.OnClickListener
{
    final LocalBookStateListener owner;

    LocalBookDismissListener(final LocalBookStateListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View addLayoutByType)
    {
        this.owner.reader.ttsActive = true;

        TtsNotificationManager.getInstance(this.owner.reader).showStartState();

        this.owner.reader.ttsDialog.dismiss();
    }
}
