/*
 * Reports the clicked view's ReaderAction tag to the controller's voiceListener. Unlike
 * VoiceSelectClickListener, it leaves the controls open.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class VoiceTagClickListener
        implements View.OnClickListener
{
    final TtsController reader;

    VoiceTagClickListener(TtsController reader)
    {
        this.reader = reader;
    }

    public void onClick(View v)
    {
        if (reader.voiceListener != null)
            reader.voiceListener.onVoiceSelected((ReaderAction) v.getTag());
    }
}
