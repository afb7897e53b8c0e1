/*
 * Runs a newspaper reader screen that shows online pages in a scrolling web view, or renders a
 * downloaded package locally as catalog and article HTML, and reads the current news text aloud
 * through a speech synthesizer. onCreate copies intent extras into fields, builds the view tree,
 * registers two broadcast receivers and calls loadContent, which takes either the online path
 * (sendPaperUrl into the web view) or the offline path (BookDownloader pages, later shown by
 * loadCatalogPage and loadArticlePage). A static instance field holds the live reader, and a new
 * reader finishes the previous one. The many listener and handler objects are each built with this
 * reader. Speech state is shared across cloVoiceFlag, voiceType, ttsSpeaking and
 * speechSynthesizer: voiceType and cloVoiceFlag must be set before restartTts rebuilds the engine,
 * and startSpeaking persists them through saveVoiceSettings.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.network.callback.DataCallback;
import com.obletec.bplusc.database.form.BookInfo;
import com.obletec.bplusc.data.model.NewsArticle;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.TTSManagement;
import com.obletec.bplusc.presenter.AdapterMediaCapacityPresenter;
import com.obletec.bplusc.reader.PaperTTSMoreView;
import com.obletec.bplusc.reader.OnToolClickListener;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.BookScrollableIndicatorBar;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.book.TtsContentManager;
import com.obletec.bplusc.reader.book.TtsPageProvider;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.playmedia.PlayVideo;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.reader.widget.PageSwitchListener;
import com.obletec.bplusc.settings.ScreenSettingsHelper;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.JSWebView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.stonesun.mandroid.itf.CPlusBJsInterface;
import com.evnoto.client.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 移动报纸阅读器
 * 
 */
public class MnPaperReader extends CMActivity implements PaperPageCallback {

	/**移动报纸应用程序单例句柄*/
	public static MnPaperReader instance = null;

	/**
	 * Share data copied from intent extras only when non-empty, so a later intent without them
	 * keeps the earlier values; readIntentExtras packs them into shareBean.
	 */
	private String mShareUrl;                  
	private String mPicUrl;                     
	private String mSR;                         
	private String mIds;      
	/**
	 * Book title from BOOKNAME_TAG; showShareDialog uses it as the share title only when
	 * fromDiscovery is set.
	 */
	String bookName;
	/**
	 * Downloaded paper name passed to PaperListHtmlBuilder for the catalog; a launch from a
	 * download notice clears it so the intent value is read again.
	 */
	String mebPaperName;
	/**
	 * Title taken from paperUrl in onCreate; setTitleText writes to the title view only while this
	 * is null or empty, and showShareDialog falls back to it.
	 */
	String paperTitle;
	/**
	 * True while a local package is read: set from MN_PAPER_FROM_LOCAL_MEB, from a matching
	 * download found when there is no network, or from a content_id: URL in onNewIntent.
	 */
	boolean offlineMode = false;
	private boolean fromNotice = false;
	private boolean fromNewsPaper = false;
	private boolean fromCPlus = false;
	private boolean fromPush = false;
	/**
	 * Local package path; BookDownloader is built from it and its hashCode names the cached cover
	 * image file.
	 */
	private String mebPath;
	/**
	 * True after offline loadContent starts downloading a multi-page package; cleared when an
	 * online page or an offline article is loaded.
	 */
	boolean contentFromCache;
	/**
	 * Set by loadCatalogPage; together with offlineMode and needsLoad it lets the back key return
	 * from an article to the catalog.
	 */
	boolean contentLoaded;
	/** 封面是否已显示过 */
	boolean coverShown;
	private RelativeLayout titleBarLayout;
	private TextView titleText;
	RelativeLayout backLayout;
	Button backButton;
	/** 进度画面 */
	public LoadingDialog loadingPopup;
	public Context appContext;
	/** 是否在线网络语音 */
	boolean cloVoiceFlag = false;
	/** 是否需要重新加载 */
	boolean needsReload = true;
	private boolean initFlag = true;
	/** 是否被操作保留 */
	private boolean keepOpen = false;
	/** 后退按钮是否被按下 */
	private boolean backPressed = false;
	/** 是否需要加载 */
	boolean needsLoad = true;
	boolean stateFlag = true;
	/** 封面是否已隐藏 */
	boolean coverHidden = false;
	boolean fromDiscovery = false;
	/**
	 * Font level kept in 1..5: appendFontParams resets values outside that range to 3, and
	 * applyFontLevel and changeFontLevel clamp at the ends.
	 */
	int fontLevel = 3;
	/**
	 * Brightness read from preferences in onResume and bounded to 30..255 when the indicator bar
	 * exists.
	 */
	private int screenBrightness;
	// URL变量
	String paperUrl = null;
	// 下一页的url
	private String nextBlockUrl = null;
	// 前一页的url
	private String prevBlockUrl = null;
	/** 朗读的新闻内容 */
	private String newsContent;
	/** 图片cache对象 */
	PaperImageCacher paperHelper = null;
	// ttstask
	private TtsHelper ttsHelper = null;
	// 内容区域
	private FrameLayout contentLayout = null;
	/** 封面内容区域 */
	FrameLayout coverLayout = null;

	/** 封面图片 */
	private ImageView coverImage = null;
	/** 浏览器 */
	PaperScrollWebView paperWebView = null;
	// 加载画面
	LoadingDialog progressPopup = null;
	/**
	 * Loading dialog shown by showSidePanel; dismissPopups nulls it, and showSidePanel creates a
	 * fresh one when needed.
	 */
	LoadingDialog rightPopup = null;
	/**
	 * Layout added last in onCreate so it draws over the content while it shows the cover;
	 * showSidePanel does nothing while it is visible.
	 */
	BookFlipAnimationLayout flipLayout = null;
	RelativeLayout rootLayout = null;
	/** 菜单 */
	PaperToolsBar toolsBar;

	/** 页面环境数据 */
	PaperPageInfo shareBean = null;
	/**
	 * Page info saved by onNextPage and onPrevPage alongside their URLs, so turnPage can attach it
	 * to the page it loads.
	 */
	private PaperPageInfo nextShareBean = null;
	private PaperPageInfo prevShareBean = null;
	/** 页面加载类 */
	BookDownloader pageLoader = null;
	/** 报纸信息 */
	BookInfo paperInfo;
	/** 当前文章 */
	NewsArticle currentPaperItem = null;
	/** 阅读状态 */
	public int readState = PaperReadStatus.IDLE;
	/**
	 * When true, startTts stops the current speech before resetting; startSpeaking clears it.
	 */
	boolean ttsOnlineMode = false;
	/**
	 * Set when plugin management was opened without a not-found toast; onVoiceCodeSelected then
	 * closes the speech popup and clears it.
	 */
	private boolean ttsPendingLocal = false;

	/**
	 * Reset to -1 whenever speech starts or stops.
	 */
	int ttsIndex = -1;
	DisplayMetrics displayMetrics;
	/**
	 * Indicator bar whose font and brightness buttons are enabled or disabled by applyFontLevel
	 * and onResume.
	 */
	BookScrollableIndicatorBar scrollIndicatorBar;
	/**
	 * Video quality code derived from the video URL text in playLocalVideo: "3" for high, "2" for
	 * mid, "1" for low.
	 */
	String fontQuality = null;
	/**
	 * Last video parameter map passed to playLocalVideo.
	 */
	HashMap intentParams = null;

	// 报纸播放支持视频列表
	ArrayList videoList = new ArrayList();
	// 报纸播放多码率列表
	ArrayList rateList = new ArrayList();
	private boolean pendingFlag = false;
	/** 页面列表 */
	List pageList;
	/**
	 * Created empty on each offline multi-page load.
	 */
	List pendingPageList;
	/**
	 * Number of chapters reported by the downloader; a value above 1 starts per-page downloads and
	 * shows the cover.
	 */
	int pageCount;
	/** 分享菜单 */
	ShareDialog shareDialog;
	/**
	 * Dialog closed at the start of pauseTts if it is showing.
	 */
	ReaderDialog speechDialog;
	DataCallback pageLoadListener = new PaperDataListener(this);
	PaperDataCallback webCallback = new PaperWebCallback(this);

	/**
	 * Receives the empty message 0 sent by postRefresh.
	 */
	private final Handler messageHandler = new MessageHandler(this);

	// 监听函数
	/** 调用登录返回结果 */
	LoginCallback loginListener = new LoginListener(this);

	// 清理Handler
	private final Handler cleanupHandler = new CleanupHandler(this);

	/**
	 * Receives the tool bar's actions; onDestroy nulls it.
	 */
	private ReaderActionListener jsListener = new PaperMenuListener(this);

	// Timer
	ReaderAction ttsTimerOption;
	/**
	 * Sleep timer length in milliseconds chosen by selectTtsTimer.
	 */
	long ttsTimerMillis;

	/** 播放菜单监听器 */
	OnToolClickListener ttsMoreListener = new PaperTtsListener(this);

	// 朗读handler
	Handler ttsHandler = new PaperMessageHandler(this);
	/** 朗读播放对象 */
	TtsContentManager textReader;

