/*
 * Hosts a reader's table of contents, bookmark list and note list under three tabs, with a
 * book-name header that the user can pull down or push up. loadIntentData must run first: it reads
 * the book's identifiers from the launching Intent, sets mIsActive and starts a ChapterLoader.
 * Results reach handleResponse, which switches on task ids 67, 68, 90 and 91 to fill the chapter
 * layout, the bookmark adapter or the note adapter. mViewMode selects the live tab, and most
 * refresh paths check it before they touch that tab's adapter or its empty-state image. Theme and
 * night mode come from AppPrefs at construction and can be changed later through setTheme and
 * setNightMode. release unregisters the receiver, cancels the loaders and nulls the views,
 * adapters and listeners, which most other methods dereference.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.NoteDataLoader;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_Bookmark;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ReaderStatus;
import com.obletec.bplusc.reader.book.ReaderThemes;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BooknoteAdapter;
import com.obletec.bplusc.reader.book.booknote.NoteActionCallback;
import com.obletec.bplusc.reader.book.booknote.NoteActionDialog;
import com.obletec.bplusc.reader.book.chapter.ChapterListCallback;
import com.obletec.bplusc.reader.book.chapter.ChapterListLayout;
import com.obletec.bplusc.reader.book.chapter.ChapterLoader;
import com.obletec.bplusc.reader.adapter.ChapterBookmarkAdapter;
import com.obletec.bplusc.reader.adapter.ChapterNavigator;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.widget.PageNavigatorListener;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.Cancellable;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.CommonWebPage;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读器书籍章节视图
 */
public class ChapterListViewBook extends LinearLayout implements ChapterListListener {
	/**
	 * Static, so its value is shared by all instances. It is set true on every ACTION_DOWN and
	 * false while a header drag is in progress and when that drag ends.
	 */
	public static boolean sScrollEnabled = true;

	/* 笔记列表底部已添加 */
	protected boolean mFooterAdded;

	/* 书签adapter */
	protected ChapterBookmarkAdapter mBookmarkAdapter;

	/* 笔记adapter */
	protected BooknoteAdapter mBooknoteAdapter;

	/* 章节列表回调结构 */
	protected ChapterListRsp mChapterListResponse;

	/* loading对话框 */
	protected LoadingDialog mLoadingDialog;

	/**
	 * Filled in initView from the activity's default display. Its widthPixels sets the book
	 * title's maximum width and the navigator's screen width.
	 */
	protected DisplayMetrics mDisplayMetrics;

	protected LayoutInflater mInflater;

	/* Receiver接收器 */
	protected IntentFilter mReceiverFilter;

	/* 书签视图wrapper */
	protected LinearLayout mBookmarkLayout;

	/* 笔记视图wrapper */
	protected LinearLayout mBooknoteLayout;

	/* 主界面 */
	protected RelativeLayout mMainPage;

	/* 章节列表tab */
	protected TextView mChapterListTab;

	/* 书签tab */
	protected TextView mBookmarkTab;

	/* 笔记tab */
	protected TextView mBooknoteTab;

	/* 笔记页面底部 */
	protected TextView mBooknotePageBottom;

	/* 书签图片view */
	protected ImageView mBookmarkFlag;

	/* 书签位图 */
	protected Bitmap mBookmarkBitmap;

	/* 笔记图片view */
	protected ImageView mBooknoteFlag;

	/* 笔记位图 */
	protected Bitmap mBooknoteBitmap;

	/**
	 * The chapter list view. initView registers this class as its listener, so its refresh and
	 * load-more requests arrive in onRefresh and onLoadMore.
	 */
	protected ChapterListLayout mChapterListLayout;

	/* 书签列表 */
	protected BlockListView mBookmarkList;

	/* 笔记列表 */
	protected BlockListView mBooknoteList;

	protected ShareDialog mShareDialog;

	/* 作者名称 */
	String mAuthorName;

	/* 返回阅读器 */
	private ImageView mBackButton;

	/* 书名 */
	private TextView mBookNameView;

	/**
	 * Root layout of the inflated xml. setTheme paints the page colour on it, and
	 * dispatchTouchEvent sends synthetic CANCEL and DOWN events to it while the header is being
	 * dragged.
	 */
	private RelativeLayout mLocalMainLayout;

	/* 书名下划线 */
	private ImageView mBookNameUnderline;

	/* 界面容器layout */
	private RelativeLayout mChapterContainerLayout;

	/* 书名layout */
	private RelativeLayout mBookNameLayout;

	/* 回弹滚动距离 */
	private int mPendingScrollDistance;

	/**
	 * Created lazily the first time a downward pull is released, then reused. computeScroll reads
	 * it to animate the padding back to zero.
	 */
	private Scroller mScroller;

	// 底部基线图标
	private ImageView mChapterListBaseline;

	// 底部基线图标
	private ImageView mBookmarkBaseline;

	// 底部基线图标
	private ImageView mBooknoteBaseline;

	// 背景色
	private int mBackgroundColor;

	// 章节任务
	ChapterLoader mChapterTask;

	// 待处理章节任务
	ChapterLoader mPendingChapterTask;

	/**
	 * The two title-bar separator lines. setTheme switches them between the night drawable (theme
	 * 5) and the day drawable.
	 */
	private ImageView mTitleTopLine;

	private ImageView mTitleBottomLine;

	// 页码导航
	protected ChapterNavigator mPageNavigator;

	// 反转后的书签
	protected ArrayList mReversedBookmarks;

	// 笔记对象list
	protected List mBooknoteItems;

	// 当前章节ID
	protected String mCurrentChapterId;

	// 删除笔记请求
	protected NoteDataLoader mDeleteNotePresenter;

	// 目录排序
	protected int mChapterOrderMode;

	// 文字颜色
	protected int mTextColor;

	/**
	 * Set together with mPendingPage by setPendingChapter. reloadPendingChapter copies it into
	 * mCurrentChapterId.
	 */
	protected String mPendingChapterId;

	/**
	 * Last id passed to setCurrentChapter. Its being non-null decides which branch
	 * reloadPendingChapter takes.
	 */
	protected String mLastChapterId;

	protected int mPendingPage;

	/**
	 * Cleared and nulled by release.
	 */
	public ArrayList mCachedItems;

	/**
	 * Created empty at the end of initView, then cleared and nulled by release.
	 */
	protected ArrayList mPendingItems;

	// 翻页模式
	public int mFontStyle;

	// 主题样式
	public int mThemeIndex;

	/**
	 * Created lazily by showBooknoteDialog with mBooknoteEventListener and reused for every later
	 * note.
	 */
	protected NoteActionDialog mBooknoteDialog;

	/**
	 * The note that BookReader.deleteBookNote receives when a delete response (task 90) reports
	 * success.
	 */
	protected BookNote mCurrentNote;

	/**
	 * Finger position of the current gesture. Once a header drag starts, mTouchDownY is re-based
	 * so that finger travel continues from the current pull offset.
	 */
	private int mTouchDownX;
	private int mTouchDownY;

	/**
	 * Chapter page of the last successful chapter list response. A failed response restores
	 * mChapterPage and the navigator to this value.
	 */
	protected int mSavedPageIndex;
	protected int mSpareIndex;
	/**
	 * Set to 1 after a note is deleted successfully or notes are imported.
	 */
	protected int mNeedsRefresh;

	/**
	 * These identifiers are filled from Intent extras by loadIntentData and nulled by release.
	 * mContentType "3" makes updateView and refreshChapterList return early, and "1" enables
	 * refreshBookmarkView and the detail-page URL.
	 */
	protected String mContentType;
	protected String mContentId;
	protected String mBookName;
	protected String mFascicleId;
	protected String mBigLogoUrl;
	protected String mPageId;
	protected String mBlockId;
	protected String mExtraUrl;
	protected String mSourceTag;

	private final String mLogTag = "ChapterListViewBook";
	private final String mChapterListUrl = "http://wap.reader.example/hybc/l/v.jsp?nid=&isHyd=3&cplat=1&page=1&vt=3&f=72442&pg=839";
	/**
	 * Spring-back length in milliseconds, passed to Scroller.startScroll when a downward pull is
	 * released.
	 */
	private final int mScrollDuration = 200;

	/**
	 * The three values of mViewMode, one per tab: chapters, bookmarks and notes.
	 */
	protected final int MODE_CHAPTERS = 0;
	protected final int MODE_BOOKMARKS = 1;
	protected final int MODE_BOOKNOTES = 2;

	/* 章节页码 */
	protected int mChapterPage = 1;
	/* 笔记页码 */
	protected int mBooknotePage = 1;
	/* 总页数 */
	protected int mPageCount = 1;
	/**
	 * Mirrors mPageCount after each successful chapter list response.
	 */
	protected int mLoadedPageCount = 1;
	/**
	 * Set to 1 by loadIntentData.
	 */
	protected int mIntentLoaded = 0;
	/* 当前模式 */
	protected int mViewMode = 0;
	protected int mDefaultPage = 1;

