/*
 * Finishes opening a document on the UI thread, whatever message arrives. If the activity's
 * passwordFlag is 1, it shows a new password dialog, clears the flag and stops, leaving the
 * loading view running. Otherwise it stops the loading view and closes the activity with a toast
 * when no document opened. When a document did open, it hands the document to the renderer, builds
 * the page gallery at the saved page and hides the cover layer.
 */
package com.obletec.bplusc.reader.pdf;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.reader.pdf.gallery.PdfGalleryAdapter;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class PdfMainHandler extends Handler {
    final PDFMainActivity activity;

    PdfMainHandler(PDFMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (1 == activity.passwordFlag) {
            activity.passwordDialog = new PasswordDialog(activity);
            if ((activity.passwordDialog != null) && !activity.passwordDialog.isShowing()) {
                activity.passwordDialog.show();
                activity.passwordFlag = 0;
                return;
            }
        }
        if (activity.loadingView != null) {
            activity.loadingView.stopLoading();
        }
        // A zero from GetDoc counts as failure, as does a null document.
        if ((activity.foxitDoc == null) || (activity.foxitDoc.GetDoc() == 0)) {
            ToastUtil.showToastResource(activity.context,
                    R.string.open_pdf_failed, Toast.LENGTH_SHORT);
            activity.finish();
            return;
        }
        PDFMainActivity.renderer.setDocument(activity.foxitDoc);
        if (activity.gallery != null) {
            int currentIndex = PDFMainActivity.loadSavedPage(activity);
            activity.galleryAdapter = new PdfGalleryAdapter(activity, activity.foxitDoc,
                    activity.pageCount, activity.chapterRecord);
            activity.gallery.setAdapter(activity.galleryAdapter);
            activity.gallery.setSelection(currentIndex);
        }
        // the pages show: the cover over them goes
        if (activity.flipLayout != null) {
            activity.flipLayout.setHidden(true);
        }
    }
   
}
