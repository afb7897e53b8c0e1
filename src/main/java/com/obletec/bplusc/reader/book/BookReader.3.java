package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.DownloadDao2;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.localbook.BookDownloader;
import com.obletec.bplusc.localbook.listener.DataCallback;
import com.obletec.bplusc.localbook.model.ArticleSource;
import com.obletec.bplusc.localbook.model.BookInfo;
import com.obletec.bplusc.localbook.model.NewsArticle;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.bplusc.reader.BookNoteOwner;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.ReaderContainerLayout;
import com.obletec.bplusc.reader.TtsController;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import com.evnoto.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;

public class BookReader extends CMActivity implements BookNoteOwner {

	private boolean bookShelfView = false;

	private boolean hasPageInRange = false;

	private boolean hasSubscribedChapter = false;

	private String subscribePrice = null;

	Context context;
	TtsController contentHelper;
	SlideOverlayLayout chapterMenu;
	ChapterListViewBook chapterListView;
	public ReaderToolsBar toolsBar;
	private boolean volumeKeyEnabled;
	ReaderContainerLayout chapterBodyView;
	PullAddBookMarkView bookmarkView;

	public LoadingDialog loadingView;
	Dialog exitDialog = null;
	LoadingDialog loadingView2 = null;
	BookFlipAnimationLayout flipLayout = null;
	String contentId = null;
	String fascicleId = null;
	String bookName = null;
	private String chargeMode = null;
	private String productId = null;
	private String chapterType = "1";
	String chargeMode2 = "0";
	int bookType2;
	private ChapterInfo2Rsp cachedChapter = null;
	private ChapterInfo2Rsp cachedChapterInfo = null;

	ContentInteractiveHandler dbHelper;
	private LinkedList fetchQueue = new LinkedList();
	LinkedList chapterQueue = new LinkedList();
	private LinkedList downloadQueue2 = new LinkedList();
	Hashtable chapterCache = new Hashtable();

	ChapterInfo2Rsp currentChapter;
	BookDownloader bookInfoCache = null;
	ChapterInfo2Rsp chapterInfo;
	private String catalogId = null;
	ChapterInfo2Rsp prevChapterInfo;
	ChapterInfo2Rsp nextChapter;
	String bookId2 = null;
	boolean isPaused = false;
	String logTag = "BookReader";
	ChapterPager annotationRefresher;
	Page currentPage;
	public boolean autoScroll = false;

	String toDisplayChapterId;
	int pageIndex;
	int pageOffset;
	int pageDirection;
	private boolean backPressed;
	boolean animationEnabled;

	ReaderState readState;
	ChapterInfo2Rsp chapterInfoCache;
	ArrayList bookmarks;
	boolean bookMarksLoaded;
	boolean hasComposeError;
	boolean firstPageShown;
	private boolean bookmarkPending;
	private boolean firstLocalOpen;
	private boolean autoSaveEnabled;
	private Boolean isDtTracked;
	private Boolean isAutoBuy;
	private DownloadItem bookForm;
	boolean forceNewPage;
	private boolean intentRead;

	int counter;
	boolean highlightPending;
	private DataCallback loadListener;
	LoginCallback loginHandler;

	OffsetInfo currentPage2;
	boolean isAudioFocused;
	PageFlipWidget pageFlipWidget;
	private TtsPageProvider bookFlipper;

