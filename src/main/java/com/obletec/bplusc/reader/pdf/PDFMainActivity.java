/*
 * Hosts the PDF reader screen. onCreate builds a ChapterListContainer that holds the chapter list
 * beside a root layout, which stacks the page gallery, a flip-animation overlay and the tools bar.
 * Static helpers take the activity as an argument and drive page turns, the page-number bar,
 * brightness and zoom state through its package-visible fields, which the listener and runnable
 * objects built with this activity also use. Gallery positions are 0-based, while savedPage and
 * the page bar use 1-based numbers. Progress is saved in onPause, and zoom and preferences in
 * onDestroy. The back key is split between onKeyDown, which sets pending flags, and onKeyUp, which
 * acts on them.
 */
package com.obletec.bplusc.reader.pdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.parser.model.TocEntry;
import com.obletec.bplusc.reader.pdf.chapterlist.ChapterListContainer;
import com.obletec.bplusc.reader.pdf.chapterlist.ChapterListView;
import com.obletec.bplusc.reader.pdf.chapterlist.ChapterSelectListener;
import com.obletec.bplusc.reader.pdf.gallery.FlipDirection;
import com.obletec.bplusc.reader.pdf.gallery.PDFGallery;
import com.obletec.bplusc.reader.pdf.gallery.PDFGalleryPageView;
import com.obletec.bplusc.reader.pdf.gallery.PdfGalleryAdapter;
import com.obletec.bplusc.reader.pdf.annotation.FlipCallback;
import com.obletec.bplusc.reader.pdf.annotation.HighlightAnnotation;
import com.obletec.bplusc.reader.pdf.toolbar.BrightSettingView;
import com.obletec.bplusc.reader.pdf.toolbar.PDFReaderProgressView;
import com.obletec.bplusc.reader.pdf.toolbar.PageNumberBar;
import com.obletec.bplusc.reader.pdf.toolbar.ReaderToolsBar;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.reader.widget.PageNavigationListener;
import com.obletec.bplusc.reader.widget.PageSwitchListener;
import com.obletec.bplusc.settings.ScreenSettingsHelper;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.obletec.bplusc.util.ToastUtil;
import com.foxit.service.FoxitDoc;
import com.foxit.service.WrapPDFFunc;
import com.evnoto.client.R;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

/**
 * Implements ChapterSelectListener so the chapter list built in onCreate can move the gallery to a
 * chosen entry; the listener, handler and runnable fields further down are objects constructed
 * with this activity that read and write its fields.
 */
public class PDFMainActivity extends Activity implements ChapterSelectListener {

    // windows width
    public static int viewWidth;
    // windows height
    public static int viewHeight;
    /**
     * Static page index used by reloadChapterList; onChapterSelected sets it and removeFromBookBox
     * resets it to 0.
     */
    public static int currentPage = 0;
    /**
     * Cleared to an empty string when the back key closes the reader and in removeFromBookBox.
     */
    static String lastPath = "";
    /**
     * Zoom factor for the open file: it is read from AppPrefs per path in onCreate and
     * onConfigurationChanged, forced to 1.0 when a configuration change flips orientation, and
     * written back in onDestroy.
     */
    float zoomScale;
    public static int statusBarHeight;
    //sdcard path
    String path;
    //flip layout
    BookFlipAnimationLayout flipLayout = null;
    public ChapterListContainer chapterContainer;
    /**
     * Static so reloadChapterList can reach it without an instance; onDestroy releases it and sets
     * it to null.
     */
    static ChapterListView chapterList;
    RelativeLayout rootLayout;
    // ReaderToolsBar
    ReaderToolsBar toolsBar;
    PDFGallery gallery;
    PDFGalleryPageView currentPageView;
    /**
     * Handed to the gallery in onCreate as its page flip listener.
     */
    PageFlipListener touchListener = new TouchListener(this);
    /**
     * Holds ScreenMode.PAGE, GALLERY or LOCKED; change it through setScreenMode so that
     * applyScreenMode updates the gallery, container and page view to match.
     */
    int screenMode;
    /**
     * Set on back key down while the chapter list is showing; onKeyUp then hides the list.
     */
    private boolean chapterListBackPending;
    /**
     * Set on back key down when no toolbar, list or locked mode takes the key; onKeyUp then
     * finishes the activity.
     */
    private boolean finishOnBackPending;
    int pendingAction;
    DisplayMetrics displayMetrics;
    PdfGalleryAdapter galleryAdapter;
    //data storage
    BookmarkStore bookmarkStore;
    /**
     * Filled from display metrics in onCreate and copied from viewWidth and viewHeight after a
     * configuration change; the corner tap areas and toolbar padding are sized from these values.
     */
    public static int screenWidth;
    public static int screenHeight;

