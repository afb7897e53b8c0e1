/*
 * Hosts the main screen: a title bar, a pager with four pages (the bookshelf container, a web
 * reading page, news and the personal page) and a bottom navigation bar. onCreate builds only the
 * frame and starts the welcome activity; the pages are built by initView2, which runs once and is
 * also forced by switchTo if a tab is requested first. Every tab change goes through switchTo and
 * onTabChanged, which keep currentTab, the highlighted tag, the title and the eye-protection
 * button in step. Lifecycle, key and activity-result events go to the page of currentTab, and a
 * static instance exposes the live activity.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neusoft.qixuetong.catalog.CatalogUtil;
import com.neusoft.qixuetong.ui.NewsView;
import com.obletec.bplusc.presenter.NewsCatalogIdListPresenter;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.reader.ui.ShowQuitAlert;
import com.obletec.bplusc.reader.ui.mainscreen.CustomViewPager;
import com.obletec.bplusc.reader.ui.mainscreen.MainPageBottomNavigationView;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreenCallback;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.settings.PersonalLayout;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.MainWebPage;
import com.evnoto.client.R;

import java.util.ArrayList;

/**
 * 主界面：书架、阅读（书城）、资讯、个人中心四个Tab
 */
public class LocalMainActivity extends SuperAbstractActivity {
    private static final String TAG = "LocalMainActivity";

    /**
     * Set in onCreate and again in onResume. onDestroy clears it only if it still points to this
     * activity, so destroying an older activity does not wipe out a newer one.
     */
    static LocalMainActivity instance;

    /** 消息号：欢迎页显示后初始化四个Tab */
    public static final int tabCount = 4;

    /** 个人中心页 */
    public static PersonalLayout settingsPage;

    public static boolean offlineDownloadEnabled = true;
    public static boolean loginChanged = false;
    /**
     * Read only from the launching intent in onCreate; onNewIntent does not update it.
     */
    private static boolean fromWakeup = false;

    public Handler uiHandler;
    Handler menuRefreshHandler;
    Handler paperCatalogHandler;

    public Context activityContext;
    public LocalBookShelf bookshelfView;
    /**
     * Holds the same object as bookshelfView.
     */
    public LocalBookShelf shelfContainer;
    public MainWebPage webPage;
    public NewsView newsView;
    public CustomViewPager viewPager;
    public MainPageBottomNavigationView bottomNavigationView;
    public FloatWindowManager memberIndicator = new FloatWindowManager();
    public IntentDispatcher newsController;
    public ImageView eyeProtectionButton;
    public ViewGroup localContainer;
    MainScreenCallback screenCallback;

    /**
     * Set outside this class; onResume uses it to reopen the office reader once.
     */
    public boolean openOfficeReader = false;
    /**
     * Tab indexes are 0 bookshelf, 1 read, 2 news and 3 personal, matching the page order in
     * initView2 and the arrays in onTabChanged.
     */
    public int currentTab = 0;
    public String readUrl;
    ArrayList newsCatalog;
    public ArrayList newsList;

    private LinearLayout rootView;
    private boolean tabsCreated = false;
    /**
     * The first visit to the read tab calls loadUrlFirst; later visits reload readUrl.
     */
    private boolean readPageLoaded = false;
    private TabSelectListener tabSelectListener;
    private long lastBackTime = 0;
    private OnPauseReceiver officePauseReceiver;

    public static LocalMainActivity getInstance() {
        return instance;
    }

