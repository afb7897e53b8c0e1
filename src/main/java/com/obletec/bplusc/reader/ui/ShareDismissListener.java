/*
 * Handles a click that only dismisses its ReaderDialog. ShareWeiboActivity stays open, and the
 * activity reference is kept alongside the dialog.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class ShareDismissListener implements View.OnClickListener
{
    final ShareWeiboActivity activity;

    final ReaderDialog dialog;

    ShareDismissListener(ShareWeiboActivity activity, ReaderDialog rd)
    {
        this.activity = activity;
        this.dialog = rd;
    }

    @Override
    public void onClick(View v)
    {
        this.dialog.dismiss();
    }

}
