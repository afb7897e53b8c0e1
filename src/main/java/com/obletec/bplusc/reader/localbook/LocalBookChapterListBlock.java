/*
 * Wraps the ListView that shows the table of contents. setChapters binds a list through a
 * ChapterListAdapter that is built once and reused. setSelectedChapter records the highlighted
 * entry and scrolls to it, and setTheme stores the text color and redraws the rows. Taps go to
 * ChapterItemClickListener. The adapter and that listener are built with this block; chapters,
 * chapterSelectListener, selectedChapter and theme are package-visible.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.parser.model.TocEntry;
import com.evnoto.client.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地书籍的章节列表类
 *
 */
public class LocalBookChapterListBlock extends RelativeLayout {

    protected final String logTag = "LocalBookChapterListBlock";

    Context context;

    //布局
    private LayoutInflater inflater;
    // 章节数据
    List chapters;
    // 章节列表显示view
    private ListView listView;

    // 数据适配器
    private ChapterListAdapter adapter;

    //自定义的点击响应类
    ChapterSelectListener chapterSelectListener;

    // 记录被选中的章节
    TocEntry selectedChapter;

    // 是否首页
    public boolean isFirstPage;
    // 主题类型
    int theme;

    /**
     * 根据是否夜间模式生成章节文字颜色配置
     *
     * @return 文字颜色配置
     */
    static Map buildTextColorMap() {
        // The map holds a color resource id under the key textColor, chosen by the night setting
        // at call time, not a resolved color.
        Map map = new HashMap();
        if (AppPrefs.isNightTheme()) {
            map.put("textColor", R.color.booklist_title_click_night_color);
        } else {
            map.put("textColor", R.color.booklist_title_click_color);
        }
        return map;
    }

    public LocalBookChapterListBlock(Context context) {
        // Delegates with null attributes for code-built instances.
        this(context, null);
    }

    public LocalBookChapterListBlock(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.readlocal_chapterlist_block, this);
        listView = (ListView) findViewById(R.id.localbook_chapterlist_block_list);
        //设置交错线的颜色和高度
        listView.setDivider(this.context.getResources().getDrawable(R.drawable.content_background_devider));
        listView.setDividerHeight(1);
        listView.setSelector(this.context.getResources().getDrawable(R.drawable.blocklist_item_bg));
        listView.setFocusable(true);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Initialized before the constructor body runs, so the listener set in the constructor is
     * never null.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);

    public final void setChapterSelectListener(ChapterSelectListener l) {
        this.chapterSelectListener = l;
    }

    /**
     * 重新设置当前显示的章节列表
     *
     * @param chapter 章节
     */
    @SuppressWarnings("unchecked")
    public final void setChapters(List chapter) {
        this.chapters = chapter;
        // The adapter is built on the first call only; it is set on the list again each time a
        // non-null list arrives, which rebinds the rows.
        if (adapter == null) {
            adapter = new ChapterListAdapter(this);
        }
        if (chapter != null) {
            listView.setAdapter(adapter);
            try {
                // Errors from the lookup or the scroll are only printed, and the list stays bound.
                int indexOf = chapters.indexOf(selectedChapter);
                listView.setSelection(indexOf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置当前选中章节，当前章节变为高亮显示
     *
     * @param selectedChapter 当前选中的章节
     */
    public final void setSelectedChapter(TocEntry selectedChapter) {
        // Compared by reference: passing the same object again does nothing, while a different but
        // equal entry still redraws.
        if (this.selectedChapter != selectedChapter) {
            this.selectedChapter = selectedChapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            try {
                // Before any setChapters, chapters is null and indexOf throws
                // NullPointerException, which the catch prints.
                int indexOf = chapters.indexOf(selectedChapter);
                listView.setSelection(indexOf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The adapter and selectedChapter are kept, so the next setChapters reuses them.
     */
    public final void clear() {
        chapters = null;
        listView.setAdapter(null);
    }

    /**
     * 设置主题内容主题
     *
     * @param theme 主题
     */
    public final void setTheme(int theme) {
        // LocalBookChapterList passes its font color here; rows redraw only once an adapter
        // exists.
        this.theme = theme;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
