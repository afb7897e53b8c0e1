/*
 * Click listener that dismisses the dialog it was built with, whichever view was clicked.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class DismissClickListener implements View.OnClickListener
{
    final ReaderDialog dialog;

    DismissClickListener(ReaderDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
