/*
 * Reacts to the page navigator of the chapter list. Each move first checks its bounds. Without a
 * network it shows the message for code "-2", dismisses any visible progress dialog and resets the
 * navigator to currentChapterIndex. With a network it asks the controller for the latest chapter
 * list; only seekToPage stores the new index before that request.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.reader.widget.PageNavigatorListener;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;

final class ChapterListPageListener implements PageNavigatorListener
{
    /**
     * Initializes this listener.
     */
    ChapterListPageListener(ChapterListActivity activity)
    {
        this.activity = activity;
    }

    public void seekToPage(int page, int total)
    {
        // Seeking to the page already shown is ignored, so no reload starts.
        if (activity.currentChapterIndex == page)
            return;

        if (!NetworkManager.getInstance().isConnected())
        {
            ToastUtil.showToast(activity.context, ErrorMessages.getErrorMessage("-2"));

            // 关闭加载章节的进度条
            if (activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();

            // Resetting the navigator undoes the page change on screen, since no load will follow.
            activity.navigator.setCurrentPage(activity.currentChapterIndex);
        }
        else
        {
            activity.setCurrentChapterIndex(page);
            activity.controller.getLatestChapterList();
        }
    }

    public void previousPage()
    {
        // Stops when currentChapterIndex minus one is 0 or less: at index 1 nothing happens, at
        // index 2 the request goes ahead.
        if (activity.currentChapterIndex - 1 <= 0)
            return;

        if (!NetworkManager.getInstance().isConnected())
        {
            ToastUtil.showToast(activity.context, ErrorMessages.getErrorMessage("-2"));

            // 关闭加载章节的进度条
            if (activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();

            activity.navigator.setCurrentPage(activity.currentChapterIndex);
        }
        else
            activity.controller.getLatestChapterList();
    }

    public void nextPage()
    {
        // Stops past lastChapterIndex: at index 5 with lastChapterIndex 5 nothing happens.
        if (activity.currentChapterIndex + 1 > activity.lastChapterIndex)
            return;

        if (!NetworkManager.getInstance().isConnected())
        {
            ToastUtil.showToast(activity.context, ErrorMessages.getErrorMessage("-2"));

            // 关闭加载章节的进度条
            if (activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();

            activity.navigator.setCurrentPage(activity.currentChapterIndex);
        }
        else
            activity.controller.getLatestChapterList();
    }

    final ChapterListActivity activity;
}
