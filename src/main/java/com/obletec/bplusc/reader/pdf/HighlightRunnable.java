/*
 * Places a new highlight box on the page now selected in the gallery, replacing the activity's
 * previous highlight. It turns highlighting on for that view, removes the old annotation from its
 * list, builds a fresh HighlightAnnotation sized from the page, adds it, then wires the activity's
 * touch listener and flip callback into the view so later confirm or cancel actions reach the
 * activity.
 */
package com.obletec.bplusc.reader.pdf;

import android.graphics.Rect;
import android.graphics.RectF;

import com.obletec.bplusc.reader.pdf.annotation.HighlightAnnotation;
import com.obletec.bplusc.reader.pdf.gallery.PDFGalleryPageView;

/**
 * 高亮显示
 */
final class HighlightRunnable implements Runnable {
	private final HighlightZoomRunnable outer;

	HighlightRunnable(HighlightZoomRunnable zoomRunnable) {
		this.outer = zoomRunnable;
	}

	@Override
	public final void run() {
		// The view is fetched again on each run, so every later step works on the page selected
		// now rather than on a stored one.
		this.outer.activity.currentPageView = ((PDFGalleryPageView) this.outer.activity.gallery
				.getSelectedView());
		if (this.outer.activity.currentPageView != null)
			this.outer.activity.currentPageView.setHighlightEnabled(true);
		HighlightZoomRunnable zoomRunnable = this.outer;
		if (zoomRunnable.activity.highlight != null) {
			// 移除上一次的高亮
			PDFGalleryPageView oldView = zoomRunnable.activity.currentPageView;
			HighlightAnnotation oldAnnotation = zoomRunnable.activity.highlight;
			if (oldView.annotations != null && oldView.annotations.contains(oldAnnotation)) {
				oldView.annotations.remove(oldAnnotation);
			}
			oldView.invalidate();
		}
		zoomRunnable.activity.highlight = new HighlightAnnotation(
				zoomRunnable.activity.currentPageView);

		int pageWidth = zoomRunnable.activity.currentPageView.getPageWidth();
		int pageHeight = zoomRunnable.activity.currentPageView.getPageHeight();
		Rect pageRect = new Rect(0, 0, pageWidth, pageHeight);
		// The box uses 4/5 of the shorter side for width and 4/5 of the height, centred on the
		// page. For a 1000x1400 page: boxWidth=800, boxHeight=1120, boxLeft=100, boxTop=140, so RectF(100,140,900,1260).
		int boxWidth = Math.min(pageWidth, pageHeight) * 4 / 5;
		int boxHeight = pageHeight * 4 / 5;
		int boxLeft = (pageWidth - boxWidth) / 2;
		int boxTop = (pageHeight - boxHeight) / 2;
		RectF boxRect = new RectF(boxLeft, boxTop, boxLeft + boxWidth, boxTop + boxHeight);
		zoomRunnable.activity.highlight.setup(
				PDFMainActivity.createPageOffsetMatrix(zoomRunnable.activity), pageRect, boxRect);
		PDFGalleryPageView pageView = zoomRunnable.activity.currentPageView;
		HighlightAnnotation annotation = zoomRunnable.activity.highlight;
		if (pageView.annotations != null) {
			pageView.annotations.add(annotation);
		}
		pageView.invalidate();

		this.outer.activity.currentPageView
				.setTouchListener(this.outer.activity.touchListener);
		this.outer.activity.currentPageView
				.setHighlightCallback(this.outer.activity.flipCallback);
		this.outer.activity.currentPageView.invalidate();

		// The new box is selected only when it is the sole annotation on the view, the same entry
		// PageFlipCallback.onHighlightConfirmed reads at index 0.
		if (this.outer.activity.currentPageView.annotations.size() == 1)
			((HighlightAnnotation) this.outer.activity.currentPageView.annotations.get(0)).select();
	}
}
