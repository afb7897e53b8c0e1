/*
 * Shows search results in a web view under a WebSearchResultTitle bar. onCreate reads the keyword,
 * channel, voice text, choice type and target URL from the launching intent and registers a
 * refresh receiver. It then stacks the web view and a progress bar in a container, wraps the
 * container in a pull-to-refresh HeaderPanel, and puts a loading hint on top. Every load starts a
 * single timeout timer and picks a cache mode, and onResume reloads when one of the two reload
 * flags is set. clear(), run from onDestroy, tears down the receiver, timer, menu, views and
 * references.
 */
package com.obletec.bplusc.websearch;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.gexin.GexinItemData;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.ui.mainscreen.HeaderPanel;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.OrientationUtils;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.obletec.bplusc.web.FilterWebView;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.stonesun.mandroid.itf.CPlusBJsInterface;
import com.evnoto.client.R;

import java.util.Timer;

/**
 * WebSearchResultPage
 * 搜索结果页，使用WebView展示搜索结果。
 */
public class WebSearchResultPage extends CMActivity implements PullRefreshListener {
	/**
	 * These are the values of the "right_icon" extra: SETTINGS_ICON shows the settings control on
	 * the title bar, and any other value, or none, shows the bookstore control.
	 */
	public static String BOOKSTORE_ICON = "0";
	public static String SETTINGS_ICON = "1";

	String extraUrl;
	/**
	 * 搜索关键字
	 */
	private String keyword;

	/**
	 * 当前搜索来源
	 */
	private String channel;
	
	/**
	 * 语音搜索文本
	 */
	private String voiceText;
	
	/**
	 * 搜索页容器view.
	 */
	FrameLayout contentLayout;
	
	/**
	 * 加载提示view
	 */
	LogionLoadingHintView loadingHint;
	
	/**
	 * 简单页面WebView容器
	 */
	FrameLayout webContainer;
	/**
	 * A non-null loadTimer means a timeout is pending. startTimeoutTimer schedules a new one only
	 * when this is null, and cancelTimeoutTimer sets it back to null.
	 */
	private Timer loadTimer;
	private WebSearchRefreshTask loadTimeoutTask;

	private HeaderPanel mainScreenView;

	ProgressBarImplBlock progressBar;

	/**
	 * 搜索网关地址 
	 */
	String url;
	String sourceUrl;

	/**
	 * 消息push传递数据
	 */
	GexinItemData gexinItemData;
	
	/**
	 * 菜单View.
	 */
	CenterMenuView menuView;

	/**
	 * 菜单配置view.
	 */
	private ToolbarMenuConfig menuConfig;

	/**
	 * 系统窗体管理.
	 */
	private WindowManager windowManager;

	/**
	 * 底部菜单的Params.
	 */
	private WindowManager.LayoutParams menuLayoutParams;


	/**
	 * Constant TAG.
	 */
	private final String TAG = "WebSearchResultPage";

	/**
	 * 加载超时时间间隔.
	 */
	private final int TIMEOUT_MS = 45 * 1000;

	/**
	 * TRUE,表示点击back按钮.
	 */
	private boolean backPressed = false;

	/**
	 * 是否重新加载Resume.
	 */
	boolean reloadOnResume = true;

	/**
	 * 是否再加载重新加载.
	 */
	boolean reloadWithClear = false;

	/**
	 * 网络正在加载标记
	 */
	boolean isLoading = false;

	/**
	 * 是否来自于通知.
	 */
	boolean fromNotice = false;

	/**
	 * 是否来自于对点击我的.
	 */
	private boolean fromMyspace = false;

	/**
	 * 页面顶部。
	 */
	private WebSearchResultTitle titleBar = null;

	/**
	 * 如果TRUE,表示页面数据已经初始化.
	 */
	boolean isInitialized = false;

	/**
	 * Constance post rbc path.
	 */
	private final String RBC_PATH = "rbc/v.jsp";

	/**
	 * Constance post mbc path.
	 */
	private final String MBC_PATH = "mbc/v.jsp";

	/**
	 * Constance post cbc path.
	 */
	private final String CBC_PATH = "cbc/v.jsp";

	/**
	 * 我的书签.
	 */
	private final String BOOKMARK_URL = "http://wap.bookstore.example/rbc/p/mybookmark.jsp";
	
	/**
	 * 逻辑包是否准备就绪
	 */
	boolean isWebReady = false;

	WebViewClient webViewClient = new WebSearchWebViewClient(this);

	Handler handler = new WebSearchHandler(this);

	/**
	 * 刷新界面
	 */
	private BroadcastReceiver refreshReceiver = new WebSearchBroadcastReceiver(this);

