/*
 * Backs up the local bookshelf to a cloud service and syncs cloud records back into local
 * bookmark, download, fascicle and folder tables. Backup turns bookmarks and download records into
 * nested maps and uploads them in pages of pageSize, sync-list pages first and then backup-list
 * pages, each flagged with whether it finishes the upload. Sync first requests the full online
 * list and merges cloud bookmarks that are newer, then pages through download records from
 * processedCount + 1, fetchCount at a time. Requests go through presenters built with handler,
 * which wraps this object. resetState clears the backup state and clearState clears the sync
 * state.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.FolderDao;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.BookshelfEntry;
import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.database.form.FormKey;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.presenter.BackupCloudBookShelfPresenter;
import com.obletec.bplusc.presenter.SyncCloudBookShelfPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.util.LogUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 同步、备份云书架工具
 */
public final class CloudBookshelfSync {
	/**
	 * XML element names, used both to read response nodes in parseSyncResponse and as map keys in
	 * the uploaded backup items.
	 */
	private final String keyContentId = "contentID";
	private final String keyContentName = "contentName";
	private final String keyContentType = "contentType";
	private final String keyChargeMode = "chargeMode";
	private final String keyBigLogo = "bigLogo";
	private final String keySmallLogo = "smallLogo";
	private final String keyAuthorName = "authorName";
	private final String keyIsSerial = "isSerial";
	private final String keyLatestChapter = "LastestChapter";
	private final String keyChapterId = "chapterID";
	private final String keyChapterName = "chapterName";
	private final String keySpeaker = "speaker";
	private final String keySpeakerId = "speakerID";
	private final String keyDescription = "description";
	private final String keyIsUpdate = "isUpdate";
	private final String keyBookmarkList = "BookmarkList";
	private final String keyBookmark = "Bookmark";
	private final String keyBookmarkId = "bookmarkID";
	private final String keyPosition = "position";
	private final String keyReadSchedule = "readSchedule";
	private final String keyBookmarkType = "bookmarkType";
	private final String keyIsFascicle = "isFascicle";
	private final String keyFascicleId = "fascicleID";
	private final String keyOnlineOrDownload = "onlineOrdownload";
	private final String keyTimeStamp = "timeStamp";
	private final String keyTotalRecordCount = "totalRecordCount";
	private final String keyUploadTime = "uploadTime";
	private final String keyIsFinish = "isfinish";
	private final String keyFolderId = "folderId";
	private final String keyFolderName = "folderName";
	private final String keyFolderLastTime = "floderLastTime";
	private final String keySyncCloudList = "syncCloudList";
	private final String keyBatchId = "batch_id";

	//记录状态
	int status;
	/**
	 * Receives onReset when a sync completes and onShow when a sync is cancelled; null is allowed
	 * and skipped.
	 */
	BottomBarListener listener;
	/**
	 * When set, cancelSync cancels it with interruption allowed.
	 */
	CloudBookShelfSyncTask task;
	
	/**
	 * Reset to -1 on every normal exit from handleOnlineSyncResponse, and read by hasMoreRecords
	 * against processedCount.
	 */
	int totalCount = -1;	//标明总数未知
	/**
	 * Computed once by slicePage from the list it first slices; resetState restores -1 so the next
	 * backup recomputes it.
	 */
	int pageCount = -1;		//按页备份的信息
	/**
	 * Zero-based index of the page that slicePage cuts next; startSyncPage and startBackupPage
	 * advance it only after the page is cut.
	 */
	int pageIndex;
	/**
	 * Millisecond time taken when a backup or sync starts and sent with every request of that run;
	 * completion, failure and cancel set it to 0.
	 */
	long batchId;

	Context context;
	private SyncCloudBookShelfPresenter syncPresenter;
	/**
	 * The three lists are snapshots that startSync loads from the fascicle, bookmark and download
	 * tables, so cloud records can be matched against them; downloadedItems also grows as new
	 * download rows are inserted.
	 */
	List localShelf;
	List cachedItems;
	List downloadedItems;
	LocalFileImportDialog progressDialog;

	/**
	 * One pattern both formats millisecond timestamps and parses them back, so comparisons work to
	 * whole seconds: two times in the same second compare as not newer.
	 */
	DateFormat dateFormat;
	/**
	 * Both hold maps from toBackupItem; syncItems comes from bookmarks and is sent with
	 * onlineOrdownload "0", backupItems comes from download records and is sent with "1".
	 */
	List backupItems;
	List syncItems;
	DownloadFascicleDao bookshelfDb;
	private BackupCloudBookShelfPresenter backupPresenter;
	private int initialMarker = -1;
	/**
	 * Captured once per backup, so every page carries the same upload time; it also stands in for
	 * any item whose own timestamp is empty.
	 */
	private String lastUploadTime;

	private final int stepOne = 1;
	private final int stepTwo = 2;
	private final int stepThree = 3;
	/**
	 * stepOne while pages of syncItems are sent, stepTwo for pages of backupItems.
	 */
	int step;
	private final int syncModeOne = 1;
	private final int syncModeTwo = 2;
	int syncType;
	/**
	 * Items per backup page; 85 items, for example, make three pages of 40, 40 and 5.
	 */
	private final int pageSize = 40;
	/**
	 * Records asked for in each download-sync request.
	 */
	private final int fetchCount = 100;

	private final int syncBatchSize = 100;
	private final int maxRecords = 900;

	private Handler handler = new CloudBookShelfHandler(this);
	int processedCount;		//截止目前处理的item数量，用于同步，同步请求增量返回
	/**
	 * Attached to the progress dialog in the constructor, so cancelling the dialog routes back to
	 * this object.
	 */
	private DialogInterface.OnCancelListener cancelListener = new CloudBookShelfCancelListener(this);;

