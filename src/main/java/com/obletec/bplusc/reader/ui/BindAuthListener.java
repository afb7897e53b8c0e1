/*
 * Receives the three outcomes of a Weibo SDK authorization started from ShareWeiboActivity: one
 * callback with a result Bundle, one with no arguments, and one with an SDK exception. When the
 * Bundle yields a userInfo whose a() check passes, the token and bind flag are saved and the share
 * is sent at once. Every other outcome clears the activity's dialogShown flag, so the next click
 * on the share button takes the full share path again.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;


final class BindAuthListener implements com.sina.weibo.sdk.a.d
{

    final ShareWeiboActivity activity;

    BindAuthListener(ShareWeiboActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(Bundle value)
    {
        // userInfo is replaced on each result, even when the check below fails.
        activity.userInfo = com.sina.weibo.sdk.a.a_2.a(value);
        if (activity.userInfo.a())
        {
            AppPrefs.setWeiboToken(activity.userInfo);
            AppPrefs.setBindWeibo(true);
            // commit follows both setters, so the token and the bind flag are saved together
            // before sendWeibo starts.
            AppPrefs.commit();
            Logger.info("ShareWeiboActivity", "bind success");
            ShareWeiboActivity.sendWeibo(activity);
        }
        else
        {
            activity.dialogShown = false;
            String code = value.getString("code");
            Logger.info("ShareWeiboActivity", "bind fail code = "
                    + code);
            // A toast appears only when the bundle carries a non-empty code. A failure without one
            // is only logged, with the code printed as "null".
            if (!TextUtils.isEmpty(code))
            {
                ToastUtil.showToastWithDuration(activity,
                        activity.getString(R.string.bindweibo_fail), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void a()
    {
        // Shows the cancel-bind message. Nothing is saved.
        activity.dialogShown = false;
        ToastUtil.showToastWithDuration(activity,
                activity.getString(R.string.cancel_bind), Toast.LENGTH_SHORT);
    }

    @Override
    public void a(com.sina.weibo.sdk.b.c e)
    {
        activity.dialogShown = false;
        Logger.info("ShareWeiboActivity", "bind onWeiboException");
        e.printStackTrace();
    }

}
