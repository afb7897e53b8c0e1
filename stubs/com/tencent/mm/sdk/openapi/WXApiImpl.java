/*
 * Stand-in for the WeChat open SDK: the IWXAPI that WXAPIFactory hands out. The stand-in plays the
 * WeChat app as well: a request that passes the SDK's argument checks is accepted, and its answer
 * comes back the way WeChat answers, by launching the app's <package>.wxapi.WXEntryActivity with
 * the response in the intent, where handleIntent passes it to the registered handler's onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

final class WXApiImpl implements IWXAPI {

    static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
    static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";
    static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    private static final String TAG = "WXApiStandIn";

    private final Context context;
    private String appId;
    private boolean registered;

    WXApiImpl(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    /** The stand-in itself is the WeChat app, so it is always there. */
    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean registerApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        this.appId = appId;
        registered = true;
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(KEY_COMMAND_TYPE)) {
            return false;
        }
        Bundle extras = intent.getExtras();
        int type = extras.getInt(KEY_COMMAND_TYPE);
        // Only send-message answers reach the handler here. The WeChat SDK also turns other
        // command types, such as sign-in answers or WeChat's own requests, into calls of onResp or
        // onReq.
        if (type != COMMAND_SENDMESSAGE_TO_WX) {
            return false;
        }
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = extras.getInt(KEY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.transaction = extras.getString(KEY_TRANSACTION);
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !req.checkArgs()) {
            Log.w(TAG, "sendReq: invalid request");
            return false;
        }
        if (!registered || TextUtils.isEmpty(appId)) {
            Log.w(TAG, "sendReq: app not registered");
            return false;
        }
        Intent answer = new Intent();
        answer.setComponent(new ComponentName(context.getPackageName(),
                context.getPackageName() + ".wxapi.WXEntryActivity"));
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra(KEY_COMMAND_TYPE, req.getType());
        // Every accepted request is answered ERR_OK at once. In WeChat the user can still cancel,
        // which answers ERR_USER_CANCEL instead.
        answer.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        answer.putExtra(KEY_TRANSACTION, req.transaction);
        try {
            context.startActivity(answer);
        } catch (RuntimeException e) {
            Log.w(TAG, "sendReq: no WXEntryActivity to answer", e);
            return false;
        }
        return true;
    }
}
