/*
 * Builds a scrollable table of contents from a ChapterListRsp. setChapterList flattens the volumes
 * into one list in which each named volume heading (type 2) comes before its chapters (type 3),
 * then gives that list to a new ChapterListAdapter in the inner ListView. The chapter rows, the
 * checked rows and the current chapter id are state shared with the adapter, so every method that
 * changes them ends with notifyDataSetChanged. Row positions are indexes into chapters, and that
 * is why the check marks are cleared whenever the list is rebuilt. startReading opens BookReader
 * at selectedChapterId, a field this class only reads.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evnoto.client.R;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.ui.ReaderDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 章节列表（ChapterListView）中的目录：分卷标题和章节，每章可勾选下载，点击章节开始阅读
 */
public class ChapterListLayoutForComicReader extends LinearLayout {

    /** 目录的主题资源：textColor 当前章节文字颜色，freeIcon 免费图标 */
    static final Map themeResourceMap = new HashMap();

    static {
        // The values are resource ids stored in a raw map, so code that reads them has to cast
        // each one back to Integer.
        themeResourceMap.put("textColor", R.color.booklist_title_click_color);
        themeResourceMap.put("freeIcon", R.drawable.cmcc_reader_icon_free);
    }

    final Context context;

    /** 目录条目（分卷标题type 2，章节type 3） */
    final ArrayList<ChapterListRsp_ChapterInfo> chapters = new ArrayList<ChapterListRsp_ChapterInfo>();

    /** 勾选下载的行 */
    final SparseBooleanArray checkedItems = new SparseBooleanArray();

    /** 同checkedItems，适配器按行读取勾选状态 */
    final SparseBooleanArray checkedStates = checkedItems;

    /**
     * Replaced on every setChapterList call and null before the first one, which is why the update
     * methods check it before refreshing.
     */
    ChapterListAdapter chapterAdapter;

    /**
     * One listener instance is created per layout with a reference back to it, instead of one per
     * row.
     */
    final ChapterCheckListener checkBoxClickListener = new ChapterCheckListener(this);

    DownloadQueueListener selectCallback;

    /** 结果处理中的提示框，为null时丢弃结果 */
    ReaderDialog dialog;

    String contentId;

    String contentName;

    String bookName;

    String authorName;

    String fileName;

    String md5Value;

    String token;

    String downloadToken;

    String bookTitle;

    String bookUrl;

    String pageCountText;

    String chargeMode;

    String bigLogoUrl;

    String contentType;

    String newestChapterId;

    String currentChapterId;

    String selectedChapterId;

    String selectedChapterTitle;

    boolean finished;

    int itemTextMaxWidth;

    int freeIconWidth;

    int newIconWidth;

    private final ListView listView;

    public ChapterListLayoutForComicReader(Context context) {
        this(context, null);
    }

