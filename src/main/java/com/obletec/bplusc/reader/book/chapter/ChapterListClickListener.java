/*
 * Handles menu clicks in the chapter list by reading each clicked view's tag as an integer. Tag 0
 * dismisses the menu, closes the chapter list and reloads the chapters. Tag 46 dismisses the menu,
 * flips the stored night-theme flag with the matching ColorMaskOverlay call and restyles the list
 * page. Other numbers do nothing, and a null or non-numeric tag throws.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;

final class ChapterListClickListener implements View.OnClickListener
{
    final ChapterListActivity activity;

    ChapterListClickListener(final ChapterListActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(android.view.View v)
    {
        ChapterListActivity activity = this.activity;

        /*
         * 暂时的点击事件有: 刷新、主题切换
         */
        switch (Integer.parseInt(v.getTag().toString()))
        {
            case 0:
            {
                // 刷新
                activity.menu.dismiss();

                // 关闭章节目录界面
                activity.closeChapterList();

                // 刷新章节目录
                ChapterListActivity.reloadChapters(activity);
                break;
            }
            case 46:
            {
                activity.menu.dismiss();

                // 修改为日间或者夜间模式
            	if(!AppPrefs.isNightTheme()) {
            		ColorMaskOverlay.getInstance().applyDayMode();
            		AppPrefs.setNightTheme(true);
            	} else {
            		ColorMaskOverlay.getInstance().applyMode();
            		AppPrefs.setNightTheme(false);
            	}

                // listPage may not exist yet; the flag is still stored and the overlay still
                // applied, only the restyle is skipped.
                if (activity.listPage != null)
                    activity.listPage.refreshTheme();

                break;
            }
        }
    }

}
