/*
 * Pages one part of a chapter whose HTML LayoutView has parsed into a LayoutContent, turning
 * engine pages into reader Page objects with absolute offsets, progress text and touch flags.
 * setChapterPageData must run first: it selects the part, parses or reuses its cached layout and
 * sets the starting character offset. getNextPage, getPrePage, seekToOffset and toChapterStart
 * then move through that layout. Pages sit in a sliding list of at most three entries, and
 * recyclePage releases the engine pages that fall out. createChapterPage can prefetch the first
 * page of another part, which getNextPage adopts when that part opens at its start.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;

import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.TrackLogHelper;
import com.neusoft.html.LayoutView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通过HTML包的HTML内容解析之后产生的布局来分页
 */
public final class ChapterPager {
	/** 上下文 */
	private Context context = null;
	/** 数据起始位置 */
	private int dataStartPos;
	/** 章节终点位置 */
	private int chapterEndPos;
	/** 内容长度 */
	private int contentLength;
	/** 当前字符偏移 */
	private int charOffset;
	/** 章节结束偏移量 */
	private int chapterEndOffset;
	/** 上一页 */
	private Page lastPage = null;
	/** 预加载的下一页 */
	private Page prefetchedPage;
	/** 当前页 */
	private Page currentPage;
	/** 章节布局内容 */
	private com.neusoft.reader.core.LayoutContent chapterLayout;
	/** HTML解析引擎 */
	private LayoutView layoutView;
	/** 当前页列表 */
	private List pageList = null;
	/** ChapterPager监听 */
	private ContentInteractiveHandler listener;
	/** 当前浏览的章节信息 */
	protected ChapterInfo2Rsp chapterInfo;
	/** 是否是最后一章 */
	private boolean isLastChapter;
	/** 页面渲染器 */
	private ChapterImageLoader pageRenderer;
	/** 阅读模式 */
	private int readMode;
	/** 当前解析的章节索引 */
	protected int chapterIndex;
	/** 加载图片的监听 */
	private BookDownloader loadListener;
	private boolean pendingRefresh = false;

	/**
	 * Formats progress with one decimal place, so a ratio of 0.24 prints as 24.0 before the
	 * percent sign is appended.
	 */
	private DecimalFormat percentFormat = new DecimalFormat("#0.0");
	/**
	 * Direction codes for addPage: 2 inserts at the front and keeps the first two existing pages,
	 * 1 appends and keeps the last two. They are compile-time constants so the switch can use them
	 * as case labels.
	 */
	final private int directionPrev = 2;
	final private int directionNext = 1;
	final private int initialMode = 2;

	/**
	 * The reader is stored as the Context for image loading, and chapterIndex starts at -2 until
	 * setChapterPageData assigns a part index.
	 */
	public ChapterPager(LayoutView layoutView, BookReader reader) {
		context = reader;
		chapterInfo = null;
		chapterIndex = -2;
		this.layoutView = layoutView;
		pageRenderer = new ChapterImageLoader(context, this.layoutView);
	}

	private int savedIndex = -1;
	/**
	 * Local offset used when leaving a special page: getNextPage takes the first listed page
	 * starting at or after it, and getPrePage takes the last listed page ending at or before it. A
	 * chapter switch resets it to -1 and toChapterStart sets it to 0.
	 */
	private int cursorOffset = -1;

	/**
	 * readMode and loadListener are read by the next setChapterPageData call, so set them before
	 * it.
	 */
	public synchronized void setReadMode(int mode,BookDownloader loadListener) {
		readMode = mode;
		this.loadListener = loadListener;
	}

	private boolean flagA = false;
	private boolean flagB = false;

