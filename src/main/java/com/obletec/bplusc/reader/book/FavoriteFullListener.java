/*
 * Button handler for the favorites-full notice: a click only dismisses the dialog it was built
 * with and changes nothing on the reader.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 收藏已满的提示框：确认后关闭
 */
final class FavoriteFullListener implements View.OnClickListener {

    final BookReader reader;

    final ReaderDialog dialog;

    FavoriteFullListener(BookReader reader, ReaderDialog dialog) {
        this.reader = reader;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
