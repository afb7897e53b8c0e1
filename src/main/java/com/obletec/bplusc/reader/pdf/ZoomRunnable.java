package com.obletec.bplusc.reader.pdf;

import java.util.concurrent.CountDownLatch;

final class ZoomRunnable implements Runnable {
	final ZoomWaitRunnable owner;
	final CountDownLatch latch;

	ZoomRunnable(ZoomWaitRunnable owner, CountDownLatch latch) {
		super();
		this.owner = owner;
		this.latch = latch;
	}

	@Override
	public final void run() {
		// Runs on the uiHandler thread. applyZoom must count down the latch, or the waiting
		// ZoomWaitRunnable stays blocked.
		if (this.owner.owner.activity.getZoomScale() > 1.0F) {
			this.owner.owner.activity.gallery.applyZoom(true, this.latch);
		} else {
			this.owner.owner.activity.gallery.applyZoom(false, this.latch);
		}

	}
}
