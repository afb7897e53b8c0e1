package com.obletec.bplusc.reader.ui;

import android.view.View;

final class BindWeiboCancelListener
  implements View.OnClickListener
{
  final CommentResultHandler resultHandler;
  final ReaderDialog dialog;

  BindWeiboCancelListener(CommentResultHandler paramCommentResultHandler, ReaderDialog paramReaderDialog)
  {
    this.resultHandler = paramCommentResultHandler;
    this.dialog = paramReaderDialog;
  }

  public final void onClick(View paramView)
  {
    // Declining to bind drops the share and closes the comment screen.
    this.dialog.dismiss();
    this.resultHandler.issue.finish();
  }
}
