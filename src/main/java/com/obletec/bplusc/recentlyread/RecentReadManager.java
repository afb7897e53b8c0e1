/*
 * Builds the recently-read list from local bookmarks, the server's system bookmarks and downloaded
 * books. mergeRecords is the online path: it settles conflicts by read time, writes progress or
 * update flags back, keeps at most 30 bookmarks, overwrites the stored bookmarks and pads with
 * downloads up to 100 entries. loadRecords is the offline path using local data only. Both sort
 * newest first and are synchronized on the manager, so they never interleave.
 */
package com.obletec.bplusc.recentlyread;

import android.content.ContentValues;
import android.content.Context;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookCoverHelper;
import com.obletec.bplusc.bookshelf.CoverImageCache;
import com.obletec.bplusc.bookshelf.DateUtils;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 最近阅读
 * 
 */
public final class RecentReadManager {
    /** 系统书签 */
    private SystemBookmarkDao systemBookmarkDao;

    /** 书架书签 */
    private ShelfBookmarkDao shelfBookmarkDao;

    /** 下载记录 */
    private DownloadFascicleDao downloadFascicleDao;

    /** 比较器 */
    private Comparator comparator = new ReadTimeComparator(this);

    /**
     * 构造方法
     * 
     * @param context
     *            上下文对象
     */
    public RecentReadManager(Context context) {
        if (context == null) {
            context = CMActivity.getCurrentActivity();
        }
        systemBookmarkDao = SystemBookmarkDao.getInstance();
        shelfBookmarkDao = ShelfBookmarkDao.getInstance();
        downloadFascicleDao = DownloadFascicleDao.getInstance();

    }

