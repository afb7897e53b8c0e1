package com.obletec.bplusc.reader.ui;

import android.view.View;

final class CommentDismissListener
  implements View.OnClickListener
{
  final CommentIssue issue;
  final ReaderDialog dialog;

  CommentDismissListener(CommentIssue paramCommentIssue, ReaderDialog paramReaderDialog)
  {
    this.issue = paramCommentIssue;
    this.dialog = paramReaderDialog;
  }

  public final void onClick(View paramView)
  {
    // Only closes the dialog; the comment screen stays open.
    this.dialog.dismiss();
  }
}
