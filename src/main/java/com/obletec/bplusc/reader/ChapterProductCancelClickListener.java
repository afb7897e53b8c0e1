package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class ChapterProductCancelClickListener implements View.OnClickListener {
    final ChapterProductRichInfo richInfo;
    final ReaderDialog dialog;

    ChapterProductCancelClickListener(ChapterProductRichInfo info, ReaderDialog dlg) {
        this.richInfo = info;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        // Cancelling closes the dialog and releases the click lock, like the dismiss listener.
        dialog.dismiss();
        ChapterProductRichInfo.unlockClick(richInfo);
    }
}