	/* 昼夜模式设置标志 */
	protected boolean mNightMode = false;
	/* 返回键触发 */
	protected boolean mBackKeyPressed = false;
	/* 在线阅读 */
	protected boolean mIsOnline = true;
	/* 已下载 */
	protected boolean mDownloaded = false;
	/**
	 * Read from the COME_FROM_OFFLINE extra.
	 */
	protected boolean mFromOffline = false;
	/**
	 * Cleared and nulled by release.
	 */
	protected ChapterListRsp_Bookmark mNoteInfo = null;
	/**
	 * Set by setChapterListener and passed to every offline ChapterLoader created by
	 * startOfflineChapterTask.
	 */
	protected BookDownloader mChapterListener = null;
	/**
	 * Dismissed, released and nulled by release.
	 */
	protected LoadingDialog mReloadDialog = null;
	protected int mIntentLoadedCount = 0;
	/**
	 * Gate for incoming results. handleResponse and handleChapterList do nothing while it is
	 * false. initView sets it false and loadIntentData sets it true.
	 */
	protected boolean mIsActive = false;
	/**
	 * True while the spring-back animation runs. During that time dispatchTouchEvent drops every
	 * event and returns false; computeScroll clears the flag when the Scroller finishes.
	 */
	private boolean mIsScrolling = false;
	/**
	 * Read from the isFinished extra and passed to ChapterListLayout.setChapterList.
	 */
	private boolean mIsFinished = false;
	/**
	 * Set true by loadIntentData.
	 */
	boolean mIntentPending = false;

	/**
	 * Passed to the NoteDataLoader that sendDeleteNoteRequest creates.
	 */
	Handler mHandler = new ChapterListHandler(this);
	/**
	 * Registered in mIntentFilterInit for the reader-page and chapter-list actions. release is the
	 * only place that unregisters it.
	 */
	private BroadcastReceiver mReceiver = new ChapterListBookReceiver(this);
	/**
	 * Listeners for the back button and the three tabs. initView attaches them and release nulls
	 * them.
	 */
	private View.OnClickListener mBackClickListener = new BackToReaderClickListener(this);
	private View.OnClickListener mChapterListClickListener = new ChapterTabClickListener(this);
	private View.OnClickListener mBookmarkClickListener = new BookmarkTabClickListener(this);
	private View.OnClickListener mBooknoteClickListener = new BooknoteTabClickListener(this);

	// 下拉书名栏的滑动变量
	private boolean mIsDragging = false;
	/**
	 * The starting value is replaced on every intercepted touch by the platform's scaled touch
	 * slop. Vertical movement under it does not start a header drag.
	 */
	private int mTouchSlop = 10;
	/**
	 * Measured height of the book-name header. -mHeaderHeight is as far up as the container can be
	 * pushed, which hides the header completely.
	 */
	private int mHeaderHeight = 0;
	/**
	 * Current top padding of the list container. Positive means pulled down, at one third of
	 * finger travel; negative, down to -mHeaderHeight, means the header is pushed up.
	 */
	private int mPullOffset = 0;
	/**
	 * When false, dispatchTouchEvent hands every event straight to the superclass and no header
	 * drag is tracked.
	 */
	private boolean mInterceptEnabled = true;
	/**
	 * Set after a CANCEL is sent to mLocalMainLayout during a drag. When the header then collapses
	 * fully, a synthetic DOWN is sent so its children can start a fresh gesture.
	 */
	private boolean mPendingDownSent = false;

	/**
	 * Item listeners for the bookmark and note lists, plus callbacks for the page navigator, the
	 * note action dialog and login. Each receives this view, and release nulls them.
	 */
	protected AdapterView.OnItemLongClickListener mBooknoteLongClickListener = new BooknoteLongClickListener(this);
	PageNavigatorListener mPageChangeListener = new NavigatorPageListener(this);
	protected AdapterView.OnItemClickListener mBookmarkItemClickListener = new BookmarkItemClickListener(this);
	protected AdapterView.OnItemClickListener mBooknoteItemClickListener = new BooknoteItemClickListener(this);
	NoteActionCallback mBooknoteEventListener = new BooknoteEventHandler(this);
	LoginCallback mLoginListener = new LoginFinishedListener(this);

	/* 阅读器上下文 */
	protected Context mContext;

	/**
	 * Each constructor stores mContext before initFromSettings, because that method registers the
	 * receiver on the context; initView then inflates and binds the layout.
	 */
	public ChapterListViewBook(Context context) {
		super(context);
		mContext = context;
		initFromSettings();
		initView();
	}

	public ChapterListViewBook(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initFromSettings();
		initView();
	}

	public ChapterListViewBook(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initFromSettings();
		initView();
	}

	/**
	 * Night mode forces theme index 5. Otherwise the stored reader theme is used. Either index
	 * goes straight into the ReaderThemes colour arrays; for example, night on gives pageColors[5]
	 * and fontColors[5].
	 */
	private void initFromSettings() {
		mIntentFilterInit();
		mNightMode = AppPrefs.isNightTheme();
		if (mNightMode) {
			mThemeIndex = 5;
		} else {
			mThemeIndex = AppPrefs.getBookReaderTheme();
		}
		mFontStyle = AppPrefs.getFlippingMode();
		mBackgroundColor = ReaderThemes.pageColors[mThemeIndex];
		mTextColor = ReaderThemes.fontColors[mThemeIndex];
	}

	/**
	 * Runs during construction, so the receiver is registered as soon as the view exists. The two
	 * action strings are built by joining a prefix to the package name.
	 */
	private void mIntentFilterInit() {
		mReceiverFilter = new IntentFilter();
		mReceiverFilter.addAction("READER_PAGEcom.evnoto.client");
		mReceiverFilter.addAction("CHAPTER_LIST_PAGEcom.evnoto.client");
		mContext.registerReceiver(mReceiver, mReceiverFilter);
	}

	/**
	 * Casts mContext to Activity to read the display metrics, so the view must be created with an
	 * Activity context.
	 */
	private void initView() {
		Logger.info(mLogTag, "zxc ChapterListViewBook initView()");

		// parse xml
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the xml's children directly to this LinearLayout.
		mInflater.inflate(R.layout.book_chapterlist_mark_note, this);

		// set metrics
		mDisplayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		// target visible views
		mLocalMainLayout = (RelativeLayout) this.findViewById(R.id.local_main_layout);
		mChapterContainerLayout = (RelativeLayout) findViewById(R.id.chapterlist_container_layout);
		mBookNameLayout = (RelativeLayout) findViewById(R.id.book_name_layout);
		// Measures the header before the first layout pass so mHeaderHeight is known before any
		// touch arrives; loadIntentData measures again once the title is set.
		measureView(mBookNameLayout);
		mHeaderHeight = mBookNameLayout.getMeasuredHeight();
		mBackButton = (ImageView) this.findViewById(R.id.back_to_reader);
		mBackButton.setOnClickListener(mBackClickListener);
		mBookNameView = (TextView) this.findViewById(R.id.book_name);
		// Screen width minus the title's horizontal padding. For example, 1080 px with 24 px on
		// each side gives a maximum of 1032 px.
		int maxwidth = mDisplayMetrics.widthPixels
				- (mBookNameView.getPaddingLeft() + mBookNameView.getPaddingRight());
		mBookNameView.setMaxWidth(maxwidth);
		mChapterListTab = (TextView) this.findViewById(R.id.read_chapter_list);
		mChapterListTab.setBackgroundDrawable(null);
		mChapterListTab.setOnClickListener(mChapterListClickListener);
		mChapterListBaseline = (ImageView) this.findViewById(R.id.read_chapter_list_baseline);
		mBookmarkTab = (TextView) this.findViewById(R.id.bookmark);
		mBookmarkTab.setOnClickListener(mBookmarkClickListener);
		mBookmarkBaseline = (ImageView) this.findViewById(R.id.read_bookmark_baseline);
		mBooknoteTab = (TextView) this.findViewById(R.id.booknote);
		mBooknoteTab.setOnClickListener(mBooknoteClickListener);
		mBooknoteBaseline = (ImageView) this.findViewById(R.id.read_booknote_baseline);
		mMainPage = (RelativeLayout) this.findViewById(R.id.book_main_page);
		mMainPage.setBackgroundColor(Color.TRANSPARENT);
		mBookmarkLayout = (LinearLayout) this.findViewById(R.id.bookmark_layout);
		mBooknoteLayout = (LinearLayout) this.findViewById(R.id.booknote_layout);
		mBookmarkList = (BlockListView) this.findViewById(R.id.bookmark_list);
		mBookmarkList.setVerticalScrollBarEnabled(false);
		mBookmarkList.setSelector(mContext.getResources().getDrawable(R.drawable.blocklist_item_bg));
		mBookmarkList.setOnItemClickListener(mBookmarkItemClickListener);
		mBooknoteList = (BlockListView) this.findViewById(R.id.booknote_list);
		mBooknoteList.setVerticalScrollBarEnabled(true);
		mBooknoteList.setSelector(mContext.getResources().getDrawable(R.drawable.blocklist_item_bg));
		mBooknoteList.setOnItemClickListener(mBooknoteItemClickListener);
		mBooknoteList.setOnItemLongClickListener(mBooknoteLongClickListener);
		mChapterListLayout = (ChapterListLayout) this.findViewById(R.id.chapterlist_layout);
		mChapterListLayout.setListener(this);
		mPageNavigator = new ChapterNavigator(mContext, mPageChangeListener);
		mBooknotePageBottom = (TextView) this.findViewById(R.id.book_notes_page_bottom);
		mBookmarkFlag = (ImageView) this.findViewById(R.id.bookmark_flag);
		// Both empty-state images start with the main page's layout params. showNoBookmarkImage
		// and showNoBooknoteImage later replace these with centred MATCH_PARENT params.
		mBookmarkFlag.setLayoutParams(mMainPage.getLayoutParams());
		mBooknoteFlag = (ImageView) this.findViewById(R.id.booknote_flag);
		mBooknoteFlag.setLayoutParams(mMainPage.getLayoutParams());
		mBookNameUnderline = (ImageView) this.findViewById(R.id.book_name_underline);
		mTitleTopLine = (ImageView) this.findViewById(R.id.title_bar_layout_top_line);
		mTitleBottomLine = (ImageView) this.findViewById(R.id.title_bar_layout_bottom_line);

		// The note tab, its list and its empty image are hidden unless the context is a BookReader
		// or a LocalBookReader.
		if (!(mContext instanceof BookReader || mContext instanceof LocalBookReader)) {
			mBooknoteTab.setVisibility(View.GONE);
			mBooknoteList.setVisibility(View.GONE);
			hideNoBooknoteImage();
		}

		// The navigator is pinned to the bottom of the main page and starts invisible; updateView
		// decides later whether it shows.
		RelativeLayout.LayoutParams pageNavigatorLayoutParams = new RelativeLayout.LayoutParams(mPageNavigator.getLayoutParams());
		pageNavigatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mMainPage.addView(mPageNavigator, pageNavigatorLayoutParams);

		mPageNavigator.initLayout();
		mPageNavigator.setVisibility(View.INVISIBLE);
		mPageNavigator.setScreenWidth(mDisplayMetrics.widthPixels);

		refreshBookmarkAdapter();
		// Stays inactive until loadIntentData, so results that arrive earlier are ignored.
		mIsActive = false;
		mPendingItems = new ArrayList();
	}

