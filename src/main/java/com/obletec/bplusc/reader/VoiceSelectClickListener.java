/*
 * Reports the clicked view's ReaderAction tag as the chosen voice when a listener is set, then
 * hides the reader controls in every case.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class VoiceSelectClickListener implements View.OnClickListener
{
    final TtsController reader;

    VoiceSelectClickListener(TtsController reader)
    {
        this.reader = reader;
    }

    public void onClick(View v)
    {
        if (reader.voiceListener != null)
            reader.voiceListener.onVoiceSelected((ReaderAction) v.getTag());
        reader.hideReaderControls();
    }
}
