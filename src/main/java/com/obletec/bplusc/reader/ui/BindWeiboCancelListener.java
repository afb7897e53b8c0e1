/*
 * Handles the cancel button of the dialog that CommentResultHandler shows for result code 9006. It
 * dismisses that dialog and then finishes the CommentIssue activity.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class BindWeiboCancelListener
  implements View.OnClickListener
{
  final CommentResultHandler resultHandler;
  final ReaderDialog dialog;

  BindWeiboCancelListener(CommentResultHandler resultHandler, ReaderDialog dialog)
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
