package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.OfflineBookshelfManager;
import com.obletec.bplusc.bookshelf.preset.BookDescDownloadDialog;
import com.obletec.bplusc.database.DownloadDao2;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloader.BookDownloader;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.AddFavoritePresenter;
import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.AddUserBookmarkPresenter;
import com.obletec.bplusc.presenter.ChapterInfo2Presenter;
import com.obletec.bplusc.presenter.ChapterReloadPresenter;
import com.obletec.bplusc.presenter.DeleteFavoritePresenter;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.ReloadChapterInfoPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.obletec.bplusc.presenter.SubscribeContent2Presenter;
import com.obletec.bplusc.presenter.SubscribeMode;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.reader.BookNoteOwner;
import com.obletec.bplusc.reader.ChapterCache;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.OrderPromptActivity;
import com.obletec.bplusc.reader.page.ImagePage;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.util.BookOpenAnimation;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Reading activity that tracks the current, next and previous chapters and sends the chapter,
 * subscription and bookmark requests.
 */
public class BookReader extends CMActivity implements BookNoteOwner {
	/**
	 * Set elsewhere; getInstance may return null.
	 */
	public static BookReader instance = null;

	ChapterInfo2Rsp currentChapter;
	ChapterInfo2Rsp chapterInfo;
	ChapterInfo2Rsp nextChapter;
	ChapterInfo2Rsp previousChapter;
	Page currentPage;
	ChapterPager annotationRefresher;
	int pageCount;
	boolean isAudioFocused;

	private String pageId;

	private String blockId;

	PageFlipWidget pageFlipWidget;
	ContentDisplayView contentView;
	Context context;
	ChapterListViewBook chapterListView;

	private int[] shelfItemLocation;
	private boolean fromBookshelf;

	boolean menuVisible;
	public LoadingDialog loadingView;
	int readMode;
	private boolean isChapterLoading = false;

	private boolean downloadFlag = false;

	private boolean hasSubscribedChapter = false;

	public boolean autoScroll = false;

	private boolean comeFromOffline = false;

	Dialog exitDialog = null;

	LoadingDialog loadingView2 = null;
	BookFlipAnimationLayout flipLayout = null;
	protected Thread loadThread = null;

	String bigLogoUrl = null;
	String contentId = null;
	String chapterId = null;
	String fascicleId = null;
	String bookName = null;
	private String chargeMode = null;
	private String productId = null;

	private String chapterType = "1";
	String chargeMode2 = "0";
	String authorName = null;
	private String imagePath = null;
	// 下一章缓存
	private ChapterInfo2Rsp cachedChapter = null;
	// 上一章缓存
	private ChapterInfo2Rsp pendingChapter = null;
	// 订阅请求队列
	private LinkedList fetchQueue = new LinkedList();
	// 已请求的章节ID
	LinkedList chapterQueue = new LinkedList();
	private LinkedList downloadQueue = new LinkedList();
	Hashtable chapterCache = new Hashtable();
	BookDownloader bookInfoCache = null;

	private String bookId = null;
	private String catalogId = null;
	boolean firstPageShown = false;

	String logTag = "BookReader";

	int currentChapterNum;
	String toDisplayChapterId;
	int pageIndex, pageOffset, pageDirection;
	boolean animationEnabled;
	ReaderState readerState;
	private ContentProductInfo productInfo;

	boolean bookMarksLoaded, flipAnimationDone;
	boolean needUpdateShelfItem;
	private boolean showCover;
	private boolean coverAvailable;

	boolean endShown;
	private boolean autoSaveEnabled;
	private boolean isPreset;
	private boolean isFinished;
	private boolean useDownloadCache;

	boolean isListening;

	Handler chapterReloadHandler;

	// 处理各个请求的返回结果
	Handler presenterHandler;