	// 设置章节数据
	public synchronized void setChapterPageData(ChapterInfo2Rsp _chapterInfo, String templateFileName, int index, int offset, boolean loadImg) {
		// A null chapter is ignored and leaves all state unchanged.
		if (_chapterInfo == null){
			return;
		}
		// A switch is assumed when nothing is loaded yet or the current id is non-null and differs
		// from the new one. A null current id counts as the same chapter, so savedIndex and
		// cursorOffset survive.
		boolean nextChapter = false;
		// 是否切换了章节
		if (chapterInfo == null || (chapterInfo.getChapterId() != null && !chapterInfo.getChapterId().equals(_chapterInfo.getChapterId()))) {
			nextChapter = true;
		} else {
			nextChapter = false;
		}
		chapterInfo = _chapterInfo;
		chapterIndex = index;
		if (nextChapter) {
			savedIndex = -1;
			cursorOffset = -1;
		}
		// The page shown before this call becomes lastPage; because clearPageList below empties
		// the list, the next navigation call recycles it.
		lastPage = currentPage;
		// chapterEndOffset starts as the chapter's total count; chapterEndPos is replaced by the
		// layout's content length once a layout exists.
		chapterEndOffset = chapterInfo.getTotalCount();
		chapterEndPos = chapterInfo.getPageLength(chapterIndex);
		dataStartPos = chapterInfo.getPageOffset(chapterIndex);
		Logger.info("", "zxc ad setChapterPageData mDataStartPos = " + dataStartPos);
		isLastChapter = chapterIndex == chapterInfo.getTotalPage() - 1;
		currentPage = null;
		// Layouts are cached per part on the chapter object, so revisiting a part skips parsing.
		chapterLayout = chapterInfo.getPageRenderer(chapterIndex);
		// 如果排版引擎未创建，则创建排版引擎
		if (chapterLayout == null) {
			String content = chapterInfo.getContent();
			// Missing content is logged and replaced by an empty string so the parse below can
			// proceed.
			if (content == null) {
				String code = String.valueOf(StatusCodes.code12) + (StatusCodes.timeoutShort + 4);
				String debugContent = "MebAndOnlinePageDataProvider.setChapterPageData() entered: content=" + content;
				TrackLogHelper.getInstance().logDebug(context, new CallInfo("Service", code), debugContent);
				content = "";
			}
			String extraTitle = null;
			// Three private-use-area characters are turned into spaces before parsing.
			content = content.replaceAll("[\\ue618\\ue011\\ue10b]", " ");
			// Only index 0 gets the chapter name as an extra title. It is dropped when
			// the title level parses to 2 or more. A non-numeric value throws, is caught, and the
			// name stays.
			if (index == 0) {
				extraTitle = _chapterInfo.getChapterName();
				try {
					if (readMode == ReaderConstants.MODE_READ) {
						if (_chapterInfo.getTitleLevel() != null && Integer.parseInt(_chapterInfo.getTitleLevel()) >= 2) {
							extraTitle = null;
						}
					} else {
						if (_chapterInfo.getTitleLevel() != null && Integer.parseInt(_chapterInfo.getTitleLevel()) >= 2) {
							extraTitle = null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}// index
			// The third parse argument is true outside read mode and false in it. The result is
			// stored back on the chapter, keyed by part index, for reuse.
			if (readMode != ReaderConstants.MODE_READ) {
				chapterLayout = layoutView.parseHtmlDocument(content, com.neusoft.reader.core.ParseOptions.PARSE_MEB_BOOK, true, dataStartPos, extraTitle, true);
			} else {
				chapterLayout = layoutView.parseHtmlDocument(content, com.neusoft.reader.core.ParseOptions.PARSE_MEB_BOOK, false, dataStartPos, extraTitle, true);
			}
			_chapterInfo.setPageRenderer(chapterIndex, chapterLayout);
		} else {
			// A cached layout flagged as color-dirty is recolored instead of reparsed.
			if (chapterLayout.isColorDirty()) {
				layoutView.resetFontColor(chapterLayout);
			}
		}// if

		if (chapterLayout != null) {
			// The template file name goes into renderChapter's bookId parameter.
			renderChapter(_chapterInfo.getChapterId(), templateFileName, chapterLayout, readMode == ReaderConstants.MODE_READ, loadListener);
			contentLength = chapterLayout.getContentLength();
			chapterEndPos = contentLength;
			// For the last part the chapter end becomes this part's start plus its real length, so
			// progress on its final page reaches exactly 100%.
			if (isLastChapter) {
				chapterEndOffset = dataStartPos + chapterEndPos;
			}// if
			Logger.info("", "zxc setChapterPageData mCharacterOffset = " + offset);
			// An offset of -1 asks for the end of the part. Other offsets are absolute; when
			// loadImg is set they are first mapped with transformOffset(offset, false) and then
			// made local by subtracting dataStartPos.
			if (offset == -1) {
				// 到尾页
				charOffset = contentLength;
			} else { 
				//是否要做转换
				if(loadImg)
				{
					int arOffset = chapterLayout.transformOffset(offset, false);
					Logger.info("", "zxc setChapterPageData() tranformLayoutOffset = " + arOffset);
					offset =arOffset;
				}
				charOffset = offset - dataStartPos;
			}// else
			// Clamps to the range 0 to contentLength - 1. With dataStartPos 1000 and contentLength
			// 500, offset 1200 gives 200, offset 1700 gives 499, and the -1 case also ends at 499.
			// An empty layout (contentLength 0) leaves charOffset at -1.
			if (charOffset < 0) {
				charOffset = 0;
			}// if
			else if (charOffset >= contentLength) {
				charOffset = chapterEndPos - 1;
			}// else
			// With the list dropped, the next getNextPage or getPrePage lays out fresh pages from
			// charOffset.
			clearPageList();
		}// if
	}

	/**
	 * 获得下一页
	 */
	public synchronized Page getNextPage() {
		isPageChanged = false;
		// Pages keep their local start in paragraphIndex and their local end in columnIndex (see
		// createPage), so the next page begins where the current page ends.
		int index = charOffset;
		if (currentPage != null) {
			index = currentPage.columnIndex;
		}
		// Once the position reaches contentLength the part is exhausted and null is returned.
		if (index < contentLength) {
			// 页列表不为空时，从列表中取下一页
			if (pageList != null && pageList.size() != 0) {
				boolean handled = false;

				// 当前页为特殊页时，在列表中查找光标之后的页
				if (currentPage != null && currentPage.isSpecialPage()) {
					int len = pageList.size();
					for (int i = 0; i < len; i++) {
						Page tmp = (Page) pageList.get(i);
						if (tmp.paragraphIndex >= cursorOffset) {
							currentPage = tmp;
							handled = true;
							break;
						}
					}
				}
				if (!handled) {
					// 继续列表中下一页
					int nextLocalIndex = pageList.indexOf(currentPage) + 1;
					if (nextLocalIndex == pageList.size()) {
						// 如果列表中没有下一页，则使用排版引擎获取下一页，并添加到列表中
						com.neusoft.reader.core.Page pg = layoutView.nextPage(chapterLayout, currentPage.columnIndex, false);
						// When the engine returns no page, currentPage stays as it was and is
						// returned again.
						if (pg != null) {
							currentPage = createPage(pg);
							addPage(currentPage, directionNext);
						}
					} else {
						// 如果列表中有下一页，将列表中的下一页设为当前页
						currentPage = (Page) pageList.get(nextLocalIndex);
					}
				}
			} else {
				// 回收之前的页
				recyclePage(lastPage);
				// 章节首页时，可用的预加载页直接作为当前页
				if (index == 0 && prefetchedPage != null && !prefetchedPage.isNeedsRender() && prefetchedPage.layout == chapterLayout) {
					currentPage = prefetchedPage;
					prefetchedPage = null;
				}// if

				// currentPage为null或者currentPage是特殊页情况下时，才需要去用排版引擎搞
				if (currentPage == null || currentPage.isSpecialPage()) {
					// 排版引擎获取当前页
					com.neusoft.reader.core.Page pg = layoutView.nextPage(chapterLayout, index, false);
					currentPage = createPage(pg);
					addPage(currentPage, directionNext);
					// 预加载下一页
					getPageAfter(currentPage);
				} else {
					addPage(currentPage, directionNext);
				}// else
				// charOffset follows the start of the new page, so a later rebuild resumes there.
				charOffset = currentPage.paragraphIndex;
			}// else
			return currentPage;
		} else {
			isPageChanged = false;
			return null;
		}// else
	}

	/**
	 * 获得前一页
	 */
	public synchronized Page getPrePage() {
		isPageChanged = false;
		// Going back starts from the current page's start. At offset 0 or below there is nothing
		// earlier in this part, and null is returned.
		int sourceIndex = charOffset;
		if (currentPage != null) {
			sourceIndex = currentPage.paragraphIndex;
		}// if

		if (sourceIndex <= 0) {
			isPageChanged = false;
			return null;
		}// if
		else if (null == pageList || pageList.size() == 0) {
			recyclePage(lastPage);
			// The engine supplies the page before sourceIndex. It goes to the front of the new
			// list, the page after it is built, and charOffset records its end.
			currentPage = createPage(layoutView.prePage(chapterLayout, sourceIndex, false));
			addPage(currentPage, directionPrev);
			getPageAfter(currentPage);
			charOffset = currentPage.columnIndex;
			return currentPage;
		}// else
		else {
			boolean handled = false;
			// Scans from the end for the last listed page whose end is at or before cursorOffset.
			if (currentPage != null && currentPage.isSpecialPage()) {
				int len = pageList.size();
				for (int i = len - 1; i >= 0; i--) {
					Page tmp = (Page) pageList.get(i);
					if (tmp.columnIndex <= cursorOffset) {
						currentPage = tmp;
						handled = true;
						break;
					}
				}
			}
			if (!handled) {
				// Without a listed predecessor the engine lays one out, and directionPrev puts it
				// at the front and trims the list to three. charOffset is not updated on this
				// path.
				int lastPreIndex = pageList.indexOf(currentPage) - 1;
				if (lastPreIndex < 0) {
					currentPage = createPage(layoutView.prePage(chapterLayout, sourceIndex, false));
					addPage(currentPage, directionPrev);
				} else {
					currentPage = (Page) pageList.get(lastPreIndex);
				}// else
			}// if
			return currentPage;
		}// else
	}

	/**
	 * 设置当前的偏移量
	 * 
	 * @param forward
	 *            偏移量
	 * @param bEnd
	 *            本章节，是否定位到最尾
	 * @param direction
	 *            偏移方向
	 * @param doFromOld
	 *            偏移量是否需要转换为排版引擎的偏移量
	 */
	public synchronized Page seekToOffset(int forward, boolean bEnd, int direction, boolean doFromOld) {
		isPageChanged = false;
		clearPageList();// 清理页列表
		//阅读加载的内容，如果需要转换， 加载的内容需要从就到新，doFromOld =true
		int arforward;
		// When doFromOld is set, the absolute offset is mapped with transformOffset(forward,
		// false) before dataStartPos is subtracted.
		if(doFromOld)
		{
			arforward = chapterLayout.transformOffset(forward, false);
		}
		else
		{
			arforward = forward;
		}
		if (bEnd) {
			charOffset = contentLength;
		} else {
			charOffset = (arforward - dataStartPos);
		}// else
		// Out-of-range targets also force the direction: below 0 reads forward from 0, and at or
		// past the end reads backward from contentLength, so bEnd always lays out the last page
		// backward. Example: dataStartPos 1000, contentLength 500, forward 1600 gives 600, which
		// is clamped to 500 with direction prev.
		if (charOffset < 0) {
			charOffset = 0;
			direction = directionNext;
		} else if (charOffset >= contentLength) {
			charOffset = contentLength;
			direction = directionPrev;
		}// else if

		recyclePage(lastPage);
		// 执行下一页
		if (direction == directionNext) {
			currentPage = createPage(layoutView.nextPage(chapterLayout, charOffset, false));
			addPage(currentPage, directionNext);
			getPageAfter(currentPage);
		}// if
		else {
			currentPage = createPage(layoutView.prePage(chapterLayout, charOffset, false));
			addPage(currentPage, directionNext);
			getPageAfter(currentPage);
		}// else
		// charOffset keeps the edge the search started from: the page start when moving forward,
		// the page end when moving backward.
		if (direction == directionNext) {
			charOffset = currentPage.paragraphIndex;
		}// if
		else {
			charOffset = currentPage.columnIndex;
		}// else
		return currentPage;
	}

	// 翻到文章开始
	public synchronized Page toChapterStart() {
		// Layout restarts from the current page's start, or from charOffset when there is no
		// current page. This is the only nextPage call that passes true as its last argument.
		int style = currentPage != null ? currentPage.paragraphIndex : charOffset;
		clearPageList();
		recyclePage(lastPage);
		// 重新开始布局
		this.chapterLayout.setIsDirty(true);
		if (prefetchedPage != null && prefetchedPage.layout != null) {
			((com.neusoft.reader.core.LayoutContent) prefetchedPage.layout).setIsDirty(true);
			prefetchedPage.layout = null;
			clearPrefetchedPage();
			prefetchedPage = null;
		}
		currentPage = createPage(layoutView.nextPage(this.chapterLayout, style, true));
		this.addPage(currentPage, directionNext);
		getPageAfter(currentPage);

		this.charOffset = currentPage.paragraphIndex;

		savedIndex = 0;
		cursorOffset = 0;
		return currentPage;
	}

	// 创建一页
	private synchronized Page createPage(com.neusoft.reader.core.Page pg) {
		int startInData;
		int endInData;
		// 创建阅读平台自己的页
		Page bookPage = new Page();
		// The chapter name is what setChapterId receives. Selected and highlighted record whether
		// a non-empty next or previous chapter id exists.
		bookPage.setChapterId(chapterInfo.getChapterName());
		bookPage.setSelected(chapterInfo.getNextChapterId() != null && chapterInfo.getNextChapterId().length() > 0);
		bookPage.setHighlighted(chapterInfo.getPrevChapterId() != null && chapterInfo.getPrevChapterId().length() > 0);

		startInData = pg.getStartInData();// 当前页开始offset
		endInData = (pg.getEndInData());// 当前页结束offset
		// 更新startOffset，endOffset
		int startOffset = (dataStartPos + startInData);
		int endOffset = (dataStartPos + endInData);
		bookPage.startOffset = startOffset;
		bookPage.endOffset = endOffset;
		int endPos;
		// Progress is measured against the chapter end, or against this part's data end once the
		// page reaches the chapter end. Example: dataStartPos 1000, page 200 to 450,
		// chapterEndOffset 5000 gives start 1200, end 1450 and endPos 5000.
		endPos = chapterEndOffset;
		if (endOffset >= chapterEndOffset) {
			endPos = (dataStartPos + contentLength);
		}
		int currentOffset = startOffset;// 当前offset

		// 到达结束位置时取结束offset
		if (endOffset >= endPos) {
			currentOffset = endOffset;
		}
		bookPage.layout = chapterLayout;
		bookPage.setEndPos(endPos);
		bookPage.setPageLevel(currentOffset);
		bookPage.paragraphIndex = startInData;
		bookPage.columnIndex = endInData;
		bookPage.chapterIndex = chapterIndex;
		bookPage.setPageContent(pg);

		// Visible marks the page that ends this part. The image-page flag also requires the
		// chapter's pageOrder to be its last part.
		bookPage.setVisible(endInData == contentLength);
		pg.setChapterId(chapterInfo.getChapterId());// 设置章节Id
		if (chapterInfo.pageOrder == chapterInfo.getTotalPage() - 1 && endInData == contentLength) {
			bookPage.setImagePage(true);
		} else {
			bookPage.setImagePage(false);
		}

		// 设置页面是否可点击
		if (chapterLayout.getExtraTitle() == null) {
			if (chapterLayout.hasPageImage()) {
				if (chapterIndex == 0 && startInData == 1) {
					bookPage.setTouchable(true);
					bookPage.setClickable(false);
				} else {
					bookPage.setTouchable(true);
					bookPage.setClickable(true);
				}
			} else {
				if (chapterIndex == 0 && startInData == 0) {
					bookPage.setTouchable(true);
					bookPage.setClickable(false);
				} else {
					bookPage.setTouchable(true);
					bookPage.setClickable(true);
				}
			}
		} else {
			if (chapterLayout.hasPageImage()) {
				if (chapterIndex == 0 && startInData == 1) {
					bookPage.setTouchable(false);
					bookPage.setClickable(false);
				} else {
					bookPage.setTouchable(true);
					bookPage.setClickable(true);
				}
			} else {
				if (chapterIndex == 0 && startInData == 0) {
					bookPage.setTouchable(false);
					bookPage.setClickable(false);
				} else {
					bookPage.setTouchable(true);
					bookPage.setClickable(true);
				}
			}
		}

		float pageLevel;
		// Continuing the example, 1200 / 5000 = 0.24 shows as 24.0%. In a last part of length 500
		// whose final page ends at 1500, endPos and currentOffset are both 1500, so it shows 100%.
		// An endPos of 0 counts as fully read, and negative ratios are raised to 0.
		if (bookPage.getEndPos() == 0) {
			// endPos为0时按读完处理
			pageLevel = 1.0F;
		} else {
			pageLevel = (float) (bookPage.getPageLevel() * 1.0 / bookPage.getEndPos());
			if (pageLevel < 0.0F) {
				pageLevel = 0.0F;
			}
		}
		String percent = percentFormat.format(100.0F * pageLevel) + "%";
		if (pageLevel >= 1.0F) {
			percent = "100%";
		}
		// 计算页码
		int currentPage = chapterLayout.transformOffset(startOffset, true);
		int totalPage = chapterLayout.transformOffset(endOffset, true);
		bookPage.setReadingPosition(new PageLocation(currentPage, startOffset));
		// 记录页码
		bookPage.pageIndex = currentPage;
		bookPage.lineCount = totalPage;
		bookPage.setAnchor(percent);
		bookPage.markRendered();
		bookPage.setEnded(chapterInfo.readMode == ChapterType.ENDED || chapterInfo.readMode == ChapterType.FINISHED);
		bookPage.setInteractionHandler(listener);
		return bookPage;
	}

	/**
	 * 清理当前页
	 */
	public synchronized void clearCurrentPage() {
		// The list is cleared before the current page is recycled, because clearPageList skips the
		// current page; the prefetched page is released too.
		clearPageList();
		recyclePage(currentPage);
		currentPage = null;
		clearPrefetchedPage();
	}

	private synchronized void addPage(Page addItem, int direction) {
		if (pageList == null) {
			pageList = new ArrayList();
		}// if

		// Each add leaves at most three pages, and removed pages are recycled. Next on [A,B,C,D]
		// drops A and B, then appends E to give [C,D,E]. Prev on the same list drops C and D, then
		// gives [X,A,B].
		int currentLength = pageList.size();
		Page removeItem;
		switch (direction) {
		case directionPrev:
			// 只保留列表前两页
			for (int i = 2; i < currentLength; i++) {
				removeItem = (Page) pageList.get(2);
				recyclePage(removeItem);
				pageList.remove(removeItem);
			}// for
			pageList.add(0, addItem);
			break;
		case directionNext:
			for (int i = 0; i < currentLength - 2; i++) {
				removeItem = (Page) pageList.get(0);
				recyclePage(removeItem);
				pageList.remove(removeItem);
			}// for
			pageList.add(addItem);
			break;
		}// switch
	}

	/**
	 * 清理指定页面内存
	 * 
	 * @param item
	 */
	private synchronized void recyclePage(Page item) {
		// Releases the engine page from the layout view and from itself, then resets the reader
		// page. A null page is ignored.
		if (item != null) {
			com.neusoft.reader.core.Page p = item.getPageContent();
			if (p != null) {
				if (layoutView != null){
					layoutView.clearPage(p);
				}
				p.clear();
			}
			item.reset();
		}// if
	}

	/**
	 * 清理当前页列表
	 */
	private synchronized void clearPageList() {
		// The current page is taken out first so it survives while every other listed page is
		// recycled. The list becomes null and addPage recreates it on demand.
		if (pageList != null) {
			if (currentPage != null) {
				pageList.remove(currentPage);
			}
			for (Iterator iterator = pageList.iterator(); iterator.hasNext();) {
				Page pageItem = (Page) iterator.next();
				recyclePage(pageItem);
			}// for
			pageList.clear();
			pageList = null;
		}// if
	}

	/**
	 * 清除所有的页面
	 */
	public synchronized void clearAllPages() {
		// Unlike clearPageList, this also recycles the current page and resets charOffset to 0,
		// but only when a list exists. The prefetched page is released in every case.
		if (pageList != null) {
			for (Iterator iterator = pageList.iterator(); iterator.hasNext();) {
				Page item = (Page) iterator.next();
				recyclePage(item);
			}// for
			pageList.clear();
			recyclePage(currentPage);
			currentPage = null;
			charOffset = 0;
		}// if
		clearPrefetchedPage();
	}

	private boolean isPageChanged;

	/**
	 * Returns the page that follows tp: the next listed page, or a newly laid-out page appended to
	 * the list. Pages from another layout give null, as does a tp that already ends at
	 * contentLength. pageList is used without a null check, so callers call this only after
	 * addPage has created it.
	 */
	public synchronized Page getPageAfter(Page tp) {
		Page pageAfter = null;
		int offset = 0;
		if (tp != null && tp.layout != chapterLayout) {
			return null;
		}// if
		
		offset = 0;
		if (tp != null) {
			offset = tp.columnIndex;
		}

		if (offset < contentLength) {
			int newIndex;
			newIndex = pageList.indexOf(tp) + 1;
			// 位于列表末尾的时候，需要到排版引擎获取
			if (newIndex == pageList.size()) {
				com.neusoft.reader.core.Page pg = layoutView.nextPage(chapterLayout, offset, false);
				if (pg != null) {
					pageAfter = createPage(pg);
					addPage(pageAfter, 1);
				}
			} else {
				pageAfter = (Page) pageList.get(newIndex);
			}
		}
		return pageAfter;
	}

	/**
	 * 加载章节图片
	 * 
	 * @param chapterId
	 *            章节Id
	 */
	public final void renderChapter(String chapterId, String bookId, com.neusoft.reader.core.LayoutContent pg, boolean isImage, BookDownloader loadListener) {
		// Starts image loading for the layout. setChapterPageData passes true for isImage in read
		// mode.
		pageRenderer.loadChapterImages(chapterId, bookId, pg, isImage, loadListener);
	}

	/**
	 * Builds the first page of another part without touching the current paging state, and keeps
	 * it as prefetchedPage for getNextPage to adopt later. It returns null when that part has no
	 * cached layout, and returns the existing prefetched page when it was built from the same
	 * layout.
	 */
	public final Page createChapterPage(ChapterInfo2Rsp theChapter, int chapterIndex) {
		Page tp;
		com.neusoft.reader.core.LayoutContent pg = theChapter.getPageRenderer(chapterIndex);
		if (pg == null){
			return null;
		}
		if (pg.isColorDirty()) {
			layoutView.resetFontColor(pg);
		}

		if (prefetchedPage != null && prefetchedPage.layout == pg) {
			return prefetchedPage;
		}
		// Asks the engine for the page at offset 0 of the given layout. If no page comes back, the
		// prefetched page is cleared and null is returned.
		com.neusoft.reader.core.Page coreOfPage = layoutView.seekToPageByOffset(pg, 0, true, false);
		int startInData;
		int endInData;

		if (coreOfPage != null) {
			// 创建阅读平台自己的页
			tp = new Page();
			tp.layout = pg;
			tp.setChapterId(theChapter.getChapterName());
			tp.setSelected((theChapter.getNextChapterId() != null && theChapter.getNextChapterId().length() > 0));
			tp.setHighlighted((theChapter.getPrevChapterId() != null && theChapter.getPrevChapterId().length() > 0));

			startInData = (coreOfPage.getStartInData());// 当前页开始offset
			endInData = coreOfPage.getEndInData();// 当前页结束offset
			// 更新startOffset，endOffset
			int pageOffset = theChapter.getPageOffset(chapterIndex);
			int startOffset = (pageOffset + startInData);
			int endOffset = (pageOffset + endInData);
			tp.startOffset = startOffset;
			tp.endOffset = endOffset;

			// Offsets, flags and progress follow the same rules as createPage, using the given
			// chapter and part instead of the current ones.
			if (chapterIndex == theChapter.getTotalPage() - 1 && endInData == pg.getContentLength()) {
				tp.setImagePage(true);
			} else {
				tp.setImagePage(false);
			}// if

			// 设置页面是否可点击
			if (pg.getExtraTitle() == null) {
				if (pg.hasPageImage()) {
					if (chapterIndex == 0 && startInData == 1) {
						tp.setTouchable(true);
						tp.setClickable(false);
					}// if
					else {
						tp.setTouchable(true);
						tp.setClickable(true);
					}// else
				}// if
				else {
					if (chapterIndex == 0 && startInData == 0) {
						tp.setTouchable(true);
						tp.setClickable(false);
					}// if
					else {
						tp.setTouchable(true);
						tp.setClickable(true);
					}// else
				}// else
			}// if
			else {
				if (pg.hasPageImage()) {
					if (chapterIndex == 0 && startInData == 0) {
						tp.setTouchable(false);
						tp.setClickable(false);
					}// if
					else {
						tp.setTouchable(true);
						tp.setClickable(true);
					}// else
				}// if
				else {
					if (chapterIndex == 0 && startInData == 0) {
						tp.setTouchable(false);
						tp.setClickable(false);
					}// if
					else {
						tp.setTouchable(true);
						tp.setClickable(true);
					}// else
				}// else
			}// else

			// 计算结束位置
			int endPos = theChapter.getTotalCount();
			boolean isLastChapter = chapterIndex == theChapter.getTotalPage() - 1;
			int chapterEndPos = pg.getContentLength();

			if (isLastChapter) {
				endPos = pageOffset + chapterEndPos;
			}// if
			if (endOffset >= endPos) {
				endPos = pageOffset + chapterEndPos;
			}// if

			int currentOffset = startOffset;// 当前offset
			// 到达结束位置时取结束offset
			if (endOffset >= endPos) {
				currentOffset = endOffset;
			}// if

			tp.setEndPos(endPos);
			tp.setPageLevel(currentOffset);
			tp.paragraphIndex = startInData;
			tp.columnIndex = endInData;
			tp.chapterIndex = chapterIndex;
			tp.setPageContent(coreOfPage);

			tp.setVisible(endInData == chapterEndPos);
			coreOfPage.setChapterId(theChapter.getChapterId());// 设置章节Id

			float pageLevel;
			if (tp.getEndPos() == 0) {
				// endPos为0时按读完处理
				pageLevel = 1.0F;
			} else {
				pageLevel = (float) (tp.getPageLevel() * 1.0 / tp.getEndPos());
				if (pageLevel < 0.0F) {
					pageLevel = 0.0F;
				}
			}

			String percent = percentFormat.format(100.0F * pageLevel) + "%";
			if (pageLevel >= 1.0F) {
				percent = "100%";
			}
			// 计算页码
			int currentPage = pg.transformOffset(startOffset, true);
			int totalPage = pg.transformOffset(endOffset, true);
			tp.setReadingPosition(new PageLocation(currentPage, startOffset));
			// 记录页码
			tp.pageIndex = currentPage;
			tp.lineCount = totalPage;
			tp.setAnchor(percent);
			tp.markRendered();
			tp.setEnded(theChapter.readMode == ChapterType.ENDED || theChapter.readMode == ChapterType.FINISHED);
			tp.setInteractionHandler(listener);
			prefetchedPage = tp;
		}// if
		else {
			prefetchedPage = null;
			tp = null;
		}
		return tp;
	}

	/**
	 * Removes extra annotations from the engine pages in the list only; pages outside the list
	 * keep theirs.
	 */
	public final void clearAnnotations() {
		if (pageList != null) {
			for (Iterator iterator = pageList.iterator(); iterator.hasNext();) {
				Page item = (Page) iterator.next();
				com.neusoft.reader.core.Page p = item.getPageContent();
				if (p != null) {
					p.clearExtraAnnotations();
				}// if
			}// for
		}// if
	}

	/**
	 * Recycles the prefetched page, if any, and forgets it.
	 */
	public final void clearPrefetchedPage() {
		recyclePage(prefetchedPage);
		prefetchedPage = null;
	}

	/**
	 * 设置ChapterPager监听
	 * @param listener
	 */
	public final void setListener(ContentInteractiveHandler listener) {
		this.listener = listener;
	}

	/**
	 * Changes the engine's reverse-color setting and recolors the current layout at once. Other
	 * cached layouts are recolored only when setChapterPageData or createChapterPage finds them
	 * color-dirty.
	 */
	public final void disableReverseColor() {
		if (layoutView != null)
			layoutView.setNeedReverseColor(false);

		if (layoutView != null && chapterLayout != null)
			layoutView.resetFontColor(chapterLayout);
	}

	public final void enableReverseColor() {
		if (layoutView != null)
			layoutView.setNeedReverseColor(true);

		if (layoutView != null && chapterLayout != null)
			layoutView.resetFontColor(chapterLayout);
	}

	private boolean released = false;

	public final void markReleased() {
		released = true;
	}
}
