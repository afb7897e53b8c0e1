/*
 * Shows a book's table of contents inside the reader as one scrolling list built from a
 * ChapterListRsp: an optional latest-chapter row, volume headings, chapter rows and a trailing
 * load-more row. setChapterList flattens the response into items and redraws the list through
 * ChapterListAdapter. The scroll listener calls the ChapterListListener's onLoadMore once the last
 * row is visible. loadingState guards that request: it is set when onLoadMore fires and returns to
 * -1 only in setChapterList or through setLoadingState. The caller must therefore do one of those
 * after each load, or no further load is triggered.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.reader.ChapterItem;
import com.obletec.bplusc.reader.ChapterListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读器章节列表中的目录：最新章节、分卷标题和章节，点击章节打开阅读
 */
public class ChapterListLayout extends LinearLayout {

    /** 条目类型：最新章节 */
    static final int TYPE_LATEST = 1;

    /** 条目类型：分卷标题 */
    static final int TYPE_VOLUME = 2;

    /** 条目类型：加载更多 */
    static final int TYPE_LOAD_NEXT = 5;

    final Context owner;

    final LayoutInflater inflater;

    /**
     * Flattened rows in display order; a row's index here is the position selectChapter passes to
     * setSelection.
     */
    final List<ChapterItem> items = new ArrayList<ChapterItem>();

    int textColor;

    int highlightColor;

    String currentChapterId;

    String contentType;

    String contentId;

    String bigLogoUrl;

    String authorName;

    String bookName;

    ChapterListListener loadListener;

    /** 条目点击：打开章节或加载更多 */
    final View.OnClickListener itemClickListener = new ChapterItemClickListener(this);

    private final ListView listView;

    private final ChapterListAdapter adapter;

    /** -1 空闲，其余为正在加载 */
    private int loadingState = -1;

    public ChapterListLayout(Context context) {
        this(context, null);
    }

    public ChapterListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        owner = context;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new ChapterListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // 滚到底部且还有未加载的章节时加载更多
                if (total > 0 && first + visible >= total && loadingState == -1 && loadListener != null
                        && !items.isEmpty() && items.get(items.size() - 1).getType() == TYPE_LOAD_NEXT) {
                    // Marked busy before calling out, so the scroll events that keep arriving
                    // while the next block loads do not send duplicate requests.
                    loadingState = TYPE_LOAD_NEXT;
                    loadListener.onLoadMore();
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    public final void setListener(ChapterListListener listener) {
        this.loadListener = listener;
    }

    /**
     * Only stores the colors; call refreshColors afterwards so rows already on screen pick them
     * up.
     */
    public final void setColors(int normalColor, int highlight) {
        this.textColor = normalColor;
        this.highlightColor = highlight;
    }

    public final void refreshColors() {
        adapter.notifyDataSetChanged();
    }

    public final void setBookInfo(String contentType, String contentId, String bigLogoUrl,
            String authorName, String bookName) {
        this.contentType = contentType;
        this.contentId = contentId;
        this.bigLogoUrl = bigLogoUrl;
        this.authorName = authorName;
        this.bookName = bookName;
    }

    /**
     * @param response 目录
     * @param online 在线阅读时显示最新章节
     * @param finished 已完结的书不显示最新章节
     * @param fullOrder 按整本书文件排列（本地书），不显示分卷标题
     */
    public final void setChapterList(ChapterListRsp response, boolean online, boolean finished,
            boolean fullOrder) {
        // The rows are rebuilt from scratch on every call, so the response must hold every chapter
        // loaded so far, not just the newest block.
        items.clear();
        // The latest-chapter row appears only for online books that are not finished, and only
        // when the response carries one.
        if (online && !finished && response.getLatestChapter() != null) {
            items.add(response.getLatestChapter());
        }
        int count = 0;
        ArrayList volumes = response.getVolumes();
        if (volumes != null) {
            for (int i = 0; i < volumes.size(); i++) {
                ChapterListRsp_VolumnInfo volume = (ChapterListRsp_VolumnInfo) volumes.get(i);
                // Volume headings are skipped in full order and when the name is null or empty;
                // only chapter rows add to count.
                if (!fullOrder && volume.getVolumeName() != null && volume.getVolumeName().length() > 0) {
                    items.add(new ChapterItem(TYPE_VOLUME, volume.getVolumeName()));
                }
                ArrayList chapters = volume.getChapters();
                if (chapters != null) {
                    for (int j = 0; j < chapters.size(); j++) {
                        items.add((ChapterListRsp_ChapterInfo) chapters.get(j));
                        count++;
                    }
                }
            }
        }
        // count is compared with the server total: for example, 1000 chapters held of 2500 appends
        // the load-more row that the scroll listener looks for, while offline lists never get it.
        if (online && count < response.getChapterCount()) {
            items.add(new ChapterItem(TYPE_LOAD_NEXT, "加载更多章节"));
        }
        // Receiving a list ends any pending load, which re-arms the scroll trigger.
        loadingState = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * 标出当前章节并滚动到它
     *
     * @return 目录中有这一章时返回true
     */
    public final boolean selectChapter(String chapterId) {
        // Stored before the search, so the current chapter stays recorded even when it is not in
        // the loaded part of the list.
        currentChapterId = chapterId;
        for (int i = 0; i < items.size(); i++) {
            ChapterItem item = items.get(i);
            // Only rows of type 3 can match, compared without case; the first match wins and the
            // list scrolls to that position.
            if (item.getType() == 3 && chapterId != null && chapterId.equalsIgnoreCase(item.getId())) {
                adapter.notifyDataSetChanged();
                listView.setSelection(i);
                return true;
            }
        }
        // Redraws in this path too, so the rows refresh after currentChapterId changes even
        // without a match.
        adapter.notifyDataSetChanged();
        return false;
    }

    public final void setLoadingState(int state) {
        this.loadingState = state;
    }

    public final boolean isListAtTop() {
        // An empty list, or one not yet laid out, counts as being at the top.
        if (listView.getChildCount() == 0) {
            return true;
        }
        View first = listView.getChildAt(0);
        // At the top only when the first visible row is position 0 and its top edge has not
        // scrolled above the list's top padding.
        return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
    }

    public final void clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike clear, also drops the listener and detaches the adapter, so no further loads or
     * redraws come from this list.
     */
    public final void release() {
        items.clear();
        loadListener = null;
        listView.setAdapter(null);
    }
}
