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
        // Both the dialog and the loading indicator close, so neither stays on screen.
        dialog.dismiss();
        ChapterProductRichInfo.dismissLoading(richInfo);
    }
}
