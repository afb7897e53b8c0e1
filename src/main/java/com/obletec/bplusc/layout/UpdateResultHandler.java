/*
 * Processes the reply to the update check started from the menu, with msg.arg1 carrying a status
 * code and, for status 0, msg.obj carrying the response. Only statuses -1, 7071, -2, 7016 and 0
 * are acted on. Each of these first dismisses the owner's loading dialog if it is showing, then
 * shows an error dialog, shows a toast or opens UpgradeDialog. Any other status returns without
 * touching the loading dialog.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class UpdateResultHandler extends Handler {
    final MyPageUnloginView owner;
    
    UpdateResultHandler(MyPageUnloginView myPageUnloginView){
        owner = myPageUnloginView;
    }
    
    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // arg1 is an int, so the status is always its decimal text, such as "-1" or "0", and the
        // case-insensitive compares below only ever see digits and a minus sign.
        final String status = String.valueOf(msg.arg1);

        if (status == null) {
            return;
        }

        if (!status.equalsIgnoreCase("-1")
                && !status.equalsIgnoreCase("7071")
                && !status.equalsIgnoreCase("-2")
                && !status.equalsIgnoreCase("7016")
                && !status.equals("0")) {
            return;

        } else if(status.equalsIgnoreCase("-1")
                || status.equalsIgnoreCase("7071")) {
            if (owner.loadingView != null) {
                if (owner.loadingView.isShowing()) {
                    owner.loadingView.dismiss();
                }
            }

            // When ErrorDialog.dismissDialogs returns true, no new dialog is built; otherwise one
            // is shown with UpdateResendListener, whose retry reuses the owner's presenter.
            if (ErrorDialog.dismissDialogs(owner.mParent)) {
                return;
            }

            final ErrorDialog errorDialog = new ErrorDialog(owner.mParent);
            errorDialog.handleError(status, new UpdateResendListener(this));
        } else if (status.equals("-2")) {
            if (owner.loadingView != null) {
                if (owner.loadingView.isShowing()) {
                    owner.loadingView.dismiss();
                }
            }
            // The -2 text is looked up in ErrorMessages by the status string, while 7016 below
            // uses a fixed string resource.
            ToastUtil.showToastWithDuration(owner.mParent,
                    ErrorMessages.getErrorMessage(status),
                    Toast.LENGTH_SHORT);
        } else if (status.equalsIgnoreCase("7016")) {
            if (owner.loadingView != null) {
                if (owner.loadingView.isShowing()) {
                    owner.loadingView.dismiss();
                }
            }
            ToastUtil.showToastWithDuration(owner.mParent,
                    owner.getResources().getString(R.string.help_abort_not_have_update),
                    Toast.LENGTH_SHORT);
        } else if (status.equals("0")) {
            // Status 0 expects msg.obj to be a ResponseData; a null object only dismisses the
            // loading dialog.
            final ResponseData response = (ResponseData) msg.obj;
            if (response == null) {
                if (owner.loadingView != null) {
                    if (owner.loadingView.isShowing()) {
                        owner.loadingView.dismiss();
                    }
                }
            } else {
                Register_ClientInfo info = HttpUtils.parseUpdateInfo(response);
                // Stored on the owner before it is checked; a null URL only closes the loading
                // dialog and opens nothing.
                owner.updateUrl = info.getUpdateUrl();
                if (owner.updateUrl == null) {
                    if (owner.loadingView != null) {
                        if (owner.loadingView.isShowing()) {
                            owner.loadingView.dismiss();
                        }
                    }
                } else {
                    if (owner.loadingView != null) {
                        if (owner.loadingView.isShowing()) {
                            owner.loadingView.dismiss();
                        }
                    }
                     
                    // UpgradeDialog gets type 1 for a forced update and type 3 otherwise, with the
                    // URL under the update_url key; the loading dialog is already closed by this
                    // point.
                    if (info.isForceUpdate()) {
                         Intent intent = new Intent(owner.mParent, UpgradeDialog.class);
                         intent.putExtra(UpgradeDialog.dialogTypeKey, 1);
                         intent.putExtra("update_url", owner.updateUrl);
                         owner.mParent.startActivity(intent);
                    } else {
                        Intent intent = new Intent(owner.mParent, UpgradeDialog.class);
                         intent.putExtra(UpgradeDialog.dialogTypeKey, 3);
                         intent.putExtra("update_url", owner.updateUrl);
                         owner.mParent.startActivity(intent);
                    }
                }
            }
        }
    }
}
