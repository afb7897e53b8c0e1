/*
 * Cancel button of the share prompt shown after what 71. It dismisses the prompt and finishes the
 * CommentIssue activity, so nothing is shared.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class ShareCancelFinishListener
  implements View.OnClickListener
{
  final CommentResultHandler resultHandler;
  final ReaderDialog dialog;

  ShareCancelFinishListener(CommentResultHandler resultHandler, ReaderDialog dialog)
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
