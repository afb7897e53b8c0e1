package com.obletec.bplusc.reader.pdf;

import android.graphics.Rect;
import android.graphics.RectF;

import com.obletec.bplusc.reader.pdf.annotation.HighlightAnnotation;
import com.obletec.bplusc.reader.pdf.gallery.PDFGalleryPageView;

/**
 * 高亮显示
 */
final class HighlightRunnable implements Runnable {
	private final ZoomRunnable2 outer;

	HighlightRunnable(ZoomRunnable2 zoomRunnable) {
		this.outer = zoomRunnable;
	}

	@Override
	public final void run() {
		this.outer.activity.currentPageView = ((PDFGalleryPageView) this.outer.activity.gallery
				.getSelectedView());
		if (this.outer.activity.currentPageView != null)
			this.outer.activity.currentPageView.setHighlightEnabled(true);
		ZoomRunnable2 localRunnable = this.outer;
		// The previous highlight is removed from the view selected now before a new one is made.
		if (localRunnable.activity.highlight != null) {
			// 移除上一次的高亮
			PDFGalleryPageView oldView = localRunnable.activity.currentPageView;
			HighlightAnnotation oldAnnotation = localRunnable.activity.highlight;
			if (oldView.annotations != null && oldView.annotations.contains(oldAnnotation)) {
				oldView.annotations.remove(oldAnnotation);
			}
			oldView.invalidate();
		}
		localRunnable.activity.highlight = new HighlightAnnotation(
				localRunnable.activity.currentPageView);

		int i = localRunnable.activity.currentPageView.getPageWidth();
		int j = localRunnable.activity.currentPageView.getPageHeight();
		Rect localRect = new Rect(0, 0, i, j);
		// The box uses 4/5 of the shorter side for width and 4/5 of the height, centred on the
		// page. For a 1000x1400 page: k=800, n=1120, i1=100, i2=140, so RectF(100,140,900,1260).
		int k = Math.min(i, j) * 4 / 5;
		int n = j * 4 / 5;
		int i1 = (i - k) / 2;
		int i2 = (j - n) / 2;
		RectF localRectF = new RectF(i1, i2, i1 + k, i2 + n);
		localRunnable.activity.highlight.setup(
				PDFMainActivity.createPageOffsetMatrix(localRunnable.activity), localRect, localRectF);
		PDFGalleryPageView pageView = localRunnable.activity.currentPageView;
		HighlightAnnotation annotation = localRunnable.activity.highlight;
		if (pageView.annotations != null) {
			pageView.annotations.add(annotation);
		}
		pageView.invalidate();

		this.outer.activity.currentPageView
				.setTouchListener(this.outer.activity.touchListener);
		this.outer.activity.currentPageView
				.setHighlightCallback(this.outer.activity.flipCallback);
		this.outer.activity.currentPageView.invalidate();

		// When the new highlight is the only annotation, it starts out selected.
		if (this.outer.activity.currentPageView.annotations.size() == 1)
			((HighlightAnnotation) this.outer.activity.currentPageView.annotations.get(0)).select();
	}
}
