/*
 * Handles a click for a ReaderDialog over ShareWeiboActivity. It dismisses the dialog first and
 * then finishes the activity, which closes the share screen.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class ShareDismissFinishListener implements View.OnClickListener
{

    final ShareWeiboActivity activity;

    final ReaderDialog dialog;

    ShareDismissFinishListener(ShareWeiboActivity activity, ReaderDialog rd)
    {
        this.activity = activity;
        this.dialog = rd;
    }

    @Override
    public void onClick(View v)
    {
        this.dialog.dismiss();
        this.activity.finish();
    }

}
