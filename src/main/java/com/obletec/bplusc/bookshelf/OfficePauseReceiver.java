/*
 * Stores in the activity's officePaused flag the ONPAUSE boolean carried by office_onPause
 * broadcasts. A missing extra counts as false, and other actions are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OfficePauseReceiver extends BroadcastReceiver
{
    final LocalFileActivity activity;

    OfficePauseReceiver(LocalFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // 接收Office控件暂停的广播，存放在officePaused变量中。
        if ("office_onPause".equals(intent.getAction()))
        {
            activity.officePaused = intent.getBooleanExtra("ONPAUSE", false);
        }
    }
}
