/*
 * Logs the speech engine init code and, when initListener is set and the code is non-zero, shows a
 * short toast with that code; code 0 counts as success.
 */
package com.obletec.bplusc.reader.book;

import android.util.Log;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.iflytek.cloud.InitListener;

/**
 * 语音合成初始化监听 内部类
 */
final class TtsInitListener implements InitListener {
	final BookReader reader;

	TtsInitListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onInit(int code) {
		Log.d(reader.logTag, "InitListener init() code = " + code);
		if (reader.initListener != null && code != 0) {
			ToastUtil.showToastWithDuration(reader, "初始化失败,错误码："+code, Toast.LENGTH_SHORT);
		}
	}
}