    //bright Setting View
    BrightSettingView brightSettingView;
    //bright
    int brightness;
    PageNumberBar pageNumberBar;
    //progressView
    PDFReaderProgressView progressView;
    private final String fontPath = "/system/fonts/DroidSansFallback.ttf";
    /**
     * Set by loadSavedPage when the stored record has a chapter id; onPause then saves the
     * adapter's cache key as chapter progress.
     */
    boolean useAdapterInfo;
    String chapterRecord;
    Context context;
    // password dialog
    PasswordDialog passwordDialog;
    /**
     * Runs the delayed reader actions from postReaderAction; onDestroy drops the reference.
     */
    Handler handler = new Handler();
    public WrapPDFFunc wrapPDFFunc = null;

    //pdf view
    FoxitDoc foxitDoc;
    int pageCount = 0;
    String filePath;
    String fileName;
    String format;
    boolean pageFlipEnabled = true;
    /**
     * 1-based page recorded when the menu key opens the toolbar; pageBarReset returns to it, and
     * updateResetButton enables reset only when the shown page differs from it.
     */
    int savedPage = 0;

    // 记录横屏还是竖屏
    private int lastOrientation = 0;
    /**
     * Mirrors the orientation saved in AppPrefs. In onConfigurationChanged, it and
     * lastOrientation, which starts at 0 and records the orientation the page cache was last
     * cleared for, decide when the cache is cleared.
     */
    private int currentOrientation = 0;

    /**
     * Annotation that resetGalleryView removes from the current page view.
     */
    HighlightAnnotation highlight;
    /**
     * About one sixth. onCreate sizes each corner tap area as twice this fraction of the screen
     * width by this fraction of the screen height.
     */
    private final float edgeRatio = 0.167f;

    private ReaderActionListener readerToolListener = new ReaderToolListener(this);
    PageSwitchListener toolbarListener = new PageEventListener(this);

    /**
     * Does nothing once the activity is finishing or when the selected gallery child is not a page
     * view. Otherwise it records that view as currentPageView and runs a ZoomWaitRunnable through
     * showProgressAndRun, behind a progress dialog on a new thread.
     */
    static void startFaceDetection(PDFMainActivity activity) {
        if (!activity.isFinishing()) {
            View selectedView = activity.gallery.getSelectedView();
            if (selectedView instanceof PDFGalleryPageView) {
                activity.currentPageView = (PDFGalleryPageView) selectedView;
                showProgressAndRun(activity, activity.getResources().getString(R.string.runningFaceDetection),
                        new ZoomWaitRunnable((ReaderToolListener) activity.readerToolListener), activity.uiHandler);
            }
        }
    }

    /**
     * Each page-bar helper moves the bar, then rebinds it to the progress view and refreshes the
     * next/previous buttons and the bookmark icon; with no bar yet, nothing happens.
     */
    static void pageBarNext(PDFMainActivity activity) {
        if (activity.pageNumberBar != null) {
            activity.pageNumberBar.goNext();
            activity.bindPageTools();
            activity.updateNavButtons();
            activity.updateBookmarkState();
        }
    }

    static void pageBarPrevious(PDFMainActivity activity) {
        if (activity.pageNumberBar != null) {
            activity.pageNumberBar.goPrevious();
            activity.bindPageTools();
            activity.updateNavButtons();
            activity.updateBookmarkState();
        }
    }

    /**
     * Returns the bar to savedPage, the 1-based page noted when the menu key last opened the
     * toolbar.
     */
    static void pageBarReset(PDFMainActivity activity) {
        if (activity.pageNumberBar != null) {
            activity.pageNumberBar.reset(activity.savedPage);
            activity.bindPageTools();
            activity.updateNavButtons();
            activity.updateBookmarkState();
        }
    }

