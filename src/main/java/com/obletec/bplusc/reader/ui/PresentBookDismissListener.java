/*
 * Handles a click that only dismisses the given ReaderDialog and leaves PresentBook open. Compare
 * PresentBookDismissFinishListener.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class PresentBookDismissListener implements View.OnClickListener
{
    final ReaderDialog dialog;

    final PresentBook book;

    PresentBookDismissListener(PresentBook pb, ReaderDialog rd)
    {
        this.book = pb;
        this.dialog = rd;
    }

    @Override
    public void onClick(View v)
    {
        this.dialog.dismiss();
    }

}
