/*
 * Makes a zoom synchronous for a worker thread: it posts a ZoomRunnable holding a one-count latch
 * to the activity's UI handler, then waits until that latch is released.
 */
package com.obletec.bplusc.reader.pdf;

import java.util.concurrent.CountDownLatch;

final class ZoomWaitRunnable implements Runnable {
	final ReaderToolListener owner;

	ZoomWaitRunnable(ReaderToolListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Blocks until the latch, handed to applyZoom on the uiHandler thread, is counted down.
		// Run on that thread, this would never return.
		CountDownLatch latch = new CountDownLatch(1);
		this.owner.activity.uiHandler.post(new ZoomRunnable(this, latch));
		try {
			latch.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
