/*
 * Blocks the calling thread until the gallery reload posted to uiHandler counts the latch down,
 * then runs the activity's pendingRunnable on that same calling thread.
 */
package com.obletec.bplusc.reader.pdf;

import java.util.concurrent.CountDownLatch;

/**
 * 在主线程刷新画廊页面，等待完成后再执行后续任务
 */
 
final class WaitRunnable implements Runnable {
	final PDFMainActivity activity;

	WaitRunnable(PDFMainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void run() {
		CountDownLatch latch = new CountDownLatch(1);
		activity.uiHandler.post(new LatchRunnable(this, latch));
		try {
			latch.await();
		} catch (InterruptedException e) {
			// An interrupt while waiting ends run with a RuntimeException, and pendingRunnable is
			// not run.
			throw new RuntimeException(e);
		}
		activity.pendingRunnable.run();
	}
}
