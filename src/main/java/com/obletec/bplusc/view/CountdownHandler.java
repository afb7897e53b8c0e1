/*
 * Self-rescheduling Handler that raises the owning LoadingDialog's retryCount once per 900 ms
 * message and dismisses the dialog once the count reaches 60.
 */
package com.obletec.bplusc.view;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler
{
    final LoadingDialog owner;

    CountdownHandler(LoadingDialog owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // If retryCount starts at 0, the dialog closes after 60 more messages, about 60 × 0.9 = 54
        // s.
        if (owner.retryCount >= 60)// 计数达到60次后关闭loading消息框
        {
            owner.dismiss();
        }
        else
        {
            owner.retryCount++;
            this.sendEmptyMessageDelayed(0, 900);
        }

    }
}
