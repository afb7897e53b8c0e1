/*
 * Shows a book store chapter catalogue as a list of volume headings and chapter rows, with
 * optional checkboxes for choosing chapters to download. setData flattens a ChapterListRsp into
 * chapters and resets the checks. The checks are kept in checkedItems keyed by row position, so
 * they only mean something for the current rows. Row clicks go to a ChapterCommonItemClickListener
 * and checkbox clicks to a ChapterCheckBoxListener, both built with this layout; onChapterSelected
 * opens BookReader for whatever selectedChapterId holds. The most recently opened chapter is kept
 * in a static field, so every instance highlights the same chapter until resetState clears it.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.reader.DownloadQueueListener;
import com.obletec.bplusc.reader.book.BookReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城章节目录（BookChapterList）中的章节列表：点击打开阅读，勾选后批量下载
 */
public class ChapterListLayoutCommon extends LinearLayout {

    /** 最近阅读的章节，各个目录界面共用 */
    private static String recentChapterId;

    final Context owner;

    /**
     * Rows in display order: an optional latest chapter, then for each volume a heading row
     * followed by its chapters.
     */
    final List<ChapterListRsp_ChapterInfo> chapters = new ArrayList<ChapterListRsp_ChapterInfo>();

    /** 勾选下载的行 */
    final SparseBooleanArray checkedItems = new SparseBooleanArray();

    DownloadQueueListener downloadListener;

    String bookFileName;

    String bookMd5;

    String bookToken;

    String bookTitle;

    String bookUrl;

    String pageCount;

    /**
     * Nothing in this class assigns it; onChapterSelected does nothing while it is null.
     */
    String selectedChapterId;

    String selectedTitle;

    private String contentId;

    private String contentType;

    private String bigLogoUrl;

    private String authorName;

    private String chargeMode;

    private String fascicleId;

    private String pageId;

    private String blockId;

    /**
     * True only when the caller asked for checkboxes and the list was not opened from offline.
     */
    private boolean selectable;

    private final ListView listView;

    private final View pageBar;

    private final ChapterAdapter adapter = new ChapterAdapter();

    private final View.OnClickListener checkBoxListener = new ChapterCheckBoxListener(this);

    public ChapterListLayoutCommon(Context context) {
        this(context, null);
    }