	/**
	 * Current speech engine; restartTts destroys and recreates it whenever the voice or online
	 * mode changes, and onDestroy stops and destroys it.
	 */
	SpeechSynthesizer speechSynthesizer;
	/**
	 * Speech speed read from preferences and passed to the engine as "spd" before each utterance.
	 */
	int voiceSpeed;
	/** 朗读开始标志 */
	boolean ttsStarted;
	/** 朗读标志 */
	boolean ttsSpeaking;
	/**
	 * Retry counter for speech errors, zeroed by resetTtsState and releaseSynthesizer.
	 */
	int ttsRetryCount = 0;
	/** 翻页后朗读位置需要刷新 */
	boolean pageSwitched = false;
	/**
	 * Voice code: 0..9 select online voices, 11 needs the primary plugin file and 10 the secondary
	 * plugin file for local speech.
	 */
	private int voiceType;
	/** 朗读更多按钮view */
	PaperTTSMoreView ttsMoreView;
	/**
	 * Receiver for the action other readers broadcast when they begin reading aloud; unregistered
	 * and nulled in onDestroy.
	 */
	private BroadcastReceiver networkReceiver;
	/**
	 * Receives the video capability bundle built in playLocalVideo.
	 */
	private AdapterMediaCapacityPresenter pluginPresenter;
	/**
	 * Listener passed to every startSpeaking call on the engine.
	 */
	private SynthesizerListener synthesizerListener = new TtsSynthesizerListener(
			this);

	// 文本阅读器
	private TtsPageProvider blockListener = new PaperPageListener(this);

	/**
	 * Receiver for plugin unzip completion, connectivity changes and media player requests.
	 */
	private BroadcastReceiver connectivityReceiver = new PaperEventReceiver(this);

	Handler uiHandler = new UiHandler(this);

	private Handler presenterHandler = new PresenterHandler(this);

	PageSwitchListener indicatorListener = new PageSwitchHandler(this);

	/**
	 * Listener handed to each engine created in restartTts.
	 */
	private InitListener initListener = new TtsInitListener(this);

	// ///////////////////////////////////////////////////////////////
	// 生命周期
	// ///////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title removal is requested here, before setContentView is called below.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Only one reader lives at a time: a previous reader is finished before this one becomes
		// the static instance.
		if (instance != null && instance != this) {
			instance.finish();
		}

		instance = this;
		appContext = this;

		// Starts the reading-time event; onDestroy ends the matching online or offline event.
		onKVEventStart("time_paperReader", "tpr_paperReader");
		TrackHelper.getInstance().onEvent(instance,
				"start_mnpaperReader",
				"smnpr_start_mnpaperReader");

		// 初始化设置
		AppPrefs.init(instance);

		this.ttsHelper = new TtsHelper();

		// Must run before the views are built: paperUrl, offlineMode, fromCPlus and the share data
		// read here decide the title, full-screen flags and cover visibility below.
		readIntentExtras();

		// 设置页面布局
		setContentView(R.layout.mn_paper_readonline);
		// Stored font level; onResume compares against it to detect changes made elsewhere.
		fontLevel = AppPrefs.getMnpaperFontLevel();

