/*
 * Reads and writes FormKey records in the folder table through the inherited db handle, as one
 * shared instance reached by getInstance. Every method is synchronized on that instance, so calls
 * from different threads run one at a time. Each method first checks that db is non-null and open,
 * and otherwise does nothing, returning an empty list or false where it has a result. Writes print
 * and swallow exceptions, and the three queries also report failures through TrackLogHelper when
 * context is set.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obletec.bplusc.database.form.FormKey;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.TrackLogHelper;

import java.util.ArrayList;
import java.util.List;

public final class FolderDao extends BaseDao
{
    /**
     * Package-private entry used by FolderDaoHolder; the byte argument is ignored and only
     * separates this signature from the private no-argument one.
     */
    FolderDao(byte marker)
    {
        this();
    }
    
    private FolderDao()
    {
    }
    
    /**
     * Returns the instance held by FolderDaoHolder, which is created when that holder class is
     * first loaded.
     */
    public static FolderDao getInstance()
    {
        return FolderDaoHolder.instance;
    }
    
    public synchronized void insertFolder(FormKey folderInfo)
    {
        if (db == null || !db.isOpen())
        {
            return;
        }
        
        // Maps contentId to folder_id, contentType to folder_name and timestamp to update_date;
        // queryAll fills the same three fields back from the row.
        ContentValues values = new ContentValues();
        values.put("folder_id", folderInfo.contentId);
        values.put("folder_name", folderInfo.contentType);
        values.put("update_date", folderInfo.timestamp);
        
        try
        {
            db.insert("folder", null, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public synchronized void updateFolder(FormKey folderInfo)
    {
        if (db == null || !db.isOpen())
        {
            return;
        }
        
        ContentValues values = new ContentValues();
        // Only update_date changes; the row is matched on folder_id through a bound argument, and
        // when no row matches, nothing is updated.
        values.put("update_date", folderInfo.timestamp);
        String whereClause = "folder_id" + " = ?";
        try
        {
            db.update("folder", values, whereClause, new String[] {String.valueOf(folderInfo.contentId)});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * whereClause is used as given with no bound arguments, so any values must be written into it;
     * a null clause applies values to every folder row.
     */
    public synchronized void updateWhere(ContentValues values, String whereClause)
    {
        if (db == null || !db.isOpen())
        {
            return;
        }
        try
        {
            db.update("folder", values, whereClause, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * As with updateWhere, the clause takes no bound arguments, and a null clause deletes every
     * folder row.
     */
    public synchronized void deleteWhere(String whereClause)
    {
        if (db == null || !db.isOpen())
        {
            return;
        }
        try
        {
            db.delete("folder", whereClause, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public synchronized List queryAll()
    {
        if (db == null || !db.isOpen())
        {
            return new ArrayList();
        }
        
        // Newest first: rows are sorted by update_date descending, so a folder whose date
        // updateFolder raises moves toward the front.
        List folderList = new ArrayList();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ");
        sql.append("folder");
        sql.append(" order by ");
        sql.append("update_date");
        sql.append(" desc");
        
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    // Columns are read by position 0, 1 and 2, so this relies on the table's first
                    // three columns being folder_id, folder_name and update_date in that order.
                    FormKey folder = new FormKey();
                    folder.contentId = cursor.getString(0);
                    folder.contentType = cursor.getString(1);
                    folder.timestamp = cursor.getLong(2);
                    folderList.add(folder);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (context != null)
            {
                // Offsets 16, 17 and 18 on DB_ERROR_BASE tell failures in queryAll, existsById and
                // existsByName apart.
                TrackLogHelper.getInstance().logError(context, new CallInfo("Service",
                        StatusCodes.CLIENT_CODE_PREFIX + (StatusCodes.DB_ERROR_BASE + 16)), null, e);
            }
        }
        finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
        
        // After a failure midway, the rows read before the error are still returned.
        return folderList;
    }
    
    public synchronized boolean existsById(String folderId)
    {
        boolean exists = false;
        if (db == null || !db.isOpen())
        {
            return exists;
        }
        
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ");
        sql.append("folder");
        sql.append(" where ");
        sql.append("folder_id");
        sql.append(" =? ");
        
        String[] selectionArgs = {folderId};
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            // Any matching row counts, so several rows with the same folder_id still give true.
            if (cursor != null && cursor.getCount() > 0)
            {
                exists = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (context != null)
            {
                TrackLogHelper.getInstance().logError(context, new CallInfo("Service",
                        StatusCodes.CLIENT_CODE_PREFIX + (StatusCodes.DB_ERROR_BASE + 17)), null, e);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        
        // A failed query also returns false, the same result as no match.
        return exists;
    }
    
    public synchronized boolean existsByName(String folderName)
    {
        boolean exists = false;
        if (db == null || !db.isOpen())
        {
            return exists;
        }
        
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ");
        sql.append("folder");
        sql.append(" where ");
        sql.append("folder_name");
        sql.append(" =? ");
        
        String[] selectionArgs = {folderName};
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            // Mirrors existsById but matches on folder_name; several folders with the same name
            // still yield true, and a failed query reads as not found.
            if (cursor != null && cursor.getCount() > 0)
            {
                exists = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (context != null)
            {
                TrackLogHelper.getInstance().logError(context, new CallInfo("Service",
                        StatusCodes.CLIENT_CODE_PREFIX + (StatusCodes.DB_ERROR_BASE + 18)), null, e);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        
        return exists;
    }
}
