/*
 * Reacts to the outcome of a highlight on the current page: confirming turns the first
 * annotation's bounds into the gallery adapter's zoom rect, clearing drops the zoom, and canceling
 * only resets the gallery view. highlightApplied records whether a zoom is in effect.
 */
package com.obletec.bplusc.reader.pdf;

import android.graphics.Rect;

import com.obletec.bplusc.reader.pdf.annotation.FlipCallback;
import com.obletec.bplusc.reader.pdf.annotation.HighlightAnnotation;

/**
 * 添加高亮处理
 */
final class PageFlipCallback implements FlipCallback {
	private final PDFMainActivity activity;

	PageFlipCallback(PDFMainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onHighlightCleared() {
		activity.resetGalleryView();
		activity.galleryAdapter.resetZoom();
		activity.galleryAdapter.notifyDataSetChanged();
		activity.highlightApplied = false;
	}

	@Override
	public final void onHighlightConfirmed() {
		HighlightAnnotation annotation = (HighlightAnnotation) activity.currentPageView.annotations.get(0);
		if (annotation == null)
			return;
		// Casting truncates the float bounds, so a box from 100.7 to 900.9 becomes a Rect from 100
		// to 900.
		Rect zoomRect = new Rect((int) annotation.bounds.left,
				(int) annotation.bounds.top, (int) annotation.bounds.right,
				(int) annotation.bounds.bottom);
		activity.galleryAdapter.setZoomRect(zoomRect);
		activity.galleryAdapter.notifyDataSetChanged();
		activity.resetGalleryView();
		activity.highlightApplied = true;
	}

	@Override
	public final void onHighlightCanceled() {
		activity.resetGalleryView();
	}
}
