/*
 * Cancel button of the share prompt shown after what 72. It dismisses the prompt and finishes the
 * CommentIssue activity without sharing.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class ShareCancelListener
  implements View.OnClickListener
{
  final CommentResultHandler resultHandler;
  final ReaderDialog dialog;

  ShareCancelListener(CommentResultHandler resultHandler, ReaderDialog dialog)
  {
    this.resultHandler = resultHandler;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
    this.resultHandler.issue.finish();
  }
}
