/*
 * Handler that shows the free-reading tip as a short toast for any message it receives, using the
 * activity's context field; message contents are ignored.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class FreeReadingTipHandler extends Handler
{
    final LoginActivity activity;

    FreeReadingTipHandler(LoginActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        ToastUtil.showToastResource(activity.context,
                R.string.free_reading_query_tip, Toast.LENGTH_SHORT);
    }
}