    public ChapterListLayoutCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        owner = context;
        setOrientation(VERTICAL);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ChapterCommonItemClickListener(this));
        // Height 0 with weight 1 lets the list take all the space left after the page bar, whose
        // fixed height applies only while it is visible.
        addView(listView, new LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));
        // room under the list for the page navigator (48dp buttons) that BookChapterList lays over its foot
        pageBar = new View(context);
        pageBar.setVisibility(View.GONE);
        // At density 1.5 this is 72 pixels; while the bar is GONE it takes no space at all.
        addView(pageBar, new LayoutParams(LayoutParams.FILL_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
    }

    /**
     * 清除最近阅读章节的记录
     */
    public static void resetState() {
        // Static, so it clears the highlight for every instance, not just one.
        recentChapterId = null;
    }

    /**
     * @param selectable 章节前显示下载勾选框
     */
    public final void setData(ChapterListRsp response, String bookName, String contentId,
            boolean downloadFlag, String contentType, String bigLogoUrl, boolean comeFromOffline,
            String pageId, String blockId, String latestChapterId, boolean selectable,
            String authorName, String chargeMode) {
        this.bookTitle = bookName;
        this.contentId = contentId;
        this.contentType = contentType;
        this.bigLogoUrl = bigLogoUrl;
        this.pageId = pageId;
        this.blockId = blockId;
        this.authorName = authorName;
        this.chargeMode = chargeMode;
        this.selectable = selectable && !comeFromOffline;
        chapters.clear();
        // Checks are keyed by row position, so they are dropped whenever the rows are rebuilt.
        checkedItems.clear();
        // The latest chapter goes first only when a latest chapter id was passed and downloadFlag
        // is off.
        if (response.getLatestChapter() != null && latestChapterId != null && !downloadFlag) {
            chapters.add(response.getLatestChapter());
        }
        ArrayList volumes = response.getVolumes();
        if (volumes != null) {
            for (int i = 0; i < volumes.size(); i++) {
                ChapterListRsp_VolumnInfo volume = (ChapterListRsp_VolumnInfo) volumes.get(i);
                if (volume.getVolumeName() != null && volume.getVolumeName().length() > 0) {
                    // A heading is a row of type 2 built from the volume name; a null or empty
                    // name adds no row.
                    chapters.add(new ChapterListRsp_ChapterInfo(2, volume.getVolumeName()));
                }
                ArrayList list = volume.getChapters();
                if (list != null) {
                    for (int j = 0; j < list.size(); j++) {
                        chapters.add((ChapterListRsp_ChapterInfo) list.get(j));
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void setFascicleId(String fascicleId) {
        this.fascicleId = fascicleId;
    }

    public final void setQueueListener(DownloadQueueListener listener) {
        this.downloadListener = listener;
    }

    public final void setPageBarShown(boolean shown) {
        pageBar.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * 标出最近阅读的章节
     */
    public final void setRecentChapter(String chapterId) {
        // Stored in the shared static field, so other instances show the same highlight on their
        // next redraw.
        recentChapterId = chapterId;
        adapter.notifyDataSetChanged();
    }

    public final void setChapterSelected(String chapterId, boolean selected) {
        // Every row whose id matches, ignoring case, is updated, not just the first; a null id
        // changes nothing but the list is still redrawn.
        for (int i = 0; i < chapters.size(); i++) {
            if (chapterId != null && chapterId.equalsIgnoreCase(chapters.get(i).getId())) {
                if (selected) {
                    checkedItems.put(i, true);
                } else {
                    checkedItems.delete(i);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void setAllSelected(boolean selected) {
        // Cleared first, so passing false unchecks everything, while passing true checks only rows
        // of type 3 that are neither locked nor downloaded, the same rows whose checkboxes are
        // enabled.
        checkedItems.clear();
        if (selected) {
            for (int i = 0; i < chapters.size(); i++) {
                ChapterListRsp_ChapterInfo info = chapters.get(i);
                if (info.getType() == 3 && !info.isLocked() && !info.isDownloaded()) {
                    checkedItems.put(i, true);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * @return 列表行数
     */
    public final int getCount() {
        // Counts heading and latest-chapter rows too, not only chapters.
        return chapters.size();
    }

    public final void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops rows, checks and the download listener and detaches the adapter, so the list shows
     * nothing afterwards.
     */
    public final void release() {
        chapters.clear();
        checkedItems.clear();
        downloadListener = null;
        listView.setAdapter(null);
    }

    /**
     * 打开选中的章节
     */
    final void onChapterSelected() {
        // Needs both a chosen chapter and a content id; otherwise nothing opens and the recent
        // chapter is left unchanged.
        if (selectedChapterId == null || contentId == null) {
            return;
        }
        // Recorded before the reader starts, so every catalogue highlights this chapter on its
        // next redraw.
        recentChapterId = selectedChapterId;
        Intent intent = new Intent(owner, BookReader.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", selectedChapterId);
        // A missing block id is sent as "-1"; the fascicle id is added only when one was set.
        intent.putExtra("BLOCK_ID_TAG", blockId == null ? "-1" : blockId);
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("CHAPTER_NUM_TAG", 0);
        intent.putExtra("AUTHOR_NAME_TAG", authorName);
        intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
        intent.putExtra("BOOKNAME_TAG", bookTitle);
        if (fascicleId != null) {
            intent.putExtra("FASCICLE_ID_TAG", fascicleId);
        }
        intent.putExtra("isFromChaterList", true);
        owner.startActivity(intent);
    }

    /**
     * 目录行：分卷标题，或勾选框加章节名
     */
    private final class ChapterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on every call and convertView is not used, so each row's checkbox
            // and color always reflect the current state.
            LinearLayout row = new LinearLayout(owner);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 10 dp in pixels, for example 20 at density 2.0.
            int padding = (int) (10 * owner.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            ChapterListRsp_ChapterInfo info = chapters.get(position);
            TextView title = new TextView(owner);
            title.setText(info.getName());
            // Checkboxes appear only on rows of type 3, and only when selectable is set.
            if (info.getType() == 3 && selectable) {
                CheckBox checkBox = new CheckBox(owner);
                // The row position in the tag lets the one shared checkBoxListener tell which row
                // was tapped.
                checkBox.setTag(position);
                checkBox.setChecked(checkedItems.get(position));
                // Locked or downloaded chapters show a disabled box, matching the rows
                // setAllSelected skips.
                checkBox.setEnabled(!info.isLocked() && !info.isDownloaded());
                // Not focusable, so the ListView row can still receive the item click.
                checkBox.setFocusable(false);
                checkBox.setOnClickListener(checkBoxListener);
                row.addView(checkBox);
            }
            // Only rows of type 3 whose id equals the shared recent chapter id, ignoring case, get
            // the highlight color.
            if (info.getType() == 3 && recentChapterId != null && recentChapterId.equalsIgnoreCase(info.getId())) {
                title.setTextColor(0xFF1E6EC8);
            }
            row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            return row;
        }
    }
}
