/*
 * Keeps the local bookshelf in step across several stores: download rows (including fascicle
 * rows), two kinds of bookmark rows, and folders. All of these are reached through DAO singletons
 * fetched once when the lazily created manager is built. Reading progress and folder moves are
 * written to download rows. The WHERE clauses match on content id, chapter id and the
 * finished-download type value. Bookmark rows are read back as CatalogDetail records and mapped
 * into DownloadItem objects whose chapterIndex marks where they came from (1 bookshelf, 2
 * bookmark). mergeBookMarks copies bookmark progress onto matching finished downloads, drops the
 * bookmarks it merged, then refreshes chapter info from the bookshelf bookmarks. Folder ids and
 * names are made unique by probing the folder store.
 */
package com.obletec.bplusc.bookshelf;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.FolderDao;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.ContentInfo;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.FormKey;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.ticket.TicketService;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.PinyinUtil;
import com.obletec.bplusc.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Host for local bookshelf data.
 */
public final class BookShelfManager {
	/**
	 * Created on the first getInstance call; release sets it back to null, so the next getInstance
	 * builds a new manager with fresh DAO references.
	 */
	private static BookShelfManager instance = null;

	private DownloadDao downloadDao;
	private SystemBookmarkDao systemBookmarkDao;
	private ShelfBookmarkDao shelfBookmarkDao;
	private DownloadFascicleDao downloadFascicleDao;
	private FolderDao folderDao;

	/**
	 * Fetches every DAO singleton up front and initializes AppPrefs with the context that
	 * ErrorMessages holds, so later preference reads have a context.
	 */
	private BookShelfManager() {
        downloadDao = DownloadDao.getInstance();
        systemBookmarkDao = SystemBookmarkDao.getInstance();
        shelfBookmarkDao = ShelfBookmarkDao.getInstance();
        downloadFascicleDao = DownloadFascicleDao.getInstance();
        folderDao = FolderDao.getInstance();
        AppPrefs.init(ErrorMessages.getContext());
    }

	/**
	 * Obtains singleton instance for the manager.
	 */
	public static BookShelfManager getInstance(Context context) {
		if (null == context) {
			context = CMActivity.getCurrentActivity();
		}

		// Only the first call constructs the manager; later calls return the same object until
		// release runs.
		if(instance == null){
			instance = new BookShelfManager();
		}
		return instance;
	}

	// Value of the type column for finished downloads.
	private int downloadFinishType = DownloadState.DOWNLOAD_FINISH.ordinal();

	/**
	 * Releases resources, including the singleton instance.
	 */
	protected final void release() {
		// After this, getAllBookshelfItems returns null because it checks systemBookmarkDao, and
		// clearing instance makes the next getInstance build a new manager.
		downloadDao = null;
		systemBookmarkDao = null;
		instance = null;
	}

	/**
	 * Obtains all local items except those of content type 7.
	 */
	public final List getItemsExceptType7() {
		List result = null;
		// The content type is compared as the string "7" through a bound argument, and rows come
		// back newest first from buildOrderByUpdate.
		String where = "" + "content_type" + " <> ?";
		String orderBy = buildOrderByUpdate();
		result = downloadDao.queryUniqueDownloads(where,
				new String[]{"7"}, orderBy);
		return result;
	}

	/**
	 * Rows with the largest update_order come first, and the higher _id wins a tie. Because
	 * saveReadRecord and saveRecentRead stamp update_order with the current time, the book read
	 * most recently leads the list.
	 */
	private static String buildOrderByUpdate() {
		return ""
				+ "update_order" + " DESC ," + "_id" + " DESC ";
	}

	/**
	 * Finds all saved instances for the given book.
	 * 
	 * @param item Composite data for the book
	 * @return The instances matching the given book.
	 */
	public final List getItemsForBook(DownloadItem item) {

		List<DownloadItem> items = null;
		// Matches every stored row for the book's content id and type, so a book with several
		// chapter downloads yields several items. The type (download state) column is not filtered
		// here.
		String where = "" + "content_id" + " = ? and "
				+ "content_type" + " = ? ";
		String orderBy = buildOrderByUpdate();

		String contentType = item.contentType;
		String contentId = item.contentId;
		items = downloadDao.queryDownloads(where,
				new String[] { contentId, contentType }, orderBy);

		return items;
	}


