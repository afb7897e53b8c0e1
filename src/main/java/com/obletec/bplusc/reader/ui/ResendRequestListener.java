/*
 * Callback that CommentResultHandler gives to ErrorDialog. When told to resend, it shows loading
 * and sends the comment again; on false it does nothing.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.login.ResendRequestCallback;

final class ResendRequestListener
  implements ResendRequestCallback
{
  final CommentResultHandler resultHandler;

  ResendRequestListener(CommentResultHandler resultHandler)
  {
    this.resultHandler = resultHandler;
  }

  @Override
  public final void resendRequest(boolean resend)
  {
    if (resend)
    {
      CommentIssue.showLoading(this.resultHandler.issue);
      CommentIssue.sendComment(this.resultHandler.issue);
    }
  }
}