	public CloudBookshelfSync(Context context) {
		this.context = context;
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		progressDialog = new LocalFileImportDialog(this.context);
		progressDialog.setOnCancelListener(cancelListener);
		// The dialog can't be dismissed by a touch outside it, so it stays up until the code
		// dismisses it or it is cancelled through cancelListener.
		progressDialog.setCanceledOnTouchOutside(false);
		backupItems = new ArrayList();
		syncItems = new ArrayList();
		bookshelfDb = DownloadFascicleDao.getInstance();
	}

	/**
	 * 处理在线书目的同步结果，云端较新的书签写入本地。
	 */
	void handleOnlineSyncResponse(ResponseData response) {
		HashMap recordsMap = parseSyncResponse(response);
		if (recordsMap != null) {
			// parseInt throws on a non-numeric count, and the value is only meaningful when the
			// response root was present.
			totalCount = Integer.parseInt(recordsMap.get(keyTotalRecordCount).toString());
			ArrayList cloudRecords = (ArrayList) recordsMap.get(keySyncCloudList);
			// An empty reply ends handling at once, restoring the unknown count of -1.
			if (totalCount == 0 || cloudRecords == null || cloudRecords.size() == 0) {
				totalCount = -1;
				return;
			}
			ShelfBookmarkDao bookmarkDao = ShelfBookmarkDao.getInstance();
			for (int i = 0; i < cloudRecords.size(); i++) {
				BookshelfEntry cloudRecord = (BookshelfEntry) cloudRecords.get(i);
				// Cloud timestamps arrive as millisecond strings; they are rewritten in place into
				// the dateFormat pattern so isLocalNewer can parse them, and the rewritten value
				// is what insertItem stores.
				cloudRecord.timeStamp = dateFormat.format(Long.valueOf(Long.parseLong(cloudRecord.timeStamp)));
				// Creates the record's folder if it is missing, before the bookmark that refers to
				// it is written.
				saveBookRecord(cloudRecord.folderId, cloudRecord.folderName, cloudRecord.folderLastTime);
				List cached = cachedItems;
				// Content ids are compared as integers, so a non-numeric id on either side throws
				// NumberFormatException.
				int contentId = Integer.valueOf(cloudRecord.contentId);
				BookshelfEntry localRecord = null;
				for (int j = 0; j < cached.size(); j++) {
					BookshelfEntry current = (BookshelfEntry) cached.get(j);
					if (contentId == Integer.valueOf(current.contentId).intValue()) {
						localRecord = current;
						break;
					}
				}
				// With no cached bookmark, the download snapshot is searched: findSameBook decides
				// whether any fascicle row exists for the book, which selects the matching mode of
				// findMatchingItem.
				if (localRecord == null) {
					if (findSameBook(cloudRecord, localShelf) == null) {
						localRecord = findMatchingItem(cloudRecord, downloadedItems, false);
					} else {
						localRecord = findMatchingItem(cloudRecord, downloadedItems, true);
					}
				}
				if (localRecord != null) {
					// isLocalNewer returns true only when the cloud time is strictly later; if the
					// local copy is as new or newer, or either time fails to parse, the record is
					// skipped. Otherwise the old bookmark is deleted before the cloud one is
					// inserted.
					if (!isLocalNewer(cloudRecord.timeStamp, localRecord.timeStamp)) {
						continue;
					}
					bookmarkDao.deleteBookmark(cloudRecord.contentId);
				}
				// Overrides the isUpdate value set during parsing (the server value or "-1") with
				// the flag SystemBookmarkDao reports for the content.
				cloudRecord.isUpdate = String.valueOf(SystemBookmarkDao.getInstance().getUpdateFlag(cloudRecord.contentId));
				bookmarkDao.insertItem(cloudRecord);
			}
		}
		// Also reached when parsing found no response root, replacing the 0 set there with -1.
		totalCount = -1;
	}

