/*
 * Turns parse progress messages into parser state changes, toasts and status callbacks, passing
 * each code on to the status listener; codes 3 and 4 come from ChapterParseThread. Built with
 * Handler's no-argument constructor, it runs on the thread that created it, which must have a
 * Looper.
 */
package com.obletec.bplusc.reader.localbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ParseMessageHandler extends Handler {
	final ChapterParser parser;

	ParseMessageHandler(ChapterParser parser) {
		super();
		this.parser = parser;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages that arrive after the parser's handler field is cleared are dropped.
		if (this.parser.handler == null) {
			return;
		}
		switch (msg.what) {
			case 0:
				if (this.parser.statusListener != null) {
					this.parser.statusListener.onStatusChanged(0);
				}
				break;
			case 1:
				if (this.parser.source != null) {
					// Code 1 starts chapter parsing only when a source exists, and reports status
					// 1 only in that case.
					this.parser.parseChapters();
					if (this.parser.statusListener != null) {
						this.parser.statusListener.onStatusChanged(1);
					}
				}
				break;
			case 3:
				this.parser.parsed = false;
				ToastUtil.showToastWithDuration(this.parser.context, this.parser.context.getString(R.string.parsing_chapter),
						Toast.LENGTH_SHORT);
				if (this.parser.statusListener != null) {
					this.parser.statusListener.onStatusChanged(3);
				}
				break;
			case 4:
				// The flag is set again here because case 3 runs later on this thread and may
				// clear it after the worker thread has already set it.
				this.parser.parsed = true;
				this.parser.refreshChapters();
				if (this.parser.chapters != null && this.parser.context != null) {
					ToastUtil.showToastWithDuration(this.parser.context, this.parser.context.getString(R.string.parsing_chapter_complete),
							Toast.LENGTH_SHORT);
				}
				if (this.parser.statusListener != null) {
					this.parser.statusListener.onStatusChanged(4);
				}
				break;
			default:
				if (this.parser.statusListener != null) {
					this.parser.statusListener.onStatusChanged(-1);
					// 处理如果有的书籍不支持的通用的提示
					if (this.parser.format != null && this.parser.format.equalsIgnoreCase("epub")) {
						ToastUtil.showToastWithDuration(this.parser.context, this.parser.context.getString(R.string.not_support_encrypt),
								Toast.LENGTH_LONG);
					} else if (this.parser.format != null && this.parser.format.equalsIgnoreCase("umd")) {
						ToastUtil.showToastWithDuration(this.parser.context, this.parser.context.getString(R.string.not_support_format),
								Toast.LENGTH_LONG);
					}
				}
				// Every unknown code resets the parser, whether or not a status listener is set.
				this.parser.reset();
				break;
		}
	}
}