    public static boolean isFromWakeup() {
        return fromWakeup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        instance = this;
        activityContext = this;
        fromWakeup = getIntent().getBooleanExtra("from_wakeup", false);

        com.obletec.bplusc.reader.ui.ThemeResources.setContext(getApplicationContext());
        new AppInitializer().initApp(this);
        uiHandler = new LocalMainHandler(this);
        menuRefreshHandler = new MenuRefreshHandler(this);
        paperCatalogHandler = new PaperCatalogHandler(this);
        screenCallback = new LocalMainScreenListener(this);
        newsController = IntentDispatcher.getInstance();

        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(getLayoutInflater().inflate(R.layout.local_main_title_bar, rootView, false));
        localContainer = new FrameLayout(this);
        viewPager = new CustomViewPager(this);
        viewPager.lockSwipe();
        // Zero height with weight 1 lets the pager fill the space between the title bar and the
        // bottom navigation.
        rootView.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        bottomNavigationView = new MainPageBottomNavigationView(this);
        tabSelectListener = new TabSelectListener(this);
        bottomNavigationView.setTabSelectListener(tabSelectListener);
        rootView.addView(bottomNavigationView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(rootView);

        // Created here but added to localContainer only in initView2, so it appears on the
        // bookshelf page alone. Its background reflects the saved eye-protection setting.
        eyeProtectionButton = new ImageView(this);
        eyeProtectionButton.setBackgroundResource(AppPrefs.isEyeProtectionTheme() ? R.drawable.eye_protection_open
                : R.drawable.eye_protection_close);
        eyeProtectionButton.setOnClickListener(new EyeProtectionToggleListener(this));
        eyeProtectionButton.setOnLongClickListener(new EyeProtectionLongClickListener(this));

        officePauseReceiver = new OnPauseReceiver(this);
        registerReceiver(officePauseReceiver, new IntentFilter("office_onPause"));

        // 欢迎页：显示后通过 uiHandler 发送 tabCount，进而调用 initView2
        Intent welcome = new Intent(this, WelcomePageActivity.class);
        // Request code 0 is not 1 or 2, so this result goes on to bookshelfView in
        // onActivityResult when the bookshelf exists.
        startActivityForResult(welcome, 0);
    }

    /**
     * 创建四个Tab页（欢迎页显示后调用）
     */
    public void initView2() {
        if (tabsCreated) {
            return;
        }
        tabsCreated = true;
        Logger.debug(TAG, "initView2");

        bookshelfView = new LocalBookShelf(this, this);
        shelfContainer = bookshelfView;
        localContainer.addView(eyeProtectionButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT));

        // Kept in a field because showReadTab reloads it on later visits.
        readUrl = "http://wap.books.example/hybc/p/readyt_android.jsp?vt=3";
        webPage = new MainWebPage(this, readUrl, true, false);
        webPage.setOnNavigateListener(tabSelectListener);
        newsView = new NewsView(this);
        // The saved catalog is shown right away, before the request below returns a fresh one.
        loadNewsCatalog();
        // 获取报纸目录：结果（108）由 paperCatalogHandler 存入并显示
        new NewsCatalogIdListPresenter(paperCatalogHandler).sendRequest();
        if (newsList != null) {
            newsView.setCatalogs(newsList);
        }
        settingsPage = new PersonalLayout(this);

        // The order of this list defines the tab indexes that switchTo and onTabChanged use.
        ArrayList pages = new ArrayList();
        pages.add(localContainer);
        pages.add(webPage);
        pages.add(newsView);
        pages.add(settingsPage);
        viewPager.setAdapter(new BookPagerAdapter(pages));
        bottomNavigationView.setupTabs("TAB_TAG_BOOKSHELF");
        showBookshelfTab();

        Parcelable wakeup = getIntent().getParcelableExtra("SMS_wakeupintent");
        // A wakeup intent is handed to the dispatcher instead of the normal start, so auto-login
        // and the switch-config fetch run only when no wakeup intent is present.
        if (wakeup instanceof Intent) {
            IntentDispatcher.getInstance().handleIntent((Intent) wakeup);
        } else {
            IntentDispatcher.getInstance().autoLogin();
            IntentDispatcher.getInstance().fetchSwitchConfig();
        }
    }

