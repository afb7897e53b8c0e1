/*
 * Reacts to a finished chapter image fetch, delivered as a Message whose bundle carries the image
 * url. It drops the url from pageRecords and, when arg1 is 0 and the page views exist, redraws the
 * cached page bitmaps that show that image. With the flip widget idle it repaints the current
 * page, and mid-flip it repaints the current and next pages.
 */
package com.obletec.bplusc.reader.book;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;

/**
 * 章节图片下载处理器 内部类
 */
final class ChapterImageHandler extends Handler {
	final BookReader reader;

	ChapterImageHandler(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void handleMessage(Message message) {
		String url;
		// Messages are ignored once bookHandler is gone or the reader is clearing.
		if (reader.bookHandler == null || reader.isClearing) {
			return;
		}
		Bundle bundle = message.getData();
		if (bundle == null) {
			// A missing bundle counts as an empty url and reaches the error log below.
			url = "";
		} else {
			url = bundle.getString("url");
		}
		Logger.info(reader.logTag, "zxc mChapterImageHandler.handleMessage() url = " + url);
		if (url != null && !url.equals("")) {
			String name;
			// The record is removed even when the checks below return early.
			if (reader.pageRecords != null && reader.pageRecords.contains(url)) {
				reader.pageRecords.remove(url);
			}
			// A non-zero arg1 stops here, so only arg1 == 0 leads to a redraw.
			if (message.arg1 != 0 || reader.currentPage == null || PageBitmapCache.getInstance() == null
					|| reader.pageFlipWidget == null || reader.contentView == null) {
				return;
			}
			// Pages are matched by the image file name derived from the url, not by the url
			// itself.
			name = StorageUtil.getImageFileName(url);
			if (reader.pageFlipWidget != null && reader.pageFlipWidget.isIdle()) {
				if (reader.currentPage.hasImage(name)) {
					reader.contentView.renderPage(PageBitmapCache.getInstance().getPage(reader.currentPageIndex));
				}
				Page page = (Page) PageBitmapCache.getInstance().getPage(PageFlipDirection.CURRENT).getTag();
				if (page != null && page.hasImage(name)) {
					reader.contentView.drawPage(PageBitmapCache.getInstance().getPage(PageFlipDirection.CURRENT), page,
							true);
				}
				return;
			}
			// Not idle means a flip is in progress, so invalidateFlip refreshes the animation
			// after rendering.
			if (reader.currentPage.hasImage(name)) {
				reader.contentView.renderPage(PageBitmapCache.getInstance().getPage(PageFlipDirection.CURRENT));
				reader.contentView.invalidateFlip();
			}
			// The NEXT bitmap is checked too, so the page flipping in also shows the image.
			Page page = (Page) PageBitmapCache.getInstance().getPage(PageFlipDirection.NEXT).getTag();
			if (page != null && page.hasImage(name)) {
				reader.contentView.drawPage(PageBitmapCache.getInstance().getPage(PageFlipDirection.NEXT), page, true);
			}
		} else {
			Logger.error(reader.logTag, "BookReader.processGetResourcesResult(), error url");
		}
	}
}
