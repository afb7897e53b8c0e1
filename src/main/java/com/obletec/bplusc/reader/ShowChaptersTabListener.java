/*
 * Switches the chapter list back to the chapter tab. tabFlag becomes 0, the tab headers swap
 * styles, the chapter list and download bar show, and the bookmark layout and empty-bookmark view
 * hide. updateView runs at the end.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.evnoto.client.R;

final class ShowChaptersTabListener implements View.OnClickListener {
	final ChapterListView listView;
    ShowChaptersTabListener(ChapterListView chapterListView) {
		listView = chapterListView;
	}
    @Override
    public final void onClick(View v) {
    	listView.tabFlag = 0;
    	listView.setDownloadBarForTab(listView.tabFlag);
        listView.chapterListTab.setBackgroundDrawable(listView
                .getResources().getDrawable(R.drawable.tab_select_bar));
        listView.chapterListTab.setTextColor(listView.getResources()
                .getColor(R.color.booklist_title_click_color));
        listView.bookmarkTab.setTextColor(listView.getResources()
                .getColor(R.color.listening_listview_text_color_title));
        listView.bookmarkTab.setBackgroundDrawable(null);
        listView.chapterListLayout.setVisibility(View.VISIBLE);
        listView.downloadBar.setVisibility(View.VISIBLE);
        listView.bookmarkLayout.setVisibility(View.GONE);
        listView.hideEmptyBookmark();

        // 当发生切换按钮的时候，就进行重新刷新适配器
        if (listView.chapterListLayout != null) {
            // Chapters are reloaded only when there is no adapter or it has no rows, so a tab
            // switch does not fetch an already loaded page again.
            if (listView.chapterListLayout.chapterAdapter == null
                    || listView.chapterListLayout.chapterAdapter.getCount() == 0) {
            	String contentId = listView.contentId;
            	listView.reloadChapters();
            }
        }
        listView.updateView();
    }
};