	/**
	 * The activity itself never consumes touches.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back acts on key up only after its key down set backPressed, so an up without a
			// matching down is ignored. Overlays close in order: dbHelper, the visible tools bar,
			// then the opened chapter body. Only after that does LoginManager handle back.
			if (backPressed) {
				backPressed = false;
				if (dbHelper != null && dbHelper.handleKeyEvent(event)) {
					return handled;
				} else if (toolsBar != null && !toolsBar.isHidden()
						&& chapterBodyView != null && !chapterBodyView.isOpened()) {
					toolsBar.toggle();
					return handled;
				} else if (chapterBodyView != null && chapterBodyView.isOpened()) {
					chapterBodyView.close();
					return handled;
				} else {
					LoginManager.onBackPressed(this, loginHandler);
				}
			}
			return handled;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// When dbHelper is showing or volume paging does not apply, the key falls through to
			// default handling. Otherwise it is consumed, since pages are turned in
			// dispatchKeyEvent.
			if ((dbHelper != null && dbHelper.isShowing())
					|| ((exitDialog == null || !exitDialog.isShowing())
							&& (loadingView2 == null || !loadingView2.isDisplayed())
							&& (flipLayout == null || !flipLayout.isAnimating())
							&& (!AppPrefs.isVolumeKeyPageTurnEnabled() || !volumeKeyEnabled
									|| toolsBar == null
									|| !toolsBar.isHidden() || chapterBodyView
									.isOpened()))) {
				break;
			}
			return handled;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if ((dbHelper != null && dbHelper.isShowing())
					|| ((exitDialog == null || !exitDialog.isShowing())
							&& (loadingView2 == null || !loadingView2.isDisplayed())
							&& (flipLayout == null || !flipLayout.isAnimating())
							&& (!AppPrefs.isVolumeKeyPageTurnEnabled() || !volumeKeyEnabled
									|| toolsBar == null
									|| !toolsBar.isHidden() || chapterBodyView
									.isOpened()))) {
				break;
			}
			return handled;
		}
		handled = super.onKeyUp(keyCode, event);
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (toolsBar != null && toolsBar.isMenuExpanded()) {
				toolsBar.collapseMenu();
			}

			// Back while the exit dialog or loading view shows cancels the pending chapter. The
			// reader closes only if no chapter has been displayed yet.
			if ((exitDialog != null && exitDialog.isShowing())
					|| (loadingView2 != null && loadingView2.isDisplayed())) {
				clearChapterCache();
				toDisplayChapterId = null;
				if (currentChapter == null) {
					readState = ReaderState.EStop;
					finish();
				}
				return handled;
			}

			if (animationEnabled) {
				resetDisplayState();
				return handled;
			}

			backPressed = true;
			return handled;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if ((dbHelper != null && dbHelper.isShowing())
					|| ((exitDialog == null || !exitDialog.isShowing())
							&& (loadingView2 == null || !loadingView2.isDisplayed())
							&& (flipLayout == null || !flipLayout.isAnimating())
							&& (!AppPrefs.isVolumeKeyPageTurnEnabled() || !volumeKeyEnabled
									|| toolsBar == null
									|| !toolsBar.isHidden() || chapterBodyView.isOpened()))) {
				break;
			}
			return handled;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if ((dbHelper != null && dbHelper.isShowing())
					|| ((exitDialog == null || !exitDialog.isShowing())
							&& (loadingView2 == null || !loadingView2.isDisplayed())
							&& (flipLayout == null || !flipLayout.isAnimating())
							&& (!AppPrefs.isVolumeKeyPageTurnEnabled() || !volumeKeyEnabled
									|| toolsBar == null
									|| !toolsBar.isHidden() || chapterBodyView
									.isOpened()))) {
				break;
			}
			return handled;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// volumeKeyEnabled is recomputed on every key event. While audio focus is held, volume
		// keys turn pages only when paused or highlightPending. They are also off while the
		// content helper or chapter menu is shown.
		boolean handled = true;
		if (isAudioFocused) {
			if (isPaused || highlightPending) {
				volumeKeyEnabled = true;
			} else {
				volumeKeyEnabled = false;
			}
		} else {
			volumeKeyEnabled = true;
		}
		if (contentHelper != null && contentHelper.isShown()
				|| chapterMenu != null && chapterMenu.isShown()) {
			volumeKeyEnabled = false;
		}
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Overlays close on ACTION_DOWN. The matching up event later reaches onKeyUp with
				// backPressed unset, so it does nothing more.
				if (contentHelper != null && contentHelper.isShown() && event.getAction() == KeyEvent.ACTION_DOWN) {
					contentHelper.hide();
					return handled;
				} else if (chapterMenu != null && chapterMenu.isShown() && event.getAction() == KeyEvent.ACTION_DOWN) {
					chapterMenu.close();
					return handled;
				} else if (getCurrentFocus() != null) {
					getCurrentFocus().clearFocus();
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				if ((dbHelper != null && dbHelper.isShowing())) {
					break;
				}

				// Volume keys are swallowed while a dialog, loading view or flip animation is
				// active. Volume up turns back and volume down turns forward, both on ACTION_UP.
				// The down event is consumed as well, so the volume does not change.
				if ((exitDialog != null && exitDialog.isShowing()) || (loadingView2 != null && loadingView2.isDisplayed())
						|| (flipLayout != null && flipLayout.isAnimating())) {
					return handled;

				} else if (contentHelper != null && contentHelper.isShown()
						|| (chapterMenu != null && chapterMenu.isShown())) {
					return super.dispatchKeyEvent(event);
				} else if (AppPrefs.isVolumeKeyPageTurnEnabled() && volumeKeyEnabled
					&& toolsBar != null && toolsBar.isHidden()
					&& !chapterBodyView.isOpened() && !bookmarkView.isPulling()) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					pageFlipWidget.turnPage(PageFlipDirection.PREVIOUS);
				}
				return handled;
			}
				break;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if ((dbHelper != null && dbHelper.isShowing())) {
					break;
				}

				if ((exitDialog != null && exitDialog.isShowing()) || (loadingView2 != null && loadingView2.isDisplayed())
						|| (flipLayout != null && flipLayout.isAnimating())) {
					return handled;

				} else if (contentHelper != null && contentHelper.isShown()
						|| (chapterMenu != null && chapterMenu.isShown())) {
					return super.dispatchKeyEvent(event);
				} else if (AppPrefs.isVolumeKeyPageTurnEnabled() && volumeKeyEnabled && toolsBar != null
						&& toolsBar.isHidden() && !chapterBodyView.isOpened() && !bookmarkView.isPulling()) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						pageFlipWidget.turnPage(PageFlipDirection.NEXT);
					}
					return handled;
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				// The menu key is ignored while text is selected or an animation, dbHelper or the
				// chapter body is active. It acts only on ACTION_UP.
				if (currentPage != null && currentPage.isSelecting()) {
					return handled;
				}
				if ((flipLayout != null && flipLayout.isAnimating())
						|| (dbHelper != null && dbHelper.isShowing())
						|| event.getAction() != KeyEvent.ACTION_UP
						|| animationEnabled || chapterBodyView.isOpened()) {
					return handled;
				}
				toolsBar.getVisibility();

				// While audio focus is held and not paused, the menu key toggles the content
				// helper instead of the tools bar, and showing it starts the idle timeout.
				if (!isAudioFocused || isPaused || contentHelper == null) {
					if (contentHelper != null && contentHelper.isShown()) {
						contentHelper.hide();
					} else {
						toolsBar.toggle();
					}
					return handled;

				} else if (contentHelper.isShown()) {
					contentHelper.hide();
				} else {
					contentHelper.show();
					scheduleIdleTimeout();
				}
				return handled;
		}
		handled = super.dispatchKeyEvent(event);
		return handled;

	}

	/**
	 * Returns the bookmarks field itself, not a copy.
	 */
	public final ArrayList getPageList() {
		return bookmarks;
	}

