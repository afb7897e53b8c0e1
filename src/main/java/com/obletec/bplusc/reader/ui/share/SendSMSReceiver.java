/*
 * Tallies the sent-SMS result broadcasts for the owning SendSMSService and acts once every message
 * has reported back. Each broadcast adds one to the service's success or failure counter, and a
 * successful one also stores its "number" extra in the service's recipients list. When the two
 * counters add up to the service's totalCount, the receiver shows one summary toast. It then
 * reports the share when the session is valid and stops the service. All counters live on the
 * service, so this receiver keeps no state of its own.
 */
package com.obletec.bplusc.reader.ui.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.ArrayList;

final class SendSMSReceiver extends BroadcastReceiver {
    /**
     * Service whose sentCount, sendIndex, totalCount, recipients and shareObj fields are read and
     * updated on every broadcast.
     */
    final SendSMSService service;

    SendSMSReceiver(SendSMSService service) {

        super();

        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        Logger.info("SmsReceiver","onReceive..."+intent.getStringExtra("number"));
        // The result code is the one attached to the broadcast by its sender. RESULT_OK counts as
        // a success, and every other code counts as a failure.
        switch (this.getResultCode()) {
            case Activity.RESULT_OK:
                service.sentCount++;
                // The recipients list is created lazily on the first success, so it stays null if
                // no message succeeds.
                if (null == service.recipients) {
                    service.recipients = new ArrayList();
                }
                // A success without a "number" extra still counts in sentCount but adds no
                // recipient.
                if (intent.getStringExtra("number")!=null) {
                    service.recipients.add(intent.getStringExtra("number"));
                }
                break;
            default:
                // In this receiver sendIndex serves as the failure count.
                service.sendIndex ++;
                break;
        }
        
        // The summary runs only when the counts match exactly. For example, with totalCount 3, two
        // successes and one failure give 2 + 1 == 3, so the third broadcast triggers it and the
        // first two do nothing here.
        if (service.totalCount == (service.sentCount + service.sendIndex)) {
            // If even one message failed, a failure toast is shown instead of the icon toast.
            if (service.sendIndex != 0) {
                //有个短信发送出错的toast
                if (service.totalCount == 1) {
                    //如果有一条短信发送出错
                    ToastUtil.showToastWithDuration(service.getBaseContext(), service.getBaseContext()
                            .getResources().getString(R.string.share_sms_send_fail_toast1), Toast.LENGTH_LONG);
                }
                else {
                    //多条短信情况下，发送失败，发送成功
                    String sendResultToast = service.sentCount + service.getResources().getString(R.string.share_sms_send_fail_toast2)
                                             + service.sendIndex + service.getResources().getString(R.string.share_sms_send_fail_toast3);   
                    // The toast text is built as successes, fixed text, failures, fixed text; for
                    // example 2 and 1 give "2…1…".
                    ToastUtil.showToastWithDuration(service.getBaseContext(), sendResultToast, Toast.LENGTH_LONG);
                }
            }
            else {
                //全部发送成功，显示带图标的Toast
                Toast t = Toast.makeText(service.getBaseContext(), service.getResources().getString(R.string.share_sms_send_success_toast),
                        Toast.LENGTH_LONG);
                // the app's own toast layout: a text toast has no view of its own to add the icon to
                LinearLayout toastlayout = (LinearLayout) LayoutInflater.from(service.getBaseContext())
                        .inflate(R.layout.toast_view_layout, null);
                ((TextView) toastlayout.findViewById(R.id.toast_text))
                        .setText(service.getResources().getString(R.string.share_sms_send_success_toast));
                // The inflated layout replaces the toast's default view, so the text shown comes
                // from toast_text.
                t.setView(toastlayout);
                // The layout is switched to horizontal so the icon inserted below sits beside the
                // text, not above it.
                toastlayout.setOrientation(LinearLayout.HORIZONTAL);
                ImageView iconView = new ImageView(service.getApplicationContext());
                iconView.setImageResource(R.drawable.share_sms_toast_icon);
                // toast_icon_width is used for both width and height, so the icon is square.
                ViewGroup.LayoutParams relationlayoutParams = new ViewGroup.LayoutParams((int)service.getResources().getDimension(R.dimen.toast_icon_width), (int)service.getResources().getDimension(R.dimen.toast_icon_width));
                iconView.setLayoutParams(relationlayoutParams);
                iconView.setPadding(0, 0, (int)service.getResources().getDimension(R.dimen.toast_icon_padding_right), 0);
                // Index 0 places the icon before the text view.
                toastlayout.addView(iconView, 0);
                t.show();
            }
            // The share is reported only for a valid session and when shareObj is neither "6" nor
            // "10". shareObj must be non-null at this point.
            if (LoginModel.isSessionValid() && (!service.shareObj.equalsIgnoreCase("6"))&& (!service.shareObj.equalsIgnoreCase("10"))) {
                SendSMSService.reportShare(service, service.recipients);
            }
            // The service is stopped only after the final result, so it stays alive while
            // broadcasts are still pending.
            service.stopSelf();
        }
    }
}
