/*
 * Reads, updates and deletes rows of the SQLite "download" table, and reads and deletes rows of
 * the "fascicle" table, through the database and context fields inherited from BaseDao. Callers
 * share one instance from getInstance, and every data method is synchronized on it, so calls from
 * different threads run one at a time. Each data method first checks that database is non-null and
 * open, and otherwise returns an empty list or map, false, zero or null. Exceptions are caught,
 * printed and, when context is set, logged through TrackLogHelper with a CallInfo code of
 * StatusCodes.servicePart plus databasePart plus an offset that differs per method, so callers
 * never see them. Row readers copy cursor columns by position into DownloadItem objects.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.PinyinUtil;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.TrackLogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final public class DownloadDao extends BaseDao
{
    private final String tag = "BookShelfDAO";
    
    /**
     * This is the only constructor reachable outside the class, and DownloadDaoHolder uses it. The byte
     * argument only gives it a signature distinct from the private one.
     */
    DownloadDao(byte unused)
    {
        // The this() call runs the private no-argument constructor, which adds nothing beyond the
        // implicit superclass construction.
        this();
    }
    
    private DownloadDao()
    {
    }
    
    /**
     * The instance is built when DownloadDaoHolder is first touched, so the first call pays for
     * construction.
     */
    public static DownloadDao getInstance()
    {
        return DownloadDaoHolder.instance;
    }
    
    /**
     * @param filterKey :need set sqlstatement, such as _id = '1234'
     */
    public synchronized List queryDownloads(String filterKey, String[] whereArgs, String order)
    {
        // Returns each matching row as a DownloadItem, in the given order. The list is empty,
        // never null, when the database is closed or nothing matches. If an exception occurs
        // partway through, the rows already read are returned.
        List arrayList = new ArrayList();
        Cursor cursor = null;
        try
        {
            if (database == null || !database.isOpen())
            {
                return arrayList;
            }
            
            // Passing null for the columns selects every column, so the index reads below depend
            // on the table's column order. Indexes 4, 15 and 27 are not read here, which leaves
            // shelfFolderId and description unset by this method.
            cursor = database.query("download", null, filterKey, whereArgs, null, null, order);
            
            if (cursor != null)
            {
                DownloadItem form = null;
                while (cursor.moveToNext())
                {
                    form = new DownloadItem();
                    // Each getX index is a fixed column position. Adding or reordering columns in
                    // the table would shift values into the wrong fields.
                    form.chapterIndex = cursor.getInt(0);
                    form.fileName = cursor.getString(1);
                    form.status = cursor.getInt(2);
                    form.totalSize = cursor.getString(3);
                    form.contentId = cursor.getString(5);
                    form.contentName = cursor.getString(6);
                    form.startTime = cursor.getLong(7);
                    form.localPath = cursor.getString(8);
                    form.author = cursor.getString(9);
                    form.progress = cursor.getInt(10);
                    form.imagePath = cursor.getString(11);
                    form.errorCode = cursor.getInt(12);
                    form.contentType = cursor.getString(13);
                    form.chapterId = cursor.getString(14);
                    form.imageUri = cursor.getString(16);
                    form.title = cursor.getString(17);
                    form.position = cursor.getInt(18);
                    form.bookDesc = cursor.getString(19);
                    form.nameInitial = cursor.getString(20);
                    form.fileSize = cursor.getLong(21);
                    form.mimeType = cursor.getString(22);
                    form.filePath = cursor.getString(23);
                    form.ordered = (cursor.getInt(24) == 1);
                    form.isUpdate = cursor.getInt(25);
                    form.bookmarkId = cursor.getString(26);
                    form.hasOccurredPause = cursor.getInt(28) == 1;
                    form.isSteal = cursor.getInt(29);
                    
                    form.md5 = (!"".equals(form.imageUri) && !"null".equals(form.imageUri) && form.imageUri != null
                            && form.imageUri.contains("http://")) ? form.imageUri : form.imagePath;
                    // Every row from this method is marked finished, whatever its status column
                    // holds.
                    form.finished = true;
                    arrayList.add(form);
                }
            }
        }
        catch (Exception e)
        {
            // The catch sits outside the loop, so one failing row stops reading and the partial
            // list is returned.
            e.printStackTrace();
            
            if (context != null)
            {
                TrackLogHelper.getInstance().logError(context,
                        new CallInfo("Service", StatusCodes.servicePart + (StatusCodes.databasePart + 1)), null,
                        e);
            }
        }
        finally
        {
            // finally also runs after the early return, when cursor is still null, hence the null
            // check.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return arrayList;
    }
    
    /**
     * 根据分卷的名字查询List中已经存在该分卷
     * 
     * @param downloads 当前的已经去除过分卷的列表
     * @param name 待检验分卷的名字
     * @return true 存在该分卷,false 不存在该分卷
     */
    private synchronized boolean containsEntry(List<DownloadItem> downloads, String name)
    {
        // Returns false for an empty list or for a null or empty name; otherwise it scans
        // linearly, so deduplicating n rows costs up to n² comparisons.
        if (downloads.size() != 0 && name != null && !"".equals(name))
        {
            for (int i = 0; i < downloads.size(); i++)
            {
                DownloadItem item = downloads.get(i);
                // The name is matched against contentId with case-sensitive equals, not against
                // fileName or title.
                if (name.equals(item.contentId))
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * 查询后过滤分卷的下载项
     * 
     * @param filterKey :need set sqlstatement, such as _id = '1234'
     */
    public synchronized List queryUniqueDownloads(String filterKey, String[] whereArgs, String order)
    {
        // This returns the same rows as queryDownloads but drops later duplicates of certain
        // entries and fills description and shelfFolderId.
        List arrayList = new ArrayList();
        Cursor cursor = null;
        try
        {
            if (database == null || !database.isOpen())
            {
                return arrayList;
            }
            
            cursor = database.query("download", null, filterKey, whereArgs, null, null, order);
            
            if (cursor != null)
            {
                DownloadItem form = null;
                while (cursor.moveToNext())
                {
                    form = new DownloadItem();
                    // contentId and contentType are read first, so a duplicate can be skipped
                    // before the rest of the row is copied.
                    form.contentId = cursor.getString(5);
                    form.contentType = cursor.getString(13);
                    
                    // Only rows whose contentType is "2", "5" or "6" are deduplicated by name. Other
                    // rows are always kept, even when their name repeats. The first matching row
                    // in query order wins, so the order argument decides which one survives.
                    if ("2".equals(form.contentType) || "5".equals(form.contentType) || "6".equals(form.contentType))
                    {
                        // The check runs against every item kept so far, whatever its type. A type
                        // "5" row is therefore dropped when an earlier kept row of any type has
                        // the same contentId.
                        if (containsEntry(arrayList, form.contentId))
                        {
                            // 在修改的list中包含分卷的名字,那么就去掉当前的这本书籍(代表当前书籍是分卷)
                            continue;
                        }
                    }
                    
                    form.chapterIndex = cursor.getInt(0);
                    form.fileName = cursor.getString(1);
                    
                    // 从文件名的括号中提取描述
                    int targetStart = form.fileName.indexOf("(");
                    int targetEnd = form.fileName.indexOf(")");
                    // Example: "Story (Part 2).txt" gives start 6, end 13 and description "Part
                    // 2". In "a)b(c" the start 3 comes after the end 1, so description stays
                    // unset.
                    if (targetStart != -1 && targetEnd != -1 && targetStart < targetEnd)
                    {
                        form.description = form.fileName.substring(targetStart + 1, targetEnd);
                    }
                    
                    form.status = cursor.getInt(2);
                    form.totalSize = cursor.getString(3);
                    form.contentName = cursor.getString(6);
                    form.startTime = cursor.getLong(7);
                    form.localPath = cursor.getString(8);
                    form.author = cursor.getString(9);
                    form.progress = cursor.getInt(10);
                    form.imagePath = cursor.getString(11);
                    form.errorCode = cursor.getInt(12);
                    form.chapterId = cursor.getString(14);
                    form.imageUri = cursor.getString(16);
                    form.title = cursor.getString(17);
                    form.position = cursor.getInt(18);
                    form.bookDesc = cursor.getString(19);
                    form.nameInitial = cursor.getString(20);
                    form.fileSize = cursor.getLong(21);
                    form.mimeType = cursor.getString(22);
                    form.filePath = cursor.getString(23);
                    form.ordered = (cursor.getInt(24) == 1);
                    form.isUpdate = cursor.getInt(25);
                    form.bookmarkId = cursor.getString(26);
                    // shelfFolderId is filled here and in queryDownload, but not in
                    // queryDownloads.
                    form.shelfFolderId = cursor.getString(27);
                    form.hasOccurredPause = cursor.getInt(28) == 1;
                    form.isSteal = cursor.getInt(29);
                    form.md5 = (!"".equals(form.imageUri) && !"null".equals(form.imageUri) && form.imageUri != null && form.imageUri
                            .contains("http://")) ? form.imageUri : form.imagePath;
                    
                    form.finished = true;
                    arrayList.add(form);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (context != null)
            {
                TrackLogHelper.getInstance().logError(context,
                        new CallInfo("Service", StatusCodes.servicePart + (StatusCodes.databasePart + 2)), null,
                        e);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return arrayList;
    }
    
    /**
     * 更新下载项
     */
    public synchronized int updateDownload(ContentValues formProfile, String where, String[] whereArgs)
    {
        // Returns the number of rows changed. It returns 0 when the database is closed or the
        // update throws, so 0 alone does not tell a failure from no match.
        int update = 0;
        if (database != null && database.isOpen())
        {
            try
            {
                // As with SQLiteDatabase.update, a null where clause applies formProfile to every
                // row.
                update = database.update("download", formProfile, where, whereArgs);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                
                if (context != null)
                {
                    TrackLogHelper.getInstance().logError(context,
                            new CallInfo("Service", StatusCodes.servicePart + (StatusCodes.databasePart + 3)), null,
                            e);
                }
            }
        }
        return update;
    }
    
    /**
     * 查询下载项是否存在
     * 
     * @param filterKey WHERE 语句
     * @param whereArgs
     * @return true代表存在
     */
    public synchronized boolean existsDownload(String filterKey, String[] whereArgs)
    {
        // A closed database reports false, the same as a missing row.
        if (database == null || !database.isOpen())
        {
            return false;
        }
        
        Cursor cursor = null;
        boolean isExist = false;
        try
        {
            // Only getCount is used, so the values of the projected IntentKeys.columns are never
            // read; one matching row is enough for true.
            cursor = database.query("download", IntentKeys.columns, filterKey, whereArgs, null, null,
                    null);
            if (cursor != null)
            {
                isExist = cursor.getCount() > 0;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (context != null)
            {
                TrackLogHelper.getInstance().logError(context,
                        new CallInfo("Service", StatusCodes.servicePart + (StatusCodes.databasePart + 4)), null,
                        e);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return isExist;
    }
    
    /**
     * 获得下载项的路径
     * 
     * @param filterKey
     * @return 路径的集合
     */
    public synchronized HashMap getDownloadPaths(String filterKey)
    {
        HashMap map = new HashMap();
        String[] columnPaths = new String[] { "path" };
        
        Cursor cursor = null;
        try
        {
            if (database == null || !database.isOpen())
            {
                return map;
            }
            
            // filterKey is raw SQL with no bind arguments, so any values must already be inside
            // the string. A null filterKey selects every row.
            cursor = database.query("download", columnPaths, filterKey, null, null, null, null);
            if (cursor != null)
            {
                String path;
                while (cursor.moveToNext())
                {
                    path = cursor.getString(cursor.getColumnIndex("path"));
                    // Each path becomes a key mapped to Boolean true, so repeated paths collapse
                    // to one entry and the map serves as a lookup set.
                    map.put(path, true);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (context != null)
            {
                TrackLogHelper.getInstance().logError(context,
                        new CallInfo("Service", StatusCodes.servicePart + (StatusCodes.databasePart + 5)), null,
                        e);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return map;
    }
    
    /**
     * 下载更新:给initial为空的item设定辅助排序字段
     */
    public synchronized void initInitialFields()
    {
        if (database == null || !database.isOpen())
        {
            return;
        }
        Cursor cursor = null;
        try
        {
            // Selects rows whose initial is SQL NULL or empty. The loop then uses column 0 of
            // IntentKeys.columns as the _id value and column 1 as the text passed to
            // PinyinUtil.initialOf.
            cursor = database.query("download", IntentKeys.columns, "initial IS NULL or initial=''", null, null, null,
                    null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    ContentValues values = new ContentValues();
                    String id = cursor.getString(0);
                    PinyinUtil.getInstance();
                    String name = cursor.getString(1);
                    values.put("initial", PinyinUtil.initialOf(name));
                    // updateDownload is synchronized on this same instance, which this thread
                    // already holds, so the nested call re-enters without blocking. It catches its
                    // own errors, so one failed update does not stop the loop. A null id yields
                    // "_id=null", which matches no row.
                    updateDownload(values, "_id=" + id, null);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (context != null)
            {
                TrackLogHelper.getInstance().logError(context,
                        new CallInfo("Service", StatusCodes.servicePart + (StatusCodes.databasePart + 6)), null, e);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
    
    /**
     * Deletes the rows that match the raw filterKey clause. As with SQLiteDatabase.delete, a null
     * filterKey removes every row, and the count that delete returns is discarded.
     */
    public synchronized void deleteDownload(String filterKey)
    {
        if (database == null || !database.isOpen())
        {
            return;
        }
        
        try
        {
            database.delete("download", filterKey, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (context != null)
            {
                TrackLogHelper.getInstance().logError(context,
                        new CallInfo("Service", StatusCodes.servicePart + (StatusCodes.databasePart + 7)), null, e);
            }
        }
    }
    
    /**
     * Works like deleteDownload but on the "fascicle" table, and logs with offset 12.
     */
    public synchronized void deleteFascicle(String filterKey)
    {
        if (database == null || !database.isOpen())
        {
            return;
        }
        
        try
        {
            database.delete("fascicle", filterKey, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (context != null)
            {
                TrackLogHelper.getInstance().logError(
                        context,
                        new CallInfo("Service", StatusCodes.servicePart + (StatusCodes.databasePart + 12)), null, e);
            }
        }
    }
    
    /**
     * fascicle表查询书籍的路径
     * 
     * @param bookId 书籍的ID
     */
    public synchronized List queryFasciclePaths(String bookId)
    {
        List mList = new ArrayList();
        Cursor mCursor = null;
        // bookId is passed as the bind argument for the ?, not spliced into the SQL text.
        String sql = "select " + "path" + " from " + "fascicle" + " where "
                + "content_id" + " = ?";
        
        try
        {
            if (database == null || !database.isOpen())
            {
                return mList;
            }
            
            mCursor = database.rawQuery(sql, new String[] { bookId });
            if (mCursor != null)
            {
                while (mCursor.moveToNext())
                {
                    // Paths are collected in the order SQLite returns them, without deduplication,
                    // so one bookId can yield several entries or none.
                    mList.add(mCursor.getString(0));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (context != null)
            {
                TrackLogHelper.getInstance().logError(context,
                        new CallInfo("Service", StatusCodes.servicePart + (StatusCodes.databasePart + 14)), null, e);
            }
        }
        finally
        {
            if (mCursor != null)
            {
                mCursor.close();
            }
        }
        return mList;
    }
    
    /**
     * 匹配download表的bookMarkId
     * 
     * @param bookId contentId
     */
    public synchronized String queryBookMarkId(String bookId)
    {
        
        if (database == null || !database.isOpen())
        {
            return null;
        }
        
        String bookMarkId = null;
        Cursor cursor = null;
        String sql = "select " + "book_mark_id" + " from " + "download" + " where "
                + "content_id" + " = ?";
        
        try
        {
            cursor = database.rawQuery(sql, new String[] { bookId });
            if (cursor != null)
            {
                // Each row overwrites bookMarkId, so with several rows for one content_id the last
                // one returned wins. With no row the result stays null.
                while (cursor.moveToNext())
                {
                    bookMarkId = cursor.getString(0);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (context != null)
            {
                TrackLogHelper.getInstance().logError(
                        context,
                        new CallInfo("Service", StatusCodes.servicePart + (StatusCodes.databasePart + 9)), null, e);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return bookMarkId;
    }
    
    /**
     * 更新download表的bookMarkId
     * 
     * @param bookId contentId
     * @param bookMarkId value
     */
    public synchronized void updateBookMarkId(String bookId, String bookMarkId)
    {
        if (database == null || !database.isOpen())
        {
            return;
        }
        // beginTransaction is called before the try, so the endTransaction in finally always pairs
        // with it, and the select and update commit or roll back together.
        database.beginTransaction();
        Cursor cursor = null;
        try
        {
            String sql = "select * from download where content_id=?";
            cursor = database.rawQuery(sql, new String[] { bookId });
            // When no row has this content_id, nothing is updated, yet the empty transaction is
            // still marked successful.
            if (cursor != null && cursor.getCount() > 0)
            {
                String where = "content_id" + "=?";
                String[] whereArgs = new String[] { bookId };
                
                ContentValues contentValues = new ContentValues();
                contentValues.put("book_mark_id", bookMarkId);
                database.update("download", contentValues, where, whereArgs);
            }
            // This is reached only when nothing above threw; if the update throws, endTransaction
            // rolls the transaction back.
            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (context != null)
            {
                TrackLogHelper.getInstance().logError(context,
                        new CallInfo("Service", StatusCodes.servicePart + (StatusCodes.databasePart + 10)), null, e);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            database.endTransaction();
        }
    }
    
    /**
     * 查询本地下载管理数据库中的某本书或某分卷信息
     * 
     * @param filterKey :need set sqlstatement, such as _id = '1234'
     * @return 下载项, 不存在时为null
     */
    public synchronized DownloadItem queryDownload(String filterKey, String[] whereArgs)
    {
        Cursor cursor = null;
        DownloadItem datum = null;
        try
        {
            if (database == null || !database.isOpen())
            {
                return null;
            }
            
            cursor = database.query("download", null, filterKey, whereArgs, null, null, null);
            
            // Only the first matching row is copied, and no order is passed, so a filter that
            // matches several rows yields whichever SQLite returns first. The result is null when
            // nothing matches, the database is closed or the query throws before the item is
            // built.
            if (cursor != null && cursor.moveToNext())
            {
                datum = new DownloadItem();
                datum.chapterIndex = cursor.getInt(0);
                datum.fileName = cursor.getString(1);
                datum.status = cursor.getInt(2);
                datum.totalSize = cursor.getString(3);
                datum.contentId = cursor.getString(5);
                datum.contentName = cursor.getString(6);
                datum.startTime = cursor.getLong(7);
                datum.localPath = cursor.getString(8);
                datum.author = cursor.getString(9);
                datum.progress = cursor.getInt(10);
                datum.imagePath = cursor.getString(11);
                datum.errorCode = cursor.getInt(12);
                datum.contentType = cursor.getString(13);
                datum.chapterId = cursor.getString(14);
                datum.imageUri = cursor.getString(16);
                datum.title = cursor.getString(17);
                datum.position = cursor.getInt(18);
                datum.bookDesc = cursor.getString(19);
                datum.nameInitial = cursor.getString(20);
                datum.fileSize = cursor.getLong(21);
                datum.mimeType = cursor.getString(22);
                datum.filePath = cursor.getString(23);
                datum.ordered = (cursor.getInt(24) == 1);
                datum.isUpdate = cursor.getInt(25);
                datum.bookmarkId = cursor.getString(26);
                // Unlike queryDownloads, this method fills shelfFolderId and never sets finished.
                datum.shelfFolderId = cursor.getString(27);
                datum.hasOccurredPause = cursor.getInt(28) == 1;
                datum.isSteal = cursor.getInt(29);
                datum.md5 = (!"".equals(datum.imageUri) && !"null".equals(datum.imageUri) && datum.imageUri != null && datum.imageUri
                        .contains("http://")) ? datum.imageUri : datum.imagePath;
                
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (context != null)
            {
                TrackLogHelper.getInstance().logError(context,
                        new CallInfo("Service", StatusCodes.servicePart + (StatusCodes.databasePart + 11)), null, e);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        
        return datum;
    }
}