	/**
	 * Picks the chapter source. A fascicle with no target chapter is read online. A download with
	 * status 3 whose file exists is read from the file unless bookShelfView is set. Downloaded
	 * chapters are used only without a fascicle. A book with no download record stays online and
	 * is only logged.
	 */
	final void judgeOnline() {
		firstLocalOpen = false;

		int bookStatus = ReaderStatus.ONLINE;
		bookForm = DownloadDao2.getInstance().queryByContentId(contentId);

		if (bookForm != null) {
			if (fascicleId != null && toDisplayChapterId == null) {
				bookStatus = ReaderStatus.ONLINE;
			} else {
				if (!StringUtil.isEmpty(bookForm.filePath)) {
					File file = new File(bookForm.filePath);
					if (!bookShelfView && file.exists()
							&& bookForm.downloadStatus == 3) {
						bookInfoCache = new BookDownloader(bookForm.filePath, loadListener);
						bookStatus = ReaderStatus.LOCAL_FILE;
						bookInfoCache.getBookInfo();
						bookInfoCache.setReadParameter(buildReadParameter());
						bookmarkPending = hasBookmarkToRestore();
						// lastReadPosition -1 with no target chapter marks the first open of a
						// local file.
						if (bookForm.lastReadPosition == -1 && toDisplayChapterId == null) {
							firstLocalOpen = true;
						}
					}
				} else if (bookForm.downloadedChapters.size() > 0 && fascicleId == null) {
					bookInfoCache = new BookDownloader(bookForm, loadListener);
					bookStatus = ReaderStatus.LOCAL_CHAPTERS;
				}
				else {
					bookStatus = ReaderStatus.ONLINE;
				}
			}
		} else {
			String str = StatusCodes.LOG_PREFIX
					+ (StatusCodes.READER_BASE_CODE + 6);
			String logStr = "BookReader.judgeOnline() entered: mToDisplayChapterID= "
					+ toDisplayChapterId + " mContentID = " + contentId;
			TrackLogHelper.getInstance().record(
					this,
					new CallInfo("Service", str),
					logStr);
		}
		bookType2 = bookStatus;
		if (annotationRefresher != null) {
			annotationRefresher.setDataSource(bookType2, bookInfoCache);
		}
		startDataFetching();
		if (bookType2 != ReaderStatus.ONLINE) {
			if (isDtTracked) {
				startTrackOnEvent("dt_book_offlineRead", "");
				onKVEventStart("time_dtBookOflineRea", "tdbofr_dtBookOflineRea");
			}
			if (isAutoBuy) {
				startTrackOnEvent("bs_book_offlineRead", "");
				onKVEventStart("time_bsBookOflineRea", "tbofr_bsBookOflineRea");
			}
		} else {
			if (isDtTracked) {
				startTrackOnEvent("dt_book_onlineRead", "");
				onKVEventStart("time_dtBookOnlineRea", "tdbor_dtBookOnlineRea");
			}
			if (isAutoBuy) {
				startTrackOnEvent("bs_book_onlineRead", "");
				onKVEventStart("time_bsBookOnlineRea", "tbor_bsBookOnlineRea");
			}
		}
	}

