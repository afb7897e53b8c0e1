/*
 * Handles result messages for the update check on the handler's thread, turning msg.arg1 into a
 * code string. Codes -1 and 7071 go to an ErrorDialog that can resend, -2 and 7016 show a toast,
 * and 0 parses the ResponseData in msg.obj into update info. A usable reply stores the update URL
 * on the shared SettingCustomer, sets the saved store position to sdcard and opens the upgrade
 * dialog. Every handled branch dismisses the confirm dialog before showing anything else; other
 * codes change nothing.
 */
package com.obletec.bplusc.settings;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ResponseMessageHandler 
    extends Handler {
    ResponseMessageHandler(final SettingCustomer settingDate) {
        super();
        this.customer = settingDate;
    }

    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // arg1 holds the numeric result code; String.valueOf turns it into text such as "-1" or
        // "7016", which the branches below compare.
        String responseCode = String.valueOf(msg.arg1);
        
        if (responseCode == null) {
            return;
        }
        
        if (responseCode.equalsIgnoreCase("-1") || 
            responseCode.equalsIgnoreCase("7071")) {
        	customer.dismissConfirmDialog();
        	// A new ErrorDialog, with a ResendRequestListener for retrying, is created only when
        	// dismissDialogs returns false for this activity.
        	if (!ErrorDialog.dismissDialogs(customer.activity)) {
        	    new ErrorDialog(customer.activity).handleError(responseCode, 
        	        new ResendRequestListener(this));
        	}
            return;
        }  else if (responseCode.equals("-2")) {
        	customer.dismissConfirmDialog();
        	ToastUtil.showToast(customer.activity, ErrorMessages.getMessage(responseCode));
        	return;
        } else if (responseCode.equalsIgnoreCase("7016")) {
        	customer.dismissConfirmDialog();
        	ToastUtil.showToast(customer.activity, 
        	    customer.getResources().getString(R.string.help_abort_not_have_update));
        	return;
        } else if (responseCode.equalsIgnoreCase("0")) { /** In this case, it means that it get some result data
                                                             from the request to fetch updating information. */
            ResponseData data = (ResponseData) msg.obj;
            if (data == null) {
                customer.dismissConfirmDialog();
                return;
            }
            // Parsing updating information.
            final Register_ClientInfo info = 
                HttpUtils.parseUpdateInfo(data);
            customer.updateUrl = info.getUpdateUrl();
            if (customer.updateUrl == null) {
                Logger.error("Tag", 
                    "send URL is null!");
                customer.dismissConfirmDialog();
                return;
            }
            // pendingMessage keeps the store position read before it is forced to "sdcard"; the
            // write and commit happen only when it differs.
            customer.pendingMessage = AppPrefs.getStorePosition();
            if (!customer.pendingMessage.equals("sdcard")) {
                AppPrefs.setStorePosition("sdcard");
                AppPrefs.commit();
            }
            customer.dismissConfirmDialog();
            // Forced updates open the upgrade dialog with argument 1, optional ones with 3.
            if (info.isForceUpdate()) {
                customer.startUpgradeDialog(1);
            } else {
                customer.startUpgradeDialog(3);
            }
        } 
    }

    final SettingCustomer customer;
}