	/**
	 * Removes the given item from bookshelf.
	 */
	public final void removeBookshelfItem(String bookId) {
		// Deletes through systemBookmarkDao only; this method removes no download row or file.
		systemBookmarkDao.deleteBookmark(bookId);
	}

	/**
	 * Removes the given item from book mark list.
	 */
	public final void removeBookMark(String bookId) {
		shelfBookmarkDao.deleteBookmark(bookId);
	}


	/**
	 * Saves reading progress in the given record.
	 */
	public final void saveReadRecord(int contentType, String contentId,
			String chapterId, String chapterName, int page, String progress) {
		// Null, empty or whitespace-only ids return before any write.
		if (contentId == null || contentId.trim().length() == 0) {
			return;
		}
		
		// Every branch writes the same values. update_order gets the current time so the book
		// sorts first under buildOrderByUpdate, and is_update is reset to 0.
		ContentValues values = new ContentValues();
		values.put("page", page);
		values.put("update_order", System.currentTimeMillis());
		values.put("read_progress", progress);
		values.put("chapter_name", chapterName);
		values.put("is_update", 0);

		StringBuilder sb = new StringBuilder();

		// Types 1 and 3 update the whole book's finished row by content id. Types 2, 5 and 6
		// target one chapter row by content id and chapter id. Any other type writes nothing.
		// Types 1, 2, 5 and 6 also need a non-null chapterId, or nothing is written.
		switch (contentType) {
		case 1:
			if (chapterId != null) {
				// Only type 1 stores the chapter id as a value, since its row stands for the whole
				// book; for 2, 5 and 6 the chapter id is part of the match instead.
				values.put("chapter_id", chapterId);
				// The finish type and content type are ints appended into the SQL text, and only
				// the content id is bound. Example: with content type 1 and finish ordinal n, the
				// clause reads content_id=? and type=n and content_type = 1.
				sb.append("content_id").append("=?")
						.append(" and ")
						.append("type").append("=")
						.append(downloadFinishType).append(" and ")
						.append("content_type").append(" = ")
						.append(contentType);

				downloadDao.updateDownload(values, sb.toString(),
						new String[] { contentId });
			}
			break;
		// Type 3 needs no chapterId and leaves the chapter_id column as it was.
		case 3:
			sb.append("content_id").append("=?")
					.append(" and ")
					.append("type").append("=")
					.append(downloadFinishType).append(" and ")
					.append("content_type").append(" = ")
					.append(contentType);

			downloadDao.updateDownload(values, sb.toString(),
					new String[] { contentId });
			break;

		case 2:
		case 6:
			if (chapterId != null) {
				// The chapter id becomes a second bound argument, so only the row for that single
				// chapter of the book is updated.
				sb.append("content_id").append("=?")
						.append(" and ")
						.append("chapter_id").append("=?")
						.append(" and ")
						.append("type").append("=")
						.append(downloadFinishType).append(" and ")
						.append("content_type").append(" = ")
						.append(contentType);

				downloadDao.updateDownload(values, sb.toString(),
						new String[] { contentId, chapterId });
			}
			break;

		// Uses the same clause and arguments as types 2 and 6.
		case 5:
			if (chapterId != null) {
				sb.append("content_id").append("=?")
						.append(" and ")
						.append("chapter_id").append("=?")
						.append(" and ")
						.append("type").append("=")
						.append(downloadFinishType).append(" and ")
						.append("content_type").append(" = ")
						.append(contentType);

				downloadDao.updateDownload(values, sb.toString(),
						new String[] { contentId, chapterId });
			}
			break;

		default:
			break;
		}

		
	}