	/**
	 * The state becomes EWaitingData before any request is sent, which parseContent requires
	 * before it composes.
	 */
	final void startDataFetching() {
		Logger.debug(logTag, "BookReader.startDataFetching() entered");
		if (flipLayout == null || !flipLayout.isShown()) {
			showWaitDialog();
		}

		readState = ReaderState.EWaitingData;
		if (bookType2 != ReaderStatus.ONLINE) {
			// Local books start at page 0 of the chapter, which is requested with code 100.
			pageIndex = 0;
			chapterListView.setChapterListener(bookInfoCache, bookType2);
			Logger.debug(logTag, "BookReader.startDataFetching() retrieving data from MEB, chapterID=" + toDisplayChapterId);
			bookInfoCache.requestChapter(toDisplayChapterId, 100);
		} else {
			if (toDisplayChapterId == null && fascicleId != null && fascicleId.trim().length() > 0) {
				fetchFascicleData();
			} else if (toDisplayChapterId != null && toDisplayChapterId.trim().length() > 0) {
				Logger.debug(logTag, "BookReader.startDataFetching() requesting data from server"
						+ ", chapterID=" + toDisplayChapterId + ", pageOrder=" + pageIndex
						+ ", mCharacterOffset=" + pageOffset);
				// pageIndex -2 lets parseContent find the page from the offset, and a negative
				// offset becomes 0.
				pageIndex = -2;
				pageOffset = pageOffset >= 0 ? pageOffset : 0;
				fetchChapterFromServer(toDisplayChapterId, pageIndex, pageOffset, true);
			} else if (toDisplayChapterId == null && fascicleId == null && !firstPageShown) {
				ToastUtil.show(this, R.string.download_complete_file_lost_alert_msg, 1);
				finish();
			}
		}
		String str = StatusCodes.LOG_PREFIX
				+ (StatusCodes.READER_BASE_CODE + 7);
		String logStr = "BookReader.startDataFetching() requesting data from server"
				+ ", chapterID=" + toDisplayChapterId + ", pageOrder=" + pageIndex
				+ ", mCharacterOffset=" + pageOffset;
		TrackLogHelper.getInstance().record(this,
				new CallInfo("Service", str), logStr);
	}

