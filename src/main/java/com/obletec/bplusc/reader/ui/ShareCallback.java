/*
 * Handles the two outcomes of an SDK network request made for ShareWeiboActivity: one callback
 * receives an exception, the other a String response. Both hide the loading indicator, clear
 * dialogShown so that another share click goes through, and release the share bitmap. A failure
 * shows a toast and logs. A success reports the share, shows a toast, marks the share complete and
 * closes the active ShareWeiboActivity.
 */
package com.obletec.bplusc.reader.ui;

import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ShareCallback implements com.sina.weibo.sdk.net.h
{

    final ShareWeiboActivity activity;

    ShareCallback(ShareWeiboActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(com.sina.weibo.sdk.b.c weiboException)
    {
        ShareWeiboActivity.dismissLoading(activity);
        activity.dialogShown = false;
        // The toasts use the static activeInstance, not the captured activity, so they appear on
        // whichever ShareWeiboActivity is current.
        ToastUtil.showToastWithDuration(ShareWeiboActivity.activeInstance,
                ShareWeiboActivity.activeInstance.getResources().getString(
                        R.string.wx_share_fail),
                Toast.LENGTH_SHORT);
        Logger.info("ShareWeiboActivity", "from weiboException");
        weiboException.printStackTrace();
        // Recycling frees the bitmap's pixels. Setting the field to null keeps later code from
        // using a recycled bitmap, and the isRecycled check avoids recycling twice.
        if (activity.shareBitmap != null && !activity.shareBitmap.isRecycled())
        {
            activity.shareBitmap.recycle();
            activity.shareBitmap = null;
        }
    }

    @Override
    public void a(String value)
    {
        ShareWeiboActivity.dismissLoading(activity);
        // The share is reported before the bitmap is freed and before the activity is finished.
        ShareWeiboActivity.reportShare(this.activity);
        this.activity.dialogShown = false;
        if (null != activity.shareBitmap && !activity.shareBitmap.isRecycled())
        {
            activity.shareBitmap.recycle();
            activity.shareBitmap = null;
        }
        ToastUtil.showToastWithDuration(
                ShareWeiboActivity.activeInstance,
                ShareWeiboActivity.activeInstance.getResources().getString(R.string.wx_share_success),
                Toast.LENGTH_SHORT);
        ShareWeiboActivity.markShareCompleted(this.activity);
        ShareWeiboActivity.activeInstance.finish();
    }

}
