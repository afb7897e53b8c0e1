/*
 * Runs on the handler that WaitRunnable posts to and asks the gallery to reload its pages, handing
 * over the latch that WaitRunnable blocks on.
 */
package com.obletec.bplusc.reader.pdf;

import java.util.concurrent.CountDownLatch;

/**
 * 在主线程刷新画廊页面，完成后释放等待的计数器
 */

final class LatchRunnable implements Runnable {
	private final CountDownLatch latch;
	private final WaitRunnable outer;

	LatchRunnable(WaitRunnable waitRunnable,
			CountDownLatch latch) {
		this.outer = waitRunnable;
		this.latch = latch;
	}

	@Override
	public final void run() {
		this.outer.activity.gallery.reloadPages(false, latch);
	}
}
