/*
 * Reading surface that combines a page-flip view with a text layout engine and a text-selection
 * overlay. The layout engine is never added as a child: drawPage hands each page's content to it
 * and draws into bitmaps held in the shared page-flip cache, which the flip view then shows. Above
 * the flip view sit a bottom hint, two selection handles and a share toolbar, all hidden until
 * selection starts. Selection events come back through SelectionStatusHandler, toolbar presses go
 * through ContentCallbackBridge, and the theme index picks matching entries from the two color
 * arrays.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.html.LayoutView;
import com.neusoft.html.MebReadPannel;
import com.neusoft.reader.core.SelectedContent;
import com.neusoft.reader.ui.pageflip.PageBitmap;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.util.Logger;

/**
 * 阅读页面：翻页控件、排版引擎的设置，以及选中文字时的两个拖动柄、提示和工具条
 */
public class ContentDisplayView extends RelativeLayout {

    private static final String TAG = "ContentDisplayView";

    /** 白、绿、羊皮纸、粉、黑、夜间 六种主题的背景色 */
    private static final int[] THEME_BACKGROUNDS = {
            0xFFF7F7F7, 0xFFCCE8CF, 0xFFF3E6C8, 0xFFF9E1E6, 0xFF2B2B2B, 0xFF101010 };

    /** 与背景对应的文字颜色 */
    private static final int[] THEME_TEXT_COLORS = {
            0xFF222222, 0xFF1E3320, 0xFF3A2E1A, 0xFF3D2228, 0xFFB8B8B8, 0xFF6E6E6E };

    final Context context;

    /** 排版引擎 */
    final LayoutView contentView;

    /** 翻页控件 */
    final PageContentView pageView;

    /** 当前主题 */
    public int theme;

    /** 翻页方式 */
    public int displayMode;

    /**
     * Set by the owner; release clears it.
     */
    SelectionCallback selectionCallback;

    final TextView hintView;

    final ImageView startHandle;

    final ImageView endHandle;

    final ShareToolBar menuView;

    /** 拖动柄在选中行之外多出的高度 */
    final int handleSize;

    /** 拖动柄的水平偏移，使拖动柄的中心对准选中位置 */
    final int handleOffsetX;

    int startHeight;

    /**
     * Added to the end handle's top margin in updateMenuPosition to find the space just below the
     * selection.
     */
    int endHeight;

    /**
     * clearHighlight resets this to 0.
     */
    float selectionEndY;

    /** 是否处于选择文字状态 */
    private boolean selecting;

    private Page currentPage;

    private String fontName;

