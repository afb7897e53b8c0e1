/*
 * As a login callback, execute switches the chapter list to the bookmark tab. It sets tabFlag to
 * 1, swaps the styles of the two tab headers, hides the chapter list, page indicator and download
 * bar, and shows the bookmark layout. It then creates a BookmarkLoader or asks the existing one
 * for bookmarks again.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class RecentTabLoginTask extends LoginCallback {
	final ChapterListView listView;
	RecentTabLoginTask(ChapterListView chapterListView) {
     listView = chapterListView;
		}
    @Override
    public final void execute() {
        listView.tabFlag = 1;
        
        listView.setDownloadBarForTab(listView.tabFlag );
        listView.bookmarkTab.setTextColor(listView.getResources()
                .getColor(R.color.booklist_title_click_color));
        listView.bookmarkTab.setBackgroundDrawable(listView.getResources()
                .getDrawable(R.drawable.tab_select_bar));
        listView.chapterListTab.setTextColor(listView.getResources()
                .getColor(R.color.listening_listview_text_color_title));
        listView.chapterListTab.setBackgroundDrawable(null);
        listView.chapterListLayout.setVisibility(View.GONE);
        listView.pageIndicator.setVisibility(View.GONE);
        listView.downloadBar.setVisibility(View.GONE);
        listView.bookmarkLayout.setVisibility(View.VISIBLE);
        // A new loader is given contentId and the handler. An existing one only requests again,
        // without setContentId, unlike the broadcast path.
        if (listView.recentlyReadManager == null) {
        	String contentId = listView.contentId;
            listView.recentlyReadManager = new BookmarkLoader(
            		listView.context, listView.contentId, listView.handler);
        } else {
        	listView.recentlyReadManager.requestBookmarks();
        }

        // The error toast and empty view appear only when the network is down and no bookmarks are
        // held.
        if ((!NetworkManager.getInstance().isNetworkAvailable())
                && (listView.bookMarks == null || listView.bookMarks
                        .size() == 0)) {
            ToastUtil.showToastWithDuration(listView.context,
                    ErrorMessages.getErrorMessage("-2"),
                    Toast.LENGTH_SHORT);
            listView.showEmptyBookmark();
        }
    }
};