	final void parseContent() {
		if (readState != null && readState != ReaderState.EStop && readState != ReaderState.EInit
			&& annotationRefresher != null) {
			// pageIndex -2 means the page must be found from pageOffset, and -1 means the last
			// page of the chapter. Both are replaced by a real index before anything else reads
			// pageIndex.
			if (pageIndex == -2) {
				pageOffset = pageOffset < 0 ? 0 : pageOffset;
				pageIndex = chapterInfo.getPageIndexByOffset(pageOffset);
			} else if (pageIndex == -1) {
				pageIndex = chapterInfo.getPageCount() - 1;
				// Cache keys join the chapter id and page index with an underscore, so page 3 of
				// chapter "c7" is "c7_3". A hit supplies the page's start offset and forces the
				// page to be composed again.
				String key2 = chapterInfo.getChapterId() + "_" + pageIndex;
				if (!chapterCache.isEmpty() && chapterCache.containsKey(key2)) {
					currentPage2 = (OffsetInfo) chapterCache.get(key2);
					forceNewPage = true;
					pageOffset = currentPage2.getStartOffset();
					pageDirection = 1;
				} else {
					// pageOffset -1 with pageDirection 2 means no offset is known, so the page is
					// laid out backwards from its end.
					pageDirection = 2;
					pageOffset = -1;
				}
			} else if (pageOffset == -1) {
				String key = chapterInfo.getChapterId() + "_" + pageIndex;
				if (!chapterCache.isEmpty() && chapterCache.containsKey(key)) {
					currentPage2 = (OffsetInfo) chapterCache.get(key);
					forceNewPage = true;
					pageOffset = currentPage2.getStartOffset();
					pageDirection = 1;
				}
			}
			// The content held for the old page order is stored before switching, so that page can
			// be restored without another fetch.
			if (pageIndex != chapterInfo.pageOrder) {
				chapterInfo.setPageContent(chapterInfo.pageOrder, chapterInfo.getContent());
				chapterInfo.pageOrder = pageIndex;
				chapterInfo.setContent(chapterInfo.getPageContent(pageIndex));
			}
			if (currentChapter != null) {
				if (currentChapter.getChapterId().equalsIgnoreCase(chapterInfo.getPrevChapterId())) {
					cachedChapterInfo = currentChapter;
					cachedChapter = null;
				} else if (currentChapter.getChapterId().equalsIgnoreCase(chapterInfo.getNextChapterId())) {
					cachedChapter = currentChapter;
					cachedChapterInfo = null;
				}
			}
			// An offset before the page's start is moved to that start and laid out forwards. For
			// example, offset 40 on a page starting at 120 becomes 120.
			if (pageOffset == -1) {
				pageDirection = 2;
			} else if (pageOffset < chapterInfo.getPageStartOffset(pageIndex)) {
				pageOffset = chapterInfo.getPageStartOffset(pageIndex);
				pageDirection = 1;
			}
			if (annotationRefresher != null) {
				// A cached page is composed from its recorded end offset. Without that entry or
				// offset, it is composed from pageOffset with the flag set.
				if (forceNewPage) {
					if (currentPage2 != null && pageOffset != -1) {
						annotationRefresher.compose(chapterInfo, bookId2, pageIndex, currentPage2.getEndOffset(), false);
					} else {
						annotationRefresher.compose(chapterInfo, bookId2, pageIndex, pageOffset, true);
					}
					forceNewPage = false;
				} else {
					annotationRefresher.compose(chapterInfo, bookId2, pageIndex, pageOffset,
						intentRead);
					// intentRead reaches only the first compose after it is set.
					if (intentRead) {
						intentRead = false;
					}
				}
				if (pageDirection == 1) {
					currentPage = annotationRefresher.getPageFromStart();
				} else {
					currentPage = annotationRefresher.getPageFromEnd();
				}
				// A null page means composing failed. Unless hasComposeError is set, the reader
				// shows a network or format message, depending on the source, and closes.
				if (currentPage == null && !hasComposeError) {
					Logger.e(logTag, "BookReader.parseContent() error when composing; content=" + chapterInfo
							.getContent());
					if (ReaderStatus.ONLINE == bookType2) {
						ToastUtil.show(context, R.string.network_error_hint, 0);
					} else {
						ToastUtil.show(context, R.string.format_error, 0);
					}
					finish();
				} else {
					toDisplayChapterId = null;
					clearChapterCache();

					autoSaveEnabled = true;
					readState = ReaderState.EIdle;
					if (chapterInfo != null) {
						currentChapter = chapterInfo;
						if (chapterInfoCache != null) {
							chapterInfoCache = null;
						}
						chargeMode = currentChapter.contentChargeMode;
						chapterInfo = null;
						// Setting -2 in both fields marks the request as consumed. The next
						// navigation must set them again.
						pageIndex = -2;
						pageOffset = -2;
						addSystemBookmark(false);
						saveReadingProgress();
						if (bookType2 == ReaderStatus.ONLINE) {
							// Preloading starts only when no chapter or fetch request is pending.
							if (currentChapter != null && chapterQueue.isEmpty() && fetchQueue.isEmpty()) {
								if (currentChapter != null) {
									int i;
									// This fetches the pages after the shown one that are not yet
									// held. With pageOrder 2 in a 5-page chapter, it starts at
									// page 3. A chapter already in downloadQueue2 only has its
									// remaining pages requested.
									i = currentChapter.pageOrder + 1;
									String str = currentChapter
										.getChapterId();
									if (i < currentChapter.getPageCount()) {
										if (!currentChapter.hasPage(i)) {
											if (!downloadQueue2.contains(currentChapter.getChapterId())) {
												Logger.debug(logTag,
													"BookReader.getNextPreparedPageInfo(),"
														+ " fetch remaining pages from " + i);
												fetchChapterFromServer(str, i, -1, true);
											} else if (downloadQueue2.contains(currentChapter.getChapterId())) {
												requestRemainingPages(str, i);
											}

										}
									}
								}
								if (currentChapter != null && currentChapter.getNextChapterId() != null) {
									// A cached next chapter that no longer matches the current
									// next id is dropped, so it is fetched again.
									if ((cachedChapter != null) && (cachedChapter.getChapterId() != null)
										&& (!cachedChapter.getChapterId().equals(currentChapter.getNextChapterId()))) {
										cachedChapter = null;
									}

									if (cachedChapter == null) {
										// Charge mode "0" chapters are fetched whole, starting at
										// page 0.
										if ("0"
											.equalsIgnoreCase(currentChapter.getNextChargeMode())) {
											Logger.debug(
												logTag,
												"BookReader.getNextPreparedChapterInfo(),"
													+ " charge mode 0, fetching all chapter");
											fetchChapterFromServer(
												currentChapter.getNextChapterId(), 0,
												-1, true);
										} else if (currentChapter.available) {
											String curChapterId = currentChapter.getNextChapterId();
											boolean needManualSubscribe = !hasSubscribedChapter;
											String curChargeMode = null;
											String curPrice = subscribePrice;
											if (currentChapter != null && curChapterId != null) {
												// curChapterId always equals the next chapter id
												// here, so only this first branch applies.
												if (curChapterId.equals(currentChapter.getNextChapterId())) {
													curPrice = currentChapter.nextPrice;
													curChargeMode = currentChapter.getNextChargeMode();
												} else if (curChapterId.equals(currentChapter.getPrevChapterId())) {
													curPrice = currentChapter.prevPrice;
													curChargeMode = currentChapter.prevChargeMode;
												} else if (curChapterId.equals(currentChapter.getChapterId())) {
													curPrice = subscribePrice;
													curChargeMode = currentChapter.prevChargeMode;
												} else {
													curChargeMode = currentChapter.contentChargeMode;
													curPrice = null;
												}
												// Charge mode "2" requires manual subscription when
												// no subscribe price is known or it differs from the
												// chapter's price. Otherwise it is needed only if no
												// chapter has been subscribed.
												if ("2".equalsIgnoreCase(curChargeMode)) {
													if (subscribePrice == null) {
														needManualSubscribe = true;
													} else if (curPrice == null || !subscribePrice.equals(curPrice)) {
														needManualSubscribe = true;
													}
												}
											}
											Logger.debug(logTag, "BookReader.needManualSubscribe(chapterId=" + curChapterId + "), return " + needManualSubscribe + ", hasSubscribeChapter=" + hasSubscribedChapter + ", chargeMode=" + curChargeMode + ", mSubscribePrice=" + subscribePrice + ", curPrice=" + curPrice);
											// Request 13 loads the next chapter, and its id is
											// queued so the preload is not repeated.
											if (!needManualSubscribe) {
												Logger.debug(logTag, "BookReader.getNextPreparedChapterInfo(), charge mode 2, reload page 0");
												dispatchPresenterRequest(
														13,
														new Object[]
																		{
																				null,
																				contentId,
																				currentChapter
																						.getNextChapterId()});
												chapterQueue.add(currentChapter.getNextChapterId());
											}
										}
									}
								}
							}
						} else if (currentChapter != null) {
							// Local books request a neighbour chapter unless the held neighbour
							// already links back to the current one. chapterQueue prevents
							// duplicate requests; 102 is used for the next chapter and 101 for the
							// previous one.
							if (nextChapter == null || nextChapter.getPrevChapterId() == null || !nextChapter
								.getPrevChapterId()
								.equalsIgnoreCase(
									currentChapter.getChapterId())) {
								String chapterId2 = currentChapter.getNextChapterId();
								if (chapterId2 != null && !chapterQueue.contains(chapterId2)) {
									bookInfoCache.requestChapter(chapterId2,
										102);
									chapterQueue.add(chapterId2);
								} else {
									String str = StatusCodes.LOG_PREFIX
											+ (StatusCodes.READER_BASE_CODE + 20);
									String logStr = "BookReader.preloadPageData() entered: "
											+ "NextChapterID = " + chapterId2;
									TrackLogHelper.getInstance().record(
											context,
											new CallInfo("Service", str),
											logStr);
								}

							}
							if (prevChapterInfo == null || prevChapterInfo.getNextChapterId() == null || !prevChapterInfo
								.getNextChapterId()
								.equalsIgnoreCase(
									currentChapter.getChapterId())) {
								String chapterId2 = currentChapter.getPrevChapterId();
								if (chapterId2 != null && !chapterQueue.contains(chapterId2)) {
									bookInfoCache.requestChapter(chapterId2,
										101);
									chapterQueue.add(chapterId2);
								} else {
									String str = StatusCodes.LOG_PREFIX
											+ (StatusCodes.READER_BASE_CODE + 20);
									String logStr = "BookReader.preloadPageData() entered: "
											+ "PrevChapterID = " + chapterId2;
									TrackLogHelper.getInstance().record(
											context,
											new CallInfo("Service", str),
											logStr);
								}
							}

						}
						if (!bookMarksLoaded) {
							requestBookmarks();
						}
					}
					refreshPage();
					hideFlipLayout();
				}
			}
		}
	}