    public ChapterListLayoutForComicReader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        freeIconWidth = (int) (24 * density);
        newIconWidth = (int) (24 * density);
        // The sizes are dp values converted to pixels. For example, on a screen 720 px wide at
        // density 2.0, both icons are 48 px and the text gets 720 - 192 = 528 px.
        itemTextMaxWidth = context.getResources().getDisplayMetrics().widthPixels - (int) (96 * density);
        listView = new ListView(context);
        // Clicks on any row, volume headings included, go to ChapterListAdapterHelper, which
        // receives this layout.
        listView.setOnItemClickListener(new ChapterListAdapterHelper(this));
        addView(listView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    /**
     * @param name 书名
     * @param author 作者
     * @param fileAuthor 下载文件中记录的作者
     * @param chargeMode 计费方式
     */
    public final void setBookInfo(String name, String author, String fileAuthor, String chargeMode) {
        this.bookName = name;
        // author wins whenever it is not null, and fileAuthor is only the fallback. If both are
        // null, authorName becomes null.
        this.authorName = author != null ? author : fileAuthor;
        this.chargeMode = chargeMode;
    }

    public final void setChapterSelectCallback(DownloadQueueListener callback) {
        this.selectCallback = callback;
    }

    /**
     * 用目录重建列表
     */
    public final void setChapterList(ChapterListRsp response, String contentName, String contentId,
            boolean sortAscending, String contentType, String authorName, boolean finished,
            String bigLogoUrl, String chargeMode, String latestChapterId, String chapterSort) {
        this.contentName = contentName;
        this.contentId = contentId;
        this.contentType = contentType;
        // A null author keeps the name set by setBookInfo rather than clearing it.
        if (authorName != null) {
            this.authorName = authorName;
        }
        this.finished = finished;
        this.bigLogoUrl = bigLogoUrl;
        this.chargeMode = chargeMode;
        // A new list changes what each row index means, so the old check marks would point at the
        // wrong rows. Both are reset together.
        chapters.clear();
        checkedItems.clear();
        ArrayList volumes = response.getVolumes();
        if (volumes != null) {
            for (int i = 0; i < volumes.size(); i++) {
                ChapterListRsp_VolumnInfo volume = (ChapterListRsp_VolumnInfo) volumes.get(i);
                // A volume with a null or empty name gets no heading row, so its chapters follow
                // the previous volume's rows directly.
                if (volume.getVolumeName() != null && volume.getVolumeName().length() > 0) {
                    chapters.add(new ChapterListRsp_ChapterInfo(2, volume.getVolumeName()));
                }
                ArrayList list = volume.getChapters();
                if (list != null) {
                    ArrayList<ChapterListRsp_ChapterInfo> ordered = new ArrayList<ChapterListRsp_ChapterInfo>();
                    for (int j = 0; j < list.size(); j++) {
                        // Descending order is built by inserting each chapter at the front, so A,
                        // B, C becomes C, B, A. The order only applies inside one volume; the
                        // volumes themselves keep the response order.
                        if (sortAscending) {
                            ordered.add((ChapterListRsp_ChapterInfo) list.get(j));
                        } else {
                            ordered.add(0, (ChapterListRsp_ChapterInfo) list.get(j));
                        }
                    }
                    chapters.addAll(ordered);
                }
            }
        }
        // For a finished book the adapter gets null in place of the latest chapter id.
        chapterAdapter = new ChapterListAdapter(this, context, chapters, finished ? null : latestChapterId);
        listView.setAdapter(chapterAdapter);
    }

    /**
     * @return 目录中的章节数（不含分卷标题）
     */
    public final int getChapterCount() {
        // Only type 3 rows are counted. One named volume with 10 chapters makes 11 rows, but this
        // returns 10.
        int count = 0;
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getType() == 3) {
                count++;
            }
        }
        return count;
    }

    /**
     * 标出当前章节并滚动到它
     */
    public final void selectChapter(String chapterId) {
        // The id is stored even when it is null or matches no row, and the list is refreshed
        // either way. Only the first case-insensitive match is scrolled to.
        currentChapterId = chapterId;
        for (int i = 0; i < chapters.size(); i++) {
            if (chapterId != null && chapterId.equalsIgnoreCase(chapters.get(i).getId())) {
                listView.setSelection(i);
                break;
            }
        }
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 勾选或取消某一章
     */
    public final void setChapterDownloadState(String chapterId, boolean checked) {
        // Every row with a case-insensitively equal id is updated, not just the first. A null id
        // changes nothing but still triggers a refresh.
        for (int i = 0; i < chapters.size(); i++) {
            if (chapterId != null && chapterId.equalsIgnoreCase(chapters.get(i).getId())) {
                if (checked) {
                    checkedItems.put(i, true);
                } else {
                    checkedItems.delete(i);
                }
            }
        }
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 某一章已下载：不再可勾选
     */
    public final void markChapterDownloaded(String chapterId) {
        for (int i = 0; i < chapters.size(); i++) {
            if (chapterId != null && chapterId.equalsIgnoreCase(chapters.get(i).getId())) {
                // The row's check mark is removed as well, so a downloaded chapter leaves the
                // download selection.
                chapters.get(i).setDownloaded();
                checkedItems.delete(i);
            }
        }
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ChapterListHandler收到的结果
     */
    final void handleMessageResult(String code, Object data) {
        // The code and data are not examined; a result only closes the dialog. Clearing the field
        // afterwards makes later results find dialog null.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * 从选中的章节开始阅读
     */
    final void startReading() {
        // Without both a chapter id and a content id there is nothing to open, so the method
        // returns without any feedback.
        if (selectedChapterId == null || contentId == null) {
            return;
        }
        Intent intent = new Intent(context, BookReader.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", selectedChapterId);
        intent.putExtra("BLOCK_ID_TAG", "-1");
        intent.putExtra("CHAPTER_NUM_TAG", 0);
        intent.putExtra("AUTHOR_NAME_TAG", authorName);
        intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
        intent.putExtra("BOOKNAME_TAG", bookName);
        intent.putExtra("isFromChaterList", true);
        context.startActivity(intent);
        // The host activity is finished after the reader starts, unless the host is BookReader
        // itself, which stays open. A context that is not an Activity is left alone.
        if (context instanceof Activity && !(context instanceof BookReader)) {
            ((Activity) context).finish();
        }
    }
}