    /**
     * 合并最近阅读信息
     * 
     * @param systemBookmarks
     *            系统书签
     * @return List对象
     */
    public synchronized List mergeRecords(DataList systemBookmarks) {
        // 根据所传入信息与数据库信息进行配置，去除重复数据
        List list = new ArrayList();
        // 从数据库中读出书签
        DataList contentRet = systemBookmarkDao.getBookshelfBookmarks();
        // A null server list is treated as empty, so every local bookmark is kept and flagged
        // through saveUpdateFlag.
        if (systemBookmarks == null) {
            systemBookmarks = new DataList();
        }
        if (systemBookmarks != null) {
            for (int i = 0; i < contentRet.size(); i++) {
                CatalogDetail record = (CatalogDetail) contentRet.getEntry(i);
                CatalogDetail newRecord = (CatalogDetail) systemBookmarks.itemMap.get(record.contentId);
                // Local records without a cover path get one derived from their coverId through a
                // DownloadItem.
                if (record.coverPath == null) {
                    DownloadItem item = new DownloadItem();
                    item.md5 = record.coverId;
                    record.coverPath = BookCoverHelper.getCoverPath(item);
                }
                if (newRecord == null) {
                    list.add(record);
                    // 本地有的，服务器没有的，在阅读库中加入is_update
                    saveUpdateFlag(record);
                } else {
                    long localTime = DateUtils.parseCompactDateTimeMillis(record.info.readTime);
                    long serverTime = DateUtils.parseCompactDateTimeMillis(newRecord.info.readTime);
                    // 如果客户端没有阅读，用服务器数据覆盖
                    if (serverTime - localTime > 60 * 1000) {
                        list.add(newRecord);
                        saveProgress(newRecord);
                    } else {
                        // 服务器对于有些字段没有返回，所以在此进行补充
                        if (StringUtil.isEmpty(record.contentName)) {
                            record.contentName = newRecord.contentName;
                        }
                        if (StringUtil.isEmpty(record.authorName)) {
                            record.authorName = newRecord.authorName;
                        }
                        // The server's update flag is taken even when the local record is kept.
                        record.isUpdate = newRecord.isUpdate;
                        list.add(record);
                        // 服务器同时拥有，却还没更新阅读信息，需要加入is_update
                        saveUpdateFlag(record);
                    }

                    // 服务器表移除上述两表，服务器表最后还会存有两数据库中没有数据
                    systemBookmarks.itemMap.remove(newRecord.contentId);
                    systemBookmarks.items.remove(newRecord);
                }
            }
            for (int i = 0; i < systemBookmarks.size(); i++) {
                CatalogDetail record = (CatalogDetail) systemBookmarks.getEntry(i);
                list.add(record);
                saveProgress(record);
            }
        }

        // 如果总的列表中有超过30个阅读项目，只取前30个
        if (list.size() > 30) {
            // Sorting before truncating keeps the 30 newest. If the sort throws, the exception is
            // swallowed and the first 30 in merge order are kept.
            try {
                // This property asks java.util.Arrays for the legacy merge sort instead of
                // TimSort, which can throw when a comparator breaks its contract.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(list, comparator);
            } catch (Exception e) {
            }
            list = list.subList(0, 30);
        }

        // The capped list replaces the stored bookmarks before downloads are appended, so download
        // entries are not written to the bookmark table here.
        systemBookmarkDao.overrideAllBookmarks(list);

        List downloads = systemBookmarkDao.getDownloadBookmarks();
        // 追加下载的书籍，总数不超过100
        int size = 100 - list.size();
        // With at most 30 bookmarks, at least 70 download slots remain: 25 bookmarks and 90
        // downloads keep the first 75 downloads, for 100 entries.
        downloads = (downloads.size() > size) ? downloads.subList(0, size) : downloads;
        list.addAll(downloads);
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try {
            // The final sort interleaves downloads with bookmarks by read time; a failed sort is
            // ignored and the list is returned in its current order.
            Collections.sort(list, comparator);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 将更新的数据存入数据库
     * 
     * @param record
     *            CatalogDetail对象
     */
    private void saveProgress(CatalogDetail record) {
        // Copies the record's reading position into shelf bookmark rows with the same content_id
        // and mirrors is_update into the download table; used when a server record replaces or
        // adds to local data.
        StringBuilder where = new StringBuilder("");
        where.append("content_id").append("=?");
        String[] whereArgs = new String[] { record.contentId };
        ContentValues values = new ContentValues();
        values.put("is_update", record.isUpdate);
        values.put("chapter_id", record.info.chapterId);
        values.put("chapter_name", record.info.chapterName);
        values.put("position", record.info.position);
        values.put("read_progress", record.readProgress);
        shelfBookmarkDao.updateRows(values, where.toString(), whereArgs);
        downloadFascicleDao.updateIsUpdateByContentId(record.isUpdate, record.contentId);
    }

    /**
     * 保存 is_update
     * 
     * @param record
     *            CatalogDetail对象
     */
    private void saveUpdateFlag(CatalogDetail record) {
        // Writes only is_update, leaving the local reading position untouched, for records whose
        // local data is kept.
        StringBuilder where = new StringBuilder("");
        where.append("content_id").append("=?");
        String[] whereArgs = new String[] { record.contentId };
        ContentValues values = new ContentValues();
        values.put("is_update", record.isUpdate);
        shelfBookmarkDao.updateRows(values, where.toString(), whereArgs);
        downloadFascicleDao.updateIsUpdateByContentId(record.isUpdate, record.contentId);
    }

    /**
     * 加载数据
     * 
     * @return List对象
     */
    public synchronized List loadRecords() {
        // Offline load with no server merge, no 30-record cap and no write-back; local bookmarks
        // and downloads are combined and sorted.
        List list = new ArrayList();
        DataList contentRet = systemBookmarkDao.getBookshelfBookmarks();
        CatalogDetail record;
        for (int i = 0; i < contentRet.size(); i++) {
            record = (CatalogDetail) contentRet.getEntry(i);
            // Only records with a coverId get a cover path, built from the cover cache directory
            // and a file name from StorageUtil.
            if (record.coverPath == null && record.coverId != null) {
                record.coverPath = CoverImageCache.imageDir + StorageUtil.getImageFileName(record.coverId);
            }
            list.add(record);
        }
        list.addAll(systemBookmarkDao.getDownloadBookmarks());
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try {
            Collections.sort(list, comparator);
        } catch (Exception e) {
        }
        return list;
    }
}