	/**
	 * Holds the most recently created page. A new onCreate finishes the previous page, so only one
	 * result page stays open.
	 */
	private static WebSearchResultPage currentPage;

	FilterWebView webView;

	/***
	 * 菜单Click便利.
	 */
	protected View.OnClickListener menuClickListener = new WebSearchMenuClickListener(this);

	/**
	 * 判断地址是否为搜索页
	 */
	static boolean isSearchUrl(String pageUrl) {
		// Only the part before the first "?" is checked. "a/t_search.jsp?x=1" gives true, while
		// "a/b.jsp?p=t_search.jsp" gives false.
		boolean result = false;
		if (pageUrl != null && "" != pageUrl) {
			String[] parts = pageUrl.split("\\?");
			if (parts.length > 0 && parts[0].contains("t_search.jsp")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 判断地址是否带有 istemp=1 参数
	 */
	static boolean isTempUrl(String pageUrl) {
		return !StringUtil.isEmpty(pageUrl) && pageUrl.contains("istemp=1");
	}

	/**
	 * 去掉地址中 &tokenid= 及其后面的部分，空地址返回null
	 */
	static String removeTokenId(String pageUrl) {
		// Everything from "&tokenid=" to the end is cut, including any later parameters. For
		// example, "p.jsp?a=1&tokenid=x&b=2" becomes "p.jsp?a=1". Both null and "" give null.
		if (pageUrl != null && !pageUrl.equalsIgnoreCase("")) {
			int index = pageUrl.indexOf("&tokenid=");
			if (index != -1) {
				pageUrl = pageUrl.substring(0, index);
			}
		} else {
			pageUrl = null;
		}
		return pageUrl;
	}

	/**
	 * 移除加载提示
	 */
	void hideLoadingHint() {
		// The hint stays referenced after it is removed from the layout; clear() releases it
		// later.
		if (loadingHint != null) {
			loadingHint.stop();
			contentLayout.removeView(loadingHint);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Keeps a single result page open: an older page is finished before this one takes the
		// static slot.
		if (currentPage != null && currentPage != this) {
			currentPage.finish();
			currentPage = null;
		}
		currentPage = this;
		
		Intent intent = getIntent();
		// 获取搜索关键字
		if (intent.getStringExtra("Keyword") != null
				&& intent.getStringExtra("Keyword").length() > 0) {
			keyword = intent.getStringExtra("Keyword");
		}
		// 获取搜索分类
		if (intent.getStringExtra("channel") != null
				&& intent.getStringExtra("channel").length() > 0) {
			channel = intent.getStringExtra("channel");
		}
		// 获取语音搜索文本
		if (intent.getStringExtra("VoiceText") != null
				&& intent.getStringExtra("VoiceText").length() > 0) {
			voiceText = intent.getStringExtra("VoiceText");
		}
		if (intent.getStringExtra("ChoiceType") != null
				&& intent.getStringExtra("ChoiceType").length() > 0) {
			choiceType = intent.getStringExtra("ChoiceType");
		}

		// This must follow the intent reads above. Inflating this layout constructs the
		// WebSearchResultTitle, and its constructor reads keyword, channel, voice text and choice
		// type back through this page's getters.
		setContentView(R.layout.web_search_result_layout);

		Intent receiveIntent = getIntent();
		// A missing or empty URL calls finish(), which only schedules closing, so the rest of
		// onCreate still runs. A present URL that fails isUrlValide leaves url unset.
		if (receiveIntent.getStringExtra("URL") != null
				&& receiveIntent.getStringExtra("URL").length() > 0) {
			if (FilterWebView.isUrlValide(receiveIntent.getStringExtra("URL"))) {
				url = receiveIntent.getStringExtra("URL");
			}
		} else {
			finish();
		}
		// The push data is read only when the page was opened from a notification.
		fromNotice = receiveIntent.getBooleanExtra("isFromNotice", false);
		fromMyspace = receiveIntent.getBooleanExtra("isFromMyspace", false);
		if (fromNotice) {
			gexinItemData = (GexinItemData) receiveIntent.getSerializableExtra("GexinItemData");
		}

		// The receiver is registered here and unregistered in clear(), which onDestroy calls, so
		// the two stay paired once per page.
		IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client");
		filter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.evnoto.client");
		filter.addAction("FINISH_COMMON_WEB_PAGEcom.evnoto.client");
		filter.addAction("VOICESEARCH");
		registerReceiver(refreshReceiver, filter);

		contentLayout = findViewById(R.id.simple_page_content_frameLayout);

		titleBar = (WebSearchResultTitle) findViewById(R.id._title_bar);

		Intent intent2 = getIntent();
		String rightIcon = intent2.getStringExtra("right_icon");
		// Any value other than SETTINGS_ICON, including a missing extra, falls to the bookstore
		// control.
		if (intent2 != null && rightIcon != null && rightIcon.equals(SETTINGS_ICON)) {
			setTitleBarSettingVisibility(View.VISIBLE);
		} else {
			setTitleBarBookStoreVisibility(View.VISIBLE);
		}
		
		webView = new ResultWebView(this, this);
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		webView.setBackgroundColor(ThemeResources.getThemeColor(R.color.background_color_oct));
		webView.setWebViewClient(webViewClient);
		webView.setOnTouchListener(new WebViewTouchListener(this));
		
		webContainer = new FrameLayout(this);
		webContainer.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		// The progress bar is bound to the web view. Its chrome client is also handed to the JS
		// interface below, which is attached only when TrackHelper.debugMode is set.
		progressBar = new ProgressBarImplBlock(this, this.webView);
		
		webContainer.addView(webView);
		webContainer.addView(progressBar.getProgressBar());
		
		TrackHelper.getInstance();
		if (TrackHelper.debugMode) {
			new CPlusBJsInterface(this, webView, progressBar.mWebChromeClient);
		}
		
		// HeaderPanel wraps the web container and reports pulls through PullRefreshListener;
		// pullRefreshStart answers with a reload that skips the cache.
		mainScreenView = new HeaderPanel(this, webContainer, this.webView, this);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		loadingHint = (LogionLoadingHintView) inflater.inflate(R.layout.logion_loading_data_hint, null);
		contentLayout.addView(mainScreenView);
		// The web view starts invisible, and the loading hint, added after the header panel, sits
		// above it in the frame until hideLoadingHint removes it.
		webView.setVisibility(View.INVISIBLE);
		contentLayout.addView(loadingHint);
		
		// 通过反射添加 FLAG_NEEDS_MENU_KEY 标志
		try {
			// The flag is looked up by reflection, so if the field is absent on the running
			// platform the window is left unchanged and both lookup failures are ignored.
			int flagMenuKey = WindowManager.LayoutParams.class.getField(
					"FLAG_NEEDS_MENU_KEY").getInt(null);
			getWindow().addFlags(flagMenuKey);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}

	}

	@Override
	public void onBackClickListener() {
		this.finish();
	}

	/**
	 * 加载页面
	 */
	final void loadUrl(String target, boolean needClearWebViewCache) {
		// Each call arms the timeout, clears both reload flags so onResume won't load again, and
		// adopts target as url only when it is valid. The web view still loads target either way.
		if (webView == null) {
			return;
		}

		// 开始计时
		startTimeoutTimer();

		// 置为无刷新
		reloadOnResume = false;
		reloadWithClear = false;

		if (FilterWebView.isUrlValide(target)) {
			url = target;
		}

		// Pages opened from the personal center never use the cache; for them, session storage is
		// cleared only when asked.
		if (fromMyspace) {// 来自于个人中心
			if (needClearWebViewCache) {
				webView.loadUrl("javascript:clearSessionStorage()");
			}
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else if (needClearWebViewCache) {
			webView.loadUrl("javascript:clearSessionStorage()");
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			// An ordinary load without clearing uses the cache first and goes to the network only
			// on a miss.
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		webView.loadUrl(target);
	}

	/**
	 * Reloads the stored url with session storage cleared and the cache skipped. Pull-to-refresh
	 * and result code 2 both lead here.
	 */
	final void reload() {
		loadUrl(url, true);
	}

	final void startTimeoutTimer() {
		// An existing timer is left alone, so repeated loads don't push back the deadline of
		// TIMEOUT_MS, which is 45,000 ms.
		if (loadTimer == null) {
			loadTimer = new Timer();
			loadTimeoutTask = new WebSearchRefreshTask(this, (byte) 0);
			loadTimer.schedule(loadTimeoutTask, TIMEOUT_MS);
		}
	}

	final synchronized void cancelTimeoutTimer() {
		// Cancelling the Timer also drops its scheduled task. Setting the field to null lets the
		// next load schedule a fresh timeout.
		if (loadTimer != null) {
			loadTimer.cancel();
			loadTimer.purge();
			loadTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();

		// reloadWithClear takes priority. reloadOnResume starts true, so the onResume after
		// onCreate performs the first load of url. loadUrl then clears both flags, and later
		// resumes reload only if something sets a flag again.
		if (reloadWithClear) {
			loadUrl(url, true);
		} else if (reloadOnResume) {
			loadUrl(url, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清缓存
		clear();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		int keyCode = event.getKeyCode();
		// On each menu key press, any existing menu view is dismissed and a new one is built, with
		// its menu set chosen by day or night theme. The view is added to the window only if it
		// has no parent. The key is consumed even if building throws.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			try {
				startTrackOnEvent("my_click_menu", "");
				if (menuView != null) {
					menuView.dismiss();
					menuView = null;
				}

				if (menuView == null) {
					menuConfig = new ToolbarMenuConfig();
					if (!AppPrefs.isNightTheme()) {
						menuConfig.loadMenu(77);
					} else {
						menuConfig.loadMenu(91);
					}

					menuView = new CenterMenuView(this, menuConfig.getIconIds(),
							menuConfig.getTitleIds(), menuConfig.getActionCodes());

					menuView.setVisibility(View.VISIBLE);
					windowManager = getWindowManager();
					menuView.show(windowManager);

					// The menu is a panel window as wide as OrientationUtils reports, as tall as
					// its content, and anchored bottom-center.
					menuLayoutParams = new WindowManager.LayoutParams(
		                    OrientationUtils.getOrientationSize(this),
		                    WindowManager.LayoutParams.WRAP_CONTENT,
		                    0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
		                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
		                    		| WindowManager.LayoutParams.FLAG_DITHER,
		                    PixelFormat.TRANSPARENT);
					menuLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
					menuView.setItemClickListener(menuClickListener);
				}
				if (menuView.getParent() == null) {
					windowManager.addView(menuView, menuLayoutParams);
				}
			} catch (Exception e) {
				Logger.error("xr", "[" + TAG + "] dispatchKeyEvent() e = " + e);
			}
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back on key down is only recorded. onKeyUp closes the page when the record is set, so a
		// back key-up without a matching key-down does nothing.
		case KeyEvent.KEYCODE_BACK:
			backPressed = true;
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (backPressed) {
				backPressed = false;
				onBackClickListener();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void pullRefreshStart() {
		// 加载网络，清除缓存
		reload();
	}

	/**
	 * 刷新主界面
	 */
	public final void refreshMainScreen() {
		if (mainScreenView != null) {
			mainScreenView.refresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 triggers a reload, which skips the cache; every other result is
		// ignored.
		if (resultCode == 2) {
			reload();
		}
	}

	@Override
	public void clear() {
		// The timeout task and the refresh receiver are released first. The web view is then
		// detached, stopped and destroyed, followed by the containers, progress bar, header, menu,
		// title bar and hint. Listener, handler and client references are dropped last.
		super.clear();
		// 释放计时任务
		if (loadTimeoutTask != null) {
			loadTimeoutTask.cancel();
			loadTimeoutTask = null;
		}
		unregisterReceiver(refreshReceiver);
		refreshReceiver = null;

		cancelTimeoutTimer();

		if (menuView != null) {
			menuView.release();
			menuView = null;
		}

		JSWebView.clearHTTPCache();

		if (webView != null) {
			if (webContainer != null) {
				webContainer.removeView(webView);
			}
			webView.removeAllViews();
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout.setBackgroundDrawable(null);
			contentLayout = null;
		}

		if (progressBar != null) {
			progressBar.clear();
			progressBar = null;
		}

		if (mainScreenView != null) {
			mainScreenView.release();
			mainScreenView = null;
		}

		url = null;
		sourceUrl = null;
		gexinItemData = null;

		if (menuView != null) {
			menuView.release();
			menuView = null;
		}
		if (menuConfig != null) {
			menuConfig.clearMenus();
			menuConfig = null;
		}
		windowManager = null;
		menuLayoutParams = null;

		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		if (webContainer != null) {
			webContainer.removeAllViews();
			webContainer.setBackgroundDrawable(null);
			webContainer = null;
		}
		if (loadingHint != null) {
			loadingHint.release();
			loadingHint = null;
		}

		// 删除变量
		extraUrl = null;
		menuClickListener = null;
		handler = null;
		webViewClient = null;

		// The static slot is cleared only if a newer page hasn't already taken it.
		if (currentPage == this) {
			currentPage = null;
		}
	}
	
	/**
	 * This getter and the three below are read by WebSearchResultTitle's constructor while
	 * setContentView runs, so they return what onCreate stored from the intent before that call.
	 */
	@SuppressWarnings("unused")
	public final String getKeyword() {
		return keyword;
	}

	@SuppressWarnings("unused")
	public final String getChannel() {
		return channel;
	}
	
	@SuppressWarnings("unused")
	public final String getVoiceText() {
		return voiceText;
	}
	private String choiceType;
	@SuppressWarnings("unused")
	public final String getChoiceType() {
		return choiceType;
	}
	

	/**
	 * 本页的标题栏是WebSearchResultTitle(见onCreate), 不是CMTitleBar
	 */
	@Override
	protected void initTitleView(View layout) {
	}
}
