/*
 * Dismissing the ReaderDialog is the only action taken on click, so the comment activity stays
 * open.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class CommentDismissListener
  implements View.OnClickListener
{
  final CommentIssue issue;
  final ReaderDialog dialog;

  CommentDismissListener(CommentIssue issue, ReaderDialog dialog)
  {
    this.issue = issue;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
