package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class ChapterProductDismissClickListener implements View.OnClickListener {
    final ChapterProductRichInfo richInfo;
    final ReaderDialog dialog;

    ChapterProductDismissClickListener(ChapterProductRichInfo info, ReaderDialog dlg) {
        this.richInfo = info;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        // The dialog closes and the click lock is released, so the page takes clicks again.
        dialog.dismiss();
        ChapterProductRichInfo.unlockClick(richInfo);
    }
}
