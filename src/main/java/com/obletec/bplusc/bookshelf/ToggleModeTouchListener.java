/*
 * On finger release, toggles multi-select mode when storage is ready; otherwise it shows a no-card
 * toast. Entering the mode shows the selection bar and enables select-all. Leaving it rescans the
 * current directory, clears the pending file, hides the bar and resets the title.
 */
package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ToggleModeTouchListener implements View.OnTouchListener
{
    final LocalFileActivity activity;

    ToggleModeTouchListener(LocalFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only ACTION_UP acts, and returning false leaves every event, including this one, to the
        // view's other handling.
        if (MotionEvent.ACTION_UP == event.getAction())
        {
            if (BookFileUtils.isSdcardReady())
            {
                if (!activity.selectionMode)
                {
                    activity.setSelectionMode(true);
                    activity.enterSelectionMode();
                    // The flag is set after setSelectionMode and enterSelectionMode, so those
                    // calls still see the old value, false.
                    activity.selectionMode = true;
                    activity.selectAllButton.setClickable(true);
                    activity.selectionBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    activity.setSelectionMode(false);
                    activity.scanDirectory(activity.currentDir);
                    // 取消多选模式时，清除未处理的删除文件
                    LocalFileActivity.pendingFile = null;
                    activity.selectionMode = false;
                    activity.selectAllButton.setClickable(false);
                    activity.selectionBar.setVisibility(View.GONE);
                    activity.setTitleText(activity.context.getString(R.string.local_file_style_all));
                }
            }
            else
            {
                ToastUtil.showToastWithDuration(activity.context, activity.getString(R.string.toast_no_sdcard),
                        Toast.LENGTH_LONG);
            }
        }
        return false;
    }
}
