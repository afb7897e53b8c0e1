/*
 * Retry button of the disconnect dialog opened by PaperTtsListener. A click rechecks the active
 * network. Only when it is connected does the listener refresh the toolbar's TTS state, call
 * pauseTts and dismiss the dialog, so while offline the dialog stays open for another try.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * TTS设置网络：重连的监听器
 */
final class TtsRetryClickListener implements View.OnClickListener
{
	final PaperTtsListener owner;

	TtsRetryClickListener(PaperTtsListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		/** 如果网络连接上 */
		NetworkInfo netinfo = ((ConnectivityManager) MnPaperReader.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (netinfo != null && netinfo.getState() == NetworkInfo.State.CONNECTED) {
			owner.reader.toolsBar.updateTtsState();

			owner.reader.pauseTts();
			owner.reader.speechDialog.dismiss();
		}
	}
}
