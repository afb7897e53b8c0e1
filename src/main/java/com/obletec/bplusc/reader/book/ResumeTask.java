/*
 * A login callback that restarts data fetching, the same call MebErrorListener makes after
 * switching to online reading.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 恢复阅读 内部类
 */
final class ResumeTask extends LoginCallback {
	final BookReader reader;

	ResumeTask(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void execute() {
		reader.startDataFetching();
	}
}
