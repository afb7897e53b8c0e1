/*
 * Handler that counts up the owning LoadingDialog's retryCount once per 900 ms message; at 60 it
 * shows the network error hint as a short toast, when the dialog still has a context, and then
 * dismisses the dialog.
 */
package com.obletec.bplusc.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class NetworkErrorHandler extends Handler
{
    final LoadingDialog owner;

    NetworkErrorHandler(LoadingDialog owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (owner.retryCount >= 60)// 计数达到60次后提示网络错误并关闭loading消息框
        {
            // With a null context the toast is skipped, but the dismiss below still runs.
            if (null != owner.context)
            {
                String networkError = owner.context
                                .getString(R.string.network_error_hint);
                ToastUtil.showToastWithDuration(owner.context, networkError,
                                                Toast.LENGTH_SHORT);
            }
            owner.dismiss();
        }
        else
        {
            owner.retryCount++;
            // Each message schedules the next one, so the loop only stops once the count limit is
            // reached.
            this.sendEmptyMessageDelayed(0, 900);
        }

    }
}