	/**
	 * Does nothing until auto save is on and both a chapter and a page are displayed. Any failure
	 * while saving is only printed.
	 */
	final void saveReadingProgress() {
		if (!autoSaveEnabled || chapterInfo == null || currentPage == null) {
			return;
		}
		// The page's chapter id is stored as the page id, trimmed, with null turned into "". This
		// local shadows the pageId field.
		String pageId = currentPage.getChapterId();
		if (pageId == null)
			pageId = "";
		else
			pageId = pageId.trim();
		int offset = getCurrentOffset();
		String chapterId = chapterInfo.getChapterId();
		String chapterName = chapterInfo.getChapterName();
		try {
			// 在线阅读时只有已缓存的书才保存阅读记录
			if (readMode == ReadMode.ONLINE && !isContentCached(contentId)) {
				return;
			} else {
				OfflineBookshelfManager.getInstance(getApplicationContext())
						.saveReadRecord(1, contentId, chapterId, chapterName, offset, pageId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts as true; a missing download item or any exception makes the answer false.
	 */
	private boolean isContentCached(String contentId) {
		boolean isCached = true;
		try {
			DownloadItem downloadItem = DownloadDao2.getInstance().getDownloadWithFascicles(contentId);
			// Counts as cached when a category name is present. Otherwise it needs at least one
			// segment and no fascicle being read.
			if (downloadItem == null || (StringUtil.isEmpty(downloadItem.categoryName) && (downloadItem.segments.size() <= 0 || fascicleId != null))) {
				isCached = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isCached = false;
		}
		return isCached;
	}

	/**
	 * Opens the chapter list only if it exists and is not already showing.
	 */
	final void openCatalog() {
		if (chapterListView != null && !chapterListView.isActive()) {
			Intent listIntent = new Intent();
			listIntent.putExtra("CONTENT_ID_TAG", contentId);
			listIntent.putExtra("BOOK_NAME_TAG", bookName);
			listIntent.putExtra("CONTENT_TYPE_TAG", "1");
			listIntent.putExtra("DOWNLOAD_FLAG", downloadFlag);
			listIntent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
			listIntent.putExtra("COME_FROM_OFFLINE", comeFromOffline);
			listIntent.putExtra("CHARGE_MODE_TAG", chargeMode);
			listIntent.putExtra("CURRENT_CHAPTER_NUM_TAG", currentChapterNum);
			// 当点击上次阅读记录跳转至ChapterListView时，这里需要设置chapterId和pageId，用于阅读位置定位
			listIntent.putExtra("CHAPTER_ID_TAG", chapterId);
			listIntent.putExtra("PAGE_ID_TAG", pageId);
			listIntent.putExtra("BLOCK_ID_TAG", blockId);
			listIntent.putExtra("AUTHOR_NAME_TAG", authorName);

			boolean isOnline = readMode == ReadMode.ONLINE;
			listIntent.putExtra("isonline", isOnline);
			listIntent.putExtra("isFinished", isFinished);
			// The charge mode is sent a second time under CHARGEMODE only for offline reading.
			if(!isOnline) { //离线阅读
				listIntent.putExtra("CHARGEMODE", chargeMode);
			}
			listIntent.putExtra("FASCICLE_ID_TAG", fascicleId);

			if (chapterInfo != null) {
				listIntent.putExtra("ORDER_NUM", chapterInfo.orderNum);

				int offset = getCurrentOffset();
				String chapterId = chapterInfo.getChapterId();
				String chapterName = chapterInfo.getChapterName();

				boolean hasNetwork = NetworkManager.getInstance().isNetworkAvailable();
				// The temporary position extras are added only when a network is available.
				if (hasNetwork) {
					listIntent.putExtra("tempChapterID", chapterId);
					listIntent.putExtra("tempChaterName", chapterName);
					listIntent.putExtra("tempOffset", offset);
				}
				// This replaces the CHAPTER_ID_TAG put earlier from the field with the id of the
				// chapter actually being read.
				listIntent.putExtra("CHAPTER_ID_TAG", chapterId);
			}
			chapterListView.show(listIntent);
		}
	}

	/**
	 * If productInfo is missing, the exception leaves the earlier product fields unchanged.
	 */
	private void gotoChapterProduct() {
		Logger.info(logTag, "BookReader.gotoChapterProductInfo() entered");

		try {
			productId = productInfo.getProductId();
			chargeMode = productInfo.getChargeMode();
			bookId = productInfo.getBookId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			// Offline: the reader closes only if nothing has been displayed yet.
			if (chapterInfo == null) {
				finish();
			}
			return;
		}

		// isChapterLoading stops a second order prompt from opening, and it is not reset here.
		// Request code 10 identifies the result of the order prompt.
		if (!isChapterLoading) {
			isChapterLoading = true;
			hasSubscribedChapter = false;
			Intent intent = new Intent(this, OrderPromptActivity.class);
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("CHAPTER_ID_TAG", toDisplayChapterId);
			intent.putExtra("CONTENT_TYPE_TAG", "1");
			intent.putExtra("REQUEST_TAG", 14);
			// 定购对话框中书名
			intent.putExtra("BOOKNAME_TAG", bookName);
			intent.putExtra("CHAPTER_FETCHREMAINING_TAG", chapterType);
			intent.putExtra("PAGE_ID_TAG", pageId);
			intent.putExtra("BLOCK_ID_TAG", blockId);
			intent.putExtra("CONTENT_PRODUCT_INFO", productInfo);
			intent.putExtra("CHARGEMODE", chargeMode);
			intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
			startActivityForResult(intent, 10);
			dismissDialogs();
		}
	}

	final void dismissDialogs() {
		if (exitDialog != null) {
			if (exitDialog.isShowing()) {
				exitDialog.dismiss();
			}
		}
		if (loadingView2 != null) {
			if (loadingView2.isShowing()) {
				loadingView2.dismiss();
			}
		}
	}

	/**
	 * Runs once, because flipAnimationDone blocks repeats. Bookmark state is refreshed only when
	 * bookmarks are loaded or there is no network.
	 */
	final void hideFlipLayout() {
		if (flipLayout != null && !flipAnimationDone) {
			flipLayout.setHidden(true);
			flipLayout.setVisibility(View.GONE);
			flipAnimationDone = true;
			openCatalog();
			boolean hasNetwork = NetworkManager.getInstance().isNetworkAvailable();
			if (bookMarksLoaded || !hasNetwork) {
				updateBookmarkState();
			}
		}
	}

	/**
	 * Returns true when the book or fascicle end has been handled with a message. It returns false
	 * when a load was started or chapterInfo is null. In fascicle mode with a network, a reload
	 * request is sent and the result stays false.
	 */
	final boolean moveToNextChapter() {
		boolean result = false;

		if (chapterInfo != null) {
			if (chapterInfo.getNextChapterId() == null) {
				if (isAudioFocused && contentView != null) {
					contentView.onReachEnd();
					endShown = true;
				}

				if (readMode == ReadMode.ONLINE) {
					if (isListening) {
						stopListeningTimer();
						stopSpeaking();
					}

					final String tip = getString(com.evnoto.client.R.string.bookreader_reach_end);
					showToast(tip);

					result = true;
				} else if (readMode == ReadMode.FASCICLE) {

					boolean hasNetwork = NetworkManager.getInstance().isNetworkAvailable();
					if (hasNetwork) {
						if (chapterInfo != null && chapterInfo.getChapterId() != null) {
							showWaitDialog();
							ChapterReloadPresenter absPresenter = new ChapterReloadPresenter(chapterReloadHandler);
							Bundle bundle = new Bundle();
							bundle.putString("contentId", contentId);
							bundle.putString("chapterId", chapterInfo.getChapterId());
							absPresenter.chapterInfo = chapterInfo;
							absPresenter.sendRequest(bundle);
						}
					} else {
						if (isListening) {
							stopListeningTimer();
							stopSpeaking();
						}

						dismissDialogs();
						final String tip = getString(com.evnoto.client.R.string.bookreader_fascile_reach_end);
						showToast(tip);
						result = true;
					}

				} else {
					if (isListening) {
						stopListeningTimer();
						stopSpeaking();
					}

					dismissDialogs();
					if (isPreset) {
						DownloadItem downloadItem = DownloadDao2.getInstance().getDownload(contentId);
						// 后续阅读操作弹出下载框
						if (downloadItem != null && downloadItem.extraInfo.contains("isPreSetBook=1")) {
							BookDescDownloadDialog dialog = BookDescDownloadDialog.newInstance(downloadItem);
							dialog.show(getSupportFragmentManager(), "preset");
						} else {
							ToastUtil.showToastResource(this, com.evnoto.client.R.string.preset_book_full_downloaded, 0);
						}
					} else {
						final String tip = getString(com.evnoto.client.R.string.bookreader_reach_end);
						showToast(tip);
					}
					result = true;
				}
			} else {
				showWaitDialog();

				toDisplayChapterId = chapterInfo.getNextChapterId();
				pageDirection = 1;
				pageIndex = 0;
				pageOffset = 0;
				// A cached next chapter is kept only if it matches the chapter about to be
				// displayed; the id comparison ignores case.
				if (cachedChapter != null && !(toDisplayChapterId.equalsIgnoreCase(cachedChapter.getChapterId()))) {
					cachedChapter = null;
				}
				if(readMode != ReadMode.ONLINE) {
					// Outside online mode, chapterQueue prevents sending the same chapter request
					// twice.
					if(!chapterQueue.contains(toDisplayChapterId)) {
						requestChapter();
					}
				} else {
					// pageIndex was just reset to 0, so the cache is used only if it holds the
					// first page.
					if (cachedChapter == null || cachedChapter.getPageContent(pageIndex) == null) {
						if (!isChapterRequested(toDisplayChapterId)) {
							readerState = ReaderState.EWaitingData;
							// Remaining pages are requested only when nothing of this chapter is
							// cached yet.
							boolean requestRemaining = (cachedChapter == null);
							fetchChapterFromServer(toDisplayChapterId, pageIndex, pageOffset, requestRemaining);
						} else {
							readerState = ReaderState.EWaitingData;
						}
					} else {
						currentChapter = cachedChapter;
						cachedChapter = null;
						sinkOnlineData();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns true only when there is no previous chapter and no cover could be shown. A pageIndex
	 * of -1 on entry asks for the last page of the previous chapter.
	 */
	final boolean moveToPreviousChapter() {
		boolean result = false;

		if (chapterInfo != null && chapterInfo.getPrevChapterId() != null) {
			showWaitDialog();
			toDisplayChapterId = chapterInfo.getPrevChapterId();
			if (chapterInfo.getPrevProductId() != null) {
				productId = chapterInfo.getPrevProductId();
			}
			if(readMode != ReadMode.ONLINE) {
				if(!chapterQueue.contains(toDisplayChapterId)) {
					pageIndex = 0;
					requestChapter();
				}
			} else {
				// 当缓存中存在相应内容时直接显示对应内容
				if (pendingChapter != null && toDisplayChapterId != null
						&& toDisplayChapterId.equals(pendingChapter.getChapterId())) {
					boolean bFetchRemain = true;
					// 跳到上一章的最后一页
					if (pageIndex == -1) {

						// For example, a cached chapter of 12 pages gives pageIndex 11 and offset
						// -1, and remaining pages are not fetched.
						pageIndex = pendingChapter.getTotalPage() - 1;
						pageOffset = -1;
						pageDirection = 2;
						bFetchRemain = false;

					}
					else if (pageIndex == 0) {
						pageDirection = 1;
					}

					// The cached chapter is used only if it already holds the target page;
					// otherwise the same id is fetched from the server.
					if (pendingChapter.hasPageContent(pageIndex)) {
						currentChapter = pendingChapter;
						pendingChapter = null;
						sinkOnlineData();
					} else {
						readerState = ReaderState.EWaitingData;
						fetchChapterFromServer(toDisplayChapterId, pageIndex, pageOffset, bFetchRemain);
					}
				} else {
					if (!isChapterRequested(toDisplayChapterId)) {
						boolean bFetchRemain = true;
						// With no cached copy the page count is unknown, so -1 is sent to the
						// server as both page and offset.
						if (pageIndex == -1) {
							pageIndex = -1;
							pageOffset = -1;
							pageDirection = 2;
							bFetchRemain = false;

						}
						else if (pageIndex == 0) {
							pageIndex = 0;
							pageOffset = 0;
							pageDirection = 1;
						}
						showWaitDialog();
						readerState = ReaderState.EWaitingData;
						fetchChapterFromServer(toDisplayChapterId, pageIndex, pageOffset, bFetchRemain);
					} else {
						readerState = ReaderState.EWaitingData;
					}
				}
			}
		} else {
			// 没有上一章时尝试显示封面页
			ImagePage coverPage = null;
			// A cover is tried only when none is already displayed. A failed creation clears
			// coverAvailable so it is not retried.
			if (showCover && currentPage != null && coverAvailable && !(currentPage instanceof ImagePage)
					&& CoverPageFactory.getInstance() != null) {
				coverPage = CoverPageFactory.getInstance().createCoverPage(getCoverImagePath(), chapterInfo
						.getNextChapterId());
				if (coverPage == null) {
					coverAvailable = false;
				}
			}

			if (coverPage != null) {
				dismissDialogs();
				currentPage = coverPage;
				// Cleared so that no chapter counts as pending while the cover is displayed.
				toDisplayChapterId = null;

				if (annotationRefresher != null) {
					annotationRefresher.reset();
				}

				if (pageFlipWidget != null) {
					PageFlipWidget.clearPages();
				}
				if (PageBitmapCache.getInstance() != null) {
					PageBitmapCache.getInstance().clear();
				}

				if (chapterListView != null) {
					chapterListView.setCurrentChapter(chapterInfo.getChapterId(), chapterInfo.orderNum);
				}
				refreshPage();
			} else {
				dismissDialogs();
				if (readMode != ReadMode.FASCICLE) {
					final String tip = getString(com.evnoto.client.R.string.bookreader_reach_head);
					showToast(tip);
				} else {
					final String tip = getString(com.evnoto.client.R.string.bookreader_fascicle_reach_head);
					showToast(tip);
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns 0 when there is no page or the page has no position.
	 */
	final int getCurrentOffset() {
		return (currentPage == null || currentPage.getPosition() == null) ? 0
				: currentPage.getPosition().getOffset();
	}

	public static BookReader getInstance() {
		return instance;
	}

	/**
	 * loadingView2 must be non-null. The dialog is shown only once the flip layout is hidden, so
	 * it never covers the opening animation.
	 */
	public final void showWaitDialog() {
		if (!loadingView2.isShowing() && isFlipLayoutHidden()) {
			loadingView2.show();
		}
	}

	/**
	 * Linear scan of requested chapter ids, comparing them without regard to case.
	 */
	private boolean isChapterRequested(String chapterId) {
		boolean bExist = false;
		Iterator it = chapterQueue.iterator();
		while (it.hasNext()) {
			String chapter = (String) it.next();
			if (chapterId.equalsIgnoreCase(chapter)) {
				bExist = true;
				break;
			}
		}

		return bExist;
	}

	// 还有页数时发送请求
	private void requestRemainingPages(String requestChapterId, int pageIndex) {
		Logger.info(logTag,
				"BookReader.doAutoSubscribe(), fetch remaining pages, requestChapterId="
						+ requestChapterId + ", pageIndex=" + pageIndex);

		// This adds toDisplayChapterId rather than requestChapterId to the fetch queue.
		fetchQueue.add(toDisplayChapterId);

		dispatchPresenterRequest(9, "1", productId,
				contentId, requestChapterId, null, null, pageIndex, 0, null, null);

		String track = StatusCodes.code12
				+ (StatusCodes.timeoutShort + 23);
		String callingArea = "BookReader.doAutoSubscribe() entered: requestChapterId="
				+ requestChapterId + ", pageIndex=" + pageIndex;
		TrackLogHelper.getInstance().logDebug(context,
				new CallInfo("Service", track), callingArea);
	}

	/**
	 * Subscribes to the whole fascicle and makes it the pending display target, starting from the
	 * first page.
	 */
	final void fetchFascicleData() {
		// 请求从后台返回订阅数据
		dispatchPresenterRequest(9, "1", productId,
				contentId, null, fascicleId, catalogId, 0,
				0, null, null);

		fetchQueue.add(fascicleId);
		toDisplayChapterId = fascicleId;
		pageIndex = 0;
		pageOffset = 0;

		Logger.info(logTag, "BookReader.fetchFascicleDataOnline(), request subcribeContent2 , mProductID=" + productId + ", mContentID="
						+ contentId + ", mFascicleID=" + fascicleId);
		String track = StatusCodes.code12
				+ (StatusCodes.timeoutShort + 9);
		String callingArea = "BookReader.fetchFascicleDataOnline(), request subcribeContent2 , mProductID="
				+ productId + ", mContentID=" + contentId + ", mFascicleID="
				+ fascicleId;
		TrackLogHelper.getInstance().logDebug(this,
				new CallInfo("Service", track), callingArea);
	}

	public final void resetDisplayState() {
		animationEnabled = false;
		if (pageFlipWidget != null) {
			pageFlipWidget.setAnimationEnabled(false);
		}
		if (contentView != null) {
			contentView.setAnimationEnabled(animationEnabled);
		}
	}

	/**
	 * Releases the downloader before finishing. The closing animation runs only when the reader
	 * was opened from the bookshelf with a known item location.
	 */
	public final void closeReader() {
		if (bookInfoCache != null) {
			bookInfoCache.release();
		}

		finish();

		if (fromBookshelf) {
			if (shelfItemLocation != null) {
				// 播放合书动画
				Intent intent = new Intent(this, BookOpenAnimation.class);
				intent.putExtra("open_book_animation", false);
				intent.putExtra("bookshelf_item_location", shelfItemLocation);
				intent.putExtra("image_path", imagePath);
				intent.putExtra("need_update_shelf_item", needUpdateShelfItem);
				startActivity(intent);
			}
		}
	}

	/**
	 * Queues the id before any load so that isChapterRequested sees it even when the chapter is
	 * served from the download cache. Null or blank ids are never requested; they only produce a
	 * track log entry.
	 */
	private void fetchChapterFromServer(String chapterId, int pageIndex, int offset, boolean fetchRemain) {
		Logger.info(logTag, "BookReader.fetchChapterDataOnLine() entered, chapterId=" + chapterId);
		if (chapterId != null && chapterId.trim().length() > 0 && chapterQueue != null) {
			Logger.info(logTag,
					"BookReader.fetchChapterDataOnLine() requesting data from server, chapterID=" + chapterId
							+ ", pageIndex=" + pageIndex + ", offset=" + offset);
			chapterQueue.add(chapterId);
			String fetchRemaining = fetchRemain ? "1" : "0";
			// 优先从下载缓存中读取章节
			if (useDownloadCache) {
				Logger.info(logTag,
						"zxc readChapterFromDownloadCache() contentId = " + contentId + " chapterId = " + chapterId);
				// On a cache hit the result is handled here as code "0", and no server request is
				// sent. On a miss the code falls through to the presenter request.
				ChapterInfo2Rsp rsp = ChapterCache.readChapter("1", contentId, chapterId);
				boolean loaded;
				if (rsp != null) {
					Logger.info(logTag, "zxc readChapterFromDownloadCache() success");
					handleChapterInfoResult("0", rsp);
					loaded = true;
				} else {
					Logger.info(logTag, "zxc readChapterFromDownloadCache() failed");
					loaded = false;
				}
				if (loaded) {
					return;
				}
			}
			dispatchPresenterRequest(14, fetchRemaining, null, contentId, chapterId, pageIndex, offset, pageId,
					blockId);
		} else {
			String track = StatusCodes.code12 + (StatusCodes.timeoutShort + 10);
			String callingArea = "BookReader.fetchChapterDataOnLine() entered: chatperId=" + chapterId + "pageIndex="
					+ pageIndex + "offset=" + offset + "bFetchRemain=" + fetchRemain;
			TrackLogHelper.getInstance().logDebug(context, new CallInfo("Service", track), callingArea);
		}
	}

	// 按请求码创建对应的Presenter并发送请求
	private void dispatchPresenterRequest(int requestCode, Object... args) {
		Bundle bundle = new Bundle();
		switch (requestCode) {
		case 1: {
			AbsPresenter absPresenter = new DownloadPresenter(presenterHandler,
					DownloadAction.DOWNLOAD_IMAGE_HTTP);
			bundle.putString("url", (String) args[0]);
			absPresenter.sendRequest(bundle);
			break;
		}
		case 4: {
			AbsPresenter absPresenter = new AddUserBookmarkPresenter(presenterHandler);
			bundle.putString("contentID", (String) args[0]);
			bundle.putString("chapterID", (String) args[1]);
			bundle.putInt("position", (Integer) args[2]);
			absPresenter.sendRequest(bundle);
			break;
		}
		case 5: {
			getApplicationContext();
			// This presenter gets a null handler, so its response never reaches presenterHandler.
			AbsPresenter absPresenter = new AddSystemBookmarkPresenter(null);
			bundle.putString("contentID", (String) args[0]);
			bundle.putString("chapterID", (String) args[1]);
			bundle.putInt("position", (Integer) args[2]);
			bundle.putInt("isResponse", (Integer) args[3]);
			absPresenter.sendRequest(bundle);
			break;
		}
		case 6: {
			AbsPresenter absPresenter = new AddFavoritePresenter(presenterHandler);
			bundle.putString("contentID", contentId);
			absPresenter.sendRequest(bundle);
			break;
		}
		case 9: {
			AbsPresenter absPresenter = new SubscribeContent2Presenter(presenterHandler);
			bundle.putString("fetchRemaining", (String) args[0]);
			bundle.putString("productId", (String) args[1]);
			bundle.putString("contentId", (String) args[2]);
			bundle.putString("chapterId", (String) args[3]);
			bundle.putString("fascicleId", (String) args[4]);
			bundle.putString("catalogId", (String) args[5]);
			bundle.putInt("pageOrder", (Integer) args[6]);
			((SubscribeContent2Presenter) absPresenter).subscribeMode = SubscribeMode.AUTO;
			absPresenter.sendRequest(bundle);
			break;
		}
		case 13: {
			AbsPresenter absPresenter = new ReloadChapterInfoPresenter(presenterHandler);
			bundle.putString("catalogId", null);
			bundle.putString("contentId", contentId);
			// This asks for the chapter after the current one, so chapterInfo must be non-null
			// when code 13 is dispatched.
			bundle.putString("chapterId", chapterInfo.getNextChapterId());
			absPresenter.sendRequest(bundle);
			break;
		}
		case 14: {
			getApplicationContext();
			AbsPresenter absPresenter = new ChapterInfo2Presenter(presenterHandler);
			bundle.putString("fetchRemaining", (String) args[0]);
			bundle.putString("catalogID", (String) args[1]);
			bundle.putString("contentId", (String) args[2]);
			bundle.putString("chapterId", (String) args[3]);
			bundle.putInt("pageOrder", (Integer) args[4]);
			bundle.putInt("offset", (Integer) args[5]);
			bundle.putString("pageId", (String) args[6]);
			bundle.putString("blockId", (String) args[7]);
			absPresenter.sendRequest(bundle);
			break;
		}
		case 15: {
			AbsPresenter absPresenter = new SubmitMonthlyTicketPresenter(presenterHandler);
			bundle.putString("contentId", contentId);
			bundle.putInt("type", 1);
			bundle.putString("ticketCode", null);
			bundle.putString("verifyCode", null);
			bundle.putString("needSubVC", null);
			absPresenter.sendRequest(bundle);
			break;
		}
		case 83: {
			AbsPresenter absPresenter = new DeleteFavoritePresenter(presenterHandler);
			bundle.putString("contentID", contentId);
			absPresenter.sendRequest(bundle);
			break;
		}
		default:
			break;
		}
	}
}
