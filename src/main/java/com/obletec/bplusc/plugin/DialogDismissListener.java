/*
 * Click listener that TTSUnzipReceiver attaches to the cancel button of FinishPluginReaderDialog.
 * A tap only dismisses that dialog and leaves the management screen open.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final TTSUnzipReceiver receiver;
    final FinishPluginReaderDialog dialog;
    
    DialogDismissListener(TTSUnzipReceiver receiver, FinishPluginReaderDialog dialog) {
        this.receiver = receiver;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