	 /**
     * Deletes specified book and its reading record.
     * 
     * @param item item to be deleted
     */
    public final void deleteBookAndRecords(DownloadItem item) {
    	// With true, this deletes the file at item.localPath and the download row whose _id
    	// equals item.chapterIndex.
    	removeBookEntry(item, true);

        // The fascicle paths must be read before deleteFascicle removes the rows that hold them,
        // or the files could no longer be found.
        List<String> fascPath = downloadDao.queryFasciclePaths(item.contentId);
        if (fascPath.size() > 0) {
        	for (int i=0, size=fascPath.size(); i<size; i++) {
        		HttpUtils.deleteFile(fascPath.get(i));
        	}
        }
        // The id is quoted and escaped with sqlEscapeString because it is concatenated into the
        // clause rather than bound.
        String where = "content_id" + "=" + DatabaseUtils.sqlEscapeString(item.contentId);
        downloadDao.deleteFascicle(where);

        // A non-numeric content type becomes -1, and then no cached ticket is removed.
        final int intValue = StringUtil.parseIntOrDefault(item.contentType, -1);
        String contentId = null;
        switch (intValue) {
	        // Types 1 and 3 cache the ticket under the book's content id.
	        case 1:
	        case 3:
	            contentId = item.contentId;
	            break;
	        case 2:
	        case 6:
	            // For types 2 and 6 the ticket is keyed by the chapter id.
	            contentId = item.chapterId;
	            break;
	        default:
	            break;
        }
        // Any other type leaves contentId null and skips the ticket cache.
        if (contentId != null) {
           TicketService.deleteCachedTicket(contentId);
        }
    }
    
    /**
     * Removes record and conditionally physical file.
     * 
     * @param item instance to be removed
     * @param deleteFile True to delete physical file; otherwise False.
     */
    public final void deleteBookEntry(DownloadItem item, boolean deleteFile) {
    	// Unlike deleteBookAndRecords, this leaves fascicle files, fascicle rows and cached
    	// tickets alone.
    	removeBookEntry(item, deleteFile);
	}

    /**
     * Removes record and conditionally physical file.
     * 
     * @param item instance to be removed
     * @param deleteFile True to delete physical file; otherwise False.
     */
    private void removeBookEntry(DownloadItem item, boolean deleteFile) {
        if (deleteFile) {
            HttpUtils.deleteFile(item.localPath);
        }
        // chapterIndex is used as the download row's _id here, not as a chapter number, and is
        // concatenated into the clause directly.
        final String where = "_id" + "=" + item.chapterIndex;
    	downloadDao.deleteDownload(where);
    }

