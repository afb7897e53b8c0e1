package com.obletec.bplusc.reader.ui;

import android.view.View;

final class ShareCancelFinishListener
  implements View.OnClickListener
{
  final CommentResultHandler resultHandler;
  final ReaderDialog dialog;

  ShareCancelFinishListener(CommentResultHandler paramCommentResultHandler, ReaderDialog paramReaderDialog)
  {
    this.resultHandler = paramCommentResultHandler;
    this.dialog = paramReaderDialog;
  }

  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
    this.resultHandler.issue.finish();
  }
}