	/**
	 * Builds a one-page chapter from a local article. The page runs from offset 0 to the end of
	 * the last source: a last source at offset 1200 with length 300 gives length 1500.
	 * bookInfoCache must be set.
	 */
	private void fillPageRspInfo(final ChapterInfo2Rsp csp, NewsArticle article) {
		csp.setChapterId(article.chapterId);
		csp.setChapterName(article.chapterName);
		if (article.content != null) {
			csp.setContent(new String(article.content));
		}
		csp.setNextChapterId(article.nextChapterId);
		csp.setNextChapterName(article.nextChapterName);
		csp.setPrevChapterId(article.prevChapterId);
		csp.setPrevChapterName(article.prevChapterName);
		if (article.sources != null && article.sources.size() > 0) {
			article.sourceCount = article.sources.size();
			ArrayList list = new ArrayList();
			ArticleSource source = (ArticleSource) article.sources.get(article.sources.size() - 1);
			ChapterInfo2Rsp_PageInfo coropSrcObj = new ChapterInfo2Rsp_PageInfo();
			coropSrcObj.setStartOffset(0);
			coropSrcObj.setLength(source.offset + source.length);
			coropSrcObj.setPageOrder(0);
			// The base path is the first source's path up to and including its last "/". So
			// "a/b/c.html" gives "a/b/", and a path without "/" gives an empty string.
			coropSrcObj.setBasePath(((ArticleSource) article.sources.elementAt(0)).path.substring(0,
				((ArticleSource) article.sources.elementAt(0)).path.lastIndexOf("/") + 1));
			coropSrcObj.setContent(csp.getContent());
			// Once hasPageInRange is true it stays true. Otherwise it becomes true only if
			// pageOffset lies inside the page, for example 0 to 1499.
			if (!hasPageInRange && (pageOffset < coropSrcObj.getStartOffset() || pageOffset >= coropSrcObj.getStartOffset()
				+ coropSrcObj.getLength())) {
				hasPageInRange = false;
			} else {
				hasPageInRange = true;
			}
			list.add(coropSrcObj);
			csp.setPageList(list);
			int length = source.offset + source.length;
			csp.setContentLength(length);
		}
		csp.setPageCount(1);
		csp.contentType = article.contentType;
		csp.sourceType = 1;
		csp.pageOrder = 0;
		BookInfo info = bookInfoCache.getBookInfo();
		if (info != null) {
			csp.contentChargeMode = String.valueOf(info.chargeMode);
		}
		csp.setContentName(bookInfoCache.getContentName());
		String str = StatusCodes.LOG_PREFIX
				+ (StatusCodes.READER_BASE_CODE + 13);
		String logStr = "BookReader.fillPageRspInfo() entered: chatperId= " + article.chapterId
				+ " nextChapterId= " + article.nextChapterId + " preChapterId= " + article.prevChapterId;
		TrackLogHelper.getInstance().record(context,
				new CallInfo("Service", str), logStr);
	}

