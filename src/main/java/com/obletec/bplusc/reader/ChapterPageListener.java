/*
 * Moves the chapter list between pages for the page indicator: seekToPage jumps to a page, and
 * previousPage and nextPage step by one. Each of the three needs a network, and shows the network
 * error toast when there is none. Each acts only on the chapter tab (tabFlag 0). Before a move the
 * current page is copied into loadedPage, then currentChapterPage changes and reloadChapters
 * fetches it; steps that go past either end are clamped without a reload.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.reader.adapter.ChapterNavigator;
import com.obletec.bplusc.reader.widget.ChapterListCallback;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.evnoto.client.R;

final class ChapterPageListener implements ChapterListCallback {
	final ChapterListView listView;
	ChapterPageListener(ChapterListView chapterListView) {
     listView = chapterListView;
		}
    @Override
    public final void seekToPage(int fragNo, int relativeNo) {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            // A seek to the page already shown does nothing.
            if (listView.tabFlag == 0
                    && listView.currentChapterPage != fragNo) {
            	listView.updatePageIndicator();
            	// loadedPage keeps the page that was shown before the move.
            	listView.loadedPage = listView.currentChapterPage;
            	listView.currentChapterPage = fragNo;
            	listView.reloadChapters();
            }
        } else {
            ToastUtil.showToastWithDuration(
            		listView.context, listView.context.getString(R.string.network_error_hint),
                    Toast.LENGTH_SHORT);
        }
    }
    //上一页
    @Override
    public final void previousPage() {
        Logger.debug("ChapterListView", "BookChapterList.gotoPrevChapter() entered, isOnLine="
                + listView.autoLoad);

        if (NetworkManager.getInstance().isNetworkAvailable()) {

            if (listView.tabFlag == 0) {
            	listView.loadedPage = listView.currentChapterPage;
            	listView.currentChapterPage--;

                // Example: from page 3 the page becomes 2, the indicator is set and the page is
                // loaded. From page 1 it becomes 0, fails this check and is put back to 1 with no
                // reload.
                if (listView.currentChapterPage > 0) {
                	ChapterNavigator navigator = listView.pageIndicator;
                	int currentPage = listView.startChapterNum;
                	navigator
                            .setCurrentPage(listView.currentChapterPage);
                	listView.reloadChapters();
                    // A null response right after reloadChapters is only written to the track log,
                    // under a code that differs from the one nextPage uses.
                    if (listView.chapterListRsp == null) {
                        String str = StatusCodes.code17
                                + (StatusCodes.timeoutShort + 3);
                        String temp = "ChapterListView gotoPrevChapter entered: gotoPrevChapter() mChapterListRsp is null";
                        TrackLogHelper.getInstance().logDebug(
                        		listView.context,
                                new CallInfo(
                                        "Service", str),
                                temp);
                    }
                } else {
                	listView.currentChapterPage = 1;
                }
            }
        } else {
            ToastUtil.showToastWithDuration(
            		listView.context, listView.context.getString(R.string.network_error_hint),
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    public final void nextPage() { // 下一页
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            if (listView.tabFlag == 0) {
                // A page of 0 or below counts as page 1 before the step, so the first step goes to
                // page 2.
                if (listView.currentChapterPage <= 0) {
                	listView.currentChapterPage = 1;
                }
                	listView.loadedPage = listView.currentChapterPage;
                	listView.currentChapterPage += 1;

                // Example: with pageCount 5, page 4 steps to 5 and reloads. Page 5 steps to 6,
                // fails this check and is set back to 5 without a reload.
                if (listView.currentChapterPage <= listView.pageCount) {
                	ChapterNavigator navigator = listView.pageIndicator;
                	int currentPage = listView.startChapterNum;
                	navigator
                            .setCurrentPage(listView.currentChapterPage);
                	listView.reloadChapters();
                    if (listView.chapterListRsp == null) {
                        String str = StatusCodes.code17
                                + (StatusCodes.timeoutShort + 4);
                        String temp = "ChapterListView entered: gotoNextChapter() mChapterListRsp is null";
                        TrackLogHelper.getInstance().logDebug(
                        		listView.context,
                                new CallInfo(
                                        "Service", str),
                                temp);
                    }
                } else {
                	listView.currentChapterPage = listView.pageCount;
                }
            }
        } else {
            ToastUtil.showToastWithDuration(
            		listView.context, listView.context.getString(R.string.network_error_hint),
                    Toast.LENGTH_SHORT);
        }
    }

}
;
