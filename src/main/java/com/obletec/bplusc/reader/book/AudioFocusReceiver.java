/*
 * Broadcast receiver that hands every intent it receives, with no action check, to
 * BookReader.handleAudioFocusIntent together with the reader it was built for.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 服务器返回消息接收器 内部类
 */
final class AudioFocusReceiver extends BroadcastReceiver {
	final BookReader reader;

	AudioFocusReceiver(BookReader reader) {
		this.reader = reader;
	}

	/**
	 * Every received intent goes to processGetResourcesResult; this receiver does no action
	 * filtering.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		BookReader.handleAudioFocusIntent(reader, intent);
	}
}
