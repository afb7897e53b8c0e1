/*
 * Keeps the gallery, page number bar and tools bar in step as the reader navigates. A jump selects
 * the gallery item for a 1-based page number and refreshes the page tools, nav buttons and reset
 * button; reader actions are mapped through ReaderButtonSwitchMap to previous, next or back to the
 * saved page.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.widget.PageNavigationListener;

/**
 * 监听阅读器的页切换
 *
 */

final class PageSwitchHandler implements PageNavigationListener {
	private final PDFMainActivity activity;

	PageSwitchHandler(PDFMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageJump(int pageNum, int totalPage) {
		// Gallery positions are 0-based, so page 5 selects item 4.
		activity.gallery.setSelection(pageNum - 1);
		activity.pageNumberBar.setCurrentPage(pageNum);
		activity.bindPageTools();
		activity.updateNavButtons();
		PDFMainActivity.updateResetButton(activity);
		if (activity.toolsBar != null) {
			activity.toolsBar.updatePageInfo();
		}
	}

	@Override
	public final void onReaderAction(ReaderAction readerAction) {
		int i = activity.gallery.getSelectedItemPosition();
		// Values 10 and 11 step back or forward one item within bounds, 12 returns to savedPage,
		// and any other action changes no page but still refreshes the reset button.
		switch (ReaderButtonSwitchMap.$SwitchMap$com$obletec$bplusc$reader$ad[readerAction
				.ordinal()]) {
		case 10:
			if (i > 0) {
				activity.gallery.setSelection(i - 1);
				PDFMainActivity.pageBarPrevious(activity);
			}
			if (activity.toolsBar != null)
				activity.toolsBar.updatePageInfo();
			break;
		case 11:
			if (i < activity.gallery.getCount() - 1) {
				activity.gallery.setSelection(i + 1);
				PDFMainActivity.pageBarNext(activity);
			}
			if (activity.toolsBar != null)
				activity.toolsBar.updatePageInfo();
			break;
		case 12:
			PDFMainActivity.pageBarReset(activity);
			// savedPage is turned into a gallery position by subtracting 1, as in onPageJump.
			activity.gallery.setSelection(-1 + activity.savedPage);
			break;
		}
		PDFMainActivity.updateResetButton(activity);
	}
}
