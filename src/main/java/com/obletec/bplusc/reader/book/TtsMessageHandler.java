/*
 * Handles reader speech events on this handler's thread, keyed by msg.what, and acts directly on
 * the fields and methods of the BookReader it holds. The error case shares reader.retryCount
 * across messages, and nothing here resets it.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.util.Logger;

/**
 * 
 * 阅读器消息处理器 内部类
 *
 */
final class TtsMessageHandler extends Handler {
	final BookReader reader;

	TtsMessageHandler(BookReader reader) {
		this.reader = reader;
	}

	/**
	 * what values: 1 TTS error, 2 destroy synthesizer, 3 auto-hide panel, 4 delayed TTS start. Any
	 * other value is ignored.
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 语音合成出错，重试或切换到本地语音
			if (!reader.isAudioFocused)
				return;
			// errorCode -1 is ignored and not counted. Errors 1 to 5 pause reading; the sixth and
			// later release online TTS.
			if (msg.getData().getInt("errorCode") != -1) {
				// Without audio focus the handler has already returned above, so errors that
				// arrive then are not counted.
				reader.retryCount++;
				if (reader.retryCount <= 5) {
					reader.pauseReading();
				} else {
					reader.releaseOnlineTts();
					if (reader.loadingView != null) {
						reader.loadingView.hide();
					}
					// Switches to local TTS only while ttsRetrying is set and a plugin file is
					// present.
					if (reader.ttsRetrying && PluginUtils.isAnyPluginFilePresent()) {
						reader.readerListener.onVoiceSelected(ReaderAction.TTS_LOCAL);
					}
				}
			}

			return;
		case 2:
			// 销毁语音合成器
			if (reader.speechSynthesizer != null) {
				reader.speechSynthesizer.destroy();
				reader.clearSpeechSynthesizer();
			}
			break;
		case 3:
			// 自动隐藏方法
			if (reader.contentHelper != null && reader.contentHelper.getVisibility() == View.VISIBLE) {
				reader.contentHelper.hideSelectPanel();
				Logger.info(reader.logTag, "reset TTS AutoHide after 6 seconds!");
			}
			// The idle timeout is cancelled whether or not the panel was visible.
			reader.cancelIdleTimeout();
			break;
		case 4:
			// 延迟启动语音播放
			reader.startTts();
			// Runs after startTts, so the image check and the state refresh see the state that
			// startTts left.
			reader.checkIsShowContImg();
			reader.refreshTtsState();
			return;
		default:
			return;
		}
	}
}
