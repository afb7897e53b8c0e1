/*
 * Defines the schema of the SQLite file "reader.db" at version 25 and brings older copies of it up
 * to date. On a fresh install onCreate issues CREATE TABLE statements, some inline and some
 * through private static helpers that onUpgrade reuses. On upgrade, onUpgrade reads each table's
 * stored CREATE statement from sqlite_master and either creates the missing table or adds the
 * columns whose names are not found in that text. This lets one pass handle any older schema
 * rather than stepping through versions. The download table is handled differently when its old
 * definition still carries fascicle columns: its rows are buffered as DownloadItem objects, the
 * table is dropped and recreated, and restoreDownloadRows writes the rows back, moving fascicle
 * data into the fascicle table.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SQLiteOpenHelper subclass: the framework calls onCreate or onUpgrade by comparing the version
 * stored in the file with the version passed to the constructor.
 */
public final class ReaderOpenHelper extends SQLiteOpenHelper
{
    /**
     * Static switch read by onCreate alone, and shared by every instance; onUpgrade never creates
     * versiondata, so the value only matters before a new database file is first opened.
     */
    public static boolean versionTableEnabled = true;

    /**
     * Uses the fixed file name, the default cursor factory (null) and version 25; raising that
     * number is what makes existing installs run onUpgrade on their next open.
     */
    public ReaderOpenHelper(Context context)
    {
        super(context, "reader.db", null, 25);
    }

    /**
     * Runs only when the file has no stored version; SQLiteOpenHelper wraps this call in a
     * transaction, so a failing statement leaves no half-built schema behind.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Start time for the elapsed-milliseconds log written at the end.
        Long cuTime = System.currentTimeMillis();
        Logger.error("readerProvider", "create");
        
        // channel, document and versiondata have no counterpart in onUpgrade, so a change to their
        // definitions here reaches new installs only.
        db.execSQL("CREATE TABLE channel ("
                + "id INTEGER PRIMARY KEY,"
                + "name TEXT,"
                + "image TEXT);");

        db.execSQL("CREATE TABLE document ("
                + "_id INTEGER PRIMARY KEY,"
                + "request INTEGER,"
                + "doc TEXT);");

        // Of these columns onUpgrade only checks for url, adding it when absent; other changes
        // here need a matching ALTER there.
        db.execSQL(" CREATE TABLE catalog ("
                + "id INTEGER PRIMARY KEY,"
                + "name TEXT,"
                + "type TEXT,"
                + "recommend INTEGER DEFAULT 0,"
                + "has_child INTEGER DEFAULT 0,"
                + "image TEXT,"
                + "parent INTEGER DEFAULT 0,"
                + "order_id INTEGER DEFAULT 0,"
                + "url TEXT);");
        // Goes through the shared helper because onUpgrade recreates download with this same
        // definition after migrating its rows.
        createDownloadTable(db);
        
        if (versionTableEnabled) {
            db.execSQL("CREATE TABLE versiondata ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "type INTEGER,"
                    + "address TEXT,"
                    + "drm_address TEXT,"
                    + "number TEXT);");
        }
        
        // These helpers are also called by onUpgrade when the table is missing, so both paths end
        // up with identical definitions.
        createPushInfTable(db);
        
        createSystemBookmarkTable(db);
        
        createShelfBookmarkTable(db);
        
        createWelcomeInfoTable(db);
        
        // The same statement is repeated inline in onUpgrade; the two copies must be kept in step
        // by hand.
        db.execSQL("CREATE TABLE userclickcount ("
                + "id INTEGER PRIMARY KEY,"
                + "user_id TEXT,"
                + "count INTEGER DEFAULT 0);");
        
        // user_id, not id, is the primary key here, so there is one row per user; onUpgrade
        // repeats this definition and also adds each flag and version column one by one when
        // absent.
        db.execSQL("CREATE TABLE scrawlcount ("
                + "id INTEGER,"
                + "user_id TEXT PRIMARY KEY,"
                + "user_clicked_falg INTEGER DEFAULT 0,"
                + "user_comic_clicked_falg INTEGER DEFAULT 0,"
                + "user_magzine_clicked_falg INTEGER DEFAULT 0,"
                + "user_bookshelf_clicked_falg INTEGER DEFAULT 0,"
                + "user_book_clicked_falg INTEGER DEFAULT 0,"
                + "user_mnpaper_clicked_falg INTEGER DEFAULT 0,"
                + "user_mnpaper_menu_clicked_falg INTEGER DEFAULT 0,"
                + "user_listen_clicked_falg INTEGER DEFAULT 0,"
                + "client_version TEXT,"
                + "magzine_client_version TEXT,"
                + "comic_client_version TEXT,"
                + "bookshelf_client_version TEXT,"
                + "book_client_version TEXT,"
                + "mnpaper_client_version TEXT,"
                + "mnpaper_menu_client_version TEXT,"
                + "listen_client_version TEXT);");
     
        // Left empty on a fresh install, whereas onUpgrade seeds row id 1 when it has to create
        // this table.
        db.execSQL("CREATE TABLE channeltag ("
                + "id INTEGER PRIMARY KEY,"
                + "timestamp TEXT);");
        
        createFascicleTable(db);
        
        createGexinPushTable(db);
		
        createPaperWelcomeTable(db);
        
        createFolderTable(db);
        
        createPaperCatalogTable(db);
        // Logs how many milliseconds the whole creation took.
        Logger.info("liujc_time", "<ReaderOpenHelper> onCreate() currentTimeMillis:" + (System.currentTimeMillis()-cuTime));
    }

    /**
     * Has no primary key column, so repeated inserts of the same channel are not rejected;
     * onUpgrade adds catalogType when absent and empties the table when upgrading from exactly
     * version 20.
     */
    private static void createPaperCatalogTable(SQLiteDatabase db) {
    	db.execSQL(" CREATE TABLE papercatalog ("  
    			+"_order INTEGER,"
    			+"channelname TEXT," 
    			+"catalogType TEXT,"
    			+"url TEXT,"
    			+"timestamp TEXT,"
    			+"displaytype TEXT,"
    			+"channel_id TEXT,"
    			+"ismychannel TEXT,"
    			+"tip TEXT,"
    			+"navigationId TEXT);");
    }

