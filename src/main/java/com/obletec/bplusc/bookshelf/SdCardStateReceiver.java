/*
 * Keeps the file list in step with external storage broadcasts. A mount rescans the current
 * directory unless cached files exist, and sdcardMounted stops repeated mount broadcasts from
 * rescanning. An eject or share, when storage is really not ready, clears the list, marks the card
 * unmounted and shows a no-card toast.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class SdCardStateReceiver extends BroadcastReceiver
{
    final LocalFileActivity activity;

    SdCardStateReceiver(LocalFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if (Intent.ACTION_MEDIA_MOUNTED.equals(action) && !activity.sdcardMounted)
        {
            activity.onMediaMounted();
            if (!activity.hasCachedFiles())
            {
                activity.scanDirectory(activity.currentDir);
            }
            activity.sdcardMounted = true;
        }
        // 卡可能没有插入，此时disable的效果是不正确的，所以需要再次查找isSdcardReady()
        else if ((Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_SHARED.equals(action))
                && !BookFileUtils.isSdcardReady())
        {
            // items may be null before any scan, so the list is cleared only when present; the
            // flag and the toast still apply.
            if (null != activity.items)
            {
                activity.items.clear();
                activity.refreshList();
            }
            activity.sdcardMounted = false;

            ToastUtil.showToastWithDuration(activity.context, activity.getString(R.string.toast_no_sdcard),
                    Toast.LENGTH_LONG);
        }
    }
}
