package com.obletec.bplusc.reader.pdf;

import android.content.Intent;
import android.view.View;

final class CancelPasswordListener implements View.OnClickListener {
    final PasswordDialog dialog;

    CancelPasswordListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public final void onClick(View view) {
		// Same effect as the back key: dismiss, then ask PdfPasswordReceiver to close the
		// activity.
		dialog.dismiss();
		Intent intent=new Intent("pdf_finish_broadcastcom.evnoto.client");
		dialog.context.sendBroadcast(intent);
	}
	
}