	/**
	 * 反转书签顺序
	 */
	private void reverseBookmarks(ArrayList pages) {
		// Builds a new list in reverse order, so [a, b, c] becomes [c, b, a] and the caller's list
		// is not modified. A null argument leaves mReversedBookmarks unchanged.
		if (pages != null) {
			ArrayList dest = new ArrayList();
			for (int i = pages.size() - 1; i >= 0; i--) {
				dest.add(pages.get(i));
			}
			mReversedBookmarks = dest;
		}
	}

	final void updateView() {
		// mContentType must be set, through loadIntentData, before this runs, because
		// equalsIgnoreCase is called on it. Content type "3" leaves the views untouched.
		if (mContentType.equalsIgnoreCase("3")) {
			Logger.info(mLogTag, "BookChapterList.updateView() exiting with doing nothing on magazine content");
			return;
		}

		// Each mode sets mPageCount to 1. The chapter and note modes also push that count and
		// their own current page to the navigator.
		if (mViewMode == MODE_CHAPTERS) {
			mPageCount = 1;
			mPageNavigator.setPageCount(mPageCount);
			mPageNavigator.setCurrentPage(mChapterPage);
		} else if (mViewMode == MODE_BOOKMARKS) {
			mPageCount = 1;
		} else if (mViewMode == MODE_BOOKNOTES) {
			mPageCount = 1;
			mPageNavigator.setPageCount(mPageCount);
			mPageNavigator.setCurrentPage(mBooknotePage);
		}

		// With more than one page the navigator shows; in note mode the bottom label also shows
		// and a spacer footer is added once, guarded by mFooterAdded. Otherwise the navigator and
		// the label are hidden.
		if (mPageCount > 1) {
			mPageNavigator.setVisibility(View.VISIBLE);
			if (mViewMode == MODE_BOOKNOTES) {
				mBooknotePageBottom.setVisibility(View.VISIBLE);
				if (!mFooterAdded) {
					LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.book_chapterlist_and_mark_item_height, null);
					mBooknoteList.addFooterView(layout);
					mFooterAdded = true;
				}
			}
			resetNavigator();
		} else {
			mPageNavigator.setVisibility(View.GONE);
			resetNavigator();
			if (mViewMode == MODE_BOOKNOTES) {
				mBooknotePageBottom.setVisibility(View.GONE);
			}
		}
		// Always runs last, so the button state matches the page values set above.
		updateNavigatorButtons();
	}

	// 67: 章节列表, 68: 书签, 90: 删除笔记, 91: 笔记列表
	public final boolean handleResponse(String errorCode, int taskId, Object responseObject) {

		// Returns false only while inactive. Any other call returns true, whether or not the task
		// id is one handled here.
		if (!mIsActive) {
			return false;
		}

		switch (taskId) {
		case 67:
			handleChapterList(errorCode, responseObject, true);
			break;

		case 68:
			// "0" and "9009" both count as success for bookmarks; any other code is ignored. The
			// list is only updated while the bookmark tab is showing.
			if (errorCode != null
					&& (errorCode.equals("0") || errorCode.equals("9009"))) {
				dismissLoadingDialog();
				if (mViewMode == MODE_BOOKMARKS) {
					// A null list clears the adapter and shows the empty-bookmark image. Otherwise
					// the adapter is created on first use with the current text colour, or given
					// the new data.
					if (mReversedBookmarks == null) {
						if (mBookmarkAdapter != null) {
							mBookmarkAdapter.clear();
							mBookmarkAdapter.notifyDataSetChanged();
						}
						hideNoBooknoteImage();
						showNoBookmarkImage();
					} else {
						updateView();
						if (mBookmarkAdapter == null) {
							mBookmarkAdapter = new ChapterBookmarkAdapter(
									mContext, mReversedBookmarks, mContentType);
							mBookmarkAdapter.setTextColor(mTextColor);
							mBookmarkList.setAdapter(mBookmarkAdapter);
						} else {
							mBookmarkAdapter.setData(mReversedBookmarks);
							mBookmarkAdapter.notifyDataSetChanged();
						}
						hideNoBooknoteImage();
						hideNoBookmarkImage();
					}
				}
			}
			break;

		case 90:
			// On success the note is removed through the BookReader singleton when it exists. On
			// failure a toast appears only if the error description is non-empty, and only that
			// branch dismisses the loading dialog.
			if (errorCode != null && errorCode.equalsIgnoreCase("0")) {
				ToastUtil.showToastResource(mContext,
						R.string.note_manager_delete_success3, Toast.LENGTH_SHORT);
				mNeedsRefresh = 1;
				if (BookReader.getInstance() != null) {
					BookReader.getInstance().deleteBookNote(mCurrentNote);
				}
			} else if (ErrorMessages.getErrorDescription(errorCode) != null
					&& !"".equals(ErrorMessages.getErrorDescription(errorCode))) {
				String msg = ErrorMessages.getErrorDescription(errorCode);
				ToastUtil.showToastWithDuration(mContext, msg, Toast.LENGTH_LONG);
				dismissLoadingDialog();
			}
			break;

		case 91:
			// Note results are dropped unless the note tab is showing. A null code means no
			// response, and no toast appears while a BookReader shows its reader page.
			if (mViewMode == MODE_BOOKNOTES) {
				dismissLoadingDialog();
				if (errorCode == null) {
					if (mContext != null && mContext instanceof BookReader
							&& ((BookReader) mContext).isReaderPageShown()) {
						break;
					}
					ToastUtil.showToastWithDuration(mContext,
							getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG);
				} else if (errorCode.equals("0")) {
					// A non-empty note list fills or refreshes the adapter. An empty or null list
					// clears the adapter and shows the empty-note image instead.
					if (mBooknoteItems != null && mBooknoteItems.size() != 0) {
						updateView();
						if (mBooknoteAdapter == null) {
							mBooknoteAdapter = new BooknoteAdapter(mContext,
									mBooknoteItems);
							mBooknoteAdapter.notifyDataSetChanged();
							mBooknoteList.setAdapter(mBooknoteAdapter);
						} else {
							mBooknoteAdapter.setNotes(mBooknoteItems);
							mBooknoteAdapter.notifyDataSetChanged();
						}
						hideNoBookmarkImage();
						hideNoBooknoteImage();
					} else {
						if (mBooknoteAdapter != null) {
							mBooknoteAdapter.clear();
							mBooknoteAdapter.notifyDataSetChanged();
						}
						hideNoBookmarkImage();
						showNoBooknoteImage();
					}
				} else {
					if (mContext != null && mContext instanceof BookReader
							&& ((BookReader) mContext).isReaderPageShown()) {
						break;
					}
					// "-1" and "-2" show the generic network hint; any other code shows its mapped
					// description.
					if (errorCode.equalsIgnoreCase("-1") || errorCode.equalsIgnoreCase("-2")) {
						ToastUtil.showToastWithDuration(mContext,
								getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG);
					} else {
						ToastUtil.showToastWithDuration(mContext,
								ErrorMessages.getErrorDescription(errorCode), Toast.LENGTH_SHORT);
					}
				}
			}
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * The three outcomes follow errorCode: null means no response arrived, a non-"0" code is a
	 * server error, and "0" carries a ChapterListRsp. Only the error branch rolls the page back,
	 * and only the success branch rebuilds the list.
	 */
	private void handleChapterList(String errorCode, Object responseObject, boolean selectCurrent) {
		if (!mIsActive) {
			return;
		}

		if (errorCode == null) {
			dismissLoadingDialog();
			// The network toast is suppressed only when the context is a BookReader currently
			// showing its reader page.
			if (mContext == null || !(mContext instanceof BookReader) || !((BookReader) mContext).isReaderPageShown()) {
				ToastUtil.showToastWithDuration(mContext, getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG);
			}
		} else if (!errorCode.equalsIgnoreCase("0")) {
			dismissLoadingDialog();
			if (mContext == null || !(mContext instanceof BookReader) || !((BookReader) mContext).isReaderPageShown()) {
				ToastUtil.showToastWithDuration(mContext, ErrorMessages.getErrorDescription(errorCode), Toast.LENGTH_SHORT);
			}
			// Rolls the page back to the last page that loaded, for example from 3 back to 2, so
			// the navigator does not point at a page that failed.
			mPageNavigator.setCurrentPage(mSavedPageIndex);
			mChapterPage = mSavedPageIndex;
			updateNavigatorButtons();
		} else {
			updateNavigatorButtons();
			// Task 67 must deliver a ChapterListRsp, or this cast throws.
			mChapterListResponse = (ChapterListRsp) responseObject;
			if (mChapterListResponse != null) {
				// A cover URL passed in the Intent wins; the response's cover is used only when
				// none was given.
				if (mBigLogoUrl == null) {
					mBigLogoUrl = mChapterListResponse.getBookCover();
				}
				// Resetting to normal order makes refreshChapterList pass false for the full-order
				// flag after every fresh response.
				mChapterOrderMode = ReaderStatus.ORDER_MODE_NORMAL;
				mPageCount = 1;
				mLoadedPageCount = mPageCount;
				updateView();
				// updateView runs before this, so the saved page is the one just shown.
				// refreshChapterList clears and refills the layout, which is why selecting the
				// current chapter has to come after it.
				mSavedPageIndex = mChapterPage;
				refreshChapterList();
				// Only when selectCurrent is true is the current chapter selected after the list is
				// rebuilt.
				if (selectCurrent) {
					setCurrentChapter(mCurrentChapterId);
				}
				dismissLoadingDialog();
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back press counts only when its DOWN was also seen here (mBackKeyPressed), so a lone
		// UP does nothing. The context must implement BookNoteOwner. Every back-key event is
		// consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP && mBackKeyPressed) {
				mBackKeyPressed = false;
				((BookNoteOwner) mContext).onChapterListBack();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;

		// Back DOWN is only recorded and consumed; the action happens on the matching UP in
		// onKeyUp.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			mBackKeyPressed = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			event.getAction();
		}
		return super.dispatchKeyEvent(event);
	}

	public final void setNightMode(boolean b) {
		// Night uses the opaque colour 0xff1f2023 on the main page, and day uses transparent. Only
		// the day branch sets the bookmark divider.
		mNightMode = b;

		if (mNightMode) {
			mMainPage.setBackgroundColor(0xff1f2023);
			mBookNameUnderline.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.book_content_name_underline));
		} else {
			mMainPage.setBackgroundColor(Color.TRANSPARENT);
			mBookmarkList.setDivider(mContext.getResources().getDrawable(
					R.drawable.content_background_devider));
			mBookNameUnderline.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.book_content_name_underline));
		}
		mBooknoteList.setDividerHeight(0);
		// 书签页
		if (mViewMode == MODE_BOOKMARKS
				&& (mReversedBookmarks == null
						|| mReversedBookmarks.size() == 0)) {
			hideNoBooknoteImage();
			hideNoBookmarkImage();
			showNoBookmarkImage();
		}
		// 笔记页
		if (mViewMode == MODE_BOOKNOTES
				&& (mBooknoteItems == null || mBooknoteItems.size() == 0)) {
			hideNoBookmarkImage();
			hideNoBooknoteImage();
			showNoBooknoteImage();
		}

		if (mChapterListLayout != null) {
			int bookListContentColor;

			// The highlight colour is chosen from mThemeIndex, not from the night flag passed in.
			if (mThemeIndex == 5) {
				bookListContentColor = mContext.getResources().getColor(
						R.color.booklist_title_click_night_color);
			} else {
				bookListContentColor = mContext.getResources().getColor(
						R.color.booklist_title_click_color);
			}

			mChapterListLayout.setColors(mTextColor, bookListContentColor);
			mChapterListLayout.refreshColors();
		}
		refreshBookmarkAdapter();
	}

	public final void gotoBookDetailPage() {
		// Without a network the loading dialog is dismissed and a hint is shown. Otherwise a
		// CommonWebPage is opened and the running BookReader, if any, is finished.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			dismissLoadingDialog();
			ToastUtil.showToastWithDuration(mContext, getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG);
		} else {
			Intent intent = new Intent(mContext, CommonWebPage.class);
			// Only content type "1" gets a detail URL, built from the book id, enterprise id and
			// token; any other type passes an empty string.
			intent.putExtra("URL",
					"1".equals(mContentType)
					? "http://wap.reader.example/hybc/l/v.jsp?nid=&isHyd=3&cplat=1&page=1&vt=3&f=72442&pg=839&bid=" + mContentId
					+ "&enterpriseId=" + ErrorMessages.enterpriseId + "&tobookdetails&tokenid="
					+ ErrorMessages.getTokenId() : "");
			intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
			mContext.startActivity(intent);
			if (BookReader.getInstance() != null) {
				BookReader.getInstance().finish();
			}
		}
	}

	private void refreshBookmarkAdapter() {
		if (mBookmarkAdapter != null) {
			mBookmarkAdapter.notifyDataSetChanged();
		}
	}

	// 下拉书名栏：未到顶部时交给列表处理，到顶部后移动容器的padding
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returns false, dropping the event, while the spring-back runs or when there is no
		// context.
		boolean res = false;
		if (mContext != null && !mIsScrolling) {
			if (!mInterceptEnabled) {
				res = super.dispatchTouchEvent(ev);
			} else {
				mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				switch (ev.getAction()) {
				// A new gesture clears drag state and re-enables sScrollEnabled.
				case MotionEvent.ACTION_DOWN:
					mTouchDownX = x;
					mTouchDownY = y;
					mIsDragging = false;
					sScrollEnabled = true;
					mPendingDownSent = false;
					break;
				// Releasing a downward pull (offset greater than 0) animates from that offset back
				// to 0; for example, an offset of 60 makes the Scroller run y from 0 to 60. A
				// negative offset stays, so a pushed-up header stays hidden.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mIsDragging) {
						if (mPullOffset > 0) {
							mIsScrolling = true;
							mPendingScrollDistance = mPullOffset;
							if (mScroller == null) {
								mScroller = new Scroller(mContext, new AccelerateDecelerateInterpolator());
							}
							mScroller.startScroll(0, 0, 0, mPendingScrollDistance, mScrollDuration);
							postInvalidate();
						}
						mIsDragging = false;
						sScrollEnabled = false;
					}
					mChapterContainerLayout.postInvalidate();
					postInvalidate();
					break;
				case MotionEvent.ACTION_MOVE: {
					int yDiff = y - mTouchDownY;
					// Before a drag starts, a move shorter than the slop or more horizontal than
					// vertical goes to the children unchanged.
					if (!mIsDragging && (Math.abs(yDiff) < mTouchSlop || Math.abs(yDiff) < Math.abs(x - mTouchDownX))) {
						return super.dispatchTouchEvent(ev);
					}
					// With the header fully hidden, the list keeps the gesture until it is
					// scrolled back to its top.
					if (mPullOffset == -mHeaderHeight && !isCurrentListAtTop()) {
						mChapterContainerLayout.postInvalidate();
						postInvalidate();
						return super.dispatchTouchEvent(ev);
					}
					// A downward move while the list is not at its top scrolls the list instead of
					// pulling the header.
					if (yDiff > 0 && !isCurrentListAtTop()) {
						return super.dispatchTouchEvent(ev);
					}
					if (!mIsDragging) {
						mTouchDownX = x;
						// Re-bases the start point so the offset continues from the current
						// padding. For example, with mPullOffset -40 and y 300, mTouchDownY
						// becomes 340, and a later y of 310 gives an offset of -30.
						mTouchDownY = y - mPullOffset;
						mIsDragging = true;
					}
					sScrollEnabled = false;
					int offset = y - mTouchDownY;
					// A downward pull moves at one third of finger travel, so 90 px gives 30 px of
					// top padding and -30 px of bottom padding, which keeps the content height.
					// Upward pushes follow the finger 1:1 and are clamped at -mHeaderHeight; with
					// a 120 px header, -150 becomes -120.
					if (offset > -mHeaderHeight) {
						if (offset > 0) {
							mPullOffset = offset / 3;
							mChapterContainerLayout.setPadding(0, mPullOffset, 0, -mPullOffset);
						} else {
							mPullOffset = offset;
							mChapterContainerLayout.setPadding(0, mPullOffset, 0, 0);
						}
					} else {
						mPullOffset = -mHeaderHeight;
						mChapterContainerLayout.setPadding(0, mPullOffset, 0, 0);
					}
					mChapterContainerLayout.postInvalidate();
					postInvalidate();
					// Once the header is fully hidden, the children get a synthetic DOWN (if a
					// CANCEL was sent earlier) and then this move, so the list can scroll on from
					// here.
					if (mPullOffset == -mHeaderHeight) {
						if (mPendingDownSent) {
							mPendingDownSent = false;
							MotionEvent dup = MotionEvent.obtain(ev);
							dup.setAction(MotionEvent.ACTION_DOWN);
							mLocalMainLayout.dispatchTouchEvent(dup);
						}
						return super.dispatchTouchEvent(ev);
					}
					// While the header is moving, the children get a CANCEL so they drop their own
					// gesture, and the move is consumed here.
					mPendingDownSent = true;
					MotionEvent dup = MotionEvent.obtain(ev);
					dup.setAction(MotionEvent.ACTION_CANCEL);
					mLocalMainLayout.dispatchTouchEvent(dup);
					return true;
				}
				default:
					break;
				}
				res = super.dispatchTouchEvent(ev);
			}
		}
		return res;
	}

	private static void measureView(View view) {
		// A missing LayoutParams defaults to MATCH_PARENT by WRAP_CONTENT. Width is resolved
		// against an unspecified parent; height is EXACTLY when a positive size is set and
		// UNSPECIFIED otherwise, so a wrap_content header measures to its natural height.
		ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
		if (layoutparams == null) {
			layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutparams.width);

		int childHeightSpec;
		int height = layoutparams.height;
		if (height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		view.measure(childWidthSpec, childHeightSpec);
	}

	private boolean isCurrentListAtTop() {
		// Defaults to true, so a missing list or an unknown mode lets the header drag.
		boolean res = true;
		switch (mViewMode) {
		case MODE_CHAPTERS:
			if (mChapterListLayout != null) {
				res = mChapterListLayout.isListAtTop();
			}
			break;

		case MODE_BOOKMARKS:
			if (mBookmarkList != null && !isListAtTop(mBookmarkList)) {
				res = false;
			}
			break;

		case MODE_BOOKNOTES:
			if (mBooknoteList != null && !isListAtTop(mBooknoteList)) {
				res = false;
			}
			break;

		default:
			break;
		}

		return res;
	}

	private static boolean isListAtTop(ListView list) {
		// An empty list counts as at top. Otherwise the first visible position must be 0 and the
		// first child fully visible; a child 80 px tall with only 60 px showing returns false.
		boolean res = true;
		if (list.getChildCount() > 0) {
			int i = list.getFirstVisiblePosition();
			Rect rect = new Rect();
			View v = list.getChildAt(0);
			v.getGlobalVisibleRect(rect);
			if (i != 0 || rect.bottom - rect.top < v.getHeight()) {
				res = false;
			}
		}

		return res;
	}

	@Override
	public void computeScroll() {
		// The framework calls this while drawing. Each frame sets the top padding to mPullOffset
		// minus the Scroller y; with an offset of 60 and y of 20, the top is 40 and the bottom
		// -40. When the Scroller finishes, the offset resets and touches are accepted again.
		if (mIsScrolling) {
			if (mScroller != null && mScroller.computeScrollOffset()) {
				int i = mScroller.getCurrY();
				if (mPullOffset > 0) {
					mChapterContainerLayout.setPadding(0, mPullOffset - i, 0, i - mPullOffset);
				}
			} else {
				mPullOffset = 0;
				mIsScrolling = false;
			}
			mChapterContainerLayout.postInvalidate();
			postInvalidate();
		}
	}

	public final void setTheme(int themeId) {
		Logger.info(mLogTag, "setBackGround()");
		Integer[] arrayOfInteger = ReaderThemes.backgroundImagesNoFrame;
		// themeId indexes the ReaderThemes arrays directly, so it must be a valid index into them.
		mThemeIndex = themeId;
		mBackgroundColor = ReaderThemes.pageColors[mThemeIndex];
		mTextColor = ReaderThemes.fontColors[mThemeIndex];

		switch (mThemeIndex) {
		case 2:
		case 3:
			arrayOfInteger[mThemeIndex].intValue();
			break;
		default:
			break;
		}
		// Only the root layout gets the page colour; the inner layouts are made transparent so
		// that one colour shows through all tabs.
		mLocalMainLayout.setBackgroundColor(mBackgroundColor);
		mMainPage.setBackgroundColor(Color.TRANSPARENT);
		mBooknoteLayout.setBackgroundColor(Color.TRANSPARENT);
		mBookmarkLayout.setBackgroundColor(Color.TRANSPARENT);
		mChapterListLayout.setBackgroundColor(Color.TRANSPARENT);

		mBookNameView.setTextColor(mTextColor);

		if (mBookmarkAdapter != null) {
			mBookmarkAdapter.setTextColor(mTextColor);
		}
		if (mBooknoteAdapter != null) {
			mBooknoteAdapter.notifyDataSetChanged();
		}
		// Runs after mTextColor is updated, because night mode uses it for the unselected tabs.
		updateTabColors(mThemeIndex);
		mBookmarkList.setDividerHeight(1);
		mBooknoteList.setDividerHeight(0);

		if (mChapterListLayout != null) {
			int bookListContentColor;

			if (mThemeIndex == 5) {
				bookListContentColor = mContext.getResources().getColor(
						R.color.booklist_title_click_night_color);
			} else {
				bookListContentColor = mContext.getResources().getColor(
						R.color.booklist_title_click_color);
			}

			mChapterListLayout.setColors(mTextColor, bookListContentColor);
			mChapterListLayout.refreshColors();
		}
		Logger.info(mLogTag, "setTheme() contentColor = " + mTextColor);

		// 标题栏分隔线
		if (mThemeIndex == 5) {
			mTitleTopLine.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.title_bar_line_night));
			mTitleBottomLine.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.title_bar_line_night));
		} else {
			mTitleTopLine.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.title_bar_line));
			mTitleBottomLine.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.title_bar_line));
		}
	}

	public final void setPendingChapter(String chapterId, int page) {
		// Only stores the values; reloadPendingChapter acts on them.
		mPendingChapterId = chapterId;
		mPendingPage = page;
	}

	// 根据当前模式设置tab颜色和基线
	void updateTabColors(int themeIndex) {
		// In night theme the unselected tabs use mTextColor; in other themes they use a fixed
		// resource colour. Only the selected tab's baseline is visible, and an mViewMode outside
		// the three modes changes nothing.
		int normalColor;
		int selectedColor;
		Drawable selectedLine;
		if (themeIndex == 5) {
			normalColor = mTextColor;
			selectedColor = getResources().getColor(R.color.booklist_title_click_night_color);
			selectedLine = getResources().getDrawable(R.drawable.title_bar_select_night_line);
		} else {
			normalColor = getResources().getColor(R.color.listening_listview_text_color_title);
			selectedColor = getResources().getColor(R.color.booklist_title_click_color);
			selectedLine = getResources().getDrawable(R.drawable.title_bar_select_line);
		}
		if (mViewMode == MODE_BOOKMARKS) {
			mBookmarkTab.setTextColor(selectedColor);
			mBookmarkBaseline.setBackgroundDrawable(selectedLine);
			mBooknoteTab.setTextColor(normalColor);
			mChapterListTab.setTextColor(normalColor);
			mBooknoteBaseline.setVisibility(View.INVISIBLE);
			mBookmarkBaseline.setVisibility(View.VISIBLE);
			mChapterListBaseline.setVisibility(View.INVISIBLE);
		} else if (mViewMode == MODE_BOOKNOTES) {
			mBooknoteTab.setTextColor(selectedColor);
			mBooknoteBaseline.setBackgroundDrawable(selectedLine);
			mBookmarkTab.setTextColor(normalColor);
			mChapterListTab.setTextColor(normalColor);
			mBooknoteBaseline.setVisibility(View.VISIBLE);
			mBookmarkBaseline.setVisibility(View.INVISIBLE);
			mChapterListBaseline.setVisibility(View.INVISIBLE);
		} else if (mViewMode == MODE_CHAPTERS) {
			mChapterListTab.setTextColor(selectedColor);
			mChapterListBaseline.setBackgroundDrawable(selectedLine);
			mBookmarkTab.setTextColor(normalColor);
			mBooknoteTab.setTextColor(normalColor);
			mBooknoteBaseline.setVisibility(View.INVISIBLE);
			mBookmarkBaseline.setVisibility(View.INVISIBLE);
			mChapterListBaseline.setVisibility(View.VISIBLE);
		}
	}

	public final void refreshBookmarkView() {
		// Runs only on the bookmark tab, for content type "1", inside a BookReader.
		if (mViewMode == MODE_BOOKMARKS) {
			Logger.info(mLogTag, "zxc refreshBookMarkView()");
			if (mContentType != null && "1".equalsIgnoreCase(mContentType) && mContext instanceof BookReader) {
				ArrayList pages = ((BookReader) mContext).getPageList();
				// An empty page list becomes null, so the bookmark path shows the empty image. A
				// non-empty list is replaced by a reversed copy.
				mReversedBookmarks = pages != null && pages.size() == 0 ? null : pages;
				reverseBookmarks(mReversedBookmarks);
				// Feeds the result through the task-68 path, so nothing updates while the view is
				// inactive.
				handleResponse("0", 68, null);
			}
		}
	}

	/**
	 * Covers only the loading dialog and the note action dialog.
	 */
	public final boolean isDialogShowing() {
		return (mLoadingDialog != null && mLoadingDialog.isShowing())
				|| (mBooknoteDialog != null && mBooknoteDialog.isShowing());
	}

	public final void release() {

		// Unregisters first, while mContext is still set, so no more broadcasts reach a view that
		// is being torn down.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
		mReceiver = null;

		if (mReversedBookmarks != null) {
			mReversedBookmarks.clear();
			mReversedBookmarks = null;
		}

		mContentType = null;
		mContentId = null;
		mBookName = null;
		mFascicleId = null;
		mBigLogoUrl = null;
		mAuthorName = null;
		mPageId = null;
		mBlockId = null;
		mExtraUrl = null;
		mSourceTag = null;

		// Adapters, response objects and dialogs are released before the views that display them
		// are emptied.
		if (mBookmarkAdapter != null) {
			mBookmarkAdapter.release();
			mBookmarkAdapter = null;
		}

		if (mBooknoteAdapter != null) {
			mBooknoteAdapter.release();
			mBooknoteAdapter = null;
		}

		if (mNoteInfo != null) {
			mNoteInfo.clear();
			mNoteInfo = null;
		}

		if (mChapterListResponse != null) {
			mChapterListResponse.clear();
			mChapterListResponse = null;
		}

		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog.release();
			mLoadingDialog = null;
		}
		mDisplayMetrics = null;

		mInflater = null;
		mReceiverFilter = null;

		if (mBookmarkLayout != null) {
			mBookmarkLayout.removeAllViews();
			mBookmarkLayout.setBackgroundDrawable(null);
			mBookmarkLayout = null;
		}

		if (mBooknoteLayout != null) {
			mBooknoteLayout.removeAllViews();
			mBooknoteLayout.setBackgroundDrawable(null);
			mBooknoteLayout = null;
		}

		if (mMainPage != null) {
			mMainPage.removeAllViews();
			mMainPage.setBackgroundDrawable(null);
			mMainPage = null;
		}

		mChapterListTab = null;
		mBookmarkTab = null;
		mBooknoteTab = null;
		mBooknotePageBottom = null;

		// The empty-state images are cleared from their ImageViews before their bitmaps are
		// recycled, so no view keeps a recycled bitmap.
		if (mBookmarkFlag != null) {
			mBookmarkFlag.setImageDrawable(null);
			mBookmarkFlag.setBackgroundDrawable(null);
			mBookmarkFlag = null;
		}

		if (mBookmarkBitmap != null && !mBookmarkBitmap.isRecycled()) {
			mBookmarkBitmap.recycle();
		}
		mBookmarkBitmap = null;

		if (mBooknoteFlag != null) {
			mBooknoteFlag.setImageDrawable(null);
			mBooknoteFlag.setBackgroundDrawable(null);
			mBooknoteFlag = null;
		}

		if (mBooknoteBitmap != null && !mBooknoteBitmap.isRecycled()) {
			mBooknoteBitmap.recycle();
		}
		mBooknoteBitmap = null;

		if (mChapterListLayout != null) {
			mChapterListLayout.release();
			mChapterListLayout = null;
		}

		if (mBookmarkList != null) {
			mBookmarkList.destroyDrawingCache();
			mBookmarkList.setAdapter(null);
			mBookmarkList = null;
		}

		if (mBooknoteList != null) {
			mBooknoteList.destroyDrawingCache();
			mBooknoteList.setAdapter(null);
			mBooknoteList = null;
		}

		if (mPageNavigator != null) {
			mPageNavigator.release();
			mPageNavigator = null;
		}

		if (mReversedBookmarks != null) {
			mReversedBookmarks.clear();
			mReversedBookmarks = null;
		}

		if (mBooknoteItems != null) {
			mBooknoteItems.clear();
			mBooknoteItems = null;
		}

		if (mChapterListener != null) {
			mChapterListener.release();
			mChapterListener = null;
		}

		mCurrentChapterId = null;
		if (mDeleteNotePresenter != null) {
			mDeleteNotePresenter.cancel();
			mDeleteNotePresenter = null;
		}

		if (mReloadDialog != null) {
			mReloadDialog.dismiss();
			mReloadDialog.release();
			mReloadDialog = null;
		}

		mChapterOrderMode = 0;

		mPendingChapterId = null;
		mLastChapterId = null;

		if (mCachedItems != null) {
			mCachedItems.clear();
			mCachedItems = null;
		}

		if (mBackButton != null) {
			mBackButton.setImageDrawable(null);
			mBackButton.setBackgroundDrawable(null);
			mBackButton = null;
		}

		mBookNameView = null;

		if (mLocalMainLayout != null) {
			mLocalMainLayout.removeAllViews();
			mLocalMainLayout.setBackgroundDrawable(null);
			mLocalMainLayout = null;
		}

		if (mBookNameUnderline != null) {
			mBookNameUnderline.setImageDrawable(null);
			mBookNameUnderline.setBackgroundDrawable(null);
			mBookNameUnderline = null;
		}

		if (mChapterContainerLayout != null) {
			mChapterContainerLayout.removeAllViews();
			mChapterContainerLayout.setBackgroundDrawable(null);
			mChapterContainerLayout = null;
		}

		if (mBookNameLayout != null) {
			mBookNameLayout.removeAllViews();
			mBookNameLayout.setBackgroundDrawable(null);
			mBookNameLayout = null;
		}

		if (mScroller != null) {
			mScroller.abortAnimation();
			mScroller = null;
		}

		if (mPendingItems != null) {
			mPendingItems.clear();
			mPendingItems = null;
		}

		if (mChapterListBaseline != null) {
			mChapterListBaseline.setImageDrawable(null);
			mChapterListBaseline.setBackgroundDrawable(null);
			mChapterListBaseline = null;
		}

		if (mBookmarkBaseline != null) {
			mBookmarkBaseline.setImageDrawable(null);
			mBookmarkBaseline.setBackgroundDrawable(null);
			mBookmarkBaseline = null;
		}

		if (mBooknoteBaseline != null) {
			mBooknoteBaseline.setImageDrawable(null);
			mBooknoteBaseline.setBackgroundDrawable(null);
			mBooknoteBaseline = null;
		}

		// Both chapter loaders are cancelled and nulled, so onRefresh and loadChapters would start
		// new ones if called again.
		if (mChapterTask != null) {
			mChapterTask.cancel();
			mChapterTask = null;
		}

		if (mPendingChapterTask != null) {
			mPendingChapterTask.cancel();
			mPendingChapterTask = null;
		}

		// The context is nulled only after every step above that still needed it.
		mContext = null;
		removeAllViews();
		setBackgroundDrawable(null);
		mBackClickListener = null;
		mHandler = null;
		mChapterListClickListener = null;
		mBookmarkClickListener = null;
		mBooknoteClickListener = null;
		mBooknoteLongClickListener = null;
		mPageChangeListener = null;
		mBookmarkItemClickListener = null;
		mBooknoteItemClickListener = null;
		mBooknoteEventListener = null;
		mLoginListener = null;
	}

	// 开启阅读器后取相应的章节信息
	public final void loadIntentData(Intent intent) {

		// Marks the view active first, so results from the loader started at the end are accepted.
		mIntentPending = true;
		mIsActive = true;

		// The chapter number defaults to 1. Online reading uses the ORDER_NUM extra instead.
		int chapterOrderNum = intent.getIntExtra("CURRENT_CHAPTER_NUM_TAG", 1);
		mFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
		mFascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
		mIsOnline = intent.getBooleanExtra("isonline", false);
		mContentId = intent.getStringExtra("CONTENT_ID_TAG");
		mBookName = intent.getStringExtra("BOOK_NAME_TAG");
		mDownloaded = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		mContentType = intent.getStringExtra("CONTENT_TYPE_TAG");
		mBigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
		mCurrentChapterId = intent.getStringExtra("CHAPTER_ID_TAG");
		mAuthorName = intent.getStringExtra("AUTHOR_NAME_TAG");
		mIsFinished = intent.getBooleanExtra("isFinished", false);

		Logger.info(mLogTag,
				"zxc getIntentData() mContentID = " + mContentId);

		int orderNum = intent.getIntExtra("ORDER_NUM", 1);
		if (mIsOnline) {
			chapterOrderNum = orderNum;
		}

		mPageId = intent.getStringExtra("PAGE_ID_TAG");
		// A missing or empty page id becomes "-99", and a missing or empty block id becomes "-1".
		if (mPageId == null || mPageId.equals("")) {
			mPageId = "-99";
		}

		mBlockId = intent.getStringExtra("BLOCK_ID_TAG");
		if (mBlockId == null || mBlockId.equals("")) {
			mBlockId = "-1";
		}

		// 每页200章，计算当前章节所在页
		chapterOrderNum--;
		// The number is made zero-based before dividing. Chapter 201 gives 200 / 200 + 1 = 2, and
		// chapter 200 gives 199 / 200 + 1 = 1.
		mChapterPage = chapterOrderNum / 200 + 1;
		mBooknotePage = 1;

		// 埋点log
		String callInfoParam = StatusCodes.logPrefix
				+ (StatusCodes.logCodeBase + 14);
		String logInfo = "ChapterListViewBook entered: getIntentData() mBookName = " + mBookName
				+ " mContentID = " + mContentId + " mFascicleID = " + mFascicleId + " mBigLogo = "
				+ mBigLogoUrl + " mCurChapterId = " + mCurrentChapterId + " mContentType = "
				+ mContentType;
		TrackLogHelper.getInstance().logDebug(mContext, new CallInfo("Service", callInfoParam), logInfo);

		mBookNameView.setText(mBookName);

		// Measured again because setting the title can change the header's height.
		measureView(mBookNameLayout);
		mHeaderHeight = mBookNameLayout.getMeasuredHeight();

		mPageNavigator.setContentType(mContentType);
		mPageNavigator.setOnline(mIsOnline);
		mIntentLoaded = 1;
		mSavedPageIndex = 1;

		// 埋点log数据
		callInfoParam = StatusCodes.logPrefix
				+ (StatusCodes.logCodeBase + 15);
		logInfo = "ChapterListViewBook entered: updateList() ret = true mIsOnLine = "
				+ mIsOnline + " mContentType = " + mContentType;
		TrackLogHelper.getInstance().logDebug(mContext, new CallInfo("Service", callInfoParam), logInfo);

		// No load starts while a BookReader shows its reader page; in every other case the chapter
		// list loads now.
		if (mContext == null || !(mContext instanceof BookReader)
				|| !((BookReader) mContext).isReaderPageShown()) {
			loadChapters();
		}
	}

	/** 目录跳转 */
	public final void setCurrentChapter(String chapterId) {
		mCurrentChapterId = chapterId;
		mLastChapterId = chapterId;
		// When selectChapter returns false for an online book whose loader has completed but not
		// delivered, a loading dialog is shown and the loader is asked to continue.
		if (mChapterListLayout != null
				&& !mChapterListLayout.selectChapter(chapterId)
				&& mIsOnline
				&& mChapterTask != null && mChapterTask.isCompleted()
				&& !mChapterTask.isDelivered()) {
			showLoadingDialog();
			mChapterTask.continueLoading(false);
		}
	}

	protected final void refreshChapterList() {

		// Content type "3" leaves the existing list in place.
		if (mContentType.equals("3")) {
			return;
		}

		// The layout is cleared even when there is no response, which leaves it empty.
		mChapterListLayout.clear();
		if (mChapterListResponse != null) {
			mChapterListLayout.setBookInfo(mContentType, mContentId, mBigLogoUrl, mAuthorName, mBookName);
			mChapterListLayout.setChapterList(mChapterListResponse, mIsOnline, mIsFinished,
					mChapterOrderMode == ReaderStatus.ORDER_MODE_FULL);
		}
		updateNavigatorButtons();
	}

	private void resetNavigator() {
		// Both orientations rebuild the navigator layout.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mPageNavigator != null) {
				mPageNavigator.initLayout();
			}
		} else if (mPageNavigator != null) {
			mPageNavigator.initLayout();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		// Rebuilds the navigator after a rotation or other configuration change.
		super.onConfigurationChanged(configuration);
		resetNavigator();
	}

	protected final void showLoadingDialog() {
		// Created on demand with a cancel listener and shown only if it is not already showing.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.setListener(new LoadingCancelListener(this));
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	protected final void dismissLoadingDialog() {
		// A successful dismiss releases and nulls the dialog, so the next show creates a new one.
		// If dismiss throws IllegalArgumentException, the error is logged and the reference is
		// kept.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			try {
				mLoadingDialog.dismiss();
				mLoadingDialog.setListener((Cancellable) null);
				mLoadingDialog.release();
				mLoadingDialog = null;
			} catch (IllegalArgumentException e) {
				Logger.error(mLogTag, "IllegalArgumentException" + e.toString());
			}
		}
	}

	/**
	 * 设置翻页按钮状态
	 */
	protected final void updateNavigatorButtons() {
		if (mPageNavigator != null) {
			// Chapter and note modes each use their own page. Page 1 or below gives (false, true)
			// and the last page gives (true, false); this is tested in that order, so a single
			// page, where 1 equals mPageCount, gives (false, true). The bookmark tab leaves the
			// buttons alone.
			if (mViewMode == MODE_CHAPTERS) {
				if (mChapterPage <= 1) {
					mPageNavigator.setButtonsEnabled(false, true);
				} else if (mChapterPage == mPageCount) {
					mPageNavigator.setButtonsEnabled(true, false);
				} else {
					mPageNavigator.setButtonsEnabled(true, true);
				}
			} else if (mViewMode == MODE_BOOKNOTES) {
				if (mBooknotePage <= 1) {
					mPageNavigator.setButtonsEnabled(false, true);
				} else if (mBooknotePage == mPageCount) {
					mPageNavigator.setButtonsEnabled(true, false);
				} else {
					mPageNavigator.setButtonsEnabled(true, true);
				}
			}
		}
	}

	public final void setChapterListener(BookDownloader listener, int chapterOrderMode) {
		// mChapterListener is read when an offline loader is created, so a later call does not
		// reach a loader that already exists.
		mChapterListener = listener;
		mChapterOrderMode = chapterOrderMode;
	}

	protected final void startLogin() {
		// Each call creates a new LoginFinishedListener instead of using mLoginListener.
		LoginManager.loginWithCallback(mContext, new LoginFinishedListener(this));
	}

	private void showNoBookmarkImage() {
		// An existing, unrecycled bitmap is reused. Screens under 480 px wide decode with factor
		// 2, and wider screens with factor 1.
		if (mBookmarkBitmap == null || mBookmarkBitmap.isRecycled()) {
			try {
				if (ErrorMessages.getScreenWidth() < 480) {
					mBookmarkBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.book_night_nobookmark, 2);
				} else {
					mBookmarkBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.book_night_nobookmark, 1);
				}
			} catch (OutOfMemoryError outOfMemoryError) {
				if (mBookmarkBitmap != null && !mBookmarkBitmap.isRecycled()) {
					mBookmarkBitmap.recycle();
				}
				mBookmarkBitmap = null;
				outOfMemoryError.printStackTrace();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		if (mBookmarkBitmap != null) {
			RelativeLayout.LayoutParams layoutparams =
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mBookmarkFlag.setLayoutParams(layoutparams);
			mBookmarkFlag.setImageBitmap(mBookmarkBitmap);
			mBookmarkFlag.setVisibility(View.VISIBLE);
		}
	}

	protected final void hideNoBookmarkImage() {
		// The ImageView lets go of the bitmap before it is recycled, and the next show decodes it
		// again.
		mBookmarkFlag.setImageBitmap(null);
		if (mBookmarkBitmap != null && !mBookmarkBitmap.isRecycled()) {
			mBookmarkBitmap.recycle();
			mBookmarkBitmap = null;
		}
		mBookmarkFlag.setVisibility(View.GONE);
	}

	private void showNoBooknoteImage() {
		// Same decode, reuse and error rules as showNoBookmarkImage, for the empty-note image.
		if (mBooknoteBitmap == null || mBooknoteBitmap.isRecycled()) {
			try {
				if (ErrorMessages.getScreenWidth() < 480) {
					mBooknoteBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.night_nobooknote, 2);
				} else {
					mBooknoteBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.night_nobooknote, 1);
				}
			} catch (OutOfMemoryError outOfMemoryError) {
				if (mBooknoteBitmap != null && !mBooknoteBitmap.isRecycled()) {
					mBooknoteBitmap.recycle();
				}
				mBooknoteBitmap = null;
				outOfMemoryError.printStackTrace();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		if (mBooknoteBitmap != null) {
			RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mBooknoteFlag.setLayoutParams(layoutparams);
			mBooknoteFlag.setImageBitmap(mBooknoteBitmap);
			mBooknoteFlag.setVisibility(View.VISIBLE);
		}
	}

	protected final void hideNoBooknoteImage() {
		// The ImageView lets go of the bitmap before it is recycled.
		mBooknoteFlag.setImageBitmap(null);
		if (mBooknoteBitmap != null && !mBooknoteBitmap.isRecycled()) {
			mBooknoteBitmap.recycle();
			mBooknoteBitmap = null;
		}
		mBooknoteFlag.setVisibility(View.GONE);
	}

	@Override
	public final void onRefresh() {
		// A completed pending loader for the same book becomes mChapterTask and is delivered
		// through task 67. A loader that has neither completed nor is running is cancelled, as is
		// one for another book.
		if (mPendingChapterTask != null && mContentId != null
				&& mContentId.equalsIgnoreCase(mPendingChapterTask.getContentId())) {
			if (mPendingChapterTask.isCompleted()) {
				mChapterTask = mPendingChapterTask;
				handleResponse("0", 67, mPendingChapterTask.getResponse());
				mPendingChapterTask = null;
				if (mChapterListLayout != null) {
					// -1 is the value passed to setLoadingState whenever a refresh or load-more
					// ends here.
					mChapterListLayout.setLoadingState(-1);
				}
			} else if (!mPendingChapterTask.isRunning()) {
				mPendingChapterTask.cancel();
				mPendingChapterTask = null;
			}
		} else if (mPendingChapterTask != null) {
			mPendingChapterTask.cancel();
			mPendingChapterTask = null;
		}
		// A new pending loader is created whenever none is left, including right after a completed
		// one was delivered.
		if (mPendingChapterTask == null) {
			mPendingChapterTask = new ChapterLoader(mContext, mContentId, new PendingChapterListCallback(this));
		}
	}

	@Override
	public final void onLoadMore() {
		// Without a network, or for offline books and when no loader exists, the loading state is
		// reset at once. An online loader continues only if it has completed but not delivered;
		// otherwise nothing happens.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			ToastUtil.showToastResource(mContext, R.string.network_error_hint, Toast.LENGTH_SHORT);
			mChapterListLayout.setLoadingState(-1);
		} else if (mIsOnline && mChapterTask != null) {
			if (mChapterTask.isCompleted() && !mChapterTask.isDelivered()) {
				mChapterTask.continueLoading(true);
			}
		} else {
			mChapterListLayout.setLoadingState(-1);
		}
	}

	public final boolean isActive() {
		return mIsActive;
	}

	protected final void trackEvent(String first, String second) {
		// onEvent is called statically on TrackHelper.
		TrackHelper.getInstance();
		TrackHelper.onEvent(mContext, first, second);
	}

	public final void importBooknotes(String errorCode) {
		// Reads notes from BookReader.getInstance() without a null check, so a BookReader must
		// exist. The result is shown through the task-91 path with the given code.
		if (mViewMode == MODE_BOOKNOTES) {
			mBooknoteItems = BookReader.getInstance().getBookNotes();
			mNeedsRefresh = 1;
			if (mBooknoteAdapter != null) {
				mBooknoteAdapter.updateNotes(mBooknoteItems);
				mBooknoteAdapter.notifyDataSetChanged();
			}
			handleResponse(errorCode, 91, null);
		}
	}

	public final boolean isChapterTaskIdle() {
		// Keeps a loader for the current book that has completed or is running. Any other loader
		// is cancelled. Returns true only when no loader remains; a completed loader for the same
		// book returns false.
		if (mChapterTask != null && mContentId != null
				&& mContentId.equalsIgnoreCase(mChapterTask.getContentId())) {
			if (!mChapterTask.isCompleted() && !mChapterTask.isRunning()) {
				mChapterTask.cancel();
				mChapterTask = null;
			}
		} else if (mChapterTask != null) {
			mChapterTask.cancel();
			mChapterTask = null;
		}
		return mChapterTask == null;
	}

	final void loadChapters() {
		// A completed loader for the same book is delivered at once through task 67 without a new
		// request. A running one only shows the loading dialog. A stale or foreign one is
		// cancelled and replaced below.
		if (mChapterTask != null && mContentId != null
				&& mContentId.equalsIgnoreCase(mChapterTask.getContentId())) {
			if (mChapterTask.isCompleted()) {
				handleResponse("0", 67, mChapterTask.getResponse());
			} else if (mChapterTask.isRunning()) {
				showLoadingDialog();
			} else {
				mChapterTask.cancel();
				mChapterTask = null;
			}
		} else if (mChapterTask != null) {
			mChapterTask.cancel();
			mChapterTask = null;
		}
		if (mChapterTask == null) {
			if (!mIsOnline) {
				startOfflineChapterTask(false);
			} else {
				startOnlineChapterTask(false);
			}
		}
	}

	public final void reloadChapters() {
		// Like loadChapters, but a completed loader is kept without being delivered again, and any
		// new loader starts without the loading dialog.
		if (mChapterTask != null && mContentId != null
				&& mContentId.equalsIgnoreCase(mChapterTask.getContentId())) {
			if (!mChapterTask.isCompleted() && !mChapterTask.isRunning()) {
				mChapterTask.cancel();
				mChapterTask = null;
			}
		} else if (mChapterTask != null) {
			mChapterTask.cancel();
			mChapterTask = null;
		}
		if (mChapterTask == null) {
			if (!mIsOnline) {
				startOfflineChapterTask(true);
			} else {
				startOnlineChapterTask(true);
			}
		}
	}

	private void startOnlineChapterTask(boolean silent) {
		// silent skips the loading dialog. The loader is constructed with this view's online
		// callback, and no separate start call is made here.
		if (!silent) {
			showLoadingDialog();
		}
		mChapterTask = new ChapterLoader(mContext, mContentId, createChapterListCallback());
	}

	final ChapterListCallback createChapterListCallback() {
		return new OnlineChapterListCallback(this);
	}

	private void startOfflineChapterTask(boolean silent) {
		// Offline loaders also receive mChapterListener.
		if (!silent) {
			showLoadingDialog();
		}
		mChapterTask = new ChapterLoader(mContext, mContentId, mChapterListener, new OfflineChapterListCallback(this));
	}

	// 显示笔记操作对话框
	void showBooknoteDialog(BookNote note) {
		// The dialog is created once and reused for every note.
		if (mBooknoteDialog == null) {
			mBooknoteDialog = new NoteActionDialog(mContext, mBooknoteEventListener);
		}
		mBooknoteDialog.show(note);
	}

	// 发送删除笔记请求
	void sendDeleteNoteRequest(String contentId, String noteId) {
		// Each call creates a new NoteDataLoader and replaces mDeleteNotePresenter; release
		// cancels only the latest one.
		Bundle bundle = new Bundle();
		bundle.putInt("type", 3);
		bundle.putString("contentId", contentId);
		bundle.putString("noteId", noteId);
		mDeleteNotePresenter = new NoteDataLoader(mHandler);
		mDeleteNotePresenter.sendRequest(bundle);
		Logger.error("", "sendGetDeleteUserNoteRequest");
	}

	// 跳转到待处理章节，没有已选章节时重新加载目录
	void reloadPendingChapter() {
		// The pending id becomes current before either branch runs.
		mCurrentChapterId = mPendingChapterId;
		int page = mChapterPage;
		// page is copied from mChapterPage, so the page test matches and the branch depends on
		// mLastChapterId: non-null selects the pending chapter, null reloads the chapter list.
		if (mLastChapterId != null && mChapterPage == page) {
			setCurrentChapter(mPendingChapterId);
		} else {
			mChapterPage = page;
			loadChapters();
		}
	}
}
