/*
 * Confirms listening mode by setting isAudioFocused, so that ListeningStateListener pauses speech
 * on focus events. It also shows the start state in the notification and dismisses ttsDialog.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.TtsNotificationManager;

/**
 * 内部类，
 * 听书模式点击确认按钮之后的监听类。
 * 
 */
final class ConfirmClickListener implements android.view.View.OnClickListener {
	final ReaderEventListener holder;

	ConfirmClickListener(ReaderEventListener holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		holder.reader.isAudioFocused = true;// 把听书模式状态置为true
		TtsNotificationManager.getInstance(BookReader.instance).showStartState();
		holder.reader.ttsDialog.dismiss();
	}
}
