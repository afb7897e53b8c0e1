/*
 * Dismisses the dialog and finishes the CommentIssue activity. Before that, it asks the bookshelf
 * main activity to show its personal tab when that activity exists and its current tab is 3.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

final class CommentFinishListener
  implements View.OnClickListener
{
  final CommentIssue issue;
  final ReaderDialog dialog;

  CommentFinishListener(CommentIssue issue, ReaderDialog dialog)
  {
    this.issue = issue;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
    // A null instance skips the tab switch, but the comment screen is still finished below.
    if (LocalMainActivity.getInstance() != null)
    {
      int currentTab = LocalMainActivity.getInstance().getCurrentTab();
      LocalMainActivity.getInstance();
      if (currentTab == 3)
        LocalMainActivity.getInstance().showPersonalTabFromMenu();
    }
    this.issue.finish();
  }
}
