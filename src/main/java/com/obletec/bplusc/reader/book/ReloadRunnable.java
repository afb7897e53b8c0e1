/*
 * Posted by MebErrorListener on a no-network error before the first page shows, to open the
 * first-page dialog on the UI thread.
 */
package com.obletec.bplusc.reader.book;

/**
 * 运行失败提示框 内部类
 */
final class ReloadRunnable implements Runnable {
	final MebErrorListener reader;

	ReloadRunnable(MebErrorListener reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		reader.reader.showFirstPageDialog();
	}
}
