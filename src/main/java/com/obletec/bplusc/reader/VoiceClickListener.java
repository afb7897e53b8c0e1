/*
 * Passes the clicked view's ReaderAction tag to the controller's voiceListener as a voice choice,
 * and drops clicks while no listener is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class VoiceClickListener
        implements View.OnClickListener
{
    final TtsController reader;

    VoiceClickListener(TtsController reader)
    {
        this.reader = reader;
    }

    public final void onClick(View view)
    {
        if (this.reader.voiceListener != null)
            this.reader.voiceListener.onVoiceSelected((ReaderAction)view.getTag());
    }
}