	/**
	 * 处理下载书目的同步结果，写入或更新本地的下载记录。
	 */
	void handleDownloadSyncResponse(ResponseData response) {
		HashMap recordsMap = parseSyncResponse(response);
		if (recordsMap == null) {
			// Mirrors the value parseSyncResponse already set when the response root is missing.
			totalCount = 0;
		} else {
			// Kept as reported, so hasMoreRecords can compare it with processedCount for further
			// pages.
			totalCount = Integer.parseInt(recordsMap.get(keyTotalRecordCount).toString());
			ArrayList cloudRecords = (ArrayList) recordsMap.get(keySyncCloudList);
			if (totalCount != 0 && cloudRecords != null && cloudRecords.size() != 0) {
				for (int i = 0; i < cloudRecords.size(); i++) {
					BookshelfEntry cloudRecord = (BookshelfEntry) cloudRecords.get(i);
					// Download records carry no update flag.
					cloudRecord.isUpdate = null;
					// For content types other than "2", "5" and "6" the cloud folder is created if
					// needed; for those three a folder id already stored locally for the content
					// replaces the cloud one, and the cloud folder is used only when none is
					// stored.
					if (!"2".equals(cloudRecord.contentType) && !"5".equals(cloudRecord.contentType)
							&& !"6".equals(cloudRecord.contentType)) {
						saveBookRecord(cloudRecord.folderId, cloudRecord.folderName, cloudRecord.folderLastTime);
					} else {
						String folderId = bookshelfDb.getFolderId(cloudRecord.contentId);
						if (folderId != null && !"".equals(folderId)) {
							cloudRecord.folderId = folderId;
						} else {
							saveBookRecord(cloudRecord.folderId, cloudRecord.folderName, cloudRecord.folderLastTime);
						}
					}
					// fascicleId holds a comma-separated list; for example "11,12" gives two
					// copies of the record, with fascicleId "11" and "12", each checked against
					// localShelf.
					if (cloudRecord.isFascicle == 1) {
						//分册书籍，逐个分册检查本地记录
						String[] fascicleIds = cloudRecord.fascicleId.split(",");
						boolean fascicleAdded = false;
						for (int j = 0; j < fascicleIds.length; j++) {
							// Copies every field, then fascicleId is overwritten with the single
							// id of this pass.
							BookshelfEntry fascicle = new BookshelfEntry();
							fascicle.authorName = cloudRecord.authorName;
							fascicle.bigLogo = cloudRecord.bigLogo;
							fascicle.bookmarkId = cloudRecord.bookmarkId;
							fascicle.bookmarkType = cloudRecord.bookmarkType;
							fascicle.chapterId = cloudRecord.chapterId;
							fascicle.chapterName = cloudRecord.chapterName;
							fascicle.chargeMode = cloudRecord.chargeMode;
							fascicle.contentId = cloudRecord.contentId;
							fascicle.contentName = cloudRecord.contentName;
							fascicle.contentType = cloudRecord.contentType;
							fascicle.description = cloudRecord.description;
							fascicle.fascicleId = cloudRecord.fascicleId;
							fascicle.folderId = cloudRecord.folderId;
							fascicle.folderName = cloudRecord.folderName;
							fascicle.folderLastTime = cloudRecord.folderLastTime;
							fascicle.isFascicle = cloudRecord.isFascicle;
							fascicle.isSerial = cloudRecord.isSerial;
							fascicle.isUpdate = cloudRecord.isUpdate;
							fascicle.latestChapterId = cloudRecord.latestChapterId;
							fascicle.latestChapterName = cloudRecord.latestChapterName;
							fascicle.onlineOrDownload = cloudRecord.onlineOrDownload;
							fascicle.position = cloudRecord.position;
							fascicle.readSchedule = cloudRecord.readSchedule;
							fascicle.smallLogo = cloudRecord.smallLogo;
							fascicle.speaker = cloudRecord.speaker;
							fascicle.speakerId = cloudRecord.speakerId;
							fascicle.timeStamp = cloudRecord.timeStamp;
							fascicle.fascicleId = fascicleIds[j];
							// A fascicle missing locally gets a download row in paused state, and
							// fascicleAdded forces the parent download to be updated below. When
							// onlineOrDownload is 0, findSameBook matches on content id alone, so
							// no fascicle is added if any row for the book exists.
							if (findSameBook(fascicle, localShelf) == null) {
								DownloadFascicleDao dao = bookshelfDb;
								DownloadHelper.getInstance();
								DownloadRecord record = new DownloadRecord();
								record.contentId = fascicle.contentId;
								record.fascicleId = fascicle.fascicleId;
								record.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
								dao.insertFascicle(record);
								fascicleAdded = true;
							}
						}
						// Fascicle mode returns the first download with the same content id only
						// when the record's onlineOrDownload is 1; otherwise it returns null and a
						// new download is inserted.
						BookshelfEntry localRecord = findMatchingItem(cloudRecord, downloadedItems, true);
						DownloadHelper.getInstance();
						DownloadItem download = DownloadHelper.toDownloadRecord(cloudRecord);
						if (localRecord == null) {
							bookshelfDb.insertDownload(download);
							// Appending the cloud record lets later records in this and the
							// following pages match the row just inserted, instead of inserting it
							// again.
							downloadedItems.add(cloudRecord);
						} else {
							// The local record's id is copied into chapterIndex before any update.
							download.chapterIndex = localRecord.id;
							// A newly added fascicle forces the update regardless of time;
							// otherwise the update happens only when the cloud time is later, and
							// it keeps the local download state and progress.
							if (fascicleAdded) {
								bookshelfDb.updateDownload(download);
							} else if (isLocalNewer(dateFormat.format(Long.valueOf(Long.parseLong(cloudRecord.timeStamp))),
									dateFormat.format(Long.valueOf(Long.parseLong(localRecord.timeStamp))))) {
								download.status = localRecord.downloadState;
								download.progress = localRecord.downloadProgress;
								bookshelfDb.updateDownload(download);
							}
						}
					} else {
						BookshelfEntry localRecord = findMatchingItem(cloudRecord, downloadedItems, false);
						DownloadHelper.getInstance();
						DownloadItem download = DownloadHelper.toDownloadRecord(cloudRecord);
						// For types "5" and "2" with no match in the snapshot, the table is
						// queried by content and chapter id; a found row becomes a minimal entry
						// with only progress and timestamp, enough for the time comparison below.
						if (("5".equals(cloudRecord.contentType) || "2".equals(cloudRecord.contentType))
								&& localRecord == null) {
							DownloadRecord existing = bookshelfDb.queryDownload(download.contentId, download.chapterId);
							if (existing != null) {
								localRecord = new BookshelfEntry();
								localRecord.downloadProgress = existing.downloadProgress;
								localRecord.timeStamp = String.valueOf(existing.timeStamp);
							}
						}
						if (localRecord == null) {
							// For types other than "2", "5" and "6" the chapter id is cleared, so
							// the stored download carries no chapter.
							if (!"2".equals(download.contentType) && !"5".equals(download.contentType)
									&& !"6".equals(download.contentType)) {
								download.chapterId = null;
							}
							bookshelfDb.insertDownload(download);
							downloadedItems.add(cloudRecord);
						} else {
							LogUtil.debug("devuser1", "local_down is not null");
							if (isLocalNewer(dateFormat.format(Long.valueOf(Long.parseLong(cloudRecord.timeStamp))),
									dateFormat.format(Long.valueOf(Long.parseLong(localRecord.timeStamp))))) {
								// The cloud record replaces the row, but the local download
								// progress is kept.
								download.progress = localRecord.downloadProgress;
								bookshelfDb.updateDownload(download);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 开始按页备份：先备份同步列表，再备份备份列表。
	 */
	void startBackup() {
		progressDialog.showMessageForType(6);
		// collectShelfItems resets all backup state first, so batchId must be taken after it.
		collectShelfItems();
		batchId = System.currentTimeMillis();
		// Nothing to back up ends here with a toast; with only download records the run starts at
		// step two, otherwise at step one.
		if (syncItems.size() == 0) {
			if (backupItems.size() == 0) {
				ToastUtil.showToastWithDuration(context, context
						.getResources().getString(R.string.local_bookshelf_bak_none),
						Toast.LENGTH_SHORT);
				progressDialog.dismiss();
				return;
			}
			step = stepTwo;
		} else {
			step = stepOne;
		}
		// Only the first page of the chosen list is sent here; pageIndex then points at the page
		// after it.
		switch (step) {
			case 1:
				{
					List page;
					try {
						// slicePage throws when the page offset lies past the end of the list;
						// that ends the backup and is logged with BOOKSHELF + 3 for the sync list
						// or BOOKSHELF + 4 for the backup list.
						page = slicePage(syncItems);
					} catch (Exception e) {
						e.printStackTrace();
						onBackupFailed();
						String code = ErrorCodes.PREFIX + (ErrorCodes.BOOKSHELF + 3);
						TrackLogHelper.getInstance().logError(context, new CallInfo("Service", code), null, e);
						break;
					}
					// The sync page is sent with isfinish true only when it is the last sync page and
					// the backup list is empty, since more pages follow otherwise.
					if (hasBackupItems() || !isLastPage()) {
						startSyncPage(page, false);
						break;
					}
					startSyncPage(page, true);
					break;
				}
			case 2:
				{
					List page;
					try {
						page = slicePage(backupItems);
					} catch (Exception e) {
						e.printStackTrace();
						onBackupFailed();
						String code = ErrorCodes.PREFIX + (ErrorCodes.BOOKSHELF + 4);
						TrackLogHelper.getInstance().logError(context, new CallInfo("Service", code), null, e);
						break;
					}
					// The backup list is sent last, so its last page finishes the upload: with 85
					// items, pageCount is 3 and the page with pageIndex 2 goes out with isfinish
					// true.
					if (isLastPage()) {
						startBackupPage(page, true);
						break;
					}
					startBackupPage(page, false);
					break;
				}
			default:
				break;
		}
	}

	/**
	 * 读取书架：书签为同步列表（在线），有内容ID的下载记录为备份列表，每条为以XML元素名为键的Map。
	 */
	private void collectShelfItems() {
		resetState();
		// getStatus reports 102 while this backup state is in place.
		status = 102;
		lastUploadTime = String.valueOf(System.currentTimeMillis());
		DataList bookmarks = ShelfBookmarkDao.getInstance().getShelfBookmarks();
		for (int i = 0; i < bookmarks.size(); i++) {
			CatalogDetail info = (CatalogDetail) bookmarks.getEntry(i);
			// Bookmark entries carry the literal "0" in the chargeMode slot, while download
			// entries carry errorCode there.
			syncItems.add(toBackupItem(info.contentId, info.contentName, info.contentType, "0", info.bigLogo,
					info.smallLogo, info.authorName, info.bookmark.chapterId, info.bookmark.chapterName,
					info.bookmark.position, info.folderId, info.bookmark.updateTime));
		}
		// Selects download rows whose content_id column is not the empty string.
		List downloads = bookshelfDb.queryDownloads("content_id <> ''", null, null, false);
		// A null result from the query is treated as an empty list.
		for (int i = 0; downloads != null && i < downloads.size(); i++) {
			DownloadItem item = (DownloadItem) downloads.get(i);
			backupItems.add(toBackupItem(item.contentId, item.contentName, item.contentType, String.valueOf(item.errorCode),
					item.imagePath, item.imageUri, item.author, item.chapterId, item.title, item.position, item.shelfFolderId,
					String.valueOf(item.startTime)));
		}
	}

	/**
	 * Builds item → BookmarkList → Bookmark as nested maps, with position as a string and
	 * timeStamp falling back to lastUploadTime when empty; for example, an empty timestamp on a
	 * bookmark is sent as the backup start time.
	 */
	private HashMap toBackupItem(String contentId, String contentName, String contentType, String chargeMode,
			String bigLogo, String smallLogo, String authorName, String chapterId, String chapterName, int position,
			String folderId, String timeStamp) {
		HashMap bookmark = new HashMap();
		bookmark.put(keyChapterId, chapterId);
		bookmark.put(keyChapterName, chapterName);
		bookmark.put(keyPosition, String.valueOf(position));
		bookmark.put(keyFolderId, folderId);
		bookmark.put(keyTimeStamp, StringUtil.isEmpty(timeStamp) ? lastUploadTime : timeStamp);
		HashMap bookmarkList = new HashMap();
		bookmarkList.put(keyBookmark, bookmark);
		// contentID to smallLogo are read back without a presence check, so none is left out.
		HashMap item = new HashMap();
		item.put(keyContentId, contentId);
		item.put(keyContentName, contentName == null ? "" : contentName);
		item.put(keyContentType, contentType == null ? "" : contentType);
		item.put(keyChargeMode, chargeMode);
		item.put(keyBigLogo, bigLogo == null ? "" : bigLogo);
		item.put(keySmallLogo, smallLogo == null ? "" : smallLogo);
		// authorName is put as passed, so it may be null.
		item.put(keyAuthorName, authorName);
		item.put(keyBookmarkList, bookmarkList);
		return item;
	}

	void onBackupSuccess() {
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		ToastUtil.showToastWithDuration(context, context
				.getResources().getString(R.string.local_bookshelf_bak_success),
				Toast.LENGTH_SHORT);
		// Clears the lists, counters and batch id, and releases the backup presenter.
		resetState();
	}

	/**
	 * 是否还有未同步的记录，总数未知时也继续请求。
	 */
	boolean hasMoreRecords() {
		// With totalCount 250, a processedCount of 200 gives true and 250 gives false; while the
		// count is -1 the answer is always true.
		return processedCount < totalCount || totalCount == -1;
	}

	/**
	 * 在线书目同步完成后，请求下载书目。
	 */
	void requestDownloadSync() {
		LogUtil.error("syncloud", "onPostExecute");
		// Switches to incremental mode, requesting download records from processedCount + 1.
		syncType = CloudSyncMode.MODE_INCREMENTAL;
		requestSyncPage(CloudSyncMode.MODE_INCREMENTAL);
	}

	/**
	 * Ends a sync run; the snapshots stay until clearState runs at the next startSync.
	 */
	void completeSync() {
		LogUtil.error("syncloud", "completeSync");
		if (listener != null) {
			listener.onReset();
		}
		batchId = 0;
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		ToastUtil.showToastWithDuration(context, context
				.getResources().getString(R.string.local_bookshelf_sync_success),
				Toast.LENGTH_SHORT);
	}

	final boolean hasBackupItems(){
		return backupItems.size() != 0;
	}

	/**
	 * 检测当前备份的是否是最后一页
	 */
	final boolean isLastPage(){
		// pageIndex is still the page about to be sent, so with three pages the check is true at
		// pageIndex 2; before slicePage sets pageCount, -1 keeps it false.
		return (pageIndex + 1 == pageCount);
	}

	//分页返回当前页的数据
	List slicePage(List items){
		// Ceiling division: 85 items give 85 / 40 = 2 plus one page for the remainder of 5, so 3
		// pages; at pageIndex 2 the range is 80 to 120, clamped to 85. An empty list gives 0 pages
		// and an empty slice.
		if (pageCount == -1) {
			pageCount = items.size() / pageSize;
			if (items.size() % pageSize > 0) {
				++pageCount;
			}
		}
		int offset = pageIndex * pageSize;
		int endIndex = offset + pageSize;
		// subList returns a view of the source list; the callers copy it into a new ArrayList
		// before it goes into a request, so later clears of the source leave the sent page intact.
		List pageItem = items.subList(offset, 
				(endIndex > items.size() ? items.size() : endIndex));
		return pageItem;
	}

	void startSyncPage(List items, boolean isfinish){
		// Advanced after slicing, so the next slicePage call cuts the following page.
		++pageIndex;
		step = stepOne;
		requestBatch(new ArrayList(items), lastUploadTime, true, isfinish);
	}
	
	final void startBackupPage(List items, boolean isfinish) {
		++pageIndex;
		step = stepTwo;
		requestBatch(new ArrayList(items), lastUploadTime, false, isfinish);
	}
	
	private void requestBatch(List items, String time, boolean isOnline, boolean isfinish){
		// The request map holds onlineOrdownload ("0" for the sync list, "1" for the backup list),
		// uploadTime, isfinish as a boolean and the items under "bak_cloud_list".
		HashMap backupMap = new HashMap();
		if (isOnline) {
			backupMap.put(keyOnlineOrDownload, "0");
		} else {
			backupMap.put(keyOnlineOrDownload, "1");
		}
		backupMap.put(keyUploadTime, time);
		if (isfinish) {
			backupMap.put(keyIsFinish, true);
		} else {
			backupMap.put(keyIsFinish, false);
		}
		backupMap.put("bak_cloud_list", items);
		// Any earlier backup presenter is released before a new one is made, so one backup
		// presenter is held at a time.
		if (backupPresenter != null) {
			backupPresenter.release();
			backupPresenter = null;
		}
		backupPresenter = new BackupCloudBookShelfPresenter(handler);
		Bundle param = new Bundle();
		param.putSerializable("bakCloudBookShelfData", backupMap);
		param.putLong(keyBatchId, batchId);
		backupPresenter.sendRequest(param);
	}

	/**
	 * 同步云书架：先请求全部在线书目，再按页请求下载书目。
	 */
	public final void startSync() {
		// Without network the run fails at once: a network toast, then onSyncFailed dismisses the
		// dialog and shows the failure toast.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			ToastUtil.showToastWithDuration(context, context
					.getResources().getString(R.string.network_error_hint),
					Toast.LENGTH_SHORT);
			onSyncFailed();
			return;
		}
		// Clears old snapshots and processedCount before the new ones are loaded, so matching sees
		// only this run's data.
		clearState();
		progressDialog.showMessageForType(7);
		// getStatus reports 103 during a sync.
		status = 103;
		if (syncPresenter != null) {
			syncPresenter.release();
			syncPresenter = null;
		}
		syncPresenter = new SyncCloudBookShelfPresenter(handler);

		//读取本地的下载、书签和分册记录，用于与云端数据比对
		downloadedItems = bookshelfDb.getDownloadIndexes();
		cachedItems = ShelfBookmarkDao.getInstance().getBookmarkIndexes();
		localShelf = bookshelfDb.getFascicleIndexes();

		// Taken before the first request so every page of this run carries the same batch id.
		batchId = System.currentTimeMillis();
		syncType = CloudSyncMode.MODE_FULL;
		requestSyncPage(CloudSyncMode.MODE_FULL);
	}

	/**
	 * 请求一页同步数据，下载书目的起始位置由已处理的数量决定。
	 */
	private void requestSyncPage(int syncType){
		final Bundle param = new Bundle();
		// Full mode sends start and count as -1 with onlineOrdownload "0"; incremental mode sends
		// a start of processedCount + 1, e.g. 201 after 200 records, with count 100 and
		// onlineOrdownload "1".
		int startcount = -1, count = -1;
		if (syncType  == CloudSyncMode.MODE_FULL) {
			startcount = -1;
			count = -1;
			param.putString("onlineOrdownload", "0");
		} else {
			startcount = processedCount + 1;
			count = fetchCount;
			param.putString("onlineOrdownload", "1");
		}
		param.putInt("start", startcount);
		param.putInt("count", count);
		param.putLong(keyBatchId, batchId);
		// The earlier sync presenter is released and replaced for each page.
		if (syncPresenter != null) {
			syncPresenter.release();
			syncPresenter = null;
		}
		syncPresenter = new SyncCloudBookShelfPresenter(handler);
		syncPresenter.sendRequest(param);
	}

	final void onBackupFailed() {
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		resetState();
		ToastUtil.showToastWithDuration(context, context
				.getResources().getString(R.string.local_bookshelf_bak_fail),
				Toast.LENGTH_SHORT);
	}

	/**
	 * Leaves the snapshots in place; clearState drops them at the next startSync.
	 */
	final void onSyncFailed(){
		batchId = 0;
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
			ToastUtil.showToastWithDuration(context, context
					.getResources().getString(R.string.local_bookshelf_sync_fail),
					Toast.LENGTH_SHORT);
	}

	/**
	 * 重置备份的状态。
	 */
	final void resetState() {
		// Touches only backup state; processedCount and the sync snapshots are left to clearState.
		status = 0;
		batchId = 0;
		pageCount = -1;
		pageIndex = 0;
		syncItems.clear();
		backupItems.clear();
		if (backupPresenter != null) {
			backupPresenter.release();
			backupPresenter = null;
		}
	}

	/**
	 * 清除同步使用的本地数据。
	 */
	final void clearState() {
		// Touches only sync state; the page counters and backup lists are left to resetState.
		status = 0;
		if (localShelf != null) {
			localShelf.clear();
		}
		if (cachedItems != null) {
			cachedItems.clear();
		}
		if (downloadedItems != null) {
			downloadedItems.clear();
		}
		processedCount = 0;
		if (syncPresenter != null) {
			syncPresenter.release();
			syncPresenter = null;
		}
	}

	/**
	 * Returns true when the first argument, a cloud time in callers, is strictly later than the
	 * second; if either fails to parse, the result is false, so equal strings and unreadable times
	 * never count as newer.
	 */
	private boolean isLocalNewer(String uploadTime, String timestamp) {
		Date upload = null, local = null;
		try {
			upload = dateFormat.parse(uploadTime);
			local = dateFormat.parse(timestamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return (uploadTime == null || local == null) ? false : upload
				.after(local);
	}

	/**
	 * 在本地列表中查找与云端记录对应的书籍。
	 * @param item				云端的书籍记录
	 * @param mixedShelf		本地的书籍记录
	 * @param isOnlineItem		是否按分册记录匹配
	 * @return 匹配的本地记录，没有则为null
	 */
	private static BookshelfEntry findMatchingItem(
			BookshelfEntry item, List mixedShelf,
			boolean isOnlineItem) {
		BookshelfEntry matchedItem = null;
		int contentId = Integer.valueOf(item.contentId);
		// Fascicle mode: the first entry with the same id is returned only when the record's
		// onlineOrDownload is 1; for any other value nothing is returned, and the scan just stops
		// early on an entry with the same chapter.
		if (isOnlineItem) {
			for (int i = 0; i < mixedShelf.size(); i++) {
				BookshelfEntry current = (BookshelfEntry) mixedShelf.get(i);
				if (contentId != Integer.valueOf(current.contentId)) {
					continue;
				}
				if (item.onlineOrDownload == 1) {
					matchedItem = current;
					break;
				}
				//同一章节时不返回匹配项
				if (null != item.chapterId && item.chapterId.equals(current.chapterId)) {
					break;
				}
			}
		} else {
			// For onlineOrDownload 1, content types null, "2", "5" and "6" also need an equal
			// chapterId, with two nulls counting as equal; other types match on id alone.
			if (item.onlineOrDownload == 1) {
				for (int i = 0; i < mixedShelf.size(); i++) {
					BookshelfEntry current = (BookshelfEntry) mixedShelf.get(i);
					if (contentId != Integer.valueOf(current.contentId)) {
						continue;
					}
					if (item.contentType == null || item.contentType.equals("2")
						|| item.contentType.equals("5") || item.contentType.equals("6")) {
						//这些类型还需章节相同
						if (item.chapterId == null ? current.chapterId == null
								: item.chapterId.equals(current.chapterId)) {
							matchedItem = current;
							break;
						}
					} else {
						matchedItem = current;
						break;
					}
				}
			} else {
				// Otherwise only the first entry with the same id is looked at, and it matches
				// only if its download is finished.
				for (int i = 0; i < mixedShelf.size(); i++) {
					BookshelfEntry current = (BookshelfEntry) mixedShelf.get(i);
					if (contentId != Integer.valueOf(current.contentId)) {
						continue;
					}
					//只考虑第一条同id记录，且须已完全下载
					if (current.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
						matchedItem = current;
					}
					break;
				}
			}
		}
		return matchedItem;
	}

	/**
	 * Returns the first entry with the same content id, compared as strings; when the record's
	 * onlineOrDownload isn't 0 the fascicle id must match as well. Null entries are skipped.
	 */
	private static BookshelfEntry findSameBook(BookshelfEntry item, List contentList) {
		BookshelfEntry theSame = null;
		String itemId = item.contentId;
		for (int i = 0; i < contentList.size(); i++) {
			BookshelfEntry current = (BookshelfEntry) contentList.get(i);
			if (itemId != null && current != null && itemId.equals(current.contentId)) {
				if (item.onlineOrDownload == 0) {
					theSame = current;
					break;
				} else {
					if (item.fascicleId != null && item.fascicleId.equals(current.fascicleId)) {
						theSame = current;
						break;
					}
				}
			}
		}
		return theSame;
	}

	HashMap parseSyncResponse(ResponseData response) {
		HashMap recordsMap = null;
		List cloudRecords = new ArrayList();
		ArrayList list = (ArrayList)response.getNodes("Response."
				+ "SyncCloudBookShelfRsp.ContentInfoList.ContentInfo");
		ArrayList rspList = (ArrayList) response
				.getNodes("Response.SyncCloudBookShelfRsp");

		// Without the response root, totalCount is 0 and null is returned, which both handlers
		// treat as no records.
		if (rspList == null) {
			totalCount = 0;
		} else {
			// The task type and total count are read from the first root node without presence
			// checks, so a missing child throws.
			String taskType = ((ResponseNode) rspList.get(0))
					.getChildren(keyOnlineOrDownload).get(0).getValue();

			String totalRecordCount = ((ResponseNode) rspList
					.get(0)).getChildren(keyTotalRecordCount).get(0).getValue();

			recordsMap = new HashMap();
			recordsMap.put(keyOnlineOrDownload, taskType);
			recordsMap.put(keyTotalRecordCount, totalRecordCount);
			if (list != null) {
				// Walks the nodes backwards, so the returned list reverses the reply order: nodes
				// A, B, C give C, B, A.
				for (int i = list.size() -1; i >= 0; --i) {
					ResponseNode node = (ResponseNode) list.get(i);
					BookshelfEntry cloudRecord = new BookshelfEntry();
					cloudRecord.onlineOrDownload = Integer.valueOf(taskType);
					// The elements from contentID to smallLogo are read without presence checks;
					// the ones after them are optional.
					cloudRecord.contentId = ((ResponseNode) ((ArrayList) node
							.getChildren(keyContentId)).get(0)).getValue();
					cloudRecord.contentName = ((ResponseNode) ((ArrayList) node
							.getChildren(keyContentName)).get(0)).getValue();
					cloudRecord.contentType = ((ResponseNode) ((ArrayList) node
							.getChildren(keyContentType)).get(0)).getValue();
					cloudRecord.chargeMode = ((ResponseNode) ((ArrayList) node
							.getChildren(keyChargeMode)).get(0)).getValue();
					cloudRecord.bigLogo = ((ResponseNode) ((ArrayList) node
							.getChildren(keyBigLogo)).get(0)).getValue();
					cloudRecord.smallLogo = ((ResponseNode) ((ArrayList) node
							.getChildren(keySmallLogo)).get(0)).getValue();
					if (((ArrayList) node.getChildren(keyAuthorName)) != null
							&& ((ArrayList) node.getChildren(keyAuthorName))
									.size() > 0) {
						cloudRecord.authorName = ((ResponseNode) ((ArrayList) node
								.getChildren(keyAuthorName)).get(0)).getValue();
					}
					
					if (null != node.getChildren(keyIsSerial) 
							&& node.getChildren(keyIsSerial).size() > 0) {
						cloudRecord.isSerial = Boolean.valueOf(node.getChildren(
								keyIsSerial).get(0).getValue());
					}
					
					ArrayList latestChapter = (ArrayList) node
							.getChildren(keyLatestChapter);
					if (null != latestChapter && latestChapter.size() > 0) {
						
						cloudRecord.latestChapterId = ((ResponseNode) ((ArrayList) ((ResponseNode) latestChapter
								.get(0)).getChildren(keyChapterId)).get(0))
								.getValue();
						
						cloudRecord.latestChapterName = ((ResponseNode) ((ArrayList) ((ResponseNode) latestChapter
								.get(0)).getChildren(keyChapterName)).get(0))
								.getValue();	
					}
					
					
					if (((ArrayList) node.getChildren(keySpeaker)) != null
							&& ((ArrayList) node.getChildren(keySpeaker))
									.size() > 0) {
						cloudRecord.speaker = ((ResponseNode) ((ArrayList) node
								.getChildren(keySpeaker)).get(0)).getValue();
					}
					if (((ArrayList) node.getChildren(keySpeakerId)) != null
							&& ((ArrayList) node.getChildren(keySpeakerId))
									.size() > 0) {
						cloudRecord.speakerId = ((ResponseNode) ((ArrayList) node
								.getChildren(keySpeakerId)).get(0)).getValue();
					}
					if (((ArrayList) node.getChildren(keyDescription)) != null
							&& ((ArrayList) node.getChildren(keyDescription))
									.size() > 0) {
						cloudRecord.description = ((ResponseNode) ((ArrayList) node
								.getChildren(keyDescription)).get(0)).getValue();
					}
					if (((ArrayList) node.getChildren(keyIsUpdate)) != null
							&& ((ArrayList) node.getChildren(keyIsUpdate))
									.size() > 0) {
						cloudRecord.isUpdate = ((ResponseNode) ((ArrayList) node
								.getChildren(keyIsUpdate)).get(0)).getValue();
					} else {
						// "-1" marks a record whose reply had no isUpdate element.
						cloudRecord.isUpdate = "-1";
					}
					ArrayList bookmarkList = (ArrayList) node
							.getChildren(keyBookmarkList);
					if (bookmarkList != null && bookmarkList.size() > 0) {
						// Only the first Bookmark of the first BookmarkList is read.
						ResponseNode bookmark = (ResponseNode) ((ArrayList) ((ResponseNode) bookmarkList
								.get(0)).getChildren(keyBookmark)).get(0);

						if (((ArrayList) bookmark.getChildren(keyBookmarkId)) != null
								&& ((ArrayList) bookmark.getChildren(keyBookmarkId)).size() > 0) {
							cloudRecord.bookmarkId = ((ResponseNode) ((ArrayList) bookmark
									.getChildren(keyBookmarkId)).get(0)).getValue();
						}
						if (((ArrayList) bookmark.getChildren(keyChapterId)) != null
								&& ((ArrayList) bookmark.getChildren(keyChapterId)).size() > 0) {
							cloudRecord.chapterId = ((ResponseNode) ((ArrayList) bookmark
									.getChildren(keyChapterId)).get(0)).getValue();
							// A chapter id equal to the content id is stored as null; for content
							// 1001, a chapter 1001 becomes null.
							cloudRecord.chapterId = (cloudRecord.chapterId.equals(cloudRecord.contentId) ? null : cloudRecord.chapterId);
						}
						if (((ArrayList) bookmark.getChildren(keyChapterName)) != null
								&& ((ArrayList) bookmark.getChildren(keyChapterName)).size() > 0) {
							cloudRecord.chapterName = ((ResponseNode) ((ArrayList) bookmark
									.getChildren(keyChapterName)).get(0)).getValue();
						}
						if (((ArrayList) bookmark.getChildren(keyPosition)) != null
								&& ((ArrayList) bookmark.getChildren(keyPosition)).size() > 0) {
							cloudRecord.position = Integer.valueOf(((ResponseNode) ((ArrayList) bookmark
									.getChildren(keyPosition)).get(0)).getValue());
						}
						if (((ArrayList) bookmark.getChildren(keyReadSchedule)) != null
								&& ((ArrayList) bookmark.getChildren(keyReadSchedule)).size() > 0) {
							cloudRecord.readSchedule = ((ResponseNode) ((ArrayList) bookmark
									.getChildren(keyReadSchedule)).get(0)).getValue();
						}
						if (((ArrayList) bookmark.getChildren(keyBookmarkType)) != null
								&& ((ArrayList) bookmark.getChildren(keyBookmarkType)).size() > 0) {
							cloudRecord.bookmarkType = ((ResponseNode) ((ArrayList) bookmark
									.getChildren(keyBookmarkType)).get(0)).getValue();
						}
						
						if (((ArrayList) bookmark.getChildren(keyIsFascicle)) != null
								&& ((ArrayList) bookmark.getChildren(keyIsFascicle)).size() > 0) {
							cloudRecord.isFascicle = Integer.valueOf(((ResponseNode) ((ArrayList) bookmark
									.getChildren(keyIsFascicle)).get(0)).getValue());
						}
						if (((ArrayList) bookmark.getChildren(keyFascicleId)) != null
								&& ((ArrayList) bookmark.getChildren(keyFascicleId)).size() > 0) {
							cloudRecord.fascicleId = ((ResponseNode) ((ArrayList) bookmark
									.getChildren(keyFascicleId)).get(0)).getValue();
						}
						// timeStamp is read without a presence check, and only when a BookmarkList
						// is present.
						cloudRecord.timeStamp = ((ResponseNode) ((ArrayList) bookmark
								.getChildren(keyTimeStamp)).get(0)).getValue();
						if (((ArrayList) bookmark.getChildren(keyFolderId)) != null
								&& ((ArrayList) bookmark.getChildren(keyFolderId)).size() > 0) {
							cloudRecord.folderId = ((ResponseNode) ((ArrayList) bookmark
									.getChildren(keyFolderId)).get(0)).getValue();
						}
						if (((ArrayList) bookmark.getChildren(keyFolderName)) != null
								&& ((ArrayList) bookmark.getChildren(keyFolderName)).size() > 0) {
							cloudRecord.folderName = ((ResponseNode) ((ArrayList) bookmark
									.getChildren(keyFolderName)).get(0)).getValue();
						}
						if (((ArrayList) bookmark.getChildren(keyFolderLastTime)) != null
								&& ((ArrayList) bookmark.getChildren(keyFolderLastTime)).size() > 0) {
							cloudRecord.folderLastTime = ((ResponseNode) ((ArrayList) bookmark
									.getChildren(keyFolderLastTime)).get(0)).getValue();
						}
					}
					cloudRecords.add(cloudRecord);
				}
				// syncCloudList is put only when content nodes exist; callers then get null for it
				// and treat the reply as empty.
				recordsMap.put(keySyncCloudList, cloudRecords);
			}
		}
		return recordsMap;
	}

	public final void setListener(BottomBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the bottom bar again, cancels task if present and drops the batch id.
	 */
	public final void cancelSync() {
		if (listener != null) {
			listener.onShow();
		}
		if (task != null) {
			task.cancel(true);
		}
		batchId = 0;
		ToastUtil.showToastWithDuration(context, context
				.getResources().getString(R.string.local_bookshelf_sync_cancel),
				Toast.LENGTH_SHORT);
	}

	public final void cancelBackup(){
		batchId = 0;
		ToastUtil.showToastWithDuration(context, context
				.getResources().getString(R.string.local_bookshelf_bak_cancel),
				Toast.LENGTH_SHORT);
		// Releases the backup presenter and clears the lists and page counters.
		resetState();
	}

	/**
	 * 返回当前的状态。
	 */
	public final int getStatus(){
		// 102 while a backup is set up, 103 during a sync, 0 after resetState or clearState.
		return status;
	}

	/**
	 * Creates a folder row when the id is non-empty and not already stored, using a FormKey whose
	 * contentId holds the folder id and contentType a unique name from BookShelfManager. An empty
	 * or non-numeric timestamp, such as "abc", falls back to the current time.
	 */
	private void saveBookRecord(String id, String folderName, String timestamp){
		if (!StringUtil.isEmpty(id)) {
			FolderDao dao = FolderDao.getInstance();
			if (!dao.existsById(id)) {
				FormKey record = new FormKey();  
				record.contentId = id;
				record.contentType = BookShelfManager.getInstance(context)
						.makeUniqueName(folderName);
				try {
					if (!StringUtil.isEmpty(timestamp)) {
						record.timestamp = Long.valueOf(timestamp);
					} else {
						record.timestamp = System.currentTimeMillis();
					}
				} catch (Exception e) {
					record.timestamp = System.currentTimeMillis();
				}
				dao.insertFolder(record);
			}
		}
	}
}
