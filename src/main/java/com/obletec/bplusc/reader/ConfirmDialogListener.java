/*
 * Click handler for a confirmation button: it closes the ReaderDialog first and then asks the
 * owning FascicleList to open the selected fascicle.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

class ConfirmDialogListener implements View.OnClickListener {

	final ReaderDialog dialog;
    final FascicleList owner;

    ConfirmDialogListener(FascicleList fascicleList, ReaderDialog readerDialog) {
    	owner = fascicleList;
    	dialog = readerDialog;
    }

    public void onClick(View v) {
    	dialog.dismiss();
    	owner.openSelectedFascicle();
    }
}