    // matrix that moves the selected page down to the vertical center
    static Matrix createPageOffsetMatrix(PDFMainActivity activity) {
        float offsetY;
        if (activity.gallery != null) {
            PDFGalleryPageView selectedView = (PDFGalleryPageView) activity.gallery.getSelectedView();
            // Half the spare height: for example, viewHeight 1920 and an image 1200 tall give an
            // offset of 360.
            offsetY = (viewHeight - selectedView.getImageHeight()) / 2.0F;
        } else {
            offsetY = 0.0F;
        }
        // Row-major 3x3 values that are the identity except index 5, the y translation, so the
        // matrix only shifts the page down.
        float[] values = {1.0F, 0.0F, 0.0F, 0.0F, 1.0F, offsetY, 0.0F, 0.0F, 1.0F};
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    /**
     * Returns the stored position of the download record whose path equals the current path, or 0
     * when there is no record or the position is not positive. As a side effect it loads
     * chapterRecord and sets useAdapterInfo when that chapter id is non-empty.
     */
    static int loadSavedPage(PDFMainActivity activity) {
        int savedIndex = 0;
        // sqlEscapeString wraps the path in quotes and doubles any quote inside it, so the path
        // forms a single string literal in the selection.
        List list = DownloadDao.getInstance().queryDownloads("path=" + DatabaseUtils.sqlEscapeString(activity.path), null, null);
        if (list.size() > 0) {
            // saveRecentRead keeps the page in "page" (position) and the chapter in "chapter_id" (chapterId).
            DownloadItem record = (DownloadItem) list.get(0);
            if (record.position > 0) {
                savedIndex = record.position;
            }
            activity.chapterRecord = record.chapterId;
            if (!StringUtil.isEmpty(activity.chapterRecord)) {
                activity.useAdapterInfo = true;
            }
        }
        return savedIndex;
    }

    /**
     * At the last position a toast reports the end. Otherwise the adapter gets the direction
     * before the selection moves, and the newly selected cached page, if one exists, takes the
     * reader's zoom and is pinned to its left edge.
     */
    static void turnToNextPage(PDFMainActivity activity) {
        if (activity.gallery != null && activity.galleryAdapter != null) {
            if (activity.gallery.getSelectedItemPosition() == activity.gallery.getCount() - 1) {
                ToastUtil.showToastResource(activity.context, R.string.bookreader_reach_end, Toast.LENGTH_SHORT);
            } else {
                int position = activity.gallery.getSelectedItemPosition();
                activity.galleryAdapter.setMode(FlipDirection.NEXT);
                activity.gallery.setSelection(position + 1);
                PDFGalleryPageView pageView = activity.galleryAdapter.getCachedView(Integer.valueOf(position + 1));
                if (pageView != null) {
                    // Scale first, so the matrix read next already reflects the new zoom.
                    pageView.setScale(activity.zoomScale);
                    float[] values = new float[9];
                    // values[2] is the x translation; shifting by its negative, for example by
                    // +150 when it is -150, brings the page's left edge to x = 0.
                    pageView.getImageMatrix().getValues(values);
                    // show the left edge of the new page
                    pageView.translate(-values[2], 0.0F);
                }
            }
        }
    }

    /**
     * Mirror of turnToNextPage: position 0 shows a start-of-book toast; otherwise the previous
     * page is selected, zoomed to zoomScale and pinned to its right edge.
     */
    static void turnToPreviousPage(PDFMainActivity activity) {
        if (activity.gallery != null && activity.galleryAdapter != null) {
            if (activity.gallery.getSelectedItemPosition() == 0) {
                ToastUtil.showToastResource(activity.context, R.string.bookreader_reach_head, Toast.LENGTH_SHORT);
            } else {
                int position = activity.gallery.getSelectedItemPosition();
                activity.galleryAdapter.setMode(FlipDirection.PREVIOUS);
                activity.gallery.setSelection(position - 1);
                PDFGalleryPageView pageView = activity.galleryAdapter.getCachedView(Integer.valueOf(position - 1));
                if (pageView != null) {
                    pageView.setScale(activity.zoomScale);
                    float[] values = new float[9];
                    pageView.getImageMatrix().getValues(values);
                    // The shift is viewWidth - scaledWidth - offsetX. For example, viewWidth 1080,
                    // scale 2.0 on a 1080-wide image (2160 wide) and offsetX 0 give -1080, which
                    // puts the page's right edge at x = 1080.
                    float scaledWidth = pageView.getScale() * pageView.getImageWidth();
                    float offsetX = values[2];
                    // show the right edge of the new page
                    pageView.translate(viewWidth - scaledWidth - offsetX, 0.0F);
                }
            }
        }
    }

    static void postReaderAction(PDFMainActivity activity, ReaderAction action) {
        // The action runs on the UI handler 200 ms later, not at once.
        activity.handler.postDelayed(new ActionRunnable(activity, action), 200L);
    }

    static void setScreenBrightness(PDFMainActivity activity, int level) {
        // keep the level within 30..255
        int value = Math.min(Math.max(level, 30), 255);
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Window brightness is a 0..1 fraction. For example, 10 is clamped to 30, giving 30/255 ≈
        // 0.118, and 300 is clamped to 255, giving 1.0.
        attributes.screenBrightness = value / 255.0F;
        activity.getWindow().setAttributes(attributes);
        // The clamped value goes out in the BRIGHTNESS extra on this action and is then saved as
        // the night setting.
        Intent intent = new Intent("office_bright_broadcast_receiver");
        intent.putExtra("BRIGHTNESS", value);
        activity.sendBroadcast(intent);
        AppPrefs.setSettingNight(value);
        AppPrefs.commit();
    }

    static void updateZoomState(PDFMainActivity activity) {
        View selectedView = activity.gallery.getSelectedView();
        if (selectedView instanceof PDFGalleryPageView) {
            activity.currentPageView = (PDFGalleryPageView) selectedView;
            // The tools bar shows the zoomed state whenever the selected page is scaled above 1.0.
            activity.toolsBar.setZoomed(activity.currentPageView.getScale() > 1.0F);
        }
    }

    static void updateResetButton(PDFMainActivity activity) {
        if (activity.progressView != null) {
            // savedPage is 1-based and the gallery position is 0-based, hence the +1: savedPage 5
            // with position 4 counts as unmoved and disables reset.
            boolean moved = activity.savedPage != activity.gallery.getSelectedItemPosition() + 1;
            activity.progressView.setButtonEnabled(ReaderAction.RESETBUTTON, moved);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title has to be removed before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;

        // A missing path makes parseIntentPath call finish(); returning here skips building any
        // views.
        parseIntentPath();
        if (filePath == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ThemeResources.setContext(this);

        // 读取当前PDF的屏幕方向和缩放大小
        AppPrefs.init(this);
        // Zoom is stored per document path.
        zoomScale = AppPrefs.getPdfScaleSize(path);

        viewWidth = dm.widthPixels;
        viewHeight = dm.heightPixels;
        // Orientation comes from the saved preference, not from the current device rotation.
        if (AppPrefs.isHorizontalScreen()) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        statusBarHeight = getStatusBarHeight(this);
        // Starts in normal page mode; applyScreenMode takes effect only after setContentView, once
        // the container exists.
        screenMode = ScreenMode.PAGE;

        rootLayout = new RelativeLayout(this);
        Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
        rootLayout.setLayoutParams(layoutParams);

        Gallery.LayoutParams galleryParams = null;

        gallery = new PDFGallery(this);
        galleryParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
                Gallery.LayoutParams.FILL_PARENT);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        gallery.setBackgroundColor(Color.DKGRAY);

        gallery.setLayoutParams(galleryParams);
        final float density = getResources().getDisplayMetrics().density;
        // 10 dp of spacing rounded to pixels: for example, density 3.0 gives 30.5, which is
        // truncated to 30.
        gallery.setSpacing((int) (density * 10.0f + 0.5f));

        gallery.setPageFlipListener(touchListener);
        rootLayout.addView(gallery);
        // The flip-animation layout sits above the gallery, and both fill the root layout.
        flipLayout = new BookFlipAnimationLayout(this, true);
        rootLayout.addView(flipLayout, new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));

        flipLayout.initViews();

        // DocumentLayoutListener is called on each global layout pass of the root layout.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new DocumentLayoutListener(this));

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        AppPrefs.init(this);
        RelativeLayout toolBarLayout = new RelativeLayout(this);
        Gallery.LayoutParams toolBarParams = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
        toolBarLayout.setLayoutParams(toolBarParams);
        toolsBar = new ReaderToolsBar(this);
        toolBarLayout.addView(toolsBar);
        AppPrefs.isHorizontalScreen();
        toolsBar.initLayout();

        rootLayout.addView(toolBarLayout);
        toolsBar.selectListener = new ToolbarSelectHandler(this);
        // The tools bar starts hidden; the menu key toggles it.
        toolsBar.setVisibility(View.INVISIBLE);
        toolsBar.setReaderActionListener(readerToolListener);

        chapterList = new ChapterListView(this, path, foxitDoc);
        chapterList.setChapterSelectListener(this);

        // The container holds the chapter list and the reader layout as siblings and becomes the
        // content view.
        chapterContainer = new ChapterListContainer(this, PDFMainActivity.viewWidth);
        chapterContainer.addView(chapterList);
        chapterContainer.addView(rootLayout);
        chapterContainer.setStateListener(new ToolbarActionListener(this));
        chapterList.setTopOffset(statusBarHeight);

        setContentView(chapterContainer);
        applyScreenMode();
        chapterList.setListShown(false);

        // Bookmarks are kept per file path and looked up by 0-based gallery position.
        bookmarkStore = new BookmarkStore(this, filePath);

        // Corner tap areas. At 1080x1920, top is (0,0,360,320) and bottom is (0,1599,360,1920) on
        // the left side, while the rects named right and left are the top-right (719,0,1080,320)
        // and bottom-right (719,1599,1080,1920) corners.
        Rect top = new Rect(0, 0,
                (int) (screenWidth * edgeRatio * 2), (int) (screenHeight * edgeRatio));
        Rect bottom = new Rect(0,
                (int) (screenHeight * 0.833f),
                (int) (screenWidth * edgeRatio * 2), screenHeight);
        Rect right = new Rect((int) (screenWidth * 0.666f), 0,
                screenWidth, (int) (screenHeight * edgeRatio));
        Rect left = new Rect((int) (screenWidth * 0.666f),
                (int) (screenHeight * 0.833f),
                screenWidth, screenHeight);
        if (gallery != null) {
            // set the edge area
            gallery.setEdgeAreas(top, bottom, right, left);
        }
        // set toolbar padding
        toolsBar.updatePadding(screenWidth);
        //register broadcast
        IntentFilter filter = new IntentFilter();
        // The receiver handles the password and finish actions; onDestroy unregisters it.
        filter.addAction("pdf_password_broadcastcom.evnoto.client");
        filter.addAction("pdf_finish_broadcastcom.evnoto.client");
        context.registerReceiver(pdfReceiver, filter);
    }

    /**
     * A data URI's path takes precedence over the PATH extra. With neither, the activity finishes,
     * and fileName and path keep their previous values.
     */
    private void parseIntentPath() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            filePath = bundle.getString("PATH");
        }
        Uri uri = getIntent().getData();
        if (uri != null) {
            filePath = uri.getPath();
        }
        if (filePath == null) {
            finish();
            return;
        }
        // The name is the text after the last '/'; with no slash, lastIndexOf returns -1 and the
        // whole path is used.
        int fileNameLength = filePath.lastIndexOf("/");
        fileName = filePath.substring(fileNameLength + 1);
        path = filePath;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the path fields are re-read for the new intent.
        parseIntentPath();
    }

    @Override
    protected void onPause() {

        // Progress is saved only when a document with pages is loaded.
        if (pageCount != 0) {
            int index = gallery.getSelectedItemPosition();
            // For example, index 2 of 7 pages gives 3/7*100 = 42.857..., which is rounded below to
            // "42.9%".
            float Progress = ((float) (index + 1) / (float) pageCount) * 100.0f;
            String fullTime = String.valueOf(Progress);

            // Going through the float's String form keeps BigDecimal from carrying the float's
            // full binary expansion; HALF_EVEN then rounds to one decimal.
            BigDecimal bg = new BigDecimal(fullTime);
            String fullProgress = bg.setScale(1, BigDecimal.ROUND_HALF_EVEN).toString() + "%";

            String chapterProgress = "";

            // Chapter progress is the adapter's cache key only when loadSavedPage found a chapter
            // id; otherwise it stays an empty string.
            if (useAdapterInfo) {
                chapterProgress = galleryAdapter.toCacheKey();
            }

            // The 0-based index is saved as the page, which loadSavedPage reads back as the
            // record's position.
            BookShelfManager.getInstance(this).saveRecentRead(path,
                    chapterProgress,
                    null,
                    String.valueOf(index),
                    fullProgress
            );
        }

        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (chapterContainer != null) {
            ChapterListContainer.refreshState();
        }
    }

    @Override
    protected void onDestroy() {
        // All releases share one try block, so an exception skips the remaining releases and is
        // logged, while the preference writes after the block still run.
        try {
            if (foxitDoc != null) {
                // The document is closed before the library's fixed memory is destroyed.
                foxitDoc.close();
            }
            if (wrapPDFFunc != null) {
                wrapPDFFunc.DestroyFoxitFixedMemory();
            }
            if (chapterList != null) {
                chapterList.release();
                chapterList = null;
            }

            if (galleryAdapter != null) {
                galleryAdapter.clearCache();
                galleryAdapter = null;
            }
            if (gallery != null) {
                gallery.release();
                gallery = null;
            }
            if (toolsBar != null) {
                toolsBar.release();
                toolsBar = null;
            }
            if (flipLayout != null) {
                flipLayout.releaseBitmap();
                flipLayout.clearBackground();
                flipLayout = null;
            }
            if (brightSettingView != null) {
                brightSettingView.release();
                brightSettingView = null;
            }
            if (context != null) {
                // Pairs with registerReceiver in onCreate.
                context.unregisterReceiver(pdfReceiver);
            }
            if (passwordDialog != null) {
                passwordDialog.releaseViews();
                passwordDialog = null;
            }
            if (rootLayout != null) {
                rootLayout.removeAllViews();
                rootLayout.setBackgroundDrawable(null);
                rootLayout = null;
            }
            if (handler != null) {
                handler = null;
            }
            if (chapterContainer != null) {
                chapterContainer.removeAllViews();
                chapterContainer.setBackgroundDrawable(null);
                chapterContainer = null;
            }
            if (progressView != null) {
                progressView.release();
                progressView.removeAllViews();
                progressView.setBackgroundDrawable(null);
                progressView = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // resume the normal screen mode
        AppPrefs.setPdfPosition(0);
        // Persists this file's zoom so that the next onCreate for the same path restores it.
        AppPrefs.setPdfScaleSize(filePath, zoomScale);
        // 保存设置
        AppPrefs.commit();
        super.onDestroy();

        // exitFlag is 1 only after the back key finished the reader in onKeyUp; the process then
        // exits after the normal teardown.
        if (1 == exitFlag) {
            System.exit(0);
        }
    }

    /**
     * Static entry point that reloads the chapter list for the given path at currentPage. It needs
     * chapterList to be set, which is the case between onCreate and onDestroy.
     */
    public static void reloadChapterList(String path) {
        chapterList.reload(path, currentPage);
    }

    @Override
    public final void onChapterSelected(TocEntry item) {
        chapterContainer.hideChapterList();
        // TOC page indexes are 0-based, so valid ones are below pageCount: with 10 pages, index 9
        // is shown and index 10 gets the no-such-page toast. The list is hidden either way.
        if (item.pageIndex < pageCount) {
            currentPage = item.pageIndex;
            gallery.setSelection(item.pageIndex);
            toolsBar.toggle();
        } else {
            ToastUtil.showToastWithDuration(this, getString(R.string.no_this_page), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getAction();

        // Until both the gallery and its adapter exist, every touch is consumed and dropped; after
        // that, the chapter list intercepts touches only while it is showing.
        if (gallery != null && galleryAdapter != null) {

            if (chapterContainer != null && !chapterContainer.isChapterListShowing() && chapterList != null) {
                chapterList.setInterceptTouch(false);
            } else {
                chapterList.setInterceptTouch(true);
            }

            return super.dispatchTouchEvent(ev);
        } else {
            return true;
        }
    }

    /**
     * Set to 1 when the back key closes the reader; onDestroy then calls System.exit.
     */
    int exitFlag = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        int action = event.getKeyCode();
        boolean isHandle = true;
        switch (action) {
            case KeyEvent.KEYCODE_MENU:
                // The menu key is ignored while a page-flip animation runs, in locked mode, and
                // while the chapter list is open.
                if (flipLayout == null || !flipLayout.isAnimating()) {
                    if (ScreenMode.LOCKED != screenMode && !chapterContainer.isChapterListShowing()) {
                        updateBookmarkState();
                        try {
                            // Records the current page, 1-based, before the toolbar opens so that
                            // reset can return to it.
                            savedPage = gallery.getSelectedItemPosition() + 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (toolsBar != null) {
                            toolsBar.toggle();
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }
                // Back first hides a visible toolbar. Only when the toolbar is hidden, or the
                // chapter list is open, does it leave locked mode, close the list or exit.
                if (toolsBar == null || toolsBar.isHidden()
                        || chapterContainer.isChapterListShowing()) {
                    if (ScreenMode.LOCKED == screenMode) {
                        resetGalleryView();
                    } else {
                        if (chapterContainer != null && chapterContainer.isChapterListShowing()) {
                            // The list is closed or the activity finished in onKeyUp, which checks
                            // these pending flags.
                            chapterListBackPending = true;
                        } else {
                            finishOnBackPending = true;
                            isHandle = true;
                        }
                    }
                } else {
                    toolsBar.toggle();
                }
                break;
            default:
                isHandle = super.onKeyDown(keyCode, event);
                break;
        }
        return isHandle;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //back
        boolean isHandle = true;
        int action = event.getKeyCode();
        switch (action) {
            case KeyEvent.KEYCODE_BACK:
                if (chapterListBackPending && chapterContainer != null && chapterContainer.isChapterListShowing()) {
                    chapterContainer.hideChapterList();
                }
                // Finishing also clears lastPath and sets exitFlag, so onDestroy ends the process.
                if (finishOnBackPending) {
                    isHandle = true;
                    finish();
                    lastPath = "";
                    exitFlag = 1;
                }
                break;
            default:
                isHandle = super.onKeyUp(keyCode, event);
                break;
        }
        return isHandle;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // set bottom tool padding
            if (toolsBar != null) {
                toolsBar.updatePadding(screenWidth);
            }
            //bright
            if (AppPrefs.isFirstInReader() && AppPrefs.getSettingNight() == 0) {
                // First run with no saved level: the system brightness is used and broadcast with
                // FIRSTINREADER false on the action PDFBroadcastReceiver checks, whose handler
                // stores these extras, so later focus gains take the saved level.
                brightness = ScreenSettingsHelper.getScreenBrightness(this);
                Intent intent = new Intent("pdf_broadcast_receivercom.evnoto.client");
                intent.putExtra("BRIGHTNESS", ScreenSettingsHelper.getScreenBrightness(this));
                intent.putExtra("FIRSTINREADER", false);
                intent.putExtra("ISAUTOBRIGHT", AppPrefs.isAutoBright());
                context.sendBroadcast(intent);
            } else {
                brightness = AppPrefs.getSettingNight();
            }
            // With auto brightness on, the window brightness is left unchanged here.
            if (!AppPrefs.isAutoBright())
                ScreenSettingsHelper.setBrightness(this, brightness);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    FlipCallback flipCallback = new PageFlipCallback(this);

    /**
     * 0-based; returns 0 before the gallery exists or after onDestroy clears it.
     */
    public final int getCurrentPageIndex() {
        return gallery != null ? gallery.getSelectedItemPosition() : 0;
    }

    public final float getZoomScale() {
        return zoomScale;
    }

    public final void setZoomScale(float scaleSize) {
        zoomScale = scaleSize;
    }

    public final int getScreenMode() {
        return screenMode;
    }

    public final void refreshBrightSetting() {
        if (brightSettingView != null) {
            // Saved levels of 30 or less, the floor used by setScreenBrightness, show as 0 on the
            // slider: 30 shows as 0 and 31 as 31.
            if (AppPrefs.getSettingNight() <= 30) {
                brightSettingView.setProgress(0);
            } else {
                brightSettingView.setProgress(AppPrefs.getSettingNight());
            }
        }
    }

    /**
     * 将页码条绑定到进度条
     */
    final void bindPageTools() {
        if (pageNumberBar != null) {
            if (progressView != null) {
                progressView.bindPageNumberBar(pageNumberBar);
            }
        }
    }

    /**
     * update next pre next button display status
     */
    final void updateNavButtons() {

        // Next and previous are enabled according to whether the page bar has pages on each side.
        if (progressView != null) {
            progressView.setButtonEnabled(ReaderAction.NEXTBUTTON, pageNumberBar.hasNext());
            progressView.setButtonEnabled(ReaderAction.PREBUTTON, pageNumberBar.hasPrevious());
        }
    }

    //The method to obtain the height of the screen status bar
    private static int getStatusBarHeight(Activity activity) {
        // The top of the visible display frame is used as the status bar height; a top of 0
        // triggers the reflection fallback below.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            try {
                // Fall back to the system's status bar height dimension
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                // Reads the internal dimen resource id by reflection and resolves it to pixels;
                // any listed failure is logged and 0 is returned.
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    final void updateBookmarkState() {
        if (bookmarkStore != null && toolsBar != null) {
            // The bookmark lookup uses the 0-based selected position.
            boolean hasBookmark = bookmarkStore.hasBookmark(gallery.getSelectedItemPosition());
            if (toolsBar.bookmarkView != null) {
                toolsBar.bookmarkView.setBookmarked(hasBookmark);
            }
        }
    }

    static void showProgressAndRun(Activity activity, String message, Runnable runnable, Handler handler) {
        // Shows an indeterminate dialog that can't be cancelled, then hands the dialog, runnable
        // and handler to a LoadingDialog run on a new thread.
        final ProgressDialog pd = ProgressDialog.show(activity, null, message, true, false);
        new Thread(new LoadingDialog(runnable, pd, handler)).start();
    }


    private void setScreenMode(int mode) {
        screenMode = mode;
        applyScreenMode();
    }

    private void applyScreenMode() {
        if (gallery != null && chapterContainer != null) {
            // PAGE turns off gallery scroll mode, unlocks the container and lets the page view
            // take touches. GALLERY turns scroll mode on and page touches off. LOCKED turns scroll
            // mode off, locks the container and disables page touches. Before the gallery and
            // container exist, and for any other value, nothing changes.
            switch (screenMode) {
                case ScreenMode.PAGE:
                    gallery.setScrollMode(false);
                    chapterContainer.locked = false;
                    if (currentPageView != null) {
                        currentPageView.setTouchEnabled(true);
                    }
                    break;
                case ScreenMode.GALLERY:
                    gallery.setScrollMode(true);
                    chapterContainer.locked = false;
                    if (currentPageView != null) {
                        currentPageView.setTouchEnabled(false);
                    }
                    break;
                case ScreenMode.LOCKED:
                    gallery.setScrollMode(false);
                    chapterContainer.locked = true;
                    if (currentPageView != null) {
                        currentPageView.setTouchEnabled(false);
                    }
                    break;
            }
        }
    }

    /**
     * Leaves locked crop state: the current page's zoom is reset, its highlight is turned off and
     * removed, and the reader returns to normal page and screen mode.
     */
    final void resetGalleryView() {
        if (currentPageView != null) {
            currentPageView.resetZoom();
            // the crop box that HighlightRunnable armed goes with the crop mode
            currentPageView.setHighlightEnabled(false);
            currentPageView.annotations.remove(highlight);
            currentPageView.invalidate();
        }
        pageMode = PageMode.NORMAL;
        setScreenMode(ScreenMode.PAGE);
    }

    @Override
    public void onConfigurationChanged(Configuration configu) {
        super.onConfigurationChanged(configu);

        boolean screenChanged = false;
        // Compares the activity's resource orientation with the incoming one to decide whether
        // zoom is reset to 1.0 at the end.
        if (getResources().getConfiguration().orientation != configu.orientation) {
            screenChanged = true;
        }
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppPrefs.init(this);
        // Reloads the saved zoom for this path; it is overwritten with 1.0 below when the
        // orientation changed.
        zoomScale = AppPrefs.getPdfScaleSize(path);

        // In landscape, the metrics' height is stored as viewWidth and their width as viewHeight,
        // and the requested orientation is pinned to the new one.
        if (configu.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewWidth = displayMetrics.heightPixels;
            viewHeight = displayMetrics.widthPixels;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            viewWidth = displayMetrics.widthPixels;
            viewHeight = displayMetrics.heightPixels;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (progressView != null) {
            progressView.resize(displayMetrics.widthPixels, displayMetrics.density);
        }
        screenWidth = PDFMainActivity.viewWidth;
        screenHeight = PDFMainActivity.viewHeight;

        if (chapterContainer != null) {
            // resize the chapter list width
            chapterContainer.resize(this, PDFMainActivity.viewWidth);
        }
        if (AppPrefs.isHorizontalScreen()) {
            currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            currentOrientation = Configuration.ORIENTATION_PORTRAIT;
        }

        if (galleryAdapter != null) {
            // The page cache is cleared only when the new orientation differs from the one last
            // cleared for and matches the saved preference; updating lastOrientation keeps
            // repeated changes to it from clearing the cache again.
            if (configu.orientation != lastOrientation && configu.orientation == currentOrientation) {
                galleryAdapter.clearCache();

                galleryAdapter.notifyDataSetChanged();

                lastOrientation = currentOrientation;
            }
        }
        if (screenChanged) {
            zoomScale = 1.0f;
        }
    }

    /**
     * Handler that startFaceDetection passes to showProgressAndRun.
     */
    final Handler uiHandler = new Handler();
    /**
     * switchPageMode stores this runnable as pendingRunnable when crop mode starts.
     */
    Runnable zoomRunnable = new HighlightZoomRunnable(this);

    //pdf
    public Handler pdfHandler = new PdfMainHandler(this);

    PageSwitchListener pageEventListener = new PageEventListener(this);

    /**
     * Registered in onCreate for the password and finish actions.
     */
    private BroadcastReceiver pdfReceiver = new PdfPasswordReceiver(this);

    /**
     * Shared render state: the open document and the night mode flag.
     */
    static PdfRenderer renderer = new PdfRenderer();
    /**
     * Password of the open document. Cleared whenever the reader closes.
     */
    static String currentPassword = "";
    /**
     * 1 while the document still needs a password; set by LoadDocumentTask and cleared once the
     * password dialog shows.
     */
    int passwordFlag = 0;
    LoadingHintViewSmall loadingView;
    /**
     * Set by switchPageMode, normalMode and resetGalleryView.
     */
    int pageMode = PageMode.NORMAL;
    boolean nightMode = false;
    boolean highlightApplied = false;
    Runnable pendingRunnable;
    PageNavigationListener progressListener = new PageSwitchHandler(this);
    SeekBar.OnSeekBarChangeListener brightnessListener = new BrightnessSeekListener(this);

    /**
     * Crop mode locks the screen, reloads the pages off the UI thread and then shows the crop box.
     * Full screen and normal mode only change pageMode.
     */
    final void switchPageMode(int mode) {
        pageMode = mode;
        if (mode == PageMode.CROP) {
            setScreenMode(ScreenMode.LOCKED);
            pendingRunnable = zoomRunnable;
            new Thread(new WaitRunnable(this)).start();
        }
    }

    /**
     * Unlike resetGalleryView, this leaves the page's zoom and highlight as they are.
     */
    final void normalMode() {
        pageMode = PageMode.NORMAL;
        setScreenMode(ScreenMode.PAGE);
    }

    /**
     * Moves the page bar to the page shown and refreshes the progress popup.
     */
    final void updateReadingProgress() {
        if (pageNumberBar != null && gallery != null) {
            pageNumberBar.setCurrentPage(gallery.getSelectedItemPosition() + 1);
            bindPageTools();
        }
    }

    /**
     * page is 1-based.
     */
    final void updatePageProgress(int page) {
        // A page outside 1..pageCount, for example 0, leaves the gallery where it is but is still
        // written to the page bar.
        if (gallery != null && page >= 1 && page <= pageCount) {
            gallery.setSelection(page - 1);
        }
        if (pageNumberBar != null) {
            pageNumberBar.setCurrentPage(page);
            bindPageTools();
        }
    }

    final void prepareProgressView() {
        bindPageTools();
    }

    /**
     * Refreshes the whole progress popup: the page bar binding, the next/previous buttons and the
     * reset button.
     */
    final void updateProgressControl() {
        bindPageTools();
        updateNavButtons();
        updateResetButton(this);
    }

    final void updateBrightness() {
        refreshBrightSetting();
    }

    /**
     * Forgets the closed document: the last path and the page kept for the chapter list.
     */
    final void removeFromBookBox() {
        lastPath = "";
        currentPage = 0;
    }
}
