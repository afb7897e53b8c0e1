package com.obletec.bplusc.reader.book;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookmarkManager;
import com.obletec.bplusc.content.BookDownloader;
import com.obletec.bplusc.database.ReaderCacheManager;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.reader.BookNoteOwner;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.ReaderClickListener;
import com.obletec.bplusc.reader.SpeedChangeListener;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.TtsSettingView;
import com.obletec.bplusc.reader.TtsStateListener;
import com.obletec.bplusc.reader.VoiceReaderView;
import com.obletec.bplusc.reader.book.booknote.BookNoteLoader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookAction;
import com.obletec.bplusc.reader.book.TimerSelectListener;
import com.obletec.bplusc.reader.page.ImagePage;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.iflytek.cloud.SpeechSynthesizer;
import com.neusoft.reader.content.PageContent;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import com.evnoto.client.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * 阅读主界面
 */

public class BookReader extends CMActivity implements BookNoteOwner {
	/**
	 * Also static and shared by every instance. It starts true before any reader has been created.
	 */
	public static boolean isActive = true;
	/**
	 * Static, so there is one value for the whole process rather than one per reader. It starts
	 * null, and readers of it must handle null until it is set.
	 */
	public static BookReader instance = null;

	ChapterInfo2Rsp currentChapter;// 当前收到的Chapter

	ChapterInfo2Rsp chapterInfo; // 显示的Chapter

	ChapterInfo2Rsp chapterInfoCache2;

	ChapterInfo2Rsp prevChapter;// 上一Chapter

	ChapterInfo2Rsp nextChapter;// 下一Chapter

	Page currentPage;// 已经显示page

	private Page cachedPage;// 缓存中的page

	PageLoader annotationRefresher;

	ReaderDisplaySettingView displaySettingView;

	ReaderProgressView progressView;

	VoiceReaderView voiceReaderView;

	/**
	 * <pre>
	 * 当前是否处于语音模式
	 * 				true-处于语音模式，false-处于非语音模式
	 * </pre>
	 */
	boolean isAudioFocused;

	private int lastScreenOrientation;

	private String bookRef;

	DisplayMetrics displayMetrics;

	PageFlipWidget pageFlipWidget;

	/**
	 * 内容显示类
	 */
	ContentDisplayView contentView;

	PullAddBookMarkView bookmarkView;

	private TtsSettingView ttsSettingView;

	String bookFileName;

	String mIsDownLoad;

	Context context;

	SpeechSynthesizer speechSynthesizer;

	SpeechTextHelper bookmarkManager;

	private String chapterRecordId;

	/** 
	 * 字体大小
	 */
	int fontSize;

	/**
	 * 目录关联显示类
	 */
	ChapterListViewBook chapterListView;

	PageLocation currentPage2;

	ListeningBookAction listeningBookAction;

	PageNoteHelper dbHelper;

	private BookNoteLoader bookNoteLoader;

	/**
	 * Raw and not initialized here, so it stays null until assigned and must be null-checked
	 * before iterating.
	 */
	List bookNotes;

	boolean autoPlay;

	public ReaderToolsBar toolsBar;

	boolean menuVisible;

	public LoadingDialog loadingView1;

	int bookType2;

	private boolean isOpenBook;

	public boolean autoScroll = false;

	/* 页面等待视图 */
	LoadingDialog loadingView2 = null;

	// 加载线程
	protected Thread loadThread = null;

	String bigLogoUrl = null;

	private String authorName = null;

	String contentId = null;

	/**
	 * 本次阅读内容的名称
	 */
	String bookName = null;

	private String chargeMode = null;

	private String productId = null;

	private String chapterType = "1";

	String chargeMode2 = "0";

	String readRef = null;

	private String packageId = null;

	/**
	 * This and the other waiting lists are built with the object, so they start empty, never null.
	 * Their raw element type is not checked when items are taken out.
	 */
	private LinkedList mWaitingRemoteRecources = new LinkedList();

	private LinkedList waitingLocalChapterIds = new LinkedList();

	/**
	 * Starts null, so there is no pending chapter until one is set.
	 */
	private ChapterInfo2Rsp mToDisplayChapter = null;

	private LinkedList waitingMiddleChapterIDs = new LinkedList();

	LinkedList mWaitingChaptersID = new LinkedList();

	private LinkedList waitingNextChapterIds = new LinkedList();

	// 缓存Chapter
	Hashtable chapterCache = new Hashtable();

	BookDownloader bookInfoCache = null;

	private String catalogId = null;

	/**
	 * <pre>
	 * 当前是否暂停
	 * 				true-暂停状态，false-非暂停状态
	 * </pre>
	 */
	boolean isPaused = false;

	boolean ttsRetrying = false;

	String logTag = "BookReader";

	int currentChapterNum;

	String toDisplayChapterId; // 当前需要显示的章节ID

	/**
	 * Like the page offset and direction below, this starts at zero until set.
	 */
	int pageIndex; // 当前页数index

	int pageOffset; // 当前页偏移量

	int pageDirection; // 页方向

	/**
	 * With no initializer this starts false.
	 */
	boolean animationEnabled;

	cn_2_placeholder_removed_marker_do_not_use readStateMarkerUnused;
}