    /**
     * 读取保存的资讯目录
     */
    final void loadNewsCatalog() {
        // If the saved catalog is missing or parses to nothing, the defaults are stored and parsed
        // again; newsList and newsCatalog then refer to the same list.
        newsCatalog = CatalogUtil.parseCatalogs(AppPrefs.getNewsCatalog());
        if (newsCatalog == null || newsCatalog.size() == 0) {
            CatalogUtil.setDefaultCatalogList();
            newsCatalog = CatalogUtil.parseCatalogs(AppPrefs.getNewsCatalog());
        }
        newsList = newsCatalog;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public LocalBookShelf getBookshelfView() {
        return bookshelfView;
    }

    public View getContentView() {
        return rootView;
    }

    /**
     * 标题栏搜索：书架页为本地搜索，其他页为网页搜索
     */
    @Override
    public void onSearchClickListener() {
        // Local search runs only while the bookshelf tab is showing and the bookshelf has been
        // built.
        if (currentTab == 0 && bookshelfView != null) {
            bookshelfView.startLocalSearch();
        } else {
            super.onSearchClickListener();
        }
    }

    final void onTabChanged(int tab) {
        // tab must be 0–3. For tab 2 the tag is TAB_TAG_NEWS and the title is titles[1], the news
        // text; tab 0 has no entry in titles, so it takes the bookshelf branch. Any other value
        // overruns the arrays.
        currentTab = tab;
        if (bottomNavigationView != null) {
            String[] tags = {"TAB_TAG_BOOKSHELF", "TAB_TAG_READ", "TAB_TAG_NEWS", "TAB_TAG_PERSONAL"};
            bottomNavigationView.highlightTab(tags[tab]);
        }
        if (tab == 0) {
            showBookshelfTitle();
            showEyeProtection();
        } else {
            int[] titles = {R.string.bottom_navigation_read_text, R.string.bottom_navigation_news_text,
                    R.string.bottom_navigation_personpage_text};
            setTitleBarText(getString(titles[tab - 1]));
            hideEyeProtection();
        }
        // The news and personal pages are resumed on every switch to them, not only when the
        // activity resumes.
        if (tab == 2 && newsView != null) {
            newsView.onResume();
        }
        if (tab == 3 && settingsPage != null) {
            settingsPage.onResume();
        }
    }

    private void switchTo(int tab) {
        if (!tabsCreated) {
            initView2();
        }
        // Changes page without animation, and only after the pages are known to exist.
        viewPager.setCurrentItem(tab, false);
        onTabChanged(tab);
    }

    public void showBookshelfTab() {
        // Sets currentTab to 0, shows the bottom navigation and closes an open search before
        // switching.
        resetNavigation(this);
        switchTo(0);
    }

    public void showReadTab() {
        // webPage exists only after initView2, so it is built before it is used.
        if (!tabsCreated) {
            initView2();
        }
        if (!readPageLoaded) {
            readPageLoaded = true;
            webPage.loadUrlFirst(true);
        } else {
            webPage.loadUrl(readUrl, false);
        }
        switchTo(1);
    }

    public void showNewsTab() {
        switchTo(2);
    }

    public void showPersonalTab() {
        switchTo(3);
    }

    /**
     * 从菜单或登录回调进入个人中心
     */
    public void showPersonalTabFromMenu() {
        // The preload runs only once the personal page has been built.
        if (settingsPage != null) {
            PersonalLayout.preloadEnterprises();
        }
        showPersonalTab();
    }

    /**
     * 启动后的首个Tab：书架
     */
    public void showInitialTab() {
        // Tab 0 goes through showBookshelfTab so that navigation is also reset; any other tab is
        // restored as it was.
        if (currentTab == 0) {
            showBookshelfTab();
        } else {
            switchTo(currentTab);
        }
    }

    public void showDefaultTab() {
        showBookshelfTab();
    }

    public void showBottomNavigation() {
        if (bottomNavigationView != null) {
            bottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    public void showBookshelfTitle() {
        setTitleBarText(getString(R.string.bottom_navigation_bookshelf_text));
    }

    public void showManageTitle() {
        setTitleBarText(getString(R.string.bookshelf_manage));
    }

    public void showEyeProtection() {
        if (eyeProtectionButton != null) {
            eyeProtectionButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideEyeProtection() {
        if (eyeProtectionButton != null) {
            eyeProtectionButton.setVisibility(View.GONE);
        }
    }

    /**
     * 请求刷新：书城菜单重绘、书架重读
     */
    public void requestRefresh() {
        // Does nothing once onDestroy has nulled uiHandler.
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 书架页按返回键：确认退出
     */
    public void handleBackExit() {
        startActivity(new Intent(this, ShowQuitAlert.class));
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        Logger.debug(TAG, "exitApp");
        // Releases the dispatcher and pops the other activities before finishing this one.
        IntentDispatcher.getInstance().release();
        CMActivity.popAllActivityExceptOne();
        finish();
    }

    static void resetNavigation(LocalMainActivity activity) {
        activity.currentTab = 0;
        activity.showBottomNavigation();
        if (activity.bookshelfView != null && activity.bookshelfView.isSearchShowing()) {
            activity.bookshelfView.hideSearch();
        }
    }

    public static void dismissPopupWindow() {
        if (FloatWindowManager.isShowing()) {
            FloatWindowManager.instance.hide();
        }
    }

    static void handleResponseData(LocalMainActivity activity, ResponseData data) {
        if (activity.settingsPage != null) {
            activity.settingsPage.onResume();
        }
    }

    static void handleRefresh(LocalMainActivity activity) {
        // Refreshes both the menu, through its own handler, and every block on the shelf.
        if (activity.menuRefreshHandler != null) {
            activity.menuRefreshHandler.sendEmptyMessage(0);
        }
        if (activity.bookshelfView != null) {
            activity.bookshelfView.getShelfBlock().refreshAll();
        }
    }

    static void applyDelayedState(LocalMainActivity activity, boolean show) {
        // Hiding is skipped when the navigation bar has not been built.
        if (show) {
            activity.showBottomNavigation();
        } else if (activity.bottomNavigationView != null) {
            activity.bottomNavigationView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        // Reopen the office reader once if it was paused while this screen was hidden
        if (openOfficeReader) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.ophone.reader.office", "com.ophone.reader.ui.office.OfficeReader");
                intent.putExtra("STARTFROMMAINAPP", true);
                startActivity(intent);
                openOfficeReader = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the page of the current tab is resumed.
        if (currentTab == 0 && bookshelfView != null) {
            bookshelfView.onResume();
        } else if (currentTab == 1 && webPage != null) {
            webPage.onResume();
        } else if (currentTab == 2 && newsView != null) {
            newsView.onResume();
        } else if (currentTab == 3 && settingsPage != null) {
            settingsPage.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing covers both the bookshelf and the web page whatever the tab, while onResume
        // resumes only the current page.
        if (bookshelfView != null) {
            bookshelfView.onPause();
        }
        if (webPage != null) {
            webPage.onPause();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including the wakeup check in initView2, see the
        // new extras.
        setIntent(intent);
        if (intent.getBooleanExtra("return_local_bookshelf", false)) {
            showBookshelfTab();
        }
        Parcelable wakeup = intent.getParcelableExtra("SMS_wakeupintent");
        if (wakeup instanceof Intent) {
            IntentDispatcher.getInstance().handleIntent((Intent) wakeup);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 belong to the dispatcher; every other code, including the welcome page's
        // 0, goes to the bookshelf.
        if (requestCode == 1 || requestCode == 2) {
            // 升级对话框（IntentDispatcher.showUpgradeDialog）的结果
            IntentDispatcher.getInstance().onActivityResult(resultCode);
        } else if (bookshelfView != null) {
            bookshelfView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The current page gets the key first. The read tab has no handler here, so its keys go
        // straight to the default dispatch.
        if (currentTab == 0 && bookshelfView != null && bookshelfView.dispatchKeyEvent(event)) {
            return true;
        }
        if (currentTab == 2 && newsView != null && newsView.dispatchKeyEvent(event)) {
            return true;
        }
        if (currentTab == 3 && settingsPage != null && settingsPage.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(officePauseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bookshelfView != null) {
            bookshelfView.onDestroy();
        }
        if (webPage != null) {
            webPage.onDestroy();
        }
        if (newsView != null) {
            newsView.onDestroy();
        }
        if (settingsPage != null) {
            settingsPage.release();
            settingsPage = null;
        }
        if (bottomNavigationView != null) {
            bottomNavigationView.release();
        }
        // Nulling uiHandler turns requestRefresh into a no-op for anything that still holds this
        // activity.
        uiHandler = null;
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
