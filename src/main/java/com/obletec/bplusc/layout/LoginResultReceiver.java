/*
 * Receives login broadcasts for LoginActivity and maps each action string to a UI reaction. The
 * loading action shows progress and starts a password login through LoginModel with the activity's
 * loginHandler. Login success finishes the activity. The failure actions dismiss progress, and the
 * enterprise-fetch failure also shows a toast. Enterprise success refreshes the list and makes the
 * enterprise field focusable with the activity as its focus listener. If the session is valid, it
 * also focuses the field and brings up the soft keyboard.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 用来接收登录结果的广播接收器
 */
final class LoginResultReceiver extends BroadcastReceiver {
    final LoginActivity activity;
    LoginResultReceiver(LoginActivity activity) {
    	super();
    	this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // These are separate ifs rather than else-ifs, but each compares against a different
        // constant, so one broadcast runs at most one branch.
        if (action.equals("com.evnoto.client.WLANRAPIDLOGIN.LOADING")) {
            activity.showProgressDialog();
            LoginModel.getInstance(activity).userPasswordLogin(true,
            	activity.loginHandler, LoginModel.getMsisdn(), activity.password);
        }
        if (action.equals("cmwap_login_successcom.evnoto.client")) {
            activity.dismissProgressDialog();

            activity.finish();
        }
        if (action.equals("cmwap_login_failcom.evnoto.client")) {
            activity.dismissProgressDialog();
        }
        if (action.equals("get_enterprise_failcom.evnoto.client")) {
            activity.dismissProgressDialog();

            ToastUtil.showToastResource(activity, R.string.login_activity_get_school_data_fail, Toast.LENGTH_SHORT);
        }
        if (action.equals("get_enterprise_successcom.evnoto.client")) { // 获取到企业
            // fromServer stays false when clientSession is null, so the keyboard is only raised
            // for a valid session.
            boolean fromServer = false;
            if (activity.clientSession != null) {
                fromServer = activity.clientSession.isSessionValid();
            }
            activity.dismissProgressDialog();

            activity.refreshEnterpriseList();

            activity.enterpriseEdit.setFocusableInTouchMode(true);
            activity.enterpriseEdit.setFocusable(true);
            activity.enterpriseEdit.setOnFocusChangeListener(activity);

            if (fromServer) {
                // 手工触发输入法。
                activity.enterpriseEdit.requestFocus();
                // The keyboard is toggled only when the input method reports itself inactive, so
                // an active one is not toggled closed.
                if (!((InputMethodManager)
                     (activity.getSystemService(Context.INPUT_METHOD_SERVICE)))
                     .isActive()) {
                    ((InputMethodManager)
                         (activity.getSystemService(Context.INPUT_METHOD_SERVICE)))
                     .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }
}
