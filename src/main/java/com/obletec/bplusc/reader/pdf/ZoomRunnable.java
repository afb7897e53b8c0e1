package com.obletec.bplusc.reader.pdf;

import java.util.concurrent.CountDownLatch;

final class ZoomRunnable implements Runnable {
	final FaceDetectionRunnable owner;
	final CountDownLatch latch;

	ZoomRunnable(FaceDetectionRunnable owner, CountDownLatch latch) {
		super();
		this.owner = owner;
		this.latch = latch;
	}

	@Override
	public final void run() {
		// Runs on the uiHandler thread. applyZoom must count down the latch, or the waiting
		// FaceDetectionRunnable stays blocked.
		if (this.owner.owner.activity.getZoomScale() > 1.0F) {
			this.owner.owner.activity.gallery.applyZoom(true, this.latch);
		} else {
			this.owner.owner.activity.gallery.applyZoom(false, this.latch);
		}

	}
}