	/**
     * Obtains the items in Bookshelf.
     * 
     * @return The Bookshelf items, or null when the bookshelf DAO has been released.
     */
    public final List getAllBookshelfItems() {
        List<DownloadItem> result = null;

        // A released manager returns null instead of an empty list, so callers see either null or
        // a list that may be empty.
        if (systemBookmarkDao == null) {
            result = null;
        } else {
            result = new ArrayList<DownloadItem>();
            DataList data = systemBookmarkDao.getUserBookmarks();
            int size = data.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    CatalogDetail detail = (CatalogDetail) data.getEntry(i);
                    DownloadItem item = new DownloadItem();
                    
                    // 1 marks an item taken from the bookshelf.
                    item.chapterIndex = 1;
                    
                    // As parseCoverInfo fills a CatalogDetail, url holds the content name and name
                    // holds the content id, hence fileName and contentName both take url.
                    item.fileName = detail.url;
                    // Field mapping used by other methods: contentId = book id,
                    // chapterId = chapter id, md5 = cover image path.
                    item.contentType = String.valueOf(detail.contentType);
                    item.contentName = detail.url;
                    item.contentId = detail.name;
                    // String.valueOf turns a null chapter id into the text "null" rather than
                    // null.
                    item.chapterId = String.valueOf(detail.info.chapterId);
                    item.position = detail.info.page;
                    item.title = detail.info.chapterName;
                    item.md5 = detail.imagePath;
                    item.extraInfo = detail.extraInfo;
                    item.finished = true;
                    result.add(item);
                }
            }
        }
        return result;
    }

	/**
	 * Clears local items.
	 */
    public final void clearBookshelf(){
    	downloadDao.initInitialFields();
    }
    
    /**
     * Pushes chapter, page, time and progress from each bookshelf bookmark onto its finished
     * download row, if one exists. Matching mirrors mergeBookMarks, except that type 1 rows must
     * have a path containing meb instead of being filtered on send_url.
     */
    private void updateChapterInfo() {
        DataList data = systemBookmarkDao.getBookshelfBookmarks();

        int size = data.size();
        for (int i = 0; i < size; i++) {
            CatalogDetail bookmark = (CatalogDetail) data.getEntry(i);
            StringBuilder where = new StringBuilder("");
            String[] selectionArgs = null;
            // Type 1 is compared ignoring case and type 3 exactly; every other type falls to the
            // chapter-level match with three bound arguments.
            if (bookmark.contentType.equalsIgnoreCase("1")) {
                where.append("type");
                where.append("=? and ");
                where.append("content_id");
                where.append("=? and path like '%meb%'");
                selectionArgs = new String[] { String.valueOf(downloadFinishType), bookmark.name };
            } else if (bookmark.contentType.equals("3")) {
                where.append("type");
                where.append("=? and ");
                where.append("content_id");
                where.append("=?");
                selectionArgs = new String[] { String.valueOf(downloadFinishType), bookmark.name };
            } else {
                where.append("type");
                where.append("=? and ");
                where.append("content_id");
                where.append("=? and ");
                where.append("chapter_id");
                where.append("=?");
                selectionArgs = new String[] { String.valueOf(downloadFinishType), bookmark.name,
                        String.valueOf(bookmark.info.chapterId) };
            }

            // Checking existence first means nothing is written when no row matches; the same
            // clause and arguments are then reused for the update.
            boolean exists = downloadDao.existsDownload(where.toString(), selectionArgs);
            if (exists) {
                ContentValues values = new ContentValues();
                values.put("chapter_id", bookmark.info.chapterId);
                values.put("chapter_name", bookmark.info.chapterName);
                values.put("page", bookmark.info.page);
                // update_order takes the bookmark's own update time rather than now, so the row
                // sorts by when the bookmark says it was last read.
                values.put("update_order",
                        DateUtils.parseDateTimeMillis(bookmark.info.updateTime));
                // A null readProgress leaves the stored progress unchanged rather than clearing
                // it.
                if (bookmark.readProgress != null) {
                    values.put("read_progress", bookmark.readProgress);
                }
                // is_update is filled from the bookmark's pageCount.
                values.put("is_update", bookmark.pageCount);
                downloadDao.updateDownload(values, where.toString(), selectionArgs);
            }
        }
    }

    /**
     * Updates the download rows whose path equals fileName, writing path back with the same value,
     * and stamps update_order with now so the book moves to the top. chapterCounts is stored in
     * the page column.
     */
    public final void saveRecentRead(String fileName, String latestChapterId,
            String latestChapterName, String chapterCounts, String readProgress) {
        StringBuilder where = new StringBuilder("");
        where.append("path");
        where.append("=?");
        ContentValues values = new ContentValues();
        values.put("path", fileName);
        values.put("chapter_id", latestChapterId);
        values.put("chapter_name", latestChapterName);
        values.put("page", chapterCounts);
        values.put("update_order", System.currentTimeMillis());
        values.put("read_progress", readProgress);
        downloadDao.updateDownload(values, where.toString(),
                new String[] { String.valueOf(fileName) });

        // These are static counters shared with RecentlyReadMoreActivity; startCount is advanced
        // only when the two are equal.
        if (RecentlyReadMoreActivity.endCount == RecentlyReadMoreActivity.startCount) {
            RecentlyReadMoreActivity.startCount++;
        }

    }


    /**
     * Queries the local downloads whose content type is a document format.
     */
    public final HashMap getDocumentTypeCounts() {
        HashMap<String, String> result = new HashMap<String, String>();
        // The empty map made above is replaced by the DAO's result. Here content_type is matched
        // against file-extension strings, not the numeric types used in the other queries.
        result = downloadDao.getDownloadPaths("content_type"
                + " in ('txt','epub','umd','pdf','doc','docx','ppt','pptx','xls','xlsx')");

        return result;
    }

	/**
	 * Updates the given document item.
	 */
	public final int updateDocument(DownloadItem item) {
        return downloadFascicleDao.updateDownload(item);
	}

	/**
	 * Updates the type of the given document item.
	 * @param item The document to be deleted.
	 */
	public final int deleteDocument(DownloadItem item) {
        return downloadFascicleDao.updateDownloadType(item);
	}
	
	/**
	 * Parses the specified time into milliseconds.
	 * 
	 * @param time Time string, e.g. "2012/12/20 12:20:20"
	 * @return The corresponding time in milliseconds, or 0 if it cannot be parsed
	 */
	private static long parseTimestamp(String time) {
		// A null string or any text that does not fit the pattern ends in the catch and yields 0.
		// Parsing uses the device's default time zone, and a new formatter is made on each call,
		// so no instance is shared between threads.
		long timestamp = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.CHINA);
		try {
			Date date = dateFormat.parse(time);
			timestamp = date.getTime();
		} catch (Exception e) {
			timestamp = 0;
		}
		return timestamp;
	}


    /**
     * Obtains list of book marks.
     */
    public final List getBookMarks() {
        // Unlike getAllBookshelfItems, the result is never null; an empty store gives an empty
        // list.
        List<DownloadItem> result = new ArrayList<DownloadItem>();

        DataList data = shelfBookmarkDao.getShelfBookmarks();
        int total = data.size();
        if (total > 0) {
            for (int i = 0; i < total; i++) {
            	CatalogDetail detail = (CatalogDetail)data.getEntry(i);
                DownloadItem item = new DownloadItem();
                // Marks the item as a book mark.
                item.chapterIndex = 2;
                item.fileName = detail.url; 
                item.contentType = String.valueOf(detail.contentType);
                item.contentName = detail.url;
                item.contentId = detail.name;
                item.chapterId = String.valueOf(detail.info.chapterId);
                item.position = detail.info.page;
                item.bookmarkId = detail.info.bookmarkId;
                item.title = detail.info.chapterName;
                item.md5 = detail.imagePath;
                item.extraInfo = detail.extraInfo;
                // filePath carries the read progress, and fileSize and startTime both carry the
                // bookmark's update time in milliseconds (0 when it cannot be parsed).
                item.filePath = detail.readProgress;
                item.pageNumber = detail.pageCount;
                item.fileSize = parseTimestamp(detail.info.updateTime);
                item.startTime = item.fileSize;
                // The instance returned here is discarded; initialOf is then called statically.
                PinyinUtil.getInstance();
                item.nameInitial = PinyinUtil.initialOf(detail.url);
                // shelfFolderId is taken from the bookmark's label here. applyUpdate reads the folder
                // id from this field.
                item.shelfFolderId = detail.label;
                item.description = detail.author;
                item.finished = true;
    			item.isSteal = detail.info.steal;
    			item.thumbnail = String.valueOf(detail.info.thumbnail);
                result.add(item);
            }
        }
        return result;
    }
    
    /**
     * Imports data from book mark to book content.
     */
    public final void mergeBookMarks() {
        // The start time is used only to log the elapsed milliseconds at the end.
        Long startTime = System.currentTimeMillis();
        Logger.debug("OfflineUtil", "mergeBookMark");
        DataList marks = shelfBookmarkDao.getShelfBookmarks();
        int size = marks.size();
        for (int i = 0; i < size; i++) {
            CatalogDetail mark = (CatalogDetail) marks.getEntry(i);
            StringBuilder where = new StringBuilder("");
            String[] selectionArgs = null;
            // Comparing from the literal side means a null content type matches neither 1 nor 3
            // and takes the chapter-level branch instead of throwing.
            if ("1".equalsIgnoreCase(mark.contentType)) {
                where.append("type");
                where.append("=? and ");
                where.append("content_id");
                where.append("=? and send_url not like '%isPreSetBook=1%'");
                selectionArgs = new String[] { String.valueOf(downloadFinishType), mark.name };
            } else if ("3".equals(mark.contentType)) {
                where.append("type");
                where.append("=? and ");
                where.append("content_id");
                where.append("=?");
                selectionArgs = new String[] { String.valueOf(downloadFinishType), mark.name };
            } else {
                where.append("type");
                where.append("=? and ");
                where.append("content_id");
                where.append("=? and ");
                where.append("chapter_id");
                where.append("=?");
                selectionArgs = new String[] { String.valueOf(downloadFinishType), mark.name,
                        String.valueOf(mark.info.chapterId) };
            }

            // If the item is found
            if (downloadDao.existsDownload(where.toString(), selectionArgs)) {
                // Unlike updateChapterInfo, read_progress is written even when null, and
                // book_mark_id (when present) and is_steal are copied as well.
                ContentValues values = new ContentValues();
                values.put("chapter_id", mark.info.chapterId);
                values.put("chapter_name", mark.info.chapterName);
                values.put("page", mark.info.page);
                values.put("update_order", DateUtils.parseDateTimeMillis(mark.info.updateTime));
                values.put("read_progress", mark.readProgress);
                if (mark.info.bookmarkId != null) {
                    values.put("book_mark_id", mark.info.bookmarkId);
                }
                values.put("is_update", mark.pageCount);
                values.put("is_steal", mark.info.steal);
                if (downloadDao.updateDownload(values, where.toString(), selectionArgs) > 0) {
                    // Delete book mark if merged with the same book item.
                    removeBookMark(mark.name);
                }
            } else if ("2".equalsIgnoreCase(mark.contentType) || "6".equalsIgnoreCase(mark.contentType) || "5".equalsIgnoreCase(mark.contentType)) {
                // With no matching finished row, a chapter-type bookmark (2, 5 or 6) is still
                // dropped when the fascicle store already has a download for that book id; types 1
                // and 3 are kept.
                if (downloadFascicleDao.hasDownload(mark.name)) {
                    removeBookMark(mark.name);
                }
            }
        }
        // BookInfo 更新到的章节信息
        updateChapterInfo();

        Logger.info("dev_time", "<OfflineUtil> mergeBookMark() currentTimeMillis:" + (System.currentTimeMillis() - startTime));
    }
    
    /**
     * Adds the specified folder for items in bookshelf.
     */
    public final void addFolder(FormKey key) {
		// The folder row is inserted from the FormKey exactly as given; this method checks nothing
		// for duplicates.
		folderDao.insertFolder(key);
    }
    
    /**
     * Obtains all folders in bookshelf.
     * 
     * @return folder data
     */
    public final List getFolders() {
    	return folderDao.queryAll();
    }
    
    /**
     * Renames specified folder.
     * 
     * @param key folder's id and target name.
     */
    public final void renameFolder(FormKey key) {
		// FormKey is reused here: contentId carries the folder id and contentType the new name.
		String folderId = key.contentId;
		ContentValues values = new ContentValues();
		values.put("folder_name", key.contentType);
		// The id is escaped and concatenated; String.valueOf turns a null id into the text "null"
		// before escaping.
		StringBuilder sb = new StringBuilder("folder_id").append(" = ")
				.append(DatabaseUtils.sqlEscapeString(String.valueOf(folderId)));
		folderDao.updateWhere(values, sb.toString());
    }

    /**
     * Updates the stored record of the specified folder.
     * 
     * @param key the specified folder
     */
    public final void deleteFolder(FormKey key) {
    	// Passes the key to updateFolder and removes no row here; deleteFolderById is the method
    	// that deletes.
    	folderDao.updateFolder(key);
    }

    /**
     * Deletes specified folder.
     * 
     * @param folderId the specified ID
     */
    public final void deleteFolderById(String folderId) {
    	// Every folder row with this id is deleted; items that point at the folder are not changed
    	// here.
    	StringBuilder sb = new StringBuilder("folder_id").append(" = ")
    			.append(DatabaseUtils.sqlEscapeString(String.valueOf(folderId)));
    	folderDao.deleteWhere(sb.toString());
    }

    public final void applyUpdate(LocalBookItem item) {
    	// Move data from the current folder to the new folder.
    	final int status = item.status;
    	// Status selects the store: 1 is the bookshelf, 2 is bookmarks, and 4 is download rows
    	// matched by path (localPath). Any other value updates download rows by content id. In
    	// every case shelfFolderId carries the target folder id.
    	if (status == 1) {
    	    final String contentId = item.bookInfo.contentId;
    	    final String folderId = item.bookInfo.shelfFolderId;
    		systemBookmarkDao.updateFolder(contentId, folderId);
    	}
    	else if (status == 2) {
    	    final String contentId = item.bookInfo.contentId;
    		final String folderId = item.bookInfo.shelfFolderId;
    		shelfBookmarkDao.updateFolderId(contentId, folderId);
    	}
    	else if (status == 4) {
    		final String path = item.bookInfo.localPath;
    		final String folderId = item.bookInfo.shelfFolderId;
    		StringBuilder sb = new StringBuilder();
    		sb.append("path")
    		    .append("=?");
    		ContentValues values = new ContentValues();
    		// path is written back with its own value, so in effect only folder_id changes.
    		values.put("path", path);
    		values.put("folder_id", folderId);
    		downloadDao.updateDownload(values, sb.toString(),
    		        new String[] { String.valueOf(path) });
    	}
    	else {
    		final String contentId = item.bookInfo.contentId;
    		final String folderId = item.bookInfo.shelfFolderId;
    		ContentValues values = new ContentValues();
    		values.put("folder_id", folderId);
    		final String conditions = "content_id" + " = ? ";
    		// Every row with the content id moves, so all chapters of one book end up in the same
    		// folder.
    		downloadDao.updateDownload(values, conditions, new String[] { contentId });
    	}
    }

	public final List getSavedBooks() {
		// getSavedBookItems expects each element of this list to be a ContentInfo.
		return systemBookmarkDao.getRecentBookmarks();
	}

	/**
	 * The saved books as DownloadItems, their fields named as getDownload names them.
	 */
	public final List getSavedBookItems() {
		List<DownloadItem> result = new ArrayList<DownloadItem>();
		for (ContentInfo info : (List<ContentInfo>) getSavedBooks()) {
			DownloadItem item = new DownloadItem();
			// Each ContentInfo maps to one DownloadItem. filePath holds the read progress and md5
			// the big logo, the same field reuse the bookmark mappers use.
			item.contentId = info.contentId;
			item.contentName = info.contentName;
			item.contentType = info.contentType;
			item.chapterId = info.chapterId;
			item.title = info.chapterName;
			item.position = info.position;
			item.filePath = info.readProgress;
			item.isUpdate = info.isUpdate;
			item.md5 = info.bigLogo;
			result.add(item);
		}
		return result;
	}
    
	public final List getBookMarksByBook(String bookId) {
        List<DownloadItem> result = new ArrayList<DownloadItem>();

        // Uses the same field mapping as getBookMarks, limited to the bookmarks that
        // getFolderBookmarks returns for the given id.
        DataList data = shelfBookmarkDao.getFolderBookmarks(bookId);
        int size = data.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
            	CatalogDetail detail = (CatalogDetail)data.getEntry(i);
                DownloadItem item = new DownloadItem();
                // Sets as book mark.
                item.chapterIndex = 2;
                item.fileName = detail.url; 
                item.contentType = String.valueOf(detail.contentType);
                item.contentName = detail.url;
                item.contentId = detail.name;
                item.chapterId = String.valueOf(detail.info.chapterId);
                item.position = detail.info.page;
                item.bookmarkId = detail.info.bookmarkId;
                item.title = detail.info.chapterName;
                item.md5 = detail.imagePath;
                item.extraInfo = detail.extraInfo;
                item.filePath = detail.readProgress;
                item.pageNumber = detail.pageCount;
                item.fileSize = parseTimestamp(detail.info.updateTime);
                item.startTime = item.fileSize;
                PinyinUtil.getInstance();
                item.nameInitial = PinyinUtil.initialOf(detail.url);
                item.shelfFolderId = detail.label;
                item.finished = true;
                item.description = detail.author;
    			item.isSteal = detail.info.steal;
                item.thumbnail = String.valueOf(detail.info.thumbnail);
                result.add(item);
            }
        }

        return result;
	}
    
	/**
	 * Obtains items under the given folders.
	 */
    public final List getFolderItems(String folderId) {
    	List result = null;

    	// Same exclusion of content type 7 as getItemsExceptType7, narrowed to one folder id; both
    	// values are bound.
    	String where = "" + "content_type" +" <> ?"+ " and " + "folder_id" +"=?";
    	String orderBy =  buildOrderByUpdate();
    	result = downloadDao.queryUniqueDownloads(where, new String[]{"7", folderId}, orderBy);

        return result;
    }
    
    public final String generateUniqueId() {
        String id = BookShelfManager.generateId();
        // Draws again until folderDao reports the id unused. Each draw has fresh random digits, so
        // the loop ends as soon as a free id comes up.
        while (folderDao.existsById(id)) {
        	id = BookShelfManager.generateId();
        }
        return id;
    }
    
    private static String generateId() {
        StringBuilder range = new StringBuilder();
        // The current millisecond value (13 digits for present-day clocks) plus five random digits
        // 0 to 9 gives 18 characters, so the 20-character cut applies only to longer millisecond
        // strings. Example: a 13-digit value followed by 4, 8, 2, 1, 3 gives an 18-digit id.
        range.append(System.currentTimeMillis());
        for (int i = 0; i < 5; i++) {
        	range.append((int) (Math.random() * 10));
        }

        String id = range.toString();
        if (id.length() > 20) {
        	// Truncates if it's too long.
        	id = id.substring(0, 20);
        }
        return id;
    }
    
    /**
     * Composes an unique name from the given name.
     */
    public final String makeUniqueName(String name) {
        // Splits off the trailing digits as a base and a starting suffix, then tries base+suffix,
        // counting up, until folderDao reports the name free. Example: if "Books" is taken, it
        // tries "Books1", then "Books2". For "Notes2", it retries "Notes2" and then returns
        // "Notes3" if that one is free.
        String generatedName = null;
        String addedName = null;
        int suffix = 1;
        // Start index of the trailing digits, -1 if there are none.
        int digitStart = -1;
        int i = StringUtil.isEmpty(name) ? -1 : (name.length() - 1);
        // The loop stops before index 0, so the first character is never treated as a trailing
        // digit. Example: "123" keeps "1" as the base with suffix 23. A null or empty name skips
        // the loop and is used as the base.
        while(i > 0) {
            if (Character.isDigit(name.charAt(i))) {
                digitStart = i;
            }
            else {
                break;
            }
            i--;
        }

        if (digitStart != -1) {
        	// Trailing digits beyond int range make Integer.valueOf throw NumberFormatException.
        	suffix = Integer.valueOf(name.substring(digitStart, name.length()));
        	addedName = name.substring(0, digitStart);
        }
        else {
        	addedName = name;
        }
       
        generatedName = name;       
        while (folderDao.existsByName(generatedName)) {
            generatedName = addedName + suffix;
            suffix++;
        }

    	return generatedName;
    }
    
    public final boolean nameExists(String folderName) {
    	return folderDao.existsByName(folderName);
    }
    
    public final DownloadItem findChapterRecord(DownloadItem item) {
        DownloadItem record = null;
        final String contentType = item.contentType;
        StringBuilder where = new StringBuilder("");
        String[] selectionArgs = null;
        // Types 1 and 3 match the whole book. Other types also match the chapter id held in
        // item.chapterId. Returns the DAO's single finished-download match for these conditions.
        if ("1".equals(contentType) || "3".equals(contentType)) {
            where.append("type");
            where.append("=? and ");
            where.append("content_id");
            where.append("=? and ");
            where.append("content_type");
            where.append("=?");
            selectionArgs = new String[] { String.valueOf(downloadFinishType), item.contentId, item.contentType };
        } else {
            where.append("type");
            where.append("=? and ");
            where.append("content_id");
            where.append("=? and ");
            where.append("content_type");
            where.append("=? and ");
            where.append("chapter_id");
            where.append("=?");
            selectionArgs = new String[] { String.valueOf(downloadFinishType), item.contentId, item.contentType,
                    item.chapterId };
        }

        record = downloadDao.queryDownload(where.toString(), selectionArgs);
        return record;
    }

    /**
     * Clears bookshelf and book mark records.
     */
    public final void clearCaches(){
        // Clears both bookmark stores; download rows and folders remain.
        systemBookmarkDao.clearBookmarks();
		shelfBookmarkDao.deleteUserBookmarks();
    }

    /**
     * Resets reading progress of items without content id.
     */
    public final void resetReadProgress() {
        // Applies to every row whose content_id is NULL, setting page to -1 and progress to "0%".
        // A null selectionArgs is fine because the clause has no placeholders.
        ContentValues values = new ContentValues();
        values.put("page", "-1");
        values.put("read_progress", "0%");
        downloadDao.updateDownload(values, "content_id" + " is null", null);

    }
}
