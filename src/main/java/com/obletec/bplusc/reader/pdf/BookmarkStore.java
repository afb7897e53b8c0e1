/*
 * Keeps one document's bookmarks in its own SharedPreferences file, with one entry per bookmarked
 * page. The key is the page number as a decimal string and the value is the time the bookmark was
 * added, in milliseconds. The constructor opens the file and one editor; addBookmark and
 * removeBookmark reuse that editor and commit at once. getBookmarks and hasBookmark read the file
 * back through getAll.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.reader.parser.model.TocEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public final class BookmarkStore {

    private Context context;

    private SharedPreferences prefs;

    private String docKey;

    private String bookmarkPrefix = "LocalPDFBookMark";

    private SharedPreferences.Editor editor;

    /**
     * 构造函数
     * 
     * @param context
     * @param key
     */
    public BookmarkStore(Context context, String key) {
        this.context = context;
        // Slashes become spaces so a path-like key forms one file name; key "books/a.pdf" gives
        // the file "LocalPDFBookMark books a.pdf".
        docKey = key.replaceAll("/", " ");
        prefs = this.context.getSharedPreferences(bookmarkPrefix + " " + docKey,
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * 获取书签列表
     * 
     * @return 书签列表
     */
    public final ArrayList getBookmarks() {
        Map<String, ?> bookmarks = prefs.getAll();
        ArrayList entries = new ArrayList();
        if (bookmarks != null) {
            for (String page : bookmarks.keySet()) {
                // Every stored value must be a Long and every key must parse as an int, as
                // addBookmark writes them; any other entry makes this loop throw.
                long time = ((Long) bookmarks.get(page)).longValue();
                TocEntry entry = new TocEntry("bookmark",
                        ((Integer.valueOf(page)).intValue()), time);
                entries.add(entry);
            }
        }
        Collections.sort(entries, new BookmarkComparator(this));
        return entries;
    }

    /**
     * 判断一页是否有书签
     * 
     * @param page 当前页码
     * @return True:存在，False:不存在
     */
    public final boolean hasBookmark(int page) {
        boolean result = false;
        try {
            Map<String, ?> bookmarks = prefs.getAll();
            if ((bookmarks != null) && !bookmarks.isEmpty()) {
                // A page with no entry yields null here, and unboxing it throws; the catch below
                // turns that into false.
                long time = ((Long) bookmarks.get(String.valueOf(page)))
                        .longValue();
                if (time > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }      

    /**
     * 加入新的书签
     * 
     * @param page
     */
    public final void addBookmark(int page) {
        long currentTime = System.currentTimeMillis();
        // Adding a page that already has a bookmark overwrites its time rather than making a
        // second entry.
        editor.putLong(String.valueOf(page), currentTime);
        editor.commit();
    }  

    /**
     * 根据书签页码删除书签
     * 
     * @param page
     */
    public final void removeBookmark(int page) {
        editor.remove(String.valueOf(page));
        editor.commit();
    }
}
