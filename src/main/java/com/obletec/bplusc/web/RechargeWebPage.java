/*
 * Extends the web page screen with hooks for SMS recharging: a static handle to the live instance,
 * a script call that passes a send result to the page, and an optional SMS broadcast receiver that
 * reloads the page.
 */
package com.obletec.bplusc.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.HashMap;

/**
 * 充值网页：短信充值的发送结果通过 SmsSendResultsToWap 交给页面
 */
public class RechargeWebPage extends WebPageActivity {
    private static RechargeWebPage instance;
    private BroadcastReceiver smsReceiver;

    public static RechargeWebPage getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate, so getInstance returns this screen while the page starts
        // loading, even if the base then finishes it for a bad URL.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * 把短信发送结果（200 成功，-2 失败）交给页面脚本
     */
    public void SmsSendResultsToWap(String resultCode) {
        if (mWebView != null) {
            // resultCode is placed between single quotes in the script exactly as given.
            mWebView.loadUrl("javascript:SmsSendResultsToWap('" + resultCode + "')");
        }
    }

    /**
     * 充值确认后恢复界面
     */
    public void resumeUI() {
        refresh();
    }

    /**
     * 页面要求等待充值短信：收到短信后刷新页面
     */
    public void startSMSReceiver(HashMap params) {
        // Only one receiver is registered; later calls do nothing.
        if (smsReceiver != null) {
            return;
        }
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every incoming SMS broadcast reloads the page while the receiver stays
                // registered.
                refresh();
            }
        };
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown; without this the receiver would leak with the
        // destroyed screen.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        // Cleared only if it still points to this screen, so destroying an older instance doesn't
        // wipe a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
