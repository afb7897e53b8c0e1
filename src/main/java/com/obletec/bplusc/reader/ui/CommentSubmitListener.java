/*
 * Checks the trimmed comment text and the network state, then shows loading and sends the comment
 * through CommentIssue. Each failed check shows a toast and returns without sending.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class CommentSubmitListener
  implements View.OnClickListener
{
  final CommentIssue issue;

  CommentSubmitListener(CommentIssue issue)
  {
    this.issue = issue;
  }

  public final void onClick(View view)
  {
    // The trimmed text is stored on the activity because the share and resend listeners read
    // commentText later.
    this.issue.commentText = this.issue.commentInput.getText().toString().trim();
    if ((this.issue.commentText == null) || (this.issue.commentText.equals("")))
    {
      // A null contentId selects the feedback wording for the empty-text toast; otherwise the
      // comment wording is used.
      if (this.issue.contentId == null)
      {
        ToastUtil.showToastResource(this.issue, R.string.feedback_not_empty, Toast.LENGTH_SHORT);
        return;
      }
      ToastUtil.showToastResource(this.issue, R.string.comment_issue_not_empty, Toast.LENGTH_SHORT);
      return;
    }
    if (!NetworkManager.getInstance().isNetworkAvailable())
    {
      ToastUtil.showToastResource(this.issue, R.string.network_error_hint, Toast.LENGTH_SHORT);
      return;
    }
    CommentIssue.showLoading(this.issue);
    CommentIssue.sendComment(this.issue);
  }
}
