/*
 * When the active network is connected, marks the reader as audio-focused and pauses reading; in
 * every case it then dismisses the reader's ttsDialog. No active network counts as not connected.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * 网络监听
 * 
 *
 */
final class NetworkCheckClickListener implements View.OnClickListener {
	/**
	 * 所属对象
	 */
	final ReaderEventListener holder;
	
	/**
	 * 构造方法
	 * @param env ReaderEventListener
	 */
	NetworkCheckClickListener(ReaderEventListener env) {
		this.holder = env;
	}
	
	
	/**
	 * 网络处于 CONNECTED 状态时继续处理，最后关闭对话框
	 * 
	 */
	public final void onClick(View v)
	{
		NetworkInfo networkInfo = ((ConnectivityManager)holder.reader.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if(networkInfo != null)
		{
			if(networkInfo.getState() == NetworkInfo.State.CONNECTED) 
			{
				holder.reader.isAudioFocused = true;
				holder.reader.pauseReading();
			}
		}
		holder.reader.ttsDialog.dismiss();
	}
}
