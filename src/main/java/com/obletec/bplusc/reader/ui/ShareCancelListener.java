package com.obletec.bplusc.reader.ui;

import android.view.View;

final class ShareCancelListener
  implements View.OnClickListener
{
  final CommentResultHandler resultHandler;
  final ReaderDialog dialog;

  ShareCancelListener(CommentResultHandler paramCommentResultHandler, ReaderDialog paramReaderDialog)
  {
    this.resultHandler = paramCommentResultHandler;
    this.dialog = paramReaderDialog;
  }

  public final void onClick(View paramView)
  {
    // Declining the share still closes the comment screen, because the comment itself succeeded.
    this.dialog.dismiss();
    this.resultHandler.issue.finish();
  }
}