    public ContentDisplayView(Context context) {
        super(context);
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3.0 the handle size is 60 px and the offset 30 px; each handle view is twice
        // handleSize wide and handleSize tall.
        handleSize = (int) (20 * density);
        handleOffsetX = (int) (10 * density);

        // Not added to the layout; it only lays out text and draws into page bitmaps.
        contentView = new MebReadPannel(context);
        contentView.registSelectObserver(new SelectionStatusHandler(this));

        pageView = new PageContentView(context);
        pageView.setId(com.evnoto.client.R.id.reader_pagecontentview);
        addView(pageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The hint spans the full width at the bottom edge.
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(hintView, hintParams);

        // The handles are added after the flip view, so they draw above it, and the toolbar is
        // added last, so it draws on top of both.
        startHandle = createHandle(context);
        endHandle = createHandle(context);

        menuView = new ShareToolBar(context);
        menuView.setListener(new ContentCallbackBridge(this));
        menuView.setVisibility(View.GONE);
        addView(menuView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private ImageView createHandle(Context ctx) {
        ImageView handle = new ImageView(ctx);
        handle.setImageResource(android.R.drawable.arrow_down_float);
        handle.setVisibility(View.GONE);
        // The handle is added to this layout here, so createHandle must run after handleSize is
        // set.
        addView(handle, new RelativeLayout.LayoutParams(handleSize * 2, handleSize));
        return handle;
    }

    public final void setSelectionCallback(SelectionCallback callback) {
        this.selectionCallback = callback;
    }

    /**
     * @return 排版引擎
     */
    public final LayoutView getLayoutView() {
        return contentView;
    }

    /**
     * @return 翻页控件
     */
    public final View getPageView() {
        return pageView;
    }

    // 排版设置
    // ////////////////////////////////////////////////////////////////////////////////////////

    public final void setFontSize(int size) {
        contentView.setFontSize(size);
    }

    public final void setLineSpace(float space) {
        contentView.setLineSpace(space);
    }

    public final void setParagraphSpace(float space) {
        contentView.setParagraphSpace(space);
    }

    public final void setVerticalSpace(float space) {
        applyLayoutScale(-1, space);
    }

    public final void setHorizontalSpace(float space) {
        applyLayoutScale(space, -1);
    }

    /**
     * Both margins start at 0 and keep their last value; each public setter changes only one of
     * them.
     */
    private float horizontalSpace;

    private float verticalSpace;

    /**
     * 页边距改变后重新设置排版区域；-1表示保持原值
     */
    private void applyLayoutScale(float horizontal, float vertical) {
        // A negative argument, such as the -1 from the setters, leaves the stored margin
        // unchanged; for example, setVerticalSpace(16) keeps the horizontal margin and sets the
        // vertical one to 16.
        if (horizontal >= 0) {
            horizontalSpace = horizontal;
        }
        if (vertical >= 0) {
            verticalSpace = vertical;
        }
        // Before the view is laid out its size is 0, so the display size is used instead.
        int width = getWidth() > 0 ? getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : context.getResources().getDisplayMetrics().heightPixels;
        // The same margin goes to both left and right and to both top and bottom.
        contentView.setLayoutScale(width, height, horizontalSpace, verticalSpace,
                horizontalSpace, verticalSpace);
    }

    public final void setFontName(String name) {
        this.fontName = name;
        contentView.setDefaultFont(name);
    }

    /**
     * 设置主题（0至5），更新文字颜色和背景
     */
    public final void setTheme(int level) {
        // Out-of-range levels are ignored and the theme stays as it was; theme must stay between 0
        // and 5, because drawPage indexes the background array with it.
        if (level < 0 || level >= THEME_BACKGROUNDS.length) {
            return;
        }
        this.theme = level;
        contentView.setTextColor(THEME_TEXT_COLORS[level]);
        // Themes 4 and 5 turn on reversed color in the engine.
        contentView.setNeedReverseColor(level >= 4);
        setBackgroundColor(THEME_BACKGROUNDS[level]);
        pageView.setPageBackgroundColor(THEME_BACKGROUNDS[level]);
        menuView.refresh();
        invalidate();
    }

    public final void setAnimationEnabled(boolean enabled) {
        // 选择文字状态下页面不能翻动
        selecting = enabled;
        // True makes the engine accept selection and lets handleTouch act; false also hides the
        // handles, hint and toolbar.
        contentView.setSelectAble(enabled);
        if (!enabled) {
            clearHighlight();
        }
    }

    // 页面绘制
    // ////////////////////////////////////////////////////////////////////////////////////////

    public final void setCurrentPage(Page page) {
        this.currentPage = page;
    }

    /**
     * 把页面画到翻页缓存的位图上
     *
     * @param slot 翻页缓存中的位置
     * @param page 要画的页面
     * @param force 页面已画在这个位置时是否重画
     */
    public final void drawPage(PageBitmap slot, Page page, boolean force) {
        if (slot == null || page == null) {
            return;
        }
        // A page already drawn in this slot is skipped unless the draw is forced or the page is
        // marked as needing render.
        if (!force && slot.getTag() == page && !page.isNeedsRender()) {
            return;
        }
        Bitmap bitmap = slot.getBitmap();
        // A missing or recycled bitmap returns before the page is marked rendered, so the page is
        // drawn again on a later call.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        // The background is painted first, so a page with no content still shows the theme color.
        canvas.drawColor(THEME_BACKGROUNDS[theme]);
        com.neusoft.reader.core.Page content = page.getPageContent();
        if (content != null) {
            // The engine is given this page's content before the annotations are drawn against it.
            contentView.setPageContent(content);
            content.draw(canvas);
            contentView.drawBookAnnotations(canvas, content, false);
        }
        page.markRendered();
        // Tagging the slot with the page lets renderPage and the skip check above find the page
        // again.
        slot.setTag(page);
        slot.setDirty(false);
        pageView.postInvalidate();
    }

    /**
     * 重画缓存位置上已有的页面
     */
    public final void renderPage(PageBitmap slot) {
        // Slots without a Page tag are ignored, and the redraw is always forced.
        if (slot != null && slot.getTag() instanceof Page) {
            drawPage(slot, (Page) slot.getTag(), true);
        }
    }

    public final void invalidateFlip() {
        pageView.postInvalidate();
    }

    public final void refresh() {
        menuView.refresh();
        pageView.postInvalidate();
        invalidate();
    }

    /**
     * 页面的文字摘要，用于通知栏和分享
     */
    public final String getPageSummary() {
        if (currentPage == null) {
            return "";
        }
        String preview = currentPage.getPreview();
        // A null page or a null preview gives an empty string.
        return preview == null ? "" : preview;
    }

    /**
     * 已排到最后一页
     */
    public final void onReachEnd() {
        Logger.debug(TAG, "reached the last page");
        clearHighlight();
    }

    // 朗读高亮
    // ////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 标出正在朗读的文字并重画当前页
     *
     * @param start 开始位置
     * @param end 句子模式下的结束位置
     * @param paragraphEnd 段落模式下的结束位置
     * @param sentenceMode true按句子，false按段落
     */
    public final void setSpeechHighlight(int start, int end, int paragraphEnd, boolean sentenceMode) {
        // In sentence mode the range ends at end with mode flag 1; otherwise it ends at
        // paragraphEnd with flag 0. For example, (10, 40, 90, false) marks 10 to 90.
        contentView.caculateVoiceArea(start, sentenceMode ? end : paragraphEnd, sentenceMode ? 1 : 0, false);
        redrawCurrent();
    }

    public final void clearSpeechHighlight() {
        contentView.clearVoiceArea();
        redrawCurrent();
    }

    /**
     * 暂停朗读：高亮保留，只刷新显示
     */
    public final void onSpeechPaused() {
        pageView.postInvalidate();
    }

    private void redrawCurrent() {
        // Nothing is redrawn when the cache is missing or empty.
        if (PageBitmapCache.getInstance() != null && !PageBitmapCache.getInstance().isEmpty()) {
            renderPage(PageBitmapCache.getInstance().getPage(PageFlipDirection.CURRENT));
        }
    }

    /**
     * @return 当前页有文字（长按可以选择）
     */
    public final boolean isOnText(MotionEvent event) {
        // Only the current page is checked, not the touch position.
        return currentPage != null && currentPage.getPageContent() != null
                && !currentPage.getPageContent().isNoneTextPage();
    }

    /**
     * @return 触摸点在选择拖动柄或工具条上
     */
    public final boolean isOnSelection(MotionEvent event) {
        // Uses screen coordinates, matching getLocationOnScreen in contains.
        return hitTest((int) event.getRawX(), (int) event.getRawY()) != -1 || isOnMenu(event);
    }

    private boolean isOnMenu(MotionEvent event) {
        return contains(menuView, (int) event.getRawX(), (int) event.getRawY());
    }

    // 选择文字
    // ////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 选择文字状态下把触摸交给排版引擎：还没有选中文字时选中手指下的字，之后拖动所选的拖动柄
     *
     * @return 是否选中了文字或按在工具条上（交给笔记、分享按钮）；拖动时返回false，由阅读器选择拖动柄
     */
    public final boolean handleTouch(MotionEvent event) {
        // Outside selection mode, touches are left to the caller.
        if (!selecting) {
            return false;
        }
        if (isOnMenu(event)) {
            return true;
        }
        // Once the handles are shown, the touch moves the chosen handle and the caller keeps
        // handling it; before that, the touch selects the text under the finger.
        if (startHandle.getVisibility() == View.VISIBLE) {
            contentView.touchEvent(event);
            return false;
        }
        return contentView.setTouchSelect(event);
    }

    /**
     * @param rawX 屏幕坐标
     * @param rawY 屏幕坐标
     * @return 0 按在起始拖动柄上，1 按在结束拖动柄上，-1 都不是
     */
    public final int hitTest(int rawX, int rawY) {
        // The start handle is tested first, so where the two overlap the result is 0.
        if (contains(startHandle, rawX, rawY)) {
            return 0;
        }
        if (contains(endHandle, rawX, rawY)) {
            return 1;
        }
        return -1;
    }

    private static boolean contains(View view, int rawX, int rawY) {
        // GONE or INVISIBLE views never match.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
        return rect.contains(rawX, rawY);
    }

    /**
     * 选择要拖动的拖动柄：0 起始，1 结束
     */
    public final void selectRegion(int region) {
        contentView.setDragArea(region);
    }

    public final SelectedContent getSelectedItem() {
        return contentView.getSelectedContent();
    }

    public final String getCurrentText() {
        return contentView.getSelectText();
    }

    /**
     * 选择区域变化后，提示和拖动柄一起显示
     */
    final void updateSelectionState() {
        // Only the hint is made visible here.
        hintView.setVisibility(View.VISIBLE);
    }

    /**
     * 工具条放在选中区域下方，放不下时放在上方
     */
    final void updateMenuPosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuView.getLayoutParams();
        RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) endHandle.getLayoutParams();
        RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) startHandle.getLayoutParams();
        // Until the toolbar is measured, its height is taken as twice handleSize.
        int menuHeight = menuView.getHeight() > 0 ? menuView.getHeight() : handleSize * 2;
        int below = endParams.topMargin + endHeight;
        // The toolbar goes below the end handle when it fits or when the view has no height yet;
        // otherwise it goes above the start handle, never above 0. For example, height 1000, end
        // top 900, endHeight 60 and menu 120 give 1080, which is too tall, so with start top 300
        // the menu goes to 180.
        if (below + menuHeight <= getHeight() || getHeight() == 0) {
            params.topMargin = below;
        } else {
            params.topMargin = Math.max(0, startParams.topMargin - menuHeight);
        }
        int menuWidth = menuView.getWidth();
        // Centered horizontally: a 600 px menu in a 1080 px view gets a margin of 240, and a menu
        // wider than the view is pinned to 0.
        params.leftMargin = Math.max(0, (getWidth() - menuWidth) / 2);
        menuView.setLayoutParams(params);
    }

    /**
     * 退出选择文字，隐藏拖动柄、提示和工具条
     */
    public final void clearHighlight() {
        startHandle.setVisibility(View.GONE);
        endHandle.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        menuView.setVisibility(View.GONE);
        // Leaves selecting unchanged, so selection mode stays on after the overlay is hidden.
        selectionEndY = 0;
        pageView.postInvalidate();
    }

    /**
     * 暂停：退出选择文字
     */
    public final void pause() {
        if (selecting) {
            clearHighlight();
        }
    }

    public final void release() {
        // The overlay is hidden before the callback and toolbar listener are dropped; then the
        // engine is cleared and the flip view is recycled last.
        clearHighlight();
        selectionCallback = null;
        menuView.setListener(null);
        currentPage = null;
        contentView.clear();
        pageView.recycle();
    }

    /**
     * 字号、字体等改变后，已排好的页面全部作废
     */
    public static void resetLayoutCache() {
        // Only the shared cache's bitmaps are marked invalid; nothing happens if no cache exists
        // yet.
        if (com.neusoft.reader.ui.pageflip.PageBitmapCache.getInstance() != null) {
            com.neusoft.reader.ui.pageflip.PageBitmapCache.getInstance().invalidateBitmaps();
        }
    }
}
