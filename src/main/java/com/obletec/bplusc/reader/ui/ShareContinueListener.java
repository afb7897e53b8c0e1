/*
 * Confirm button of the dialog shown for code 9006. It dismisses the dialog and opens BSView with
 * the capped comment, weiboList, contentId and tags marking a continued share from the comment
 * screen. It then finishes the comment activity.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.BSView;

final class ShareContinueListener
  implements View.OnClickListener
{
  final CommentResultHandler resultHandler;
  final ReaderDialog dialog;

  ShareContinueListener(CommentResultHandler resultHandler, ReaderDialog dialog)
  {
    this.resultHandler = resultHandler;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
    // This is the same 100-character cap as in the publish listeners, applied before the text goes
    // into CONTENT_TAG.
    if (this.resultHandler.issue.commentText.length() >= 100)
      this.resultHandler.issue.commentText = this.resultHandler.issue.commentText.substring(0, 100);
    Intent intent = new Intent(this.resultHandler.issue, BSView.class);
    intent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
    intent.putExtra("WEIBO_LIST_TAG", this.resultHandler.issue.weiboList);
    intent.putExtra("CONTENT_TAG", this.resultHandler.issue.commentText);
    intent.putExtra("CONTENT_ID_TAG", this.resultHandler.issue.contentId);
    intent.putExtra("BIND_FROM_TAG", "FROM_COMMENT_TAG");
    this.resultHandler.issue.startActivity(intent);
    this.resultHandler.issue.finish();
  }
}
