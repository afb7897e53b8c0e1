/*
 * Builds a vertical layout of a header over a ListView backed by an inner adapter over entries.
 * reload rereads the bookmarks stored for path through BookmarkStore, counts the document's pages
 * for the header and refreshes the adapter; it runs at construction and each time the list is
 * shown. Touches reach the children only while interceptTouch is set. release drops the listener,
 * the entries, the document and the child views, after which the view cannot be used.
 */
package com.obletec.bplusc.reader.pdf.chapterlist;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.reader.parser.model.TocEntry;
import com.obletec.bplusc.reader.pdf.BookmarkStore;
import com.foxit.service.FoxitDoc;

import java.util.ArrayList;
import java.util.List;

/**
 * The PDF chapter list: the document's bookmarks, one line per bookmarked page, under a header
 * with the page count. Picking a line tells the chapter select listener.
 */
public class ChapterListView extends LinearLayout {
    private final Context context;
    private final TextView headerView;
    private final ListView listView;
    private final EntryAdapter adapter = new EntryAdapter();
    private final List<TocEntry> entries = new ArrayList<TocEntry>();
    private FoxitDoc document;
    private String path;
    private int currentPage;
    private boolean interceptTouch;
    private ChapterSelectListener selectListener;

    public ChapterListView(Context context, String path, FoxitDoc document) {
        super(context);
        this.context = context;
        this.path = path;
        this.document = document;
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF2B2B2B);
        headerView = new TextView(context);
        headerView.setTextColor(Color.WHITE);
        headerView.setPadding(20, 20, 20, 20);
        addView(headerView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check screens out the placeholder row, which sits at position 0 when
                // there are no entries.
                if (selectListener != null && position < entries.size()) {
                    selectListener.onChapterSelected(entries.get(position));
                }
            }
        });
        // Height 0 with weight 1 lets the list take all the space left under the header.
        addView(listView, new LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));
        reload(path, 0);
    }

    public final void setChapterSelectListener(ChapterSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * The list answers touches only while set, that is while it is showing.
     */
    public final void setInterceptTouch(boolean intercept) {
        this.interceptTouch = intercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the flag is unset, children never see the event and false is returned, so the
        // touch is not claimed here.
        return interceptTouch && super.dispatchTouchEvent(ev);
    }

    public final void setTopOffset(int offset) {
        setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
    }

    public final void setListShown(boolean shown) {
        setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        if (shown) {
            // Showing reloads with the path and current page kept from the last reload, so
            // bookmarks added in the meantime appear.
            reload(path, currentPage);
        }
    }

    /**
     * Reads the bookmarks of the file again and marks the entry of the current page.
     */
    public final void reload(String path, int currentPage) {
        // A null path keeps the previous one, so a caller can refresh just the current page.
        if (path != null) {
            this.path = path;
        }
        this.currentPage = currentPage;
        entries.clear();
        if (this.path != null) {
            // Each bookmark is cast to TocEntry; any other object in the store's list throws here.
            for (Object entry : new BookmarkStore(context, this.path).getBookmarks()) {
                entries.add((TocEntry) entry);
            }
        }
        int pages = 0;
        try {
            // If counting the pages throws, pages stays 0 and the header shows the text without a
            // count.
            pages = document != null ? document.CountPages() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        headerView.setText(pages > 0 ? "\u4e66\u7b7e\uff08\u5171" + pages + "\u9875\uff09" : "\u4e66\u7b7e");
        adapter.notifyDataSetChanged();
    }

    public final void release() {
        selectListener = null;
        listView.setOnItemClickListener(null);
        entries.clear();
        document = null;
        removeAllViews();
    }

    private final class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // An empty list still reports one row, the placeholder, so the list never looks blank.
            return entries.isEmpty() ? 1 : entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.isEmpty() ? null : entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is a TextView, which every row built here is.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            view.setPadding(20, 24, 20, 24);
            if (entries.isEmpty()) {
                view.setText("\u6682\u65e0\u4e66\u7b7e");
                view.setTextColor(Color.GRAY);
                return view;
            }
            TocEntry entry = entries.get(position);
            view.setText("\u7b2c" + (entry.pageIndex + 1) + "\u9875");
            // pageIndex is zero-based and currentPage one-based: with currentPage 5, the entry
            // with pageIndex 4 is highlighted and its row shows 5.
            view.setTextColor(entry.pageIndex == currentPage - 1 ? 0xFFFF8C00 : Color.WHITE);
            return view;
        }
    }
}
