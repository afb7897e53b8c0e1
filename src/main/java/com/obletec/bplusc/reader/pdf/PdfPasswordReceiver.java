/*
 * Listens for two broadcast actions, a submitted password and a request to close. The password
 * path tries to open the file at filePath with the password. When the activity then holds an open
 * document, the receiver counts its pages, builds the page number bar, closes the dialog and
 * triggers the first render through pdfHandler. The finish path ends the activity, clears the
 * static password and calls removeFromBookBox. All state read or written lives on the activity
 * passed in.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.reader.pdf.toolbar.PageNumberBar;
import com.foxitsample.exception.passwordException;
import com.evnoto.client.R;

/**
 * Handles the password dialog's broadcasts: either a submitted password or a request to close the
 * reader.
 */
final class PdfPasswordReceiver extends BroadcastReceiver {
    final PDFMainActivity activity;

    PdfPasswordReceiver(PDFMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final  void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions are matched by exact string, so the receiver must be registered for both strings
        // for either branch to run.
        if ("pdf_password_broadcastcom.evnoto.client".equals(action)) {
            String password = intent.getStringExtra("PDF_PASSWORD");

            // Empty passwords are dropped here as well as in the dialog.
            if ((password == null) || (password.equals(""))) {
                return;
            }
            try {
                // With no wrapPDFFunc nothing is opened, but the finally block still runs and may
                // find a document opened earlier.
                if (activity.wrapPDFFunc != null){
                    activity.foxitDoc = activity.wrapPDFFunc.createFoxitDoc(activity.filePath, password);
                    // The password is kept statically only after createFoxitDoc returned without
                    // throwing.
                    PDFMainActivity.currentPassword=password;
                }
            } catch (passwordException e) {
                // Wrong password: the field is cleared and the hint explains. pdfDocument keeps
                // its earlier value, and the dialog stays open.
                activity.passwordDialog.setPassword("");
                activity.passwordDialog.setHint(activity.context.getResources()
                        .getString(R.string.pdf_password_wrong));
                e.printStackTrace();
            } finally {
                // Runs after both success and a wrong password. Only an open document counts
                // pages, builds the page bar and sends the handler the message that renders it.
                if (activity.foxitDoc != null && activity.foxitDoc.GetDoc() != 0) {
                    activity.pageCount = activity.foxitDoc.CountPages();
                    activity.pageNumberBar = new PageNumberBar(
                            activity.context, activity.pageCount);
                   // The dialog check makes the render message go out once: a later broadcast,
                   // after the dialog is gone, counts pages and rebuilds the bar again but sends
                   // nothing.
                   if (activity.passwordDialog != null && activity.passwordDialog.isShowing()) {
                        activity.passwordDialog.dismiss();
                        activity.pdfHandler.sendEmptyMessage(0);
                    }
                }else{
                    return;
                }
            }  
        }else if ("pdf_finish_broadcastcom.evnoto.client".equals(action)) {
            close();
        }
    }

    private  void close() {
        activity.finish();
        // The static password is cleared on every close path, as in LEAVEREADERPAGE.
        PDFMainActivity.currentPassword="";
        activity.removeFromBookBox();
    }

}
