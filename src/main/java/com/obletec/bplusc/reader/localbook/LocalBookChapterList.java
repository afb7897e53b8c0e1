/*
 * Builds the local book's table-of-contents screen. The constructor inflates the layout, picks a
 * theme index, and wires a chapter block, a bottom page navigator and a back button. setChapters
 * copies the data and posts message 1 to ChapterListHandler, which mounts the block and calls
 * refreshPage. refreshPage pushes the list and page state into the block and the navigator.
 * Picking a chapter goes to startLocalBookReader, which closes the list and asks the hosting
 * LocalBookReader to jump there. reset and applyTheme let the same view be reused across books and
 * theme changes.
 */
package com.obletec.bplusc.reader.localbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.book.ReaderThemes;
import com.obletec.bplusc.reader.content.toc.ChapterListController;
import com.obletec.bplusc.reader.parser.model.TocEntry;
import com.obletec.bplusc.reader.adapter.ChapterNavigator;
import com.obletec.bplusc.reader.widget.ChapterListCallback;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

// 本地书籍章节列表
public class LocalBookChapterList extends RelativeLayout   {
    // 日志输出用
    private final String logTag = "LocalBookChapterList";
    // 章节分页数
    private final int pageSize = 200;
    // 上下文
    Context context;
    // 章节分页控制类
    private ChapterListController pageController;
    // 是否首次加载
    private boolean firstLayout = false;
    // 显示分页titile的view
    TextView pageTitleText;
    // 显示分页内容的view
    LinearLayout blockContainer;
    // 显示翻页控件的view
    private ChapterNavigator pageView;
    // 当前屏幕参数
    private DisplayMetrics displayMetrics;
    // 主要的容器view
    private RelativeLayout pageContainer;
    // 底部状态栏
    private TextView bottomText;
    // 保存数据
    List chapters;
    // 当前页
    int currentPage = 1;
    // 总页数
    int pageCount;
    private String pendingHref = null;
    private String pendingTitle = null;
    // 当前页的第一条序号
    private int startIndex = 0;
    // 当前页的最后一条序号
    private int endIndex = 0;
    // 第一页索引
    private final int firstPageIndex = 0;
    // 初始页
    private final int initialPage = 1;
    // 章节列表显示的view
    LocalBookChapterListBlock chapterListBlock;
    /**
     * Created by ChapterListHandler on message 0, then dismissed and set back to null there on
     * message 1.
     */
    Dialog chapterDialog;
    // 是否显示占位章节（正文第一页）
    boolean isPlaceholderChapter;
    // 用户取消读取章节列表后，不再刷新列表
    boolean userCancelled = false;
    // 当前的主题
    public int themeIndex;
    /**
     * Visible from construction and after reset; setChapters hides it first, even when the load
     * was cancelled.
     */
    private TextView loadingText;
    // 背景图色
    private int backgroundColor;
    // 字体颜色
    protected int textColor;
    /**
     * Read once in the constructor; applyTheme changes themeIndex but leaves this flag as it was.
     */
    private boolean isNightMode;
    // 章节列表标题下方的分割线
    private ImageView titleDivider;
    // 标题栏下划线
    private TextView titleUnderLine;
    // 标题栏
    private RelativeLayout titleBarLayout;
    // 章节列表数据是否已经加载
    private boolean isDataLoaded;
    public ImageView backButton;

