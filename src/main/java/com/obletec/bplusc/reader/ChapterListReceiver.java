/*
 * Reacts to the chapter-list page broadcast by loading whichever tab is showing. On the bookmark
 * tab (tabFlag 1) a network is needed. Without one it dismisses loading and shows the "-2" error
 * toast. With one it shows loading and either creates a BookmarkLoader or re-targets the existing
 * one and requests again. On the chapter tab it reloads chapters only when data is neither ready
 * nor being requested. Any other action clears showErrorToast, and each broadcast that does not
 * return early ends with a debug track log.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;

//刷新章节列表的方法
final class ChapterListReceiver extends BroadcastReceiver{
    final ChapterListView listView;
    ChapterListReceiver(ChapterListView chapterListView) {
    listView = chapterListView;
	}
    //广播的完成之后
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action is matched without regard to case.
        if ("CHAPTER_LIST_PAGEcom.evnoto.client".equalsIgnoreCase(intent.getAction())) {
           listView.showErrorToast = true;
            if (listView.tabFlag == 1) {
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                	listView.dismissLoading();
                    if (listView.showErrorToast) {
                        ToastUtil.showToastWithDuration(
                        		listView.context,
                                ErrorMessages.getErrorMessage("-2"),
                                Toast.LENGTH_SHORT);
                    }
                    return;
                }
                listView.showLoading();
                listView.setDownloadBarForTab(1);
                if (listView.recentlyReadManager == null) {
                	// A new loader gets contentId and the handler in its constructor; only an
                	// existing one is pointed at the current contentId and asked to
                	// requestBookmarks.
                	listView.recentlyReadManager = new BookmarkLoader(
                    		listView.context, listView.contentId, listView.handler);
                } else {
                	listView.recentlyReadManager.setContentId(
                    		listView.contentId);
                	listView.recentlyReadManager.requestBookmarks();
                }
            }
            else {
            	listView.setDownloadBarForTab(0);
                // Ready data means nothing is reloaded. A request still running only brings back
                // the loading indicator, so a second request is not started.
                if (listView.isDataReady || listView.isRequesting) {
                    if (!listView.isDataReady) {
                    	listView.showLoading();
                    }
                    return;
                } else {
                	listView.reloadChapters();
                }
                
            }
        } else {
        	listView.showErrorToast = false;
        }
        String str = StatusCodes.code17 + (StatusCodes.timeoutShort + 9);
        String timeStr = "ChapterListViewmReceiver() entered: mTabFlag =" + listView.tabFlag;
        TrackLogHelper.getInstance().logDebug(listView.context, new CallInfo("Service",str), timeStr);
    }

}
