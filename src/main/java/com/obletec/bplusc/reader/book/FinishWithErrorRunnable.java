/*
 * Posted by MebErrorListener for a type 100 error with no network. It shows the error for the
 * result code that onError stored in pageCount, then finishes the reader.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.ticket.ResultCodeHandler;

/**
 * 运行失败完成 内部类
 */
final class FinishWithErrorRunnable implements Runnable {
	final MebErrorListener reader;

	FinishWithErrorRunnable(MebErrorListener reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		ResultCodeHandler.getInstance(reader.reader.getApplicationContext()).showError(reader.reader.pageCount);
		reader.reader.finish();
	}
}
