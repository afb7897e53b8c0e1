/*
 * Swaps a shared scale for its reciprocal on each run, then posts a HighlightRunnable built around
 * this object to the activity's UI handler.
 */
package com.obletec.bplusc.reader.pdf;

/**
 * 将缩放倍数取倒数后，在主线程中显示高亮
 */
final class HighlightZoomRunnable implements Runnable {
	float scale;
	final PDFMainActivity activity;

	HighlightZoomRunnable(PDFMainActivity activity) {
		this.activity = activity;
		this.scale = 1.0F;
	}

	@Override
	public final void run() {
		// Each run flips the scale to its reciprocal, e.g. 2.0 becomes 0.5. Two runs restore the
		// value.
		this.scale = (1.0F / this.scale);
		this.activity.uiHandler.post(new HighlightRunnable(this));
	}
}