    /**
     * The spaces before some column names are ignored by SQLite; onUpgrade only creates this table
     * when it is missing and never checks its columns.
     */
    private static void createPaperWelcomeTable(SQLiteDatabase db) {
    	db.execSQL(" CREATE TABLE paperwelcome ("  
    			+"_id INTEGER PRIMARY KEY,"  
    			+"show_type TEXT,"  
    			+"detail_url TEXT,"  
    			+" image_url TEXT," 
    			+" share_text TEXT,"
    			+" polling_type TEXT,"
    			+" polling_time TEXT,"
    			+" online_url TEXT);");
    }

	/**
	 * Inserts must supply every NOT NULL column or they fail with a constraint error; content_id
	 * and the two recommend_msg columns without NOT NULL may be left out.
	 */
	private static void createPushInfTable(SQLiteDatabase db) {
    	
    	db.execSQL("CREATE TABLE pushinf ("
    			 + "_id INTEGER PRIMARY KEY,"
    	         + "recommend_msg_id TEXT NOT NULL ,"
    	         + "recommend_titile TEXT NOT NULL ,"
    	         + "recommend_desc TEXT NOT NULL ,"
    	         + "recommend_type TEXT NOT NULL ,"
    	         + "content_type TEXT NOT NULL ,"
    	         + "ues_url TEXT NOT NULL ,"
    	         + "content_id TEXT,"
    	         + "recommend_msg_priority TEXT,"
    	         + "recommend_terminal_node_id TEXT,"
    	         + "date TEXT NOT NULL"
    	         + ")");
	}
	
