/*
 * Handles the negative button of the bind prompt that ShareWeiboHandler shows for status 9006. A
 * click only dismisses that dialog.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class BindDismissListener implements View.OnClickListener
{
    final ShareWeiboHandler shareHandler;

    final ReaderDialog dialog;

    BindDismissListener(ShareWeiboHandler shareHandler, ReaderDialog rd)
    {
        this.shareHandler = shareHandler;
        this.dialog = rd;
    }

    @Override
    public void onClick(View v)
    {
        this.dialog.dismiss();
    }
}
