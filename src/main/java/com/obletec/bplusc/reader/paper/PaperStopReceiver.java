/*
 * Forwards every broadcast it receives, whatever the intent, to the static
 * MnPaperReader.handleStopBroadcast.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收者：收到广播时交由MnPaperReader处理
 */
final class PaperStopReceiver extends BroadcastReceiver
{
	final MnPaperReader reader;

	PaperStopReceiver(MnPaperReader reader)
	{
		this.reader = reader;
	}

	/**
	 * @param context 上下文
	 * @param intent 意图
	 */
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		MnPaperReader.handleStopBroadcast();
	}
}