	/**
	 * Resolves the -2 and -1 page sentinels, then composes if the reply holds that page. A missing
	 * page is fetched again only while a chapter is shown; otherwise the reader closes.
	 */
	private void sinkOnlineData() {
		if (pageIndex == -2) {
			pageDirection = 1;
			pageOffset = pageOffset < 0 ? 0 : pageOffset;
			pageIndex = chapterInfo.getPageIndexByOffset(pageOffset);
		}
		if (pageIndex == -1) {
			pageDirection = 2;
			pageOffset = -1;
			pageIndex = chapterInfo.getPageCount() - 1;
		}
		if (chapterInfo.hasPage(pageIndex)) {
			Logger.debug(logTag, "BookReader.sinkOnlineData(), next charge mode=" + chapterInfo.getNextChargeMode()
					+ ", prev charge mode=" + chapterInfo.prevChargeMode);
			parseContent();
			toDisplayChapterId = null;
		} else if (currentChapter != null) {
			Logger.debug(logTag, "BookReader.sinkOnlineData() data is not in current rsp,  fetching it");
			showWaitDialog();
			fetchChapterFromServer(toDisplayChapterId, pageIndex, pageOffset, true);
		} else {
			showToast(getString(R.string.network_error_hint));
			closeReader();
		}
	}
}
