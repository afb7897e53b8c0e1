/*
 * Click handler that closes the ReaderDialog and then calls the owning FascicleList's onConfirm,
 * always in that order.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

class DialogConfirmListener implements View.OnClickListener {

	final ReaderDialog dialog;
    final FascicleList owner;

    DialogConfirmListener(FascicleList fascicleList, ReaderDialog readerDialog) {
    	owner = fascicleList;
    	dialog = readerDialog;
    }

    public void onClick(View v) {
    	dialog.dismiss();
        owner.onConfirm();
    }
}
