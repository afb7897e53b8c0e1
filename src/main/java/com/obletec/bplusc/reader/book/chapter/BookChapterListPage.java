/*
 * Vertical page holding one ListView, whose adapter is built with this page, plus a tappable
 * footer that shows the loading state. setChapterList rebuilds the rows from a ChapterListRsp,
 * setState drives the footer, and refreshTheme recomputes the colour fields and redraws. Tapping
 * the footer in STATE_MORE switches to STATE_LOADING and asks the ChapterListListener for more
 * chapters.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.reader.ChapterItem;
import com.obletec.bplusc.reader.ChapterListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节目录页：最新章节、分卷标题和章节列表，底部显示加载状态
 */
public class BookChapterListPage extends LinearLayout {

    /** 状态：空闲 */
    static final int STATE_IDLE = -1;

    /** 状态：正在加载 */
    static final int STATE_LOADING = 1;

    /** 状态：还有更多章节，可以加载 */
    static final int STATE_MORE = 3;

    final LayoutInflater inflater;

    /**
     * Flat row list in display order, mixing the optional latest chapter, volume headings and
     * chapters.
     */
    final List<ChapterItem> chapterItems = new ArrayList<ChapterItem>();

    int normalTextColor;

    int highlightTextColor;

    /**
     * ChapterListActivity sets this to null before each new list is set.
     */
    String currentChapterId;

    /** 章节行的点击 */
    View.OnClickListener itemClickListener;

    private ChapterListListener listListener;

    private final ListView listView;

    private final TextView footer;

    private final BookChapterListAdapter adapter;

    /**
     * Starts idle. Only the footer tap and setState change it.
     */
    private int state = STATE_IDLE;

    public BookChapterListPage(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to loading first means a second tap before the reply arrives does
                // nothing.
                if (state == STATE_MORE && listListener != null) {
                    setState(STATE_LOADING);
                    listListener.onLoadMore();
                }
            }
        });
        // Added before setAdapter, which older ListView versions require for footer views.
        listView.addFooterView(footer);
        adapter = new BookChapterListAdapter(this);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // Runs after the adapter exists, because refreshTheme notifies the adapter.
        refreshTheme();
        // Hides the footer until a caller reports more chapters.
        setState(STATE_IDLE);
    }

    final void setListListener(ChapterListListener listener) {
        this.listListener = listener;
    }

    final void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 用目录重建列表
     */
    final void setChapterList(ChapterListRsp response, boolean online) {
        chapterItems.clear();
        // A null response leaves the list empty and still redraws it.
        if (response == null) {
            onDataChanged();
            return;
        }
        // The latest chapter is put first, and only for online lists.
        if (online && response.getLatestChapter() != null) {
            chapterItems.add(response.getLatestChapter());
        }
        ArrayList volumes = response.getVolumes();
        if (volumes != null) {
            for (int i = 0; i < volumes.size(); i++) {
                ChapterListRsp_VolumnInfo volume = (ChapterListRsp_VolumnInfo) volumes.get(i);
                // A named volume gets a heading item of type 2 ahead of its chapters, and an
                // unnamed volume adds only its chapters. For example, an online response with a
                // latest chapter, volume A with 3 chapters and an unnamed volume with 2 chapters
                // gives 1 + 1 + 3 + 2 = 7 rows.
                if (volume.getVolumeName() != null && volume.getVolumeName().length() > 0) {
                    chapterItems.add(new ChapterItem(2, volume.getVolumeName()));
                }
                ArrayList chapters = volume.getChapters();
                if (chapters != null) {
                    for (int j = 0; j < chapters.size(); j++) {
                        chapterItems.add((ChapterListRsp_ChapterInfo) chapters.get(j));
                    }
                }
            }
        }
        // The state is not touched here, so the footer keeps whatever setState set last.
        onDataChanged();
    }

    /**
     * @param newState -1 空闲，1 正在加载，3 还有更多章节
     */
    final void setState(int newState) {
        // Any value other than 1 or 3 hides the footer and clears its text.
        state = newState;
        switch (newState) {
            case STATE_LOADING:
                footer.setText("正在加载...");
                footer.setVisibility(View.VISIBLE);
                break;
            case STATE_MORE:
                footer.setText("加载更多章节");
                footer.setVisibility(View.VISIBLE);
                break;
            default:
                footer.setText("");
                footer.setVisibility(View.GONE);
                break;
        }
    }

    final void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 按日间/夜间主题设置颜色
     */
    final void refreshTheme() {
        boolean night = AppPrefs.isNightTheme();
        // ARGB values. The night set is used when AppPrefs reports the night theme.
        normalTextColor = night ? 0xFF8A8A8A : 0xFF333333;
        highlightTextColor = night ? 0xFF3C78B4 : 0xFF1E6EC8;
        setBackgroundColor(night ? 0xFF1F2023 : 0xFFF7F7F7);
        footer.setTextColor(normalTextColor);
        adapter.notifyDataSetChanged();
    }
}