    public LocalBookChapterList(Context context) {
        super(context);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.readlocal_chapter_main_page, this);
        firstLayout = true;
        // The cast below requires the context to be an Activity; the screen width it yields is
        // given to the navigator.
        displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        pageContainer = (RelativeLayout) findViewById(R.id.localbook_chapterlist_main_page);
        blockContainer = (LinearLayout) findViewById(R.id.localbook_chapterlist_page_layout);
        pageTitleText = (TextView) findViewById(R.id.read_chapter_list);
        titleDivider = (ImageView) findViewById(R.id.read_chapter_list_below_line);
        titleUnderLine = (TextView) findViewById(R.id.title_under_line);
        titleUnderLine.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.title_bar_line));
        bottomText= (TextView) findViewById(R.id.localbook_chapterlist_page_bottom);
        
        //获取模式，根据它设置相应的背景颜色（5 为夜间主题）
        isNightMode = AppPrefs.isNightTheme();
        // Index 5 stands for the night theme here and in applyTheme.
        if (isNightMode) {
            themeIndex = 5;
        } else {
            themeIndex = AppPrefs.getBookReaderTheme();
        }

        // themeIndex picks entries from parallel ReaderThemes arrays, so it must be a valid index
        // into both pageColors and fontColors.
        backgroundColor = ReaderThemes.pageColors[themeIndex];
        textColor = ReaderThemes.fontColors[themeIndex];

        // 显示章节内容的view
        chapterListBlock = new LocalBookChapterListBlock(context);
        chapterListBlock.setTheme(textColor);
        chapterListBlock.setChapterSelectListener(blockListener);
        // 翻页控件view
        pageView = new ChapterNavigator(context, pageListener);
        pageView.setPageInputEnabled(false);
        pageView.setPageText("1");
        // 翻页控件置底
        RelativeLayout.LayoutParams pageViewParam = new RelativeLayout.LayoutParams(pageView.getLayoutParams());
        pageViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pageContainer.addView(pageView, pageViewParam);
        int orientation = this.context.getResources().getConfiguration().orientation;
        pageView.initLayout();
        int screenWidth = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        pageView.setScreenWidth(screenWidth);
        // The navigator is set invisible here, and both refreshPage and reset set it invisible
        // again.
        pageView.setVisibility(INVISIBLE); 
        
        // 标题栏布局
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        // 返回按钮
        backButton = (ImageView) findViewById(R.id.back_to_reader);
        backButton.setOnClickListener(backClickListener);

        // 加载提示
        loadingText = (TextView) findViewById(R.id.localbook_chapterlist_loading_text);
        loadingText.setVisibility(VISIBLE);
        
    }
    
    /**
     * Field initializers run after super() and before the constructor body, so these listeners
     * already exist when the constructor hands them out. The handler binds to the looper of the
     * thread that builds this view.
     */
    private Handler handler = new ChapterListHandler(this);

    private OnClickListener backClickListener = new ChapterListCloseListener(this);

    /**
     * 设置章节列表分页控件的监听器
     */
    private ChapterListCallback pageListener = new ChapterListListener(this);

    /**
     * 设置章节列表内容点击监听器，这里完成采用跳转功能
     */
    private ChapterSelectListener blockListener = new ChapterPickListener(this);

    /**
     * 跳转到阅读器并定位到所选章节
     *
     * @param entry 所选章节
     */
    void startLocalBookReader(TocEntry entry) {
        // The entry object itself is changed, not a copy, so a placeholder reaches the reader with
        // an empty title.
        if (isPlaceholderChapter) {
            entry.title = "";
        }
        // The intent is not started as an activity. It carries the href, the offset narrowed to
        // int and the title to turnToChapter. The context must be a LocalBookReader, or the casts
        // below throw ClassCastException.
        Intent intent = new Intent(context, LocalBookReader.class);
        intent.putExtra(LocalBookReader.fromKey, "LocalBookChapterListBlock");
        intent.putExtra(LocalBookReader.hrefKey, entry.href);
        intent.putExtra(LocalBookReader.chapterOffsetKey, (int) entry.chapterOffset);
        intent.putExtra(LocalBookReader.titleKey, entry.title);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Logger.info(logTag,
                "LocalBookChapterList startLocalBookReader mTocEntry.href=" + entry.href);
        Logger.info(logTag,
                "LocalBookChapterList startLocalBookReader mTocEntry.chapterOffset=" + entry.chapterOffset);
        ((LocalBookReader) context).onChapterListClose();
        ((LocalBookReader) context).turnToChapter(intent);
        Logger.info(logTag, " startLocalBookReader");
    }

    /**
     * 上一页
     */
    void previousPage() {
        // Page 1 is the lower bound; on page 1 nothing happens.
        if (currentPage != 1) {
            currentPage--;
            refreshPage();
        }
    }

    /**
     * 下一页
     */
    void nextPage() {
        // Compares with != rather than <; once data is loaded pageCount is 1, so from page 1 this
        // does nothing.
        if (currentPage != pageCount) {
            currentPage++;
            refreshPage();
        }
    }

    /**
     * 标记用户已取消读取章节列表
     */
    boolean cancelLoading() {
        // Only sets the flag, which setChapters and ChapterListHandler check before updating
        // anything; it always returns true.
        userCancelled = true;
        return true;
    }

    /**
     * 设置章节列表
     *
     * @param chapter 章节列表
     */
    public final void setChapters(List chapter) {
        if (loadingText != null) {
            loadingText.setVisibility(GONE);
        }

        // A new list is built each time, so the caller's list is never shared and null input gives
        // an empty list.
        this.chapters = new ArrayList();
        if (chapter != null) {
            this.chapters.addAll(chapter);
        }

        // A cancelled load keeps the data but skips page setup and the redraw message.
        if (userCancelled) {
            return;
        }
        isDataLoaded = true;

        // 获取总页数
        this.pageCount = this.countPages();
        // 首先设置第一页
        this.currentPage = initialPage;
        // The redraw runs through the handler, so the views change on the handler's thread even if
        // this is called from another thread.
        this.handler.sendEmptyMessage(1);

    }

    /**
     * 设置当前页，页码变化时刷新列表
     *
     * @param pageNumber 页码
     */
    final void setCurrentPage(int pageNumber) {
        // Refreshes only when the page number actually changes; setCurrentChapter relies on this
        // when it asks for page 1.
        if (currentPage != pageNumber) {
            currentPage = pageNumber;
            refreshPage();
        }
    }

    /**
     * 刷新章节列表
     * startIndex：当前页开始index
     * endIndex: 当前页最后index
     */
    final void refreshPage() {
        if (chapters == null) {
            return;
        }
        // 布局
        if (firstLayout) {
            // Both branches keep the navigator invisible; the bottom text shows only when there is
            // more than one page. firstLayout makes this run once after construction or reset.
            if (pageCount <= 1) {
                pageView.setVisibility(View.INVISIBLE);
                bottomText.setVisibility(View.GONE);
            } else {
                pageView.setVisibility(View.INVISIBLE);
                bottomText.setVisibility(View.VISIBLE);
            }
            this.firstLayout = false;
        }
        // 总页数
        pageView.setPageCount(pageCount);
        // 开始index
        startIndex = (currentPage - 1) * pageSize;
        // 最后index
        endIndex = (startIndex + pageSize < chapters.size()) ? (startIndex + pageSize) : chapters.size();

        // The whole list goes to the block, which matches countPages putting every chapter on one
        // page.
        List pageContent = chapters;
        // firstPageIndex is 0, so only page 1 is flagged as the first page.
        if (currentPage == firstPageIndex + 1) {
            chapterListBlock.isFirstPage = true;
        } else {
            chapterListBlock.isFirstPage = false;
        }
        chapterListBlock.setChapters(pageContent);
        pageView.setCurrentPage(currentPage);

        // 上下页按钮设置
        if (pageView != null) {
            // The flags are (previous, next). Page 1 disables previous and the last page disables
            // next. A one-page list is caught by the first branch, so next stays enabled.
            if (currentPage <= 1) {
                pageView.setButtonsEnabled(false, true);
            } else if (currentPage == pageCount) {
                pageView.setButtonsEnabled(true, false);
            } else {
                pageView.setButtonsEnabled(true, true);
            }
        }
    }

    /**
     * 计算总页数，整个列表显示在一页中
     *
     * @return 总页数
     */
    private int countPages() {
        // A null list gives 0 pages; any other list, even an empty one, gives 1.
        return chapters == null ? 0 : 1;
    }
    
    /**
     * 关闭章节列表，回到阅读界面
     */
    final void hideChapterList() {
        // Checked with instanceof here, unlike the casts in startLocalBookReader, so other hosts
        // are ignored.
        if (context instanceof LocalBookReader) {
            ((LocalBookReader) context).onChapterListClose();
        }
    }

    /**
     * 释放章节分页控制类
     */
    public final void releaseResources() {
        if (pageController != null) {
            pageController.release();
        }
    }

    /**
     * 设置当前的章节
     *
     * @param chapter 当前章节信息
     */
    public final void setCurrentChapter(TocEntry chapter) {
        // Ignored until data has loaded.
        if (chapterListBlock == null || chapters == null) {
            return;
        }
        // Holds the entry's position by equals, or -1 when it is absent.
        startIndex = chapters.indexOf(chapter);
        // 刷新总页数
        pageCount = countPages();
        // 当前页
        setCurrentPage(initialPage);
        chapterListBlock.setSelectedChapter(chapter);
    }
    
 // 重置列表
    public final void reset() {
        // Returns the view to its just-built state for another book. userCancelled is not reset,
        // so a list cancelled earlier is still not redrawn afterwards.
        if (loadingText != null) {
            loadingText.setVisibility(VISIBLE);
        }
        if (chapters != null) {
            // This list is the one refreshPage handed to the block, so clearing it empties the
            // block's data as well.
            chapters.clear();
            chapters = null;
        }
        if (chapterListBlock != null) {
            chapterListBlock.clear();
        }
        isDataLoaded = false;
        firstLayout = true;
        pageView.setVisibility(View.INVISIBLE);
    }

    /**
     * 根据主题设置背景色和字体颜色，标题栏与内容区背景为透明色。
     *
     * @param theme 每个模式的id
     */
    public final void applyTheme(int theme) {
        Logger.info(logTag, "setBackGround()");
        Integer[] backgroundImages = ReaderThemes.backgroundImagesNoFrame;
        // theme must be a valid index into both ReaderThemes arrays, as in the constructor.
        themeIndex = theme;
        backgroundColor = ReaderThemes.pageColors[themeIndex];
        textColor = ReaderThemes.fontColors[themeIndex];
        
        switch (themeIndex) {
        case 2:
        case 3:
            backgroundImages[themeIndex].intValue();
            break;
        default:
            break;
        }

        // Only the outer container takes the page color; the title bar and block are transparent,
        // so that color shows through.
        pageContainer.setBackgroundColor(backgroundColor);
        titleBarLayout.setBackgroundColor(Color.TRANSPARENT);
        blockContainer.setBackgroundColor(Color.TRANSPARENT);
        pageTitleText.setTextColor(textColor);

        // 5 为夜间主题
        if (themeIndex == 5) {
            titleDivider.setBackgroundColor(context.getResources().getColor(
                    R.color.booklist_title_click_night_color));
        } else {
            titleDivider.setBackgroundColor(context.getResources().getColor(
                    R.color.booklist_title_click_color));
        }

        // The block gets the font color, and redraws its rows if it already has an adapter.
        if (chapterListBlock != null) {
            chapterListBlock.setTheme(textColor);
        }
    }

    public final void setTitle(String title) {
        pageTitleText.setText(title);
    }
}
