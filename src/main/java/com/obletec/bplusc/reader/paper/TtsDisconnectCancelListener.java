/*
 * Cancel button of reader.speechDialog. It updates the read-aloud button label from
 * reader.ttsSpeaking through the tool bar, then dismisses the dialog.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

/**
 * TTS设置网络：取消的监听器
 */
final class TtsDisconnectCancelListener implements View.OnClickListener
{
	final PaperTtsListener owner;

	TtsDisconnectCancelListener(PaperTtsListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		// Controls are refreshed before the dialog created in PaperTtsListener closes.
		owner.reader.toolsBar.updateTtsState();
		owner.reader.speechDialog.dismiss();
	}
}