		// 初始化View
		this.rootLayout = (RelativeLayout) findViewById(R.id.readonline_layout);
		titleBarLayout = (RelativeLayout) findViewById(R.id.paper_title_bar);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backButton = (Button) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_text);

		// The same click and touch listeners serve both the back layout and the back button.
		backLayout.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		backLayout.setOnTouchListener(touchListener);
		backButton.setOnTouchListener(touchListener);

		// The title comes from the URL; setTitleText only writes it to the view when it is null or
		// empty.
		paperTitle = JSWebView.getTitleInUrl(paperUrl);
		setTitleText(paperTitle);
		// 取消全屏
		if (fromCPlus || offlineMode) {
			// For launches from the C side or offline packages, full screen is cleared so the
			// status bar shows.
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

		this.contentLayout = (FrameLayout) this.rootLayout
				.findViewById(R.id.simple_page_content_frameLayout);

		// 设置内容区域背景色
		contentLayout.setBackgroundColor(ThemeResources
				.getThemeColor(R.color.booklist_bg_color));

		// Layout params for the web view, which fills the content frame.
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		this.coverLayout = (FrameLayout) findViewById(R.id.cover_frameLayout);
		this.coverImage = (ImageView) findViewById(R.id.cover_image);
		// The cover frame is shown only for offline packages; loadContent hides it again when no
		// cover can be decoded.
		if (!offlineMode)
			this.coverLayout.setVisibility(View.GONE);
		else
			this.coverLayout.setVisibility(View.VISIBLE);

		// 为cover添加点击事件
		this.coverImage.setOnClickListener(new CoverClickListener(this));

		// 初始化PaperWebView.
		paperWebView = new PaperScrollWebView(this, instance);
		// The web view is the only child of the content frame.
		this.contentLayout.addView(this.paperWebView, contentParams);

 		TrackHelper.getInstance();
 		// In debug mode a script interface is attached to the web view; the object is not kept.
 		if (TrackHelper.debugMode) {
			CPlusBJsInterface js = new CPlusBJsInterface(this, paperWebView, new WebChromeClient());
		}
 		
		paperWebView.setVisibility(View.VISIBLE);
		this.paperWebView.setBackgroundColor(ThemeResources
				.getThemeColor(R.color.booklist_bg_color));
		// 初始化画面
		progressPopup = new LoadingDialog(instance, true);
		progressPopup.setListener(new LoadingCancelListener(this));
		rightPopup = new LoadingDialog(instance, false);
		rightPopup.setListener(new PaperCancelListener(this));

		// 菜单
		toolsBar = new PaperToolsBar(this);
		toolsBar.setActionListener(jsListener);
		this.rootLayout.addView(toolsBar, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// 创建BookFlipAnimationLayout实例（用来显示封面图片）
		flipLayout = new BookFlipAnimationLayout(instance, true);
		this.rootLayout.addView(this.flipLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// 显示封面
		if (coverHidden == false) {
			flipLayout.start();
		} else {
			flipLayout.setVisibility(View.GONE);
			flipLayout.stop();
			flipLayout.clear();
		}
		// Layout pass events go to a listener built with this reader.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutListener(this));
		IntentFilter intentFilter = new IntentFilter();
		// BookReader and LocalBookReader send this when they start reading aloud.
		intentFilter.addAction("action_audiofucusnamager_getcom.evnoto.client");
		networkReceiver = new PaperStopReceiver(this);
		registerReceiver(networkReceiver, intentFilter);

		/** 添加intent过滤器 */
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client");
		filter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter1.addAction("PLAY_MEDIAPLAYERcom.evnoto.client");
		this.registerReceiver(connectivityReceiver, filter1);
		// Content loading starts before the speech utility, text manager, presenter and voice
		// settings are set up.
		loadContent();
		initSynthesizer();
		// The text manager gets its pages from blockListener.
		textReader = new TtsContentManager(this);
		textReader.setPageProvider(blockListener);
		pluginPresenter = new AdapterMediaCapacityPresenter(presenterHandler);
		// Chooses voiceType and online mode from preferences and the plugin files present.
		loadVoiceSettings();
	}

	// ///////////////////////////////////////////////////////////////
	// 启动段加载画面时的处理
	// ///////////////////////////////////////////////////////////////
	/**
	 * 加载内容
	 * 
	 */
	private void loadContent() {
		// Chooses between a local package and an online URL by offlineMode.
		String url = null;
		if (offlineMode) {
			startTrackOnEvent("bs_pape_offlineRead", "");
			onKVEventStart("time_bsPapeOflineRea", "tpofr_bsPapeOflineRea");
			// 初始化菜单差异化
			toolsBar.init();
			try {
				// A "content_id:" URL names a downloaded item; the 11-character prefix is
				// stripped, e.g. "content_id:abc" requests "abc", and keepOpen stops exitReader
				// from finishing the screen.
				if (null != paperUrl && paperUrl.startsWith("content_id:")) {
					this.keepOpen = true;
					this.contentFromCache = false;
					url = paperUrl.substring(11);
					loadPaperContent(url);
				} else {
					this.pendingPageList = new ArrayList();
					// An existing downloader is reused; only a notice launch clears it in
					// readIntentExtras.
					if (pageLoader == null) {
						pageLoader = new BookDownloader(mebPath, this.pageLoadListener);
					}
					paperInfo = pageLoader.getBookInfo();
					pageList = pageLoader.getChapterList();
					pageCount = pageList.size();
					// 如果解析出错则
					if (paperInfo.title == null && pageList.size() == 0
							&& pageCount == 0) {
						dismissPopups();
						exitReader();
						ToastUtil.showToastResource(instance,
								R.string.format_error, Toast.LENGTH_SHORT);
					}
					// 有多个页面时下载各页
					else if (pageList != null && pageCount > 1) {
						// 如果有封面文件则显示封面文件
						if (!coverShown && mebPath != null) {
							// Cover images are cached under a fixed directory, created on first
							// use.
							File preCover = new File("/data/data/com.evnoto.client/bak_image");
							if (!preCover.exists()) {
								preCover.mkdirs();
							}
							
							// The file name is "pre_cover_" plus the path's hashCode, so the same
							// package reuses the same file.
							String coverImagePath = "pre_cover"
									+ "_" + mebPath.hashCode();
							String coverImageStr = "/data/data/com.evnoto.client/bak_image/"
									+ coverImagePath;

							pageLoader.saveCover(coverImageStr);

							// If the saved cover cannot be decoded the cover frame is hidden;
							// otherwise it becomes the cover image background.
							coverBitmap = BitmapFactory
									.decodeFile(coverImageStr);

							if (null == coverBitmap) {
								this.coverLayout.setVisibility(View.GONE);
							} else {
								Drawable drawableObject = new BitmapDrawable(
										coverBitmap);
								this.coverImage
										.setBackgroundDrawable(drawableObject);
							}
						}
						this.contentFromCache = true;
						// Each chapter's URL is queued for download; results arrive through
						// pageLoadListener.
						for (int i = 0; i < pageCount; i++) {
							NewsArticle pageInfo = (NewsArticle) (pageList.get(i));
							pageLoader.downloadPage(pageInfo.url);
						}
					}
					// 否则直接请求内容
					else {
						this.coverLayout.setVisibility(View.GONE);
						loadPaperContent(null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				dismissPopups();
				exitReader();
				ToastUtil.showToastResource(instance, R.string.format_error,
						Toast.LENGTH_SHORT);
			}
		} else {
			/** 开始日志记录 */
			startTrackOnEvent("dt_paper_onlineRead", "");
			onKVEventStart("time_dtPapeOnlineRea", "tdpor_dtPapeOnlineRea");
			url = appendFontParams(paperUrl);
			sendPaperUrl(url, shareBean);
		}

	}

	// 加载报纸内容
	private void loadPaperContent(String url) {
		// Uses request type 1000, the same value logged by sendPaperUrl.
		pageLoader.requestChapter(url, 1000);
	}

	/**
	 * 
	 * @param title
	 */
	public final void setTitleText(String title) {
		// Writes only while paperTitle is null or empty, so a title found in the URL is never
		// replaced here.
		if (this.paperTitle == null || this.paperTitle.equals("")) {
			if (titleText != null) {
				titleText.setText(title);
			}
		}
	}

	/**
	 * 在url后追加字体参数
	 * 
	 * @param url
	 * @return
	 */
	public final String appendFontParams(String url) {
		// Null, empty and the literal "null" all yield null, which sendPaperUrl treats as a reason
		// to exit.
		if (url == null || "".equals(url) || "null".equalsIgnoreCase(url)) {
			url = null;
		} else {
			if (fontLevel <= 0 || fontLevel > 5) {
				fontLevel = 3;
			}
			// A URL already holding the exact parameter string is returned unchanged; one with an
			// older token gets the parameters appended again.
			String tmpStr = buildFontParams();
			if (url.contains(tmpStr)) {
				return url;
			}
			if (url.split("[?]").length > 1) {
				url += ("&" + buildFontParams());
			} else {
				url += ("?" + buildFontParams());
			}
		}

		return url;
	}

	/**
	 * 生成字体级别和tokenid参数
	 * 
	 * @return
	 */
	private String buildFontParams() {
		// Builds "fontLevel=<n>&tokenid=<token>"; the token is left empty until the web view
		// exists, so the URL built by readIntentExtras during onCreate ends in "tokenid=".
		String tempFontLevel = "fontLevel=";
		tempFontLevel += fontLevel;

		String tempTokenId = "&tokenid=";
		tempTokenId += (null == paperWebView ? "" : ErrorMessages.getTokenId());

		return tempFontLevel + tempTokenId;
	}

	/**
	 * The screen stays open when keepOpen is set by a content_id: load or markContentFromId;
	 * popups are closed either way.
	 */
	public final void exitReader() {
		dismissPopups();
		if (!keepOpen) {
			finish();
		}
	}

	/**
	 * Loads an online page unless it is empty, not http, the same page already shown, or there is
	 * no network.
	 */
	private void sendPaperUrl(String url, PaperPageInfo paperInfo) {
		Logger.info("MnPaperReader", "174..sendUrl=" + url
				+ ", paperRequestType=" + 1000);
		// Null, empty or "null" URLs exit the reader without a toast.
		if (url == null || "".equals(url) || "null".equalsIgnoreCase(url)) {
			exitReader();
		} else {
			boolean validUrl;
			if (url == null)
				validUrl = true;
			else {
				validUrl = url.startsWith("http://") == false;
			}
			if (validUrl) {
				exitReader();
				ToastUtil.showToastWithDuration(this,
						getString(R.string.bookreader_format_error),
						Toast.LENGTH_SHORT);
			} else {
				// Compares URLs with session and token parameters removed, so the current page
				// reloaded with a new token is treated as the same page and only the popups close.
				if (shareBean != null
						&& PaperUtils.stripTokenId(PaperUtils.stripJsessionId(url))
								.equals(PaperUtils.stripTokenId(PaperUtils
										.stripJsessionId(this.paperWebView
												.getUrl())))) {
					dismissPopups();
				} else if (!NetworkManager.getInstance().isNetworkAvailable()) {
					exitReader();
					ToastUtil.showToastResource(instance,
							R.string.network_error_hint, Toast.LENGTH_SHORT);
				} else {
					// The page info is attached after loadUrl, and the content is marked as not
					// cached.
					paperWebView.loadUrl(url);
					paperWebView.setPageInfo(paperInfo);
					contentFromCache = false;
				}
			}
		}
	}

	/** 获取新闻内容 */
	public final void loadNewsContent() {
		// Runs the page's f_getNewsContent script function in the web view.
		paperWebView.loadUrl("javascript:f_getNewsContent()");
	}

	@Override
	protected void onResume() {
		// 阅读互斥
		BookReader bookReader = BookReader.getInstance();
		// Reading is exclusive: any open book, local book or magazine reader is finished when this
		// screen resumes.
		if (bookReader != null) {
			bookReader.finish();
		}

		LocalBookReader localBookReader = LocalBookReader.getInstance();
		if (localBookReader != null) {
			localBookReader.finish();
		}

		MagazineReader magReader = MagazineReader.getInstance();
		if (magReader != null) {
			magReader.finish();
		}

		paperWebView.onResume();
		// A font level changed elsewhere while paused is applied to the page here.
		int mnPaperFontLevel = AppPrefs.getMnpaperFontLevel();
		boolean refreshWebContent = false;

		if (mnPaperFontLevel != fontLevel) {
			refreshWebContent = true;
			fontLevel = mnPaperFontLevel;
		}
		if (refreshWebContent) {
			applyFontLevel();
		}

		// 获取屏幕属性信息
		this.screenBrightness = AppPrefs.getSettingNight();
		// Auto brightness follows the stored preference each time the screen resumes.
		if (AppPrefs.isAutoBright()) {
			ScreenSettingsHelper.setAutoBrightness(this, true);
		} else {
			ScreenSettingsHelper.setAutoBrightness(this, false);
		}
		if (this.scrollIndicatorBar != null) {
			applyFontLevel();
			// 屏幕亮度调节
			if (this.screenBrightness >= 255) {
				screenBrightness = 255;
				this.scrollIndicatorBar.setButtonEnabled(
						ReaderAction.LIGHTUP, false);
			} else {
				this.scrollIndicatorBar.setButtonEnabled(
						ReaderAction.LIGHTUP, true);
			}

			if (this.screenBrightness <= 30) {
				screenBrightness = 30;
				this.scrollIndicatorBar.setButtonEnabled(
						ReaderAction.LIGHTDOWN, false);
			} else {
				this.scrollIndicatorBar.setButtonEnabled(
						ReaderAction.LIGHTDOWN, true);
			}
		}
		super.onResume();
		// In local mode, checks that the chosen voice's plugin file still exists, as it may have
		// been removed while paused.
		if (cloVoiceFlag == false) {
			boolean priFlag = PluginUtils.isPrimaryPluginFilePresent();
			boolean subFlag = PluginUtils.isSecondaryPluginFilePresent();
			if (voiceType == 11 && !priFlag || voiceType == 10 && !subFlag) {
				// 当前选择的离线语音不可用
				if (ttsSpeaking == true) {
					// With no local files left: switch to online when there is a network,
					// otherwise set online mode and rebuild the engine without starting over.
					if (!priFlag && !subFlag) {
						if (NetworkManager.getInstance().isNetworkAvailable()) {
							setTtsOnline(true);
						} else {
							cloVoiceFlag = true;
							restartTts(false);
						}
					} else {
						if (ttsSpeaking) {
							boolean priFlag2 = PluginUtils
									.isPrimaryPluginFilePresent();
							boolean subFlag2 = PluginUtils
									.isSecondaryPluginFilePresent();
							if (priFlag2 || subFlag2) {
								cloVoiceFlag = false;
								// Keeps the chosen voice if its file exists, else takes whichever
								// file exists, preferring 11; e.g. voice 11 with only the
								// secondary file becomes 10.
								if (voiceType == 11 && priFlag2) {
									voiceType = 11;
								} else if (voiceType == 10 && subFlag2) {
									voiceType = 10;
								} else if (priFlag2) {
									voiceType = 11;
								} else {
									voiceType = 10;
								}
								restartTts(false);
							}
						}
					}
				}
			}
			// Settings are saved on every resume in local mode, whether or not anything changed.
			saveVoiceSettings();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissPopups();
		// Web view pausing follows the activity; popups are closed first.
		paperWebView.onPause();
	}

	// /////////////////////////////////////////////////////////
	// 重新设置WebView的大小
	// /////////////////////////////////////////////////////////
	final void resizeContent() {
		// Content height = screen height − title bar height − status bar height; e.g. 1920 − 144 −
		// 72 = 1704 pixels.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();

		// 如果有状态栏
		int statusBarHeight = getStatusBarHeight();

		// 内容高增加
		ViewGroup.LayoutParams contentParam = contentLayout.getLayoutParams();
		contentParam.height = height
				- (int) (instance.getResources()
						.getDimension(R.dimen.top_title_height))
				- statusBarHeight;
		contentLayout.setLayoutParams(contentParam);
	}

	/**
	 * Reads the status bar height through reflection on the platform's internal dimension class;
	 * any failure leaves it at 0.
	 */
	private int getStatusBarHeight() {
		// 获得状态栏高度
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	public final void postRefresh() {
		// Message 0 goes to messageHandler.
		messageHandler.sendEmptyMessage(0);
	}

	// ///////////////////////////////////////////////////////////////////
	// UI相关处理
	// ///////////////////////////////////////////////////////////////////

	public final void showSidePanel() {
		// Nothing is shown while the cover flip layout is visible.
		if (flipLayout != null && flipLayout.isShown())
			return;

		// 边界情况，如果加载画面已经显示，则直接取消加载画面
		if (rightPopup != null && rightPopup.isShowing()) {
			rightPopup.dismiss();
			rightPopup = null;
		}

		// 没有加载画面则生成后表示
		if (rightPopup == null) {
			rightPopup = new LoadingDialog(appContext, false);
		}
		rightPopup.show();
	}

	// ///////////////////////////////////////////////////////////////////
	// Intent取得相关处理
	// ///////////////////////////////////////////////////////////////////
	private void readIntentExtras() {
		onKVEventStart("time_paperReader", "tpr_paperReader");
		Intent intent = getIntent();
		// A launch from a finished-download notice drops the old package state so the new path and
		// name are read and a new downloader is built.
		if (intent.getBooleanExtra(
				"MN_PAPER_MEB_DOWNLOAD_FINISH_FROM_NOTICE", false)) {
			mebPath = null;
			mebPaperName = null;
			pageLoader = null;
			paperHelper = null;
		}
		offlineMode = intent.getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false);
		if (this.mebPath == null)
			this.mebPath = intent.getStringExtra("MN_PAPER_MEB_PATH");
		if (this.mebPaperName == null)
			this.mebPaperName = intent
					.getStringExtra("MN_PAPER_MEB_PAPER_NAME");

		this.fromNotice = intent.getBooleanExtra("isFromNotice",
				false);
		fromNewsPaper = intent.getBooleanExtra("isBackNewsPaper",
				false);

		paperUrl = intent.getStringExtra("URL");
		fromCPlus = intent.getBooleanExtra("MN_PAPER_FROM_C", false);
		fromPush = intent.getBooleanExtra("isPushInf", false);
		if (this.getIntent().getStringExtra(
				"SHARE_CONTENT_SHARE_URL") != null
				&& this.getIntent()
						.getStringExtra("SHARE_CONTENT_SHARE_URL")
						.length() > 0) {
			mShareUrl = this.getIntent().getStringExtra(
					"SHARE_CONTENT_SHARE_URL");
		}
		if (this.getIntent().getStringExtra("SHARE_CONTENT_PIC_URL") != null
				&& this.getIntent()
						.getStringExtra("SHARE_CONTENT_PIC_URL")
						.length() > 0) {
			mPicUrl = this.getIntent().getStringExtra(
					"SHARE_CONTENT_PIC_URL");
		}
		if (this.getIntent().getStringExtra("SHARE_CONTENT_SR") != null
				&& this.getIntent()
						.getStringExtra("SHARE_CONTENT_SR").length() > 0) {
			mSR = this.getIntent().getStringExtra("SHARE_CONTENT_SR");
		}
		if (this.getIntent().getStringExtra("SET_COMMENT_IDS") != null
				&& this.getIntent()
						.getStringExtra("SET_COMMENT_IDS").length() > 0) {
			mIds = this.getIntent().getStringExtra("SET_COMMENT_IDS");
		}
		// The page info carries the URL with font parameters and the share data.
		shareBean = new PaperPageInfo(appendFontParams(paperUrl),
				mShareUrl, mPicUrl, mSR, mIds);

		Logger.info("MnPaperReader", "808..mebPath=" + mebPath + ", url="
				+ paperUrl + ", mShareUrl=" + mShareUrl + ", mPicUrl="
				+ mPicUrl + ", mSR=" + mSR + ", mIds=" + mIds);
		this.bookName = intent.getStringExtra("BOOKNAME_TAG");
		// The discovery flag is read only when a book name was supplied.
		if (!StringUtil.isEmpty(bookName)) {
			fromDiscovery = intent.getBooleanExtra("from_discovery",
					false);
		}
		// 无网络时查找已下载的报纸
		if (offlineMode == false) {
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				if (!StringUtil.isEmpty(mIds) && mIds.contains("bid")) {
					String bid = getUrlParam(mIds, "bid");
					DownloadItem item = findDownloadedPaper(bid);
					if (item != null) {
						offlineMode = true;
						mebPath = item.localPath;
						mebPaperName = item.contentName;
					}
				}
			}
		}
	}

	/**
	 * Reuses this screen for a new paper request after resetting timers, popups and speech.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// 如果是前一个请求和最新一个请求相同，则忽略最新一个请求
		if (paperUrl != null && !"".equals(paperUrl)) {
			String oldUrl = intent.getStringExtra("URL");
			if (oldUrl != null && paperUrl.contains(oldUrl)) {
				return;
			}
		}
		super.onNewIntent(intent);
		// 清除定时
		clearTimer();
		// 取数据
		setIntent(intent);
		readIntentExtras();
		// 取消全屏
		if (fromCPlus || offlineMode) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		dismissPopups();
		// 清空TTS阅读
		ttsHelper.reset();

		if (paperWebView != null) {
			// 设置reload标志
			needsReload = true;
			keepOpen = false;
			this.paperWebView.stopLoading();

			// A content_id: URL switches to offline reading; any other URL clears the old page
			// first.
			if (null != paperUrl && paperUrl.startsWith("content_id:")) {
				// 打开已下载内容
				offlineMode = true;
			} else {
				this.paperWebView.clearView();

			}

			// Shows the loading dialog while the new content loads.
			showSidePanel();
		}

		loadContent();
	}

	// ///////////////////////////////////////////////////////////
	// 阅读器引用
	// //////////////////////////////////////////////////////////
	/**
	 * 朗读状态广播：停止朗读
	 */
	static void handleStopBroadcast() {
		// Static entry points let helper classes act on the live reader; each does nothing when
		// there is none.
		if (instance != null) {
			instance.stopPlayback();
		}
	}

	/**
	 * 朗读出错重试的计数清零
	 */
	static void resetTtsState() {
		if (instance != null) {
			instance.ttsRetryCount = 0;
		}
	}

	/**
	 * 停止当前合成并清零重试计数
	 */
	static void releaseSynthesizer(MnPaperReader reader) {
		// Zeroes retries before stopping, so a stop is not followed by a retry count from the
		// earlier error.
		reader.ttsRetryCount = 0;
		if (reader.speechSynthesizer != null) {
			reader.speechSynthesizer.stopSpeaking();
		}
	}

	/**
	 * 合成引擎销毁后清除引用
	 */
	static void clearSynthesizer(MnPaperReader reader) {
		reader.speechSynthesizer = null;
	}

	/**
	 * 朗读已开始：开始标志只用一次
	 */
	static void advanceTtsPosition(MnPaperReader reader) {
		// Clears the start flag set in startSpeaking.
		reader.ttsStarted = false;
	}

	/**
	 * 当前显示的离线文章
	 */
	public final NewsArticle getCurrentArticle() {
		return currentPaperItem;
	}

	public static MnPaperReader getInstance() {
		return instance;
	}

	/** 关闭加载画面 */
	public final void dismissPopups() {
		if (progressPopup != null && progressPopup.isShowing()) {
			progressPopup.dismiss();
			progressPopup = null;
		}
		if (rightPopup != null && rightPopup.isShowing()) {
			rightPopup.dismiss();
			rightPopup = null;
		}
	}

	/**
	 * Back is handled on release only if the press was seen by onKeyDown; other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bResult = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (backPressed) {
				backPressed = false;
				handleBack();
			}
		} else {
			bResult = super.onKeyUp(keyCode, event);
		}
		return bResult;
	}

	/**
	 * In an offline article, back reloads the package catalog; from the catalog or online it
	 * finishes the screen.
	 */
	protected final void handleBack() {
		if (offlineMode && contentLoaded && needsLoad)
			loadContent();
		else
			instance.finish();
	}

	/**
	 * Back only marks the press here, except from the newspaper entry, which opens the local main
	 * screen on channel "7" and finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			backPressed = true;
			if (fromNewsPaper == true) {
				Intent intent = new Intent(this, LocalMainActivity.class);
				intent.putExtra("CHANNEL_TAG_KEY", "7");
				startActivity(intent);
				finish();
			}
		} else
			bResult = super.onKeyDown(keyCode, event);
		return bResult;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Focus is cleared before back is delivered, so a focused view does not consume the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (getCurrentFocus() != null)
				getCurrentFocus().clearFocus();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * screen onTouch event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touch events pass through unchanged.
		ev.getAction();
		return super.dispatchTouchEvent(ev);
	}

	// ///////////////////////////////////////////////////////////////
	// 设置字体
	// ///////////////////////////////////////////////////////////////
	final void applyFontLevel() {
		// Clamps to 1..5 and disables the button at each end; e.g. 6 becomes 5 with the increase
		// button off.
		if (fontLevel >= 5) {
			fontLevel = 5;
			this.scrollIndicatorBar.setButtonEnabled(
					ReaderAction.INCREASEBUTTON, false);
		} else {
			this.scrollIndicatorBar.setButtonEnabled(
					ReaderAction.INCREASEBUTTON, true);
		}
		if (fontLevel <= 1) {
			fontLevel = 1;
			this.scrollIndicatorBar.setButtonEnabled(
					ReaderAction.DECREASEBUTTON, false);
		} else {
			this.scrollIndicatorBar.setButtonEnabled(
					ReaderAction.DECREASEBUTTON, true);
		}

		this.scrollIndicatorBar.refresh();
		// The level is saved, then sent to the page with the current token through its
		// setFontLevel script.
		AppPrefs.setMnpaperFontLevel(fontLevel);
		String javaScript = "javascript:setFontLevel('"
				+ ErrorMessages.getTokenId() + "','" + fontLevel + "')";
		paperWebView.loadUrl(javaScript);
	}

	/** 设置为保留 */
	public final void markContentFromId() {
		keepOpen = true;
	}

	/** 清除reload标志 */
	public final void clearReloadFlag() {
		needsReload = false;
	}

	// /////////////////////////////////////////////////////////////
	// JS函数回调函数
	// /////////////////////////////////////////////////////////////
	@Override
	public final void onNextPage(String url, String deleveryNext,
			PaperPageInfo paperInfo) {
		// A link report is accepted only for the page currently shown in the web view.
		if (url != null && !"".equals(url) && !"null".equalsIgnoreCase(url)
				&& url.equals(paperWebView.getUrl())) {
			// "null" clears the next link, an empty value keeps the previous one, and anything
			// else replaces it with its page info.
			if ("null".equalsIgnoreCase(deleveryNext)) {
				nextBlockUrl = null;
			} else if (deleveryNext == null || "".equals(deleveryNext.trim())) {
			} else {
				Logger.info("MnPaperReader", "1172..deleveryNext="
						+ deleveryNext);
				nextShareBean = paperInfo;
				nextBlockUrl = deleveryNext;
			}
		}
	}

	@Override
	public final void onPrevPage(String url, String deleveryPrev,
			PaperPageInfo paperInfo) {
		// Same rules as onNextPage, for the previous link.
		if (url != null && !"".equals(url) && !"null".equalsIgnoreCase(url)
				&& url.equals(paperWebView.getUrl())) {
			if ("null".equalsIgnoreCase(deleveryPrev)) {
				prevBlockUrl = null;
			} else if (deleveryPrev == null || "".equals(deleveryPrev.trim())) {
			} else {
				Logger.info("MnPaperReader", "1172..deleveryPrev="
						+ deleveryPrev);
				prevShareBean = paperInfo;
				prevBlockUrl = deleveryPrev;
			}
		}
	}

	/** 翻页：加载页面保存的下一篇或上一篇 */
	final void turnPage(boolean next) {
		// Does nothing when the requested direction has no stored link.
		if (next ? nextBlockUrl != null : prevBlockUrl != null) {
			sendPaperUrl(next ? nextBlockUrl : prevBlockUrl, next ? nextShareBean : prevShareBean);
		}
	}

	public final PaperPageInfo getShareBean() {
		return shareBean;
	}

	public final void setShareBean(PaperPageInfo shareBean) {
		this.shareBean = shareBean;
	}

	@Override
	public void onDestroy() {
		// Teardown order: speech is stopped and the engine destroyed before views, receivers and
		// listeners are released.
		super.onDestroy();
		ttsSpeaking = false;
		if (speechSynthesizer != null) {
			stopPlayback();
			speechSynthesizer.stopSpeaking();
			speechSynthesizer.destroy();
		}
		shareDialog = null;
		// Drops pending cleanup messages so none arrive after teardown.
		if (cleanupHandler != null)
			cleanupHandler.removeMessages(0);

		try {
			// Deletes the temporary text file in the books directory.
			File file = new File(StorageUtil.getBooksDir() + "file.txt");
			if (file.exists()) {
				file.delete();
			}
			if (paperWebView != null) {
				// The shared HTTP cache is cleared before the web view is stopped and destroyed.
				PaperScrollWebView.clearHTTPCache();
				paperWebView.stopLoading();
				paperWebView.destroy();
				paperWebView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both receivers registered in onCreate are unregistered here.
		if (this.networkReceiver != null) {
			this.unregisterReceiver(this.networkReceiver);
			this.networkReceiver = null;
		}
		this.unregisterReceiver(connectivityReceiver);
		if (pageLoader != null) {
			pageLoader.release();
		}
		this.flipLayout = null;
		jsListener = null;
		dismissPopups();
		if (ttsHelper != null) {
			ttsHelper.release();
			ttsHelper = null;
		}
		progressPopup = null;
		rightPopup = null;
		if (rootLayout != null) {
			this.rootLayout.removeAllViews();
			this.rootLayout = null;
		}
		if (toolsBar != null) {
			toolsBar.release();
			toolsBar.removeAllViews();
			toolsBar = null;
		}
		if (textReader != null) {
			textReader = null;
		}
		if (contentLayout != null) {
			contentLayout.setBackgroundDrawable(null);
			contentLayout.removeAllViews();
			contentLayout = null;
		}
		if (pluginPresenter != null) {
			pluginPresenter.release();
			pluginPresenter = null;
		}
		if (pageList != null) {
			pageList.clear();
			pageList = null;
		}
		if (pendingPageList != null) {
			pendingPageList.clear();
			pageList = null;
		}
		if (coverBitmap != null) {
			if (!coverBitmap.isRecycled()) {
				coverBitmap.recycle();
				coverBitmap = null;
			}
		}
		if (loadingPopup != null) {
			if (loadingPopup.isShowing()) {
				loadingPopup.dismiss();
			}
			loadingPopup = null;
		}

		if (null != coverImage) {
			coverImage.setBackgroundDrawable(null);
			coverImage = null;
		}

		if (null != ttsMoreView) {
			ttsMoreView.release();
			ttsMoreView = null;
		}

		if (null != backButton) {
			backButton.setBackgroundDrawable(null);
			backButton = null;
		}

		if (null != backLayout) {
			backLayout.setBackgroundDrawable(null);
			backLayout = null;
		}

		if (null != titleText) {
			titleText.setBackgroundDrawable(null);
			titleText = null;
		}

		if (null != titleBarLayout) {
			titleBarLayout.setBackgroundDrawable(null);
			titleBarLayout.removeAllViews();
			titleBarLayout = null;
		}

		clickListener = null;
		touchListener = null;
		readState = 0;
		loginListener = null;
		this.pageLoadListener = null;
		this.webCallback = null;
		ttsMoreListener = null;
		blockListener = null;
		indicatorListener = null;
		uiHandler = null;
		presenterHandler = null;
		synthesizerListener = null;
		// Only clears the static instance if it still points here; a newer reader may already have
		// replaced it.
		if (this == instance)
			instance = null;
		if (ttsHandler != null) {
			// Drops the delayed message 3 queued by restartTts.
			ttsHandler.removeMessages(3);
		}
		ttsHandler = null;
		System.gc();

		// Ends the time event started for the mode that was used.
		if (offlineMode) {
			onKVEventEnd("time_bsPapeOflineRea", "tpofr_bsPapeOflineRea");
		} else {
			onKVEventEnd("time_dtPapeOnlineRea", "tdpor_dtPapeOnlineRea");
		}
	}

	// ////////////
	// 点击按钮，退出报纸
	// ////////////

	private View.OnClickListener clickListener = new BackButtonClickListener(this);
	private View.OnTouchListener touchListener = new BackButtonTouchListener(this);

	// //////////////////////////////////////////////////////////////
	// Tts
	// //////////////////////////////////////////////////////////////

	/**
	 * 切换在线/离线朗读
	 * 
	 * @param loFlag
	 */
	final void setTtsOnline(boolean loFlag) {
		// No change when the requested mode is already active.
		if (loFlag == cloVoiceFlag) {
			return;
		}

		// Online is taken only with a network; otherwise the code falls back to local voices.
		if (loFlag == true && NetworkManager.getInstance().isNetworkAvailable()) {
			cloVoiceFlag = loFlag;
			restartTts(false);
		} else {
			// Asked for online without a network: with no local file the request fails with a
			// toast; with one, a toast warns and local is used.
			if (loFlag == true) {
				if (!PluginUtils.isAnyPluginFilePresent()) {
					ToastUtil.showToastResource(this,
							R.string.network_error_hint, Toast.LENGTH_LONG);
					return;
				} else {
					ToastUtil.showToastResource(this, R.string.tts_online_voice_disconnect_toast, Toast.LENGTH_LONG);
				}
			}

			boolean priFlag = PluginUtils.isPrimaryPluginFilePresent();
			boolean subFlag = PluginUtils.isSecondaryPluginFilePresent();
			// 离线朗读已安装,执行切换
			if (priFlag || subFlag) {
				cloVoiceFlag = false;
				if (voiceType == 11 && priFlag)
					voiceType = 11;
				else if (voiceType == 10 && subFlag)
					voiceType = 10;
				else if (priFlag)
					voiceType = 11;
				else
					voiceType = 10;
				restartTts(false);
			} else {
				// 没安装插件则跳转至插件管理界面。
				openTtsManagement(true);
			}
		}
	}

	/**
	 * 停止朗读
	 */
	final void stopPlayback() {
		if (speechSynthesizer != null) {
			speechSynthesizer.stopSpeaking();
			ttsSpeaking = false;
			ttsMoreView.updateState(ttsSpeaking, false);
		}
		if (textReader != null) {
			textReader.reset();
		}
		ttsIndex = -1;
	}

	/**
	 * 显示朗读菜单
	 */
	protected final void showTtsPanel() {
		if (ttsMoreView == null) {
			ttsMoreView = new PaperTTSMoreView(this);
			ttsMoreView.init();
			ttsMoreView.setListener(ttsMoreListener);
		}
		toolsBar.setPopupView(ttsMoreView, ReaderAction.TTSBUTTON);
		if (toolsBar.popupWindow != null && toolsBar.popupWindow.isShowing()) {
			toolsBar.dismissPopup(ReaderAction.TTSBUTTON);
		}
		// While the bottom popup is open, the engine is rebuilt and started over when there is no
		// engine, nothing is speaking, or its tts_play_state is not "1", "2" or "3".
		if (toolsBar.mBottomPopUpWindow != null && toolsBar.mBottomPopUpWindow.isShowing()
				&& (speechSynthesizer == null || !ttsSpeaking
						|| !speechSynthesizer.getParameter("tts_play_state").equals("2")
						&& !speechSynthesizer.getParameter("tts_play_state").equals("3")
						&& !speechSynthesizer.getParameter("tts_play_state").equals("1"))) {
			loadVoiceSettings();
			saveVoiceSettings();
			restartTts(true);
			if (ttsMoreView != null) {
				// The panel marks the voice that matches voiceType.
				ttsMoreView.selectVoice(ttsMoreView.voiceActionFor(voiceType));
			}
		}
		ttsMoreView.show();
	}

	/**
	 * 打开语音插件管理界面
	 */
	private void openTtsManagement(boolean notFound) {
		if (notFound) {
			ttsPendingLocal = false;
			ToastUtil.showToastResource(instance, R.string.tts_local_res_not_found, Toast.LENGTH_LONG);
		} else {
			ttsPendingLocal = true;
		}
		startActivity(new Intent(this, TTSManagement.class));
	}

	@Override
	public final void onNewsContent(String news) {
		if (ttsMoreView != null) {
			ttsMoreView.setText("");

		}
		this.stopPlayback();

		if (news != null) {
			// "&amp;" is replaced after the other entities, so "&amp;lt;" becomes "&lt;", not "<";
			// line breaks and HTML comments are removed.
			news = news.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
					.replaceAll("&apos;", "\'").replaceAll("&quot;", "\"")
					.replaceAll("&nbsp;", "").replaceAll("(<br />|<br/>|<br>)", "")
					.replaceAll("&amp;", "&").replace("&#xD;", "\n")
					.replaceAll("<!--[\\w\\W\r\\n]*?-->", "").trim();
		}
		newsContent = news;
	}

	/**
	 * Called with a chosen local voice code: "0401" selects the local male voice and "0402" the
	 * local female voice, after switching to local mode.
	 */
	public final void onVoiceCodeSelected(String soundName) {
		if (ttsPendingLocal) {
			toolsBar.dismissPopup(ReaderAction.TTSBUTTON);
			ttsPendingLocal = false;
		}
		if (ttsMoreView == null && ttsSpeaking == false) {
			this.showTtsPanel();
		}
		setTtsOnline(false);
		if ("0401".equals(soundName)) {
			applyVoiceChoice(ReaderAction.LOC_VOICE_MALE);
		} else if ("0402".equals(soundName)) {
			applyVoiceChoice(ReaderAction.LOC_VOICE_FEMALE);
		}
	}

	/**
	 * Quality is taken from the URL text, checking "high" first; e.g. "news_mid.mp4" gives "2". A
	 * missing URL is caught and leaves the quality unchanged.
	 */
	public final void playLocalVideo(HashMap map) {
		showSidePanel();
		this.intentParams = map;
		try {
			String path = (String) map.get("URL");
			if (path.contains("high")) {
				fontQuality = "3";
			} else if (path.contains("mid")) {
				fontQuality = "2";
			} else if (path.contains("low")) {
				fontQuality = "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sends the video capability and default rate lists collected by loadArticlePage to the
		// presenter.
		Bundle bundle = new Bundle();
		bundle.putSerializable("adapterTerminalMediaCapacity", videoList);
		bundle.putSerializable("defaultRate", rateList);
		pluginPresenter.sendRequest(bundle);

	}

	public final void openVideo(HashMap map) {
		// Any value under "isLocal", even false, means local playback.
		boolean isLocal = map.get("isLocal") != null;
		if (isLocal) {
			playLocalVideo(map);
		} else {
			PlayVideo.getInstance(appContext).startVideoPlayer(map);
		}
	}

	/**
	 * 初始化语音服务
	 * 
	 * @return
	 */
	final boolean initSynthesizer() {

		// Sets up the speech utility with the app id and server; it always returns true and is
		// called again before each local utterance.
		Setting.setLocationEnable(false);
		StringBuffer param = new StringBuffer();
		param.append("appid=YOUR_APP_ID");
		param.append(",besturl_search=0,server_url="
				+ "http://tts.example/msp.do");
		SpeechUtility.createUtility(this, param.toString());
		return true;

	}

	/**
	 * 获取url中指定参数的value值
	 * 
	 * @param url
	 * @return
	 */
	static String getUrlParam(String url, String paramName) {
		if (url != null) {
			String[] strs = url.split("&");
			for (int i = 0; i < strs.length; i++) {
				if (strs[i].contains(paramName)) {
					return strs[i].substring(paramName.length() + 1);
				}
			}
		}
		return null;
	}

	/**
	 * 查找对应的报纸是否有下载好的缓存
	 * 
	 * @return
	 */
	private static DownloadItem findDownloadedPaper(String paperId) {
		String where = "download.content_type = ?";
		List<DownloadItem> items = DownloadFascicleDao.getInstance().queryDownloads(
				where, new String[] { "7" }, null, false);
		if (items == null || items.size() == 0) {
			return null;
		}

		for (int i = 0; i < items.size(); i++) {
			DownloadItem item = items.get(i);
			if (item.contentId.equals(paperId)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 销毁计时器
	 */
	final void clearTimer() {
		if (ttsMoreView != null)
			ttsMoreView.dismiss();
		ttsTimerOption = null;

	}

	/** 封面图片 */
	private Bitmap coverBitmap;

	/**
	 * Maps a voice action to a code: online voices 0..9, LOC_VOICE_FEMALE 10, LOC_VOICE_MALE 11,
	 * any other action 1.
	 */
	final void applyVoiceChoice(ReaderAction voiceAction) {
		boolean voiceFlag = voiceAction != ReaderAction.LOC_VOICE_FEMALE
				&& voiceAction != ReaderAction.LOC_VOICE_MALE;

		int tempVoiceType = 0;

		if (voiceAction == ReaderAction.VOICE_MALE) {
			tempVoiceType = 0;
		} else if (voiceAction == ReaderAction.VOICE_FEMALE) {
			tempVoiceType = 1;
		} else if (voiceAction == ReaderAction.VOICE_NET_XIAOLING) {
			tempVoiceType = 2;
		} else if (voiceAction == ReaderAction.VOICE_NET_XIAOHUI) {
			tempVoiceType = 3;
		} else if (voiceAction == ReaderAction.VOICE_NET_XIAOYING) {
			tempVoiceType = 4;
		} else if (voiceAction == ReaderAction.VOICE_NET_XIAOXIN) {
			tempVoiceType = 5;
		} else if (voiceAction == ReaderAction.VOICE_NET_GUANGDONG) {
			tempVoiceType = 6;
		} else if (voiceAction == ReaderAction.VOICE_NET_SICHUAN) {
			tempVoiceType = 7;
		} else if (voiceAction == ReaderAction.VOICE_NET_DONGBEI) {
			tempVoiceType = 8;
		} else if (voiceAction == ReaderAction.VOICE_NET_HUNAN) {
			tempVoiceType = 9;
		} else if (voiceAction == ReaderAction.LOC_VOICE_FEMALE) {
			tempVoiceType = 10;
		} else if (voiceAction == ReaderAction.LOC_VOICE_MALE) {
			tempVoiceType = 11;
		} else {
			tempVoiceType = 1;
		}

		// Online voice: acts only when the code changes, and sets online mode before checking the
		// network.
		if (voiceFlag) {
			if (tempVoiceType != voiceType) {
				cloVoiceFlag = true;
				boolean isNetConnected = NetworkManager.getInstance().isNetworkAvailable();
				if (isNetConnected) { // 当前有网络
					voiceType = tempVoiceType;
					saveVoiceSettings();
					restartTts(false);
				} else if (PluginUtils.isAnyPluginFilePresent()) {
					ToastUtil.showToastResource(this, R.string.tts_online_voice_disconnect_toast, Toast.LENGTH_LONG);
					setTtsOnline(false);
				} else {
					ToastUtil.showToastResource(this, R.string.network_error_hint, Toast.LENGTH_LONG);
				}
			}
		} else {
			boolean priFlag = PluginUtils.isPrimaryPluginFilePresent();
			boolean subFlag = PluginUtils.isSecondaryPluginFilePresent();
			// Local voice: acts when the code differs, online mode is on, or the current local
			// voice's file is missing.
			if (tempVoiceType != voiceType || cloVoiceFlag == true || (voiceType != 11 || !priFlag) && (voiceType != 10 || !subFlag)) {
				// 清除在线模式
				if (priFlag == true || subFlag == true) {
					cloVoiceFlag = false;
					// A specific voice whose file is missing opens plugin management; other codes
					// prefer 10, then 11.
					if (tempVoiceType == 11) {
						if (priFlag == true)
							voiceType = 11;
						else {
							openTtsManagement(true);
							return;
						}
					} else if (tempVoiceType == 10) {
						if (subFlag == true)
							voiceType = 10;
						else {
							openTtsManagement(true);
							return;
						}
					} else {
						if (subFlag == true)
							voiceType = 10;
						else
							voiceType = 11;
					}
					// While speaking, the current sentence continues with the new voice; otherwise
					// reading starts over from the next block.
					if (ttsSpeaking) {
						restartTts(false);
					} else {
						restartTts(true);
					}
				} else {
					openTtsManagement(true);
				}
			}
		}
	}

	/**
	 * 切换合成引擎
	 */
	private void restartTts(boolean isPlay) {
		ttsSpeaking = false;
		if (ttsMoreView != null) {
			ttsMoreView.updateState(ttsSpeaking, false);
		}

		ReaderAction voiceAction = ttsMoreView.voiceActionFor(voiceType);
		
		Setting.setLocationEnable(false);

		// The old engine is destroyed before a new one is created.
		if (speechSynthesizer != null) {
			speechSynthesizer.destroy();
		}

		if (cloVoiceFlag == false) {
			this.initSynthesizer();
			// Local engine: the resource path points to the male file for voice 11, otherwise to
			// the female file, followed by the voice name.
			String path = PluginPaths.femaleTtsFile;
			if (voiceType == 11) {
				path = PluginPaths.maleTtsFile;
			} else {
				path = PluginPaths.femaleTtsFile;
			}
			speechSynthesizer = SpeechSynthesizer.createSynthesizer(
					MnPaperReader.this, this.initListener);
			speechSynthesizer.setParameter("engine_type", "local");
			speechSynthesizer.setParameter("engine_start", "tts");

			StringBuffer tempStringBuffer = new StringBuffer();
			tempStringBuffer
					.append(ResourceUtil.generateResourcePath(MnPaperReader.this,
							ResourceUtil.RESOURCE_TYPE.path, path)).append(",")
					.append("voice_name=" + this.getVoiceName());
					speechSynthesizer.setParameter("tts_res_path",
							tempStringBuffer.toString());
		} else {
			speechSynthesizer = SpeechSynthesizer.createSynthesizer(
					MnPaperReader.this, this.initListener);
			speechSynthesizer.setParameter("engine_type", "cloud");
		}
		// The engine is told not to request audio focus.
		speechSynthesizer.setParameter("request_audio_focus",
				"false");
		if (ttsMoreView != null)
			ttsMoreView.selectVoice(voiceAction);
		voiceSpeed = voiceSpeed;
		Logger.debug(
				"TTSPlayer",
				"BookReader.mSynListener.setSpeed(), mVoiceSpeed="
						+ this.voiceSpeed);
		// Speaking is marked before playback, so pauseTts re-speaks the current sentence when
		// isPlay is false; true calls startTts, which starts from the next block.
		ttsSpeaking = true;
		if (isPlay == false) {
			pauseTts();
		} else {
			startTts();
		}
		// 开始计时
		ttsHandler.sendEmptyMessageDelayed(3, 15 * 1000);
	}

	/**
	 * 读取朗读设定
	 */
	private void loadVoiceSettings() {
		voiceSpeed = AppPrefs.getTtsVoiceSpeed();
		boolean priFlag = PluginUtils.isPrimaryPluginFilePresent();
		boolean subFlag = PluginUtils.isSecondaryPluginFilePresent();
		boolean isTtsVoiceOnline = AppPrefs.isTtsVoiceOnline();
		Logger.debug("TTSPlayer",
				"BookReader.mSynListener.getVoiceAttr(), mVoiceSpeed="
						+ this.voiceSpeed);
		// 如果没有安装离线引擎，选择联网模式
		if (isTtsVoiceOnline || !priFlag && !subFlag) {
			boolean isNetConnected = NetworkManager.getInstance().isNetworkAvailable();
			if (isNetConnected) { // 当前有网络
				cloVoiceFlag = true;
				AppPrefs.setTtsVoiceOnline(true);
				voiceType = AppPrefs.getTtsVoiceType();
				// A stored code of 11 becomes 1 in online mode.
				if (voiceType == 11
						|| voiceType == 11) {
					voiceType = 1;
				}
			} else {
				isTtsVoiceOnline = false;
			}
		}

		// Local choice: a stored 11 keeps 11 if the primary file exists, else 10, else online
		// voice 1; other codes prefer 10, then 11, then online voice 1.
		if (!isTtsVoiceOnline) {
			int tempVoice = AppPrefs.getTtsVoiceType();
			if (tempVoice == 11) {
				if (priFlag == true) {
					voiceType = 11;
					cloVoiceFlag = false;
				} else {
					if (subFlag == true) {
						voiceType = 10;
						cloVoiceFlag = false;
					} else {
						voiceType = 1;
						cloVoiceFlag = true;
					}
				}
			} else {
				if (subFlag == true) {
					voiceType = 10;
					cloVoiceFlag = false;
				} else {
					if (priFlag == true) {
						voiceType = 11;
						cloVoiceFlag = false;
					} else {
						voiceType = 1;
						cloVoiceFlag = true;
					}
				}
			}
		}
	}

	/**
	 * 获取要说的字符串
	 * 
	 * @param isPlayCurrent
	 *            true 取得当前的句子 false 取得下一段
	 * @return
	 */
	final String getSpeechText(boolean isPlayCurrent) {
		String str;
		// 获取当前句
		if (isPlayCurrent == true) {
			str = textReader.readCurrent(null);
		}
		// 获取下一段
		else {
			if (newsContent != null) {
				// 重新加载
				textReader.findSentences(newsContent);
				textReader.splitSentences();
			}
			str = textReader.nextBlock();
		}
		return str;
	}

	/**
	 * 开始朗读
	 */
	public final synchronized void startTts() {
		if (textReader != null && speechSynthesizer != null) {
			textReader.resetIndex();
			if (ttsOnlineMode) {
				speechSynthesizer.stopSpeaking();
			}

			textReader.reset();
			textReader.splitSentences();
			ttsSpeaking = true;
			String muluString = getSpeechText(false);
			// The following block is queued as next_text before speaking starts.
			appendNextBlock();
			startSpeaking(muluString);
		}
	}

	/**
	 * 重新朗读当前句
	 */
	public final void pauseTts() {
		if (speechDialog != null && speechDialog.isShowing()) {
			speechDialog.dismiss();
		}

		if (ttsSpeaking && speechSynthesizer != null) {
			if (loadingPopup != null) {
				loadingPopup.dismiss();
			}
			speechSynthesizer.stopSpeaking();
			String murlString = getSpeechText(true);
			/** 追加下一句 */
			appendNextBlock();
			startSpeaking(murlString);
		}
	}

	/**
	 * 保存朗读设置
	 */
	final void saveVoiceSettings() {
		// Saves mode, speed and voice code together.
		AppPrefs.setTtsVoiceOnline(cloVoiceFlag);
		AppPrefs.setTtsVoiceSpeed(voiceSpeed);
		AppPrefs.setTtsVoiceType(voiceType);
		AppPrefs.commit();
	}

	/**
	 * 朗读指定文本
	 */
	protected final void startSpeaking(String text) {
		ttsIndex = -1;
		if (speechSynthesizer != null && !TextUtils.isEmpty(text)) {
			Logger.debug("TTSPlayer", "BookReader.mSynListener.playText(), setSpeed=" + voiceSpeed);
			Logger.debug("TTSPlayer", "BookReader.mSynListener.playText(), content=" + text);
			speechSynthesizer.setParameter("spd", String.valueOf(voiceSpeed));
			if (ttsMoreView != null) {
				ttsStarted = true;
				ttsMoreView.updateState(true, ttsStarted);
			}
			speechSynthesizer.setParameter("voice_name", getVoiceName());
			ttsMoreView.setText(text);
			// Local mode sets up the utility again before speaking; both paths toast a non-zero
			// return code.
			if (!cloVoiceFlag) {
				initSynthesizer();
				speechSynthesizer.setParameter("engine_type", "local");
				int startSpeaking = speechSynthesizer.startSpeaking(text, synthesizerListener);
				if (startSpeaking != 0) {
					ToastUtil.showToastWithDuration(this,
							"\u8bed\u97f3\u5408\u6210\u5931\u8d25,\u9519\u8bef\u7801: " + startSpeaking, Toast.LENGTH_SHORT);
				}
			} else {
				speechSynthesizer.setParameter("engine_type", "cloud");
				int startSpeaking = speechSynthesizer.startSpeaking(text, synthesizerListener);
				if (startSpeaking != 0) {
					ToastUtil.showToastWithDuration(this,
							"\u8bed\u97f3\u5408\u6210\u5931\u8d25,\u9519\u8bef\u7801: " + startSpeaking, Toast.LENGTH_SHORT);
				}
			}
			ttsSpeaking = true;
			// Speech is marked running, the online-stop flag is cleared, and settings are saved.
			ttsOnlineMode = false;
			saveVoiceSettings();
		}
	}

	/**
	 * 追加下一段文本
	 */
	public final synchronized void appendNextBlock() {
		if (speechSynthesizer != null && textReader != null) {
			String appendContent = textReader.peekNext();
			Logger.debug("TTSPlayer", "appendNextBlockContent() appendContent = " + appendContent);
			speechSynthesizer.setParameter("next_text", appendContent);
			speechSynthesizer.setParameter("book_title", getResources().getString(R.string.tts_news_type));
			// book_title ends up null, overriding the value set just before.
			speechSynthesizer.setParameter("book_title", null);
		}
	}

	/**
	 * 取得当前发音人
	 */
	private String getVoiceName() {
		String voiceName;
		// Online codes 0..9 map to voice names, any other to the same name as 1; local mode uses
		// one name for 10 and another for every other code.
		if (cloVoiceFlag) {
			switch (voiceType) {
			case 0:
				voiceName = "vivixiaohong";
				break;
			case 1:
				voiceName = "vixy";
				break;
			case 2:
				voiceName = "xiaoling";
				break;
			case 3:
				voiceName = "xiaohui";
				break;
			case 4:
				voiceName = "xiaorui";
				break;
			case 5:
				voiceName = "vixx";
				break;
			case 6:
				voiceName = "vixm";
				break;
			case 7:
				voiceName = "vixr";
				break;
			case 8:
				voiceName = "xiaoqian";
				break;
			case 9:
				voiceName = "vixqa";
				break;
			default:
				voiceName = "vixy";
				break;
			}
		} else {
			voiceName = voiceType == 10 ? "xiaoyan" : "xiaofeng";
		}
		return voiceName;
	}

	/**
	 * 停止发音
	 */
	public final void stopSpeaking() {
		if (ttsSpeaking && speechSynthesizer != null) {
			speechSynthesizer.stopSpeaking();
			ttsMoreView.updateState(false, false);
		}
		ttsIndex = -1;
	}

	/**
	 * 设置定时关闭
	 */
	final void selectTtsTimer(ReaderAction option) {
		// Choosing the active option again cancels the timer.
		if (ttsTimerOption != null && ttsTimerOption == option) {
			clearTimer();
		} else {
			switch (option) {
			// Durations in milliseconds: 10, 30, 60 and 120 minutes, e.g. 10 × 60 × 1000 = 600000;
			// other options keep the previous length but are still stored.
			case TIMER10:
				ttsTimerMillis = 600000L;
				break;
			case TIMER30:
				ttsTimerMillis = 1800000L;
				break;
			case TIMER60:
				ttsTimerMillis = 3600000L;
				break;
			case TIMER120:
				ttsTimerMillis = 7200000L;
				break;
			default:
				break;
			}
			if (ttsMoreView != null) {
				ttsMoreView.selectTimer(option);
			}
			ttsTimerOption = option;
		}
	}

	/**
	 * 延迟发送朗读错误
	 */
	final void sendTtsError(int errorCode) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("errorCode", errorCode);
		message.setData(bundle);
		message.what = 1;
		if (ttsSpeaking) {
			ttsHandler.sendMessageDelayed(message, 2000L);
		}
	}

	/**
	 * 设置屏幕亮度
	 */
	final void setBrightness(int brightness) {
		// Applies the brightness, then saves it.
		ScreenSettingsHelper.setBrightness(this, brightness);
		AppPrefs.setBrightness(brightness);
		AppPrefs.commit();
	}

	/**
	 * 调整字体级别
	 */
	final void changeFontLevel(ReaderAction action) {
		// Steps one level and clamps to 1..5, e.g. decreasing from 1 gives 0 then 1;
		// applyFontLevel saves and updates the page.
		switch (action) {
		case DECREASEBUTTON:
			fontLevel = Math.max(--fontLevel, 1);
			applyFontLevel();
			break;
		case INCREASEBUTTON:
			fontLevel = Math.min(++fontLevel, 5);
			applyFontLevel();
			break;
		default:
			break;
		}
		AppPrefs.commit();
	}

	/**
	 * 显示分享菜单
	 */
	final void showShareDialog() {
		// Builds the share title from the SR prefix, then paperTitle, then a default string; from
		// discovery the book name replaces it.
		if (shareBean != null) {
			String shareUrl = shareBean.getShareUrl();
			String picUrl = shareBean.getPicUrl();
			String sr = shareBean.getSr();
			String ids = shareBean.getIds();
			String title = null;
			// Text before "[[" is the title, e.g. "Headline[[x]]" gives "Headline"; "[[" at the
			// start gives no title.
			if (sr != null && sr.indexOf("[[") > 0) {
				title = sr.substring(0, sr.indexOf("[["));
			}
			if (title == null && paperTitle != null) {
				title = paperTitle;
			}
			if (title == null || "".equals(title)) {
				title = getResources().getString(R.string.catalog_name_paper);
			}
			if (fromDiscovery) {
				title = bookName;
			}
			Logger.info("zc_1",
					"shareUrl=" + shareUrl + "\n, picUrl=" + picUrl + "\n, sr=" + sr + "\n, ids=" + ids
					+ "\n, mBunBean.getmBundleUrl()=" + shareBean.getBundleUrl() + "\n, title=" + title);
			// Only one share dialog is shown at a time; the ids string supplies bid, cid, rtid,
			// ppid and type.
			if (shareDialog == null || !shareDialog.isShowing()) {
				String bid = getUrlParam(ids, "bid");
				String cid = getUrlParam(ids, "cid");
				String rtid = getUrlParam(ids, "rtid");
				String ppid = getUrlParam(ids, "ppid");
				String type = getUrlParam(ids, "type");
				shareDialog = new ShareDialog(this, title, picUrl, "1", bid, cid, rtid, ppid, type, shareUrl);
				shareDialog.show();
			}
		}
	}

	/**
	 * 显示离线报纸目录页
	 */
	final void loadCatalogPage(ArrayList list, String baseUrl) {
		// Shows the offline catalog; an empty or null list does nothing.
		if (list != null && list.size() > 0) {
			try {
				String html = new PaperListHtmlBuilder(list, instance, mebPaperName).buildHtml();
				Logger.info("zc", "_html=" + html);
				paperWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
				resizeContent();
				stopPlayback();
				toolsBar.setArticleMode(false);
				paperWebView.requestFocus();
				paperWebView.invalidate();
				// After the catalog, back finishes the screen because needsLoad is false.
				contentLoaded = true;
				needsLoad = false;
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToastResource(instance, R.string.format_error, Toast.LENGTH_SHORT);
				exitReader();
				readState = PaperReadStatus.FAILED;
			}
		}
	}

	/**
	 * 显示离线报纸文章页
	 */
	final void loadArticlePage(NewsArticle article, String content, String baseUrl) {
		// Shows an offline article; empty content does nothing. paperInfo must be set by the
		// offline loadContent path.
		if (content != null && !"".equals(content)) {
			showSidePanel();
			PaperBean paperArticle = PaperParser.getInstance().parse(content);
			if (paperArticle != null && paperInfo != null) {
				paperArticle.setArticleUrl(article.url);
				paperArticle.setTitle(paperInfo.title);
				paperArticle.setPublisherDate(paperInfo.issueDate);
				paperArticle.setPublisher(paperInfo.publisher);
				paperArticle.setNewsTitle(article.title);
				// The video lists are rebuilt per article; with several video blocks the last
				// one's lists are kept.
				videoList.clear();
				rateList.clear();
				ArrayList elements = paperArticle.getBlocks();
				int size = elements.size();
				for (int i = 0; i < size; i++) {
					BaseBlock element = (BaseBlock) elements.get(i);
					switch (element.type) {
					case video:
						videoList = ((PaperVideoElement) element).getMediaCapacity();
						rateList = ((PaperVideoElement) element).getDefaultRate();
						break;
					default:
						break;
					}
				}
				String html = new PaperArticleHtmlBuilder(paperArticle, fontLevel, instance).build();
				stopPlayback();
				toolsBar.setArticleMode(true);
				toolsBar.resetProgress();
				toolsBar.refreshState();
				resizeContent();
				paperWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
				paperWebView.requestFocus();
				paperWebView.invalidate();
				currentPaperItem = article;
				contentFromCache = false;
				// needsLoad lets back return to the catalog, and clearing paperUrl keeps
				// onNewIntent from treating a new request as a duplicate.
				needsLoad = true;
				paperUrl = null;
			} else {
				ToastUtil.showToastResource(instance, R.string.format_error, Toast.LENGTH_SHORT);
				dismissPopups();
				exitReader();
				readState = PaperReadStatus.FAILED;
			}
		}
	}

}
