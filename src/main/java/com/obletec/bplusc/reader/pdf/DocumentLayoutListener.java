/*
 * Starts loading the document once the root layout has been laid out: it shows the loading view,
 * runs LoadDocumentTask, then unregisters itself.
 */
package com.obletec.bplusc.reader.pdf;

import android.view.ViewTreeObserver;

final class DocumentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PDFMainActivity activity;

    DocumentLayoutListener(PDFMainActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
	public final void onGlobalLayout() {
        if (activity.loadingView != null) {
            activity.loadingView.startLoading();
        }

        LoadDocumentTask loadDocumentTask = new LoadDocumentTask(activity);
        loadDocumentTask.execute();

        // Removing itself keeps later layout passes from starting another load.
        activity.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
