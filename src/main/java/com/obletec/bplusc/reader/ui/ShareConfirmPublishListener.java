/*
 * Confirm button of the share prompt shown after what 72. It dismisses the prompt, caps the
 * comment at 100 characters and sends contentId, text and weiboList through a new
 * ShareWiboPresenter that reports to the activity's handler.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.ShareWiboPresenter;

final class ShareConfirmPublishListener
  implements View.OnClickListener
{
  final CommentResultHandler resultHandler;
  final ReaderDialog dialog;

  ShareConfirmPublishListener(CommentResultHandler resultHandler, ReaderDialog dialog)
  {
    this.resultHandler = resultHandler;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
    // Text of 100 characters or more keeps only characters 0 to 99; shorter text is sent
    // unchanged.
    if (this.resultHandler.issue.commentText.length() >= 100)
      this.resultHandler.issue.commentText = this.resultHandler.issue.commentText.substring(0, 100);
    CommentIssue.showLoading(this.resultHandler.issue);
    Bundle bundle = new Bundle();
    // Uses shareWeiboPresenter, not the retry field used by ConfirmPublishListener; an earlier
    // presenter is cancelled first.
    if (this.resultHandler.issue.shareWeiboPresenter != null)
    {
      this.resultHandler.issue.shareWeiboPresenter.cancel();
      this.resultHandler.issue.shareWeiboPresenter = null;
    }
    this.resultHandler.issue.shareWeiboPresenter = new ShareWiboPresenter(this.resultHandler.issue.handler);
    bundle.putString("contentID", this.resultHandler.issue.contentId);
    bundle.putString("content", this.resultHandler.issue.commentText);
    bundle.putString("weiboList", this.resultHandler.issue.weiboList);
    this.resultHandler.issue.shareWeiboPresenter.sendRequest(bundle);
  }
}
