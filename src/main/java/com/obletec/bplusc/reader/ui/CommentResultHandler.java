/*
 * Receives the results of comment, feedback and share requests as Messages and turns them into UI:
 * hiding the loading indicator, toasts, retry dialogs, share prompts or finishing the CommentIssue
 * activity. msg.what picks the request kind, and msg.arg1, turned into text, carries the result
 * code. Codes -1, 7071 and -2 are handled the same way for any nonzero what before the switch. The
 * follow-up dialogs it builds pass this handler to their listeners so they can reach the activity.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class CommentResultHandler extends Handler
{
  final CommentIssue issue;

  CommentResultHandler(CommentIssue issue)
  {
    this.issue = issue;
  }

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    int what = msg.what;
    // The int code is compared as text, so 0 becomes "0" and -1 becomes "-1".
    String resultCode = String.valueOf(msg.arg1);
    // A what of 0 is ignored before any code is looked at.
    if (what == 0)
      return;
    // These two codes hide loading and hand the code to an ErrorDialog whose callback can resend
    // the comment; a new dialog is made only when ErrorDialog.dismissDialogs returns false.
    if ((resultCode != null) && ((resultCode.equalsIgnoreCase("-1")) || (resultCode.equalsIgnoreCase("7071"))))
    {
      CommentIssue.hideLoading(this.issue);
      if (!ErrorDialog.dismissDialogs(CommentIssue.appContext))
        new ErrorDialog(CommentIssue.appContext).handleError(resultCode, new ResendRequestListener(this));
      return;
    }
    // -2 only shows its mapped error message as a short toast; nothing is resent and the activity
    // stays open.
    if ((resultCode != null) && (resultCode.equals("-2")))
    {
      CommentIssue.hideLoading(this.issue);
      ToastUtil.showToastWithDuration(CommentIssue.appContext, ErrorMessages.getErrorMessage(resultCode), Toast.LENGTH_SHORT);
      return;
    }
    // Unlisted what values fall to default and do nothing further.
    switch (what)
    {
    default:
      return;
    // What 64: "0" shows the share success toast and finishes, "9006" opens a confirm dialog
    // naming the platforms, and any other code toasts its mapped message unless it is null, empty
    // or the text "null".
    case 64:
    {
      CommentIssue.hideLoading(this.issue);
      if (resultCode.equalsIgnoreCase("0"))
      {
        ToastUtil.showToastResource(CommentIssue.appContext, R.string.sharewibo_success, Toast.LENGTH_SHORT);
        this.issue.finish();
        return;
      }
      if (resultCode.equalsIgnoreCase("9006"))
      {
        ReaderDialog dialog = new ReaderDialog(CommentIssue.appContext, 2);
        // Confirm goes to ShareContinueListener, which opens BSView with the comment; cancel goes
        // to BindWeiboCancelListener, which finishes the activity.
        dialog.setMessageText(this.issue.getString(R.string.platform_bind_affirm1) + ShareWeiboActivity.getPlatformName(CommentIssue.appContext, this.issue.weiboList) + this.issue.getString(R.string.platform_bind_affirm2)).setPositiveButton(R.string.button_confirm, new ShareContinueListener(this, dialog)).setNegativeButton(R.string.button_cancel, new BindWeiboCancelListener(this, dialog));
        dialog.show();
        return;
      }
      String errorMessage = ErrorMessages.getErrorMessage(resultCode);
      if ((errorMessage != null) && (!"".equals(errorMessage)) && (!"null".equalsIgnoreCase(errorMessage)))
        ToastUtil.showToastWithDuration(CommentIssue.appContext, errorMessage, Toast.LENGTH_SHORT);
      return;
    }
    case 70:
      // Feedback success is reported only for a resultCode of "0".
      CommentIssue.hideLoading(this.issue);
      if (resultCode.equalsIgnoreCase("0"))
      {
        ToastUtil.showToastResource(this.issue, R.string.toast_feedback_success, Toast.LENGTH_SHORT);
        this.issue.finish();
        return;
      }
      String feedbackError = ErrorMessages.getErrorMessage(resultCode);
      if ((feedbackError != null) && (!"".equals(feedbackError.trim())) && (!"null".equalsIgnoreCase(feedbackError)))
        ToastUtil.showToastWithDuration(CommentIssue.appContext, feedbackError, Toast.LENGTH_SHORT);
      return;
    // What 71: on "0", a weiboList other than "" prompts whether to share through
    // ConfirmPublishListener, which uses shareWeiboPresenterRetry; otherwise a success toast is
    // shown and the activity finished.
    case 71:
    {
      CommentIssue.hideLoading(this.issue);
      if ((resultCode != null) && (resultCode.equalsIgnoreCase("0")))
      {
        try
        {
          CommentIssue.hideLoading(this.issue);
          // Only the exact empty string skips the prompt; a null weiboList still reaches the
          // dialog branch.
          if (!"".equals(this.issue.weiboList))
          {
            ReaderDialog dialog = new ReaderDialog(CommentIssue.appContext, 2);
            dialog.setMessageText(this.issue.getString(R.string.comment_issue_success) + this.issue.getString(R.string.comment_issue_comma) + ShareWeiboActivity.getPlatformName(CommentIssue.appContext, this.issue.weiboList) + this.issue.getString(R.string.comment_issue_success_is_share)).setPositiveButton(R.string.button_confirm, new ConfirmPublishListener(this, dialog)).setNegativeButton(R.string.button_cancel, new ShareCancelFinishListener(this, dialog));
            dialog.show();
            return;
          }
          ToastUtil.showToastResource(this.issue, R.string.comment_issue_success, Toast.LENGTH_SHORT);
          this.issue.finish();
        }
        catch (Exception e)
        {
          // Any exception while building the prompt is reported through a new ErrorDialog stored
          // on the activity, and the activity is left open.
          CommentIssue.hideLoading(this.issue);
          this.issue.errorDialog = new ErrorDialog(this.issue);
          this.issue.errorDialog.showErrorToast();
          e.printStackTrace();
        }
        return;
      }
      String errorMessage = ErrorMessages.getErrorMessage(resultCode);
      if ((errorMessage != null) && (!"".equals(errorMessage.trim())) && (!"null".equalsIgnoreCase(errorMessage)))
        ToastUtil.showToastWithDuration(CommentIssue.appContext, errorMessage, Toast.LENGTH_SHORT);
      return;
    }
    // What 72 mirrors 71, but its prompt uses ShareConfirmPublishListener and ShareCancelListener,
    // which use shareWeiboPresenter.
    case 72:
    {
      CommentIssue.hideLoading(this.issue);
      if ((resultCode != null) && (resultCode.equalsIgnoreCase("0")))
      {
        try
        {
          // A null payload only hides loading and returns, leaving the activity open; a payload of
          // another type throws ClassCastException, which the catch reports.
          if (((ResponseData)msg.obj) == null)
          {
            CommentIssue.hideLoading(this.issue);
            return;
          }
          CommentIssue.hideLoading(this.issue);
          if (!"".equals(this.issue.weiboList))
          {
            ReaderDialog dialog = new ReaderDialog(CommentIssue.appContext, 2);
            dialog.setMessageText(this.issue.getString(R.string.comment_issue_success) + this.issue.getString(R.string.comment_issue_comma) + ShareWeiboActivity.getPlatformName(CommentIssue.appContext, this.issue.weiboList) + this.issue.getString(R.string.comment_issue_success_is_share)).setPositiveButton(R.string.button_confirm, new ShareConfirmPublishListener(this, dialog)).setNegativeButton(R.string.button_cancel, new ShareCancelListener(this, dialog));
            dialog.show();
            return;
          }
          ToastUtil.showToastResource(this.issue, R.string.comment_issue_success, Toast.LENGTH_SHORT);
          this.issue.finish();
        }
        catch (Exception e)
        {
          CommentIssue.hideLoading(this.issue);
          this.issue.errorDialog = new ErrorDialog(this.issue);
          this.issue.errorDialog.showErrorToast();
          e.printStackTrace();
        }
        return;
      }
      String errorMessage = ErrorMessages.getErrorMessage(resultCode);
      if ((errorMessage != null) && (!"".equals(errorMessage.trim())) && (!"null".equalsIgnoreCase(errorMessage)))
        ToastUtil.showToastWithDuration(CommentIssue.appContext, errorMessage, Toast.LENGTH_SHORT);
      return;
    }
    }
  }
}
