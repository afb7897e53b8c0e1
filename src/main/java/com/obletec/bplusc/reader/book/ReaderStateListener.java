/*
 * Pauses speech when progress index 0 is reported, and ignores every other index.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ProgressListener;

/**
 * 异步阅读器状态监听器
 * 
 */
final class ReaderStateListener implements ProgressListener {
	final BookReader reader;

	ReaderStateListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onProgress(int progressIndex) {
		switch (progressIndex) {
		case 0:
			// 暂停语音播放
			reader.pauseSpeaking();
			break;
		default:
			break;
		}

	}
}