	/**
	 * onUpgrade adds coverImg and isUnFold to older copies that lack them; any column added here
	 * needs the same treatment there.
	 */
	private static void createGexinPushTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE gexinpush("
				+ "id INTEGER PRIMARY KEY,"
				+ "title TEXT,"
				+ "msg TEXT,"
				+ "contentId TEXT,"
				+ "chapterId TEXT,"
				+ "catalogId TEXT,"
				+ "Recommended TEXT,"
				+ "activityContType TEXT,"
				+ "recommendType TEXT,"
				+ "url TEXT,"
				+ "contentType TEXT,"
				+ "bType TEXT,"
				+ "effectId TEXT,"
				+ "picUrl TEXT,"
				+ "picType TEXT,"
				+ "date TEXT,"
				+ "is_read TEXT,"	
				+ "coverImg TEXT,"
				+ "isUnFold TEXT"
				+ ");");
	}
	
	/**
	 * Writes buffered rows into the freshly recreated download table, splitting fascicle rows into
	 * the fascicle table. Each item must hold at least one segment, since segments.get(0) throws
	 * on an empty list. The item fields act as carriers for the columns onUpgrade read: author
	 * holds the old url, errorCode the charge mode, fileSize the update order, filePath the read
	 * progress and status the old type.
	 */
	private static void restoreDownloadRows(SQLiteDatabase db, List<DownloadItem> items)
    {
    	// One ContentValues is reused for every insert and cleared first, so keys from the
    	// previous row never leak into the next one.
    	ContentValues values = new ContentValues();
    	// Records content ids that already have a download row; only whether a key maps to null
    	// matters, the stored value is just a marker.
    	HashMap<String, String> gotFasciclin = new HashMap<String, String>();
    	for (DownloadItem item : items)
    	{
    		// onUpgrade gives each item exactly one segment, holding the old row's fascicle id and
    		// name.
    		DownloadRecord record = item.segments.get(0);
    		// Rows with a fascicle id become one fascicle row each, plus at most one shared
    		// download row per content id.
    		if (record.fascicleId != null) // 分册数据
    		{
    			values.clear();
            	values.put("content_id", item.contentId);
            	values.put("fascicle_id", record.fascicleId);
            	values.put("fascicle_name", record.fascicleName);
                values.put("path", item.localPath);
                // The old url, carried in author, goes to the fascicle row's url column rather
                // than download.send_url.
                values.put("url", item.author);
                values.put("size", item.totalSize);
                values.put("download_size", item.progress);
                values.put("status", item.status);
                values.put("mime_type", item.mimeType);
                db.insert("fascicle", null, values);
                
                // Several old rows for one content, one per fascicle, collapse into a single
                // download row built from the first of them. Example: rows for content "A" with
                // fascicles 1, 2 and 3 give three fascicle rows and one download row.
                if (gotFasciclin.get(item.contentId) == null) // 为该content创建新的下载记录
                {
                	gotFasciclin.put(item.contentId, "aa");
                    // Size, path, url, download progress and mime type are left out of this row
                    // because they are kept per fascicle.
                    values.clear();
                	values.put("name", item.fileName);
                    values.put("uri", item.bookId);
                    values.put("download_time", item.startTime);
                    values.put("content_id", item.contentId);
                    values.put("content_name", item.contentName);
                    values.put("image_path", item.imagePath);
                    values.put("charge_mode", item.errorCode);
                    values.put("content_type", item.contentType);
                    values.put("chapter_id", item.chapterId);
                    values.put("speed", item.speed);
                    values.put("image_uri", item.imageUri);
                    values.put("chapter_name", item.title);
                    values.put("page", item.position);
                    values.put("desc", item.bookDesc);
                    values.put("initial", item.nameInitial);
                    values.put("update_order", item.fileSize);
                    values.put("type", item.status);
                    values.put("read_progress", item.filePath);
                    // Every restored row is marked ordered, whatever the old row held.
                    values.put("is_ordered", 1);
                	db.insert("download", null, values);
                }
    		}
    		else
    		{
    			// Rows without a fascicle id map one to one onto a new download row, carrying the
    			// per-file columns directly.
    			values.clear();
                values.put("name", item.fileName);
                values.put("type", item.status);
                values.put("size", item.totalSize);
                values.put("uri", item.bookId);
                values.put("download_time", item.startTime);
                values.put("content_id", item.contentId);
                values.put("content_name", item.contentName);
                values.put("path", item.localPath);
                values.put("send_url", item.author);
                values.put("download_size", item.progress);
                values.put("image_path", item.imagePath);
                values.put("charge_mode", item.errorCode);
                values.put("content_type", item.contentType);
                values.put("chapter_id", item.chapterId);
                values.put("speed", item.speed);
                values.put("image_uri", item.imageUri);
                values.put("chapter_name", item.title);
                values.put("page", item.position);
                values.put("desc", item.bookDesc);
                values.put("initial", item.nameInitial);
                values.put("update_order", item.fileSize);
                values.put("mime_type", item.mimeType);
                values.put("read_progress", item.filePath);
                values.put("is_ordered", 1);
                db.insert("download", null, values);
    		}
    	}
    }
	
    /**
     * Keyed on the pair (user, content_id), so a second insert for the same pair conflicts;
     * update_order defaults to SQLite's CURRENT_TIMESTAMP text at insert time.
     */
    private static void createSystemBookmarkTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE systembookmark ("
                + "user TEXT,"
                + "content_id INTEGER NOT NULL, "
                + "content_name TEXT NOT NULL, "
                + "content_type INTEGER, "
                + "big_logo TEXT, "
                + "small_logo TEXT, "
                + "bookmark_id INTEGER, "
                + "chapter_id INTEGER, "
                + "chapter_name TEXT, "
                + "position INTEGER, "
                + "update_order DATETIME DEFAULT CURRENT_TIMESTAMP, "
                + "add_to_bookshelf INTEGER DEFAULT 1, "
                + "is_update INTEGER DEFAULT 0, "
                + "read_progress TEXT, "
                + "folder_id TEXT, "
                + "author_name TEXT, "
                + " PRIMARY KEY(user, "
                + "content_id));");
    }

    
    /**
     * Same layout as systembookmark plus is_steal and recordType; onUpgrade adds folder_id,
     * author_name, is_steal and recordType to older copies when absent.
     */
    private static void createShelfBookmarkTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE shelfbookmark ("
                + "user TEXT,"
                + "content_id INTEGER NOT NULL, "
                + "content_name TEXT NOT NULL, "
                + "content_type INTEGER, "
                + "big_logo TEXT, "
                + "small_logo TEXT, "
                + "bookmark_id INTEGER, "
                + "chapter_id INTEGER, "
                + "chapter_name TEXT, "
                + "position INTEGER, "
                + "update_order DATETIME DEFAULT CURRENT_TIMESTAMP, "
                + "add_to_bookshelf INTEGER DEFAULT 1, "
                + "is_update INTEGER DEFAULT 0, "
                + "read_progress TEXT, "
                + "folder_id TEXT, "
                + "author_name TEXT, "
                + "is_steal INTEGER DEFAULT 0, "
                + "recordType INTEGER DEFAULT 0, "
                + " PRIMARY KEY(user, "
                + "content_id));");
    }

    /**
     * Keyed on (user, image_id), so each user holds at most one row per image id.
     */
    private static void createWelcomeInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE welcomeinfo ("
                + "user TEXT,"
                + "image_id INTEGER NOT NULL, "
                + "image_url TEXT, "
                + "image_link TEXT, "
                + "image_description TEXT, "
                + " PRIMARY KEY(user, "
                + "image_id));");
    }
    
    /**
     * This definition must not gain both fascicle_id and fascicle_name, since onUpgrade treats
     * their presence as the old layout and rebuilds the table. The LONG columns get SQLite's
     * NUMERIC affinity because the type name contains no known keyword.
     */
    private static void createDownloadTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE download ("
                + "_id INTEGER PRIMARY KEY,"
                + "name TEXT,"
                + "type TEXT,"
                + "size INTEGER,"
                + "uri TEXT,"
                + "content_id TEXT,"
                + "content_name TEXT,"
                + "download_time LONG,"
                + "path TEXT,"
                + "send_url TEXT,"
                + "download_size INTEGER,"
                + "image_path TEXT,"
                + "charge_mode TEXT,"
                + "content_type TEXT,"
                + "chapter_id TEXT,"
                + "speed TEXT,"
                + "image_uri TEXT,"
                + "chapter_name TEXT,"
                + "page INTEGER,"
                + "desc TEXT,"
                + "initial TEXT,"
                + "update_order LONG,"
                + "mime_type TEXT,"
                + "read_progress TEXT,"
                + "is_ordered INTEGER DEFAULT 1,"
                + "is_update INTEGER DEFAULT -1,"
                + "book_mark_id TEXT ,"
                + "folder_id TEXT ,"
                + "has_occured_pause INTEGER DEFAULT 0 ,"
                + "is_steal INTEGER DEFAULT 0);");
    }

    /**
     * One row per fascicle, tied to its download row only through the content_id text; there is no
     * foreign key, so deleting a download row leaves its fascicle rows in place.
     */
    private static void createFascicleTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE fascicle ("
                + "_id INTEGER PRIMARY KEY,"
                + "content_id TEXT,"
                + "fascicle_id TEXT,"
                + "fascicle_name TEXT,"
                + "path TEXT,"
                + "url TEXT,"
                + "size INTEGER,"
                + "download_size INTEGER,"
                + "status INTEGER,"
                + "mime_type TEXT);");
    }
    
    /**
     * Folders are keyed by their text id; download, systembookmark and shelfbookmark refer to them
     * through their own folder_id columns.
     */
    private static void createFolderTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE folder ("
                + "folder_id TEXT PRIMARY KEY,"
                + "folder_name TEXT,"
                + "update_date LONG);");
    }
    
    /**
     * Called with the stored and the new version when the stored one is lower, inside one
     * transaction, so a failure rolls back every change made here. Each column check is a plain
     * substring test on the table's stored CREATE text, so a name counts as present if it appears
     * anywhere in that statement.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
    	Long cuTime = System.currentTimeMillis();
    	// sqlite_master holds one row per table with its CREATE text, so an empty result means the
    	// table does not exist yet.
    	Cursor cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "fascicle", "table" });
        // fascicle is made sure of before the download migration below, because
        // restoreDownloadRows inserts into it.
        if(cursor == null || !cursor.moveToFirst()) {
        	createFascicleTable(db);
        }
        if (null != cursor) {
			cursor.close();
		}
        
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "download", "table" });
        if (cursor != null && cursor.moveToFirst())
        {
        	// SQLite rewrites this stored text on each ALTER TABLE ADD COLUMN, so columns added by
        	// earlier upgrades are found too.
        	String sql = cursor.getString(0);
			if (!sql.contains("image_uri")) 
			{
				db.execSQL("ALTER TABLE download ADD image_uri TEXT;");
			}
			if (!sql.contains("chapter_name"))
			{
				db.execSQL("ALTER TABLE download ADD chapter_name TEXT;");
			}
			if (!sql.contains("page"))
			{
				db.execSQL("ALTER TABLE download ADD page INTEGER;");
			}
			if (!sql.contains("desc"))
			{
				db.execSQL("ALTER TABLE download ADD desc TEXT;");
			}
			if (!sql.contains("initial")) 
			{
				db.execSQL("ALTER TABLE download ADD initial TEXT;");
			}
			// update_order and the page rewrite go together: the first time update_order is added,
			// pages stored as 0 become -1. Example: a row with page 0 ends with page -1, a row
			// with page 7 keeps 7.
			if (!sql.contains("update_order"))
			{
				db.execSQL("ALTER TABLE download ADD update_order LONG;");
				db.execSQL("UPDATE download SET page='-1' WHERE page='0'");
			}
			if (!sql.contains("mime_type")) 
			{
				db.execSQL("ALTER TABLE download ADD mime_type TEXT;");
			}
			if(!sql.contains("read_progress"))
			{
				db.execSQL("ALTER TABLE download ADD read_progress TEXT;");
			}
			if (!sql.contains("is_ordered")) 
			{
				// Existing rows take the default 1 when the column is added, matching the value
				// restoreDownloadRows writes.
				db.execSQL("ALTER TABLE download ADD is_ordered INTEGER DEFAULT 1;");
			}
			if(!sql.contains("is_update"))
			{
				db.execSQL("ALTER TABLE download ADD is_update INTEGER DEFAULT -1;");
			}
			if (!sql.contains("book_mark_id")) 
			{
				db.execSQL("ALTER TABLE download ADD book_mark_id TEXT ;");
			}
			if (!sql.contains("folder_id")) 
			{
				db.execSQL("ALTER TABLE download ADD folder_id TEXT ;");
			}
			if (!sql.contains("has_occured_pause"))
			{
			    db.execSQL("ALTER TABLE download ADD has_occured_pause IINTEGER DEFAULT 0;");
			}
			if(!sql.contains("is_steal"))
			{
			    db.execSQL("ALTER TABLE download ADD is_steal IINTEGER DEFAULT 0;");
			}
			
			// 旧download表带有分册字段时，重建download表并把分册数据移到fascicle表
			if(sql.contains("fascicle_id") && sql.contains("fascicle_name"))
	    	{
	    		// Every old row is held in memory so the table can be dropped before the rows are
	    		// written back.
	    		List<DownloadItem> items = new ArrayList<DownloadItem>();
	    		// The reads below go by column position in the old layout: 0 is the id, 21 and 22
	    		// the fascicle id and name, 23 to 25 update order, mime type and read progress.
	    		// Positions 4 and 15 are not read, so bookId and speed keep whatever a new
	    		// DownloadItem starts with.
	    		Cursor tmpCursor = db.rawQuery("select * from download", null);
	    		while(tmpCursor.moveToNext())
	    		{
	    			DownloadItem item = new DownloadItem();
	    			// The old id is kept on the item but not written back, so the recreated rows
	    			// receive new _id values.
	    			item.chapterIndex = tmpCursor.getInt(0);								 // id
	    			item.fileName = tmpCursor.getString(1);							 	 // name
	    			item.status = tmpCursor.getInt(2);								 // type
	    			item.totalSize = tmpCursor.getString(3);                 				 // size
	    			item.contentId = tmpCursor.getString(5);                 				 // content id
	    			item.contentName = tmpCursor.getString(6);                				 // content name
	    			item.startTime = tmpCursor.getLong(7);                 				 	 // download time
	    			item.localPath = tmpCursor.getString(8);								 // path
	    			item.author = tmpCursor.getString(9);								 // url
	    			item.progress = tmpCursor.getInt(10);									 // download size
	    			item.imagePath = tmpCursor.getString(11);								 // image path
	    			item.errorCode = tmpCursor.getInt(12);					    			 // charge mode
	    			item.contentType = tmpCursor.getString(13);					    		 // content_type
	    			item.chapterId = tmpCursor.getString(14);					    		 // chapter_id
	    			item.imageUri = tmpCursor.getString(16);					    		 // image_uri
	    			item.title = tmpCursor.getString(17);					    		 // chapter_name
	    			item.position = tmpCursor.getInt(18);					    			 // page
	    			item.bookDesc = tmpCursor.getString(19);					    		 // desc
	    			item.nameInitial = tmpCursor.getString(20);					    		 // initial
	    			DownloadRecord record = new DownloadRecord();
	    			record.fascicleId = tmpCursor.getString(21);							// fascicle id
	    			record.fascicleName = tmpCursor.getString(22);							 // fascicle name
	    			// Exactly one segment per item, which restoreDownloadRows needs for its
	    			// get(0).
	    			item.segments.add(record);
	    			item.fileSize = tmpCursor.getLong(23);					    		 // update order
	    			item.mimeType = tmpCursor.getString(24);				                 // mime type
	    			item.filePath = tmpCursor.getString(25);               		 // read_progress
	    			item.coverImagePath =("".equals(item.imageUri)||"null".equals(item.imageUri)||item.imageUri==null||!item.imageUri.contains("http://"))?item.imagePath:item.imagePath;
	    			item.migrated=true;
	    			items.add(item);
	    		}
	    		if (tmpCursor != null)
	    		{
	    			tmpCursor.close();
	    		}
	    		// The cursor over the old table is closed before the drop; drop, create and
	    		// restore then run in that order within the upgrade transaction.
	    		db.execSQL("drop table download");
	    		createDownloadTable(db);
	    		restoreDownloadRows(db, items);
	    		items.clear();
	    	}
		}
        // Closes the cursor over the download definition, whether or not it found a row.
        if (cursor != null) {
			cursor.close();
		}
        
        // A missing table is created with the full current definition, so the column checks only
        // run on an existing copy.
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "systembookmark", "table" });
        if (cursor != null && cursor.moveToFirst()) {
        	String sql = cursor.getString(0);
			if (!sql.contains("add_to_bookshelf")) 
			{
				db.execSQL("ALTER TABLE systembookmark ADD add_to_bookshelf INTEGER DEFAULT 1;");
			}
			if (!sql.contains("is_update"))
			{
				db.execSQL("ALTER TABLE systembookmark ADD is_update INTEGER DEFAULT 0;");
			}
			if (!sql.contains("read_progress"))
			{
				db.execSQL("ALTER TABLE systembookmark ADD read_progress TEXT;");
			}
			if (!sql.contains("folder_id"))
			{
				db.execSQL("ALTER TABLE systembookmark ADD folder_id TEXT;");
			}
			if (!sql.contains("author_name"))
			{
				db.execSQL("ALTER TABLE systembookmark ADD author_name TEXT;");
			}
		}
        else
        {
        	createSystemBookmarkTable(db);
        }

        // Same pattern as systembookmark: add the columns an older copy lacks, or create the table
        // outright.
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "shelfbookmark", "table" });
        if (cursor != null && cursor.moveToFirst()) {
        	String sql = cursor.getString(0);
			if (!sql.contains("folder_id"))
			{
				db.execSQL("ALTER TABLE shelfbookmark ADD folder_id TEXT ;");
			}
			if (!sql.contains("author_name"))
			{
				db.execSQL("ALTER TABLE shelfbookmark ADD author_name TEXT;");
			}
			if (!sql.contains("is_steal"))
			{
				db.execSQL("ALTER TABLE shelfbookmark ADD is_steal INTEGER DEFAULT 0;");
			}
			if (!sql.contains("recordType")) {
				db.execSQL("ALTER TABLE shelfbookmark ADD recordType INTEGER DEFAULT 0;");

			}
        }
        else
        {
        	createShelfBookmarkTable(db);
        }
        if (cursor != null) {
			cursor.close();
		}
        
        // welcomeinfo, userclickcount and pushinf are only created when missing; their columns are
        // never checked.
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "welcomeinfo", "table" });
        if(cursor == null || !cursor.moveToFirst()) {
        	createWelcomeInfoTable(db);
        }
        if (cursor != null) {
			cursor.close();
		}
        
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "userclickcount", "table" });
        if(cursor == null || !cursor.moveToFirst()) {
        	db.execSQL("CREATE TABLE userclickcount ("
                    + "id INTEGER PRIMARY KEY,"
                    + "user_id TEXT,"
                    + "count INTEGER DEFAULT 0);");
        }
        if (cursor != null) {
			cursor.close();
		}
        
        // When the table exists, each flag and version column is added separately so that copies
        // created at any earlier version end up complete.
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "scrawlcount", "table" });
        if(cursor == null || !cursor.moveToFirst()) {
        	db.execSQL("CREATE TABLE scrawlcount ("
        			+ "id INTEGER,"
        			+ "user_id TEXT PRIMARY KEY,"
        			+ "user_clicked_falg INTEGER DEFAULT 0,"
        			+ "user_comic_clicked_falg INTEGER DEFAULT 0,"
        			+ "user_magzine_clicked_falg INTEGER DEFAULT 0,"
        			+ "user_bookshelf_clicked_falg INTEGER DEFAULT 0,"
        			+ "user_book_clicked_falg INTEGER DEFAULT 0,"
        			+ "user_mnpaper_clicked_falg INTEGER DEFAULT 0,"
        			+ "user_mnpaper_menu_clicked_falg INTEGER DEFAULT 0,"
        			+ "user_listen_clicked_falg INTEGER DEFAULT 0,"
        			+ "client_version TEXT,"
        			+ "magzine_client_version TEXT,"
        			+ "comic_client_version TEXT,"
        			+ "bookshelf_client_version TEXT,"
        			+ "book_client_version TEXT,"
        			+ "mnpaper_client_version TEXT,"
        			+ "mnpaper_menu_client_version TEXT," 
        			+ "listen_client_version TEXT);");
     
        }
        else
        {
        	// The cursor already sits on the first row here, since moveToFirst returned true in
        	// the condition above.
        	String sql = cursor.getString(0);
			if (!sql.contains("user_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_clicked_falg INTEGER DEFAULT 0;");
			}
			if (!sql.contains("user_comic_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_comic_clicked_falg INTEGER DEFAULT 0;");
			}
        	if (!sql.contains("user_magzine_clicked_falg")) {
        		db.execSQL("ALTER TABLE scrawlcount ADD user_magzine_clicked_falg INTEGER DEFAULT 0;");
			}
        	if (!sql.contains("user_bookshelf_clicked_falg")) {
        		db.execSQL("ALTER TABLE scrawlcount ADD user_bookshelf_clicked_falg INTEGER DEFAULT 0;");
        	}
        	if (!sql.contains("user_book_clicked_falg")) {
        		db.execSQL("ALTER TABLE scrawlcount ADD user_book_clicked_falg INTEGER DEFAULT 0;");
        	}
        	if (!sql.contains("user_mnpaper_clicked_falg")) {
        		db.execSQL("ALTER TABLE scrawlcount ADD user_mnpaper_clicked_falg INTEGER DEFAULT 0;");
        	}
        	if (!sql.contains("user_mnpaper_menu_clicked_falg")) {
        		db.execSQL("ALTER TABLE scrawlcount ADD user_mnpaper_menu_clicked_falg INTEGER DEFAULT 0;");
        	}
        	if (!sql.contains("user_listen_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_listen_clicked_falg INTEGER DEFAULT 0;");
			}
			if (!sql.contains("client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD client_version TEXT;");
			}
			if (!sql.contains("magzine_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD magzine_client_version TEXT;");
			}
			if (!sql.contains("comic_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD comic_client_version TEXT;");
			}
			if (!sql.contains("bookshelf_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD bookshelf_client_version TEXT;");
			}
			if (!sql.contains("book_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD book_client_version TEXT;");
			}
			if (!sql.contains("mnpaper_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD mnpaper_client_version TEXT;");
			}
			if (!sql.contains("mnpaper_menu_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD mnpaper_menu_client_version TEXT;");
			}
			if (!sql.contains("listen_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD listen_client_version TEXT;");
			}
        }
        if (cursor != null) {
			cursor.close();
		}
        
        // When the table has to be created here it is also seeded with row id 1; fresh installs
        // through onCreate get no such row.
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "channeltag", "table" });
        if(cursor == null || !cursor.moveToFirst())
        {
        	db.execSQL("CREATE TABLE channeltag ("
                    + "id INTEGER PRIMARY KEY,"
                    + "timestamp TEXT);");

            db.execSQL("INSERT INTO channeltag VALUES(1, '201203151111');");
        }
        // Closed before the cursor variable is reused for the next table.
        cursor.close();
        
        // recommendbook is no longer part of the schema: onCreate never creates it, and an
        // existing copy is dropped with its data.
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "recommendbook", "table" });
        if (cursor != null && cursor.moveToFirst()) {
        	db.execSQL("drop table recommendbook");
        }
        if (cursor != null) {
			cursor.close();
		}
       
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "pushinf", "table" });
        if(cursor == null || !cursor.moveToFirst()) {
        	createPushInfTable(db);
        }
        if (cursor != null) {
			cursor.close();
		}
        
        // Repeats the fascicle check made at the start; by this point that check has already
        // created the table if it was absent.
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "fascicle", "table" });
        if (cursor == null || !cursor.moveToFirst()) {
        	createFascicleTable(db);
        }
        
        if (null != cursor) {
			cursor.close();
		}
        
        // Only adds the url column; if catalog itself is absent, nothing here creates it.
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "catalog", "table" });
        if (cursor != null && cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.contains("url")) {
				db.execSQL("ALTER TABLE catalog ADD url TEXT;");
			}
		}
        
        // paperwelcome and folder are created when missing, with no column checks.
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "paperwelcome", "table" });
        if(cursor == null || !cursor.moveToFirst()){
        	createPaperWelcomeTable(db);
        }
        if (null != cursor) {
			cursor.close();
		}
        
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "folder", "table" });
        if (cursor == null || !cursor.moveToFirst())
        {
            createFolderTable(db);
        }
        
        if (null != cursor) 
        {
            cursor.close();

        }
        
        // An existing papercatalog gets catalogType when absent; a missing one is created with the
        // full definition.
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] { "papercatalog", "table" });
        if(cursor != null && cursor.moveToFirst()){
        	String sql = cursor.getString(0);
			if (!sql.contains("catalogType")) {
				db.execSQL("ALTER TABLE papercatalog ADD catalogType TEXT;");
			}
        	// Only an exact stored version of 20 triggers the wipe: upgrading 20 to 25 deletes
        	// every row, while 19 to 25 keeps them.
        	if(oldVersion == 20){// 清除该版本下的频道缓存数据
        		db.delete("papercatalog", null, null);
        	}
        }else{
        	createPaperCatalogTable(db);
        }
        if(null != cursor){
        	cursor.close();
        }
        
        // Adds coverImg and isUnFold to an older gexinpush, or creates the table when it is
        // absent.
        cursor = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[] {"gexinpush", "table"});
        if (cursor != null && cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.contains("coverImg")) {
				db.execSQL("ALTER TABLE gexinpush ADD coverImg TEXT;");
			}
			if (!sql.contains("isUnFold")) {
				db.execSQL("ALTER TABLE gexinpush ADD isUnFold TEXT;");
			}
		}
        else {
			createGexinPushTable(db);
		}
        
        // Sets a static flag in AppPrefs during the open: 15 to 25 sets it, while 14 or 16 to 25
        // does not.
        if (oldVersion == 15 && newVersion > 15) {
			AppPrefs.pendingLogin = true;
		}
        
        if(cursor !=null){
        	cursor.close();
        }
        
        // Logs how many milliseconds the whole upgrade took.
        Logger.info("liujc_time", "<ReaderOpenHelper> onUpgrade() currentTimeMillis:" + (System.currentTimeMillis()-cuTime));
    }
}
