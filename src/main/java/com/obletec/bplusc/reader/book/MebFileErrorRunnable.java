/*
 * Posted by MebErrorListener when a type 100 error with a null chapter id arrives while a network
 * is available. It shows the file error toast and closes the reader.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 运行文件错误 内部类
 */
final class MebFileErrorRunnable implements Runnable {
	final MebErrorListener reader;

	MebFileErrorRunnable(MebErrorListener reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		ToastUtil.showToastResource(reader.reader.context, R.string.meb_file_error, Toast.LENGTH_SHORT);
		reader.reader.closeReader();
	}
}
