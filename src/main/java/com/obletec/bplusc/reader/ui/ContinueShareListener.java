/*
 * Handles the positive button of the bind prompt. It dismisses the dialog and opens BSView,
 * passing the share channel, the share text, the content id and two marker extras.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.BSView;
import com.evnoto.client.R;

final class ContinueShareListener implements View.OnClickListener
{
    final ShareWeiboHandler shareHandler;

    final ReaderDialog dialog;

    ContinueShareListener(ShareWeiboHandler shareHandler, ReaderDialog rd)
    {
        this.shareHandler = shareHandler;
        this.dialog = rd;
    }

    @Override
    public void onClick(View v)
    {
        this.dialog.dismiss();
        String contentMsgStr = this.shareHandler.activity.contentEdit.getText().toString().trim();

        // The text is trimmed first, so input made only of whitespace also falls back to the book
        // name followed by the default share hint.
        if (contentMsgStr.equals(""))
        {
            contentMsgStr = this.shareHandler.activity.bookName +
                    this.shareHandler.activity.getString(R.string.share_wibo_hint);
        }
        final Intent intent = new Intent(this.shareHandler.activity, BSView.class);
        // Both marker extras hold constant strings and are set every time, whatever the dialog
        // showed.
        intent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
        intent.putExtra("WEIBO_LIST_TAG", this.shareHandler.activity.shareChannel);
        intent.putExtra("CONTENT_TAG", contentMsgStr);
        intent.putExtra("CONTENT_ID_TAG",
                this.shareHandler.activity.contentId);

        intent.putExtra("BIND_FROM_TAG", "FROM_SHARE_TAG");
        this.shareHandler.activity.startActivity(intent);
    }
}
