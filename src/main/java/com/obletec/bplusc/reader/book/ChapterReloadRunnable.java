/*
 * Posted to the UI handler by MebErrorListener.onError to open the catalog once the reader has
 * switched to online reading.
 */
package com.obletec.bplusc.reader.book;

/**
 * 运行重新加载内容表 内部类
 */
final class ChapterReloadRunnable implements Runnable {
	final MebErrorListener reader;

	ChapterReloadRunnable(MebErrorListener reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		reader.reader.openCatalog();
	}
}
