/*
 * Handles download request messages by unpacking the downloadContent request from the message
 * bundle. Requests whose finished file is already on disk are answered at once and go no further.
 * Otherwise each action records, reuses or merges the download in the database before starting it,
 * and every request that passes these checks is handed to the download queue with the service's
 * work handler.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.httpservice.download.ContentDownloadQueue;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.List;

final class DownloadRequestCallback implements Handler.Callback {
	DownloadRequestCallback(final DownloadContentService service) {
		this.service = service;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// Every exit returns false, so a Handler using this callback still runs its own
		// handleMessage afterwards.
		if (msg == null) {
			return false;
		}
		if (msg.getData() == null) {
			return false;
		}
		Serializable download = msg.getData().getSerializable(
				"download_req");
		if (download == null) {
			return false;
		}
		if (!(download instanceof downloadContent)) {
			return false;
		}
		downloadContent content = (downloadContent) download;
		DownloadItem item = content.getmDownloadData();
		DownloadAction action = content.getRequestMsgType();

		DownloadItem oldRecord = null;
		// 非DOWNLOAD_ALL_PAUSE/DOWNLOAD_UPDATE，DOWNLOAD_START_FASCICLE需要判断文件是否已经下载好
		if ((action != DownloadAction.DOWNLOAD_UPDATE)&&(action != DownloadAction.DOWNLOAD_ALL_PAUSE)&&(action != DownloadAction.DOWNLOAD_START_FASCICLE)) {
			// 如果已有下载好的文件的话直接设置已经下载好
			if (item.contentType != null && item.contentType.equals("1")) {
				// contentType "1" looks the record up with a null chapterId. All other items also match on
				// chapterId.
				oldRecord = service.databaseManager.getDownloadByContentAndChapter(item.contentId,
						(String) null);
			} else {
				oldRecord = service.databaseManager.getDownloadByContentAndChapter(item.contentId,
						item.chapterId);
			}
			if (oldRecord != null) {
				if (oldRecord.localPath != null) {
					// A finished record whose file still exists answers with an ordered
					// DOWNLOAD_START broadcast and never reaches the queue. A missing file or an
					// unfinished status falls through to a normal start.
					if (new File(oldRecord.localPath).exists()
							&& oldRecord.status == DownloadState.DOWNLOAD_FINISH
									.ordinal()) {
						Bundle bundle = new Bundle();
						oldRecord.ordered = true;
						bundle.putSerializable("downloadData", oldRecord);
						DownloadContentService.broadcastProgress(service, bundle,
								DownloadAction.DOWNLOAD_START);
						return false;
					}
				}
			}
		}

		switch (content.getRequestMsgType()) {
		// 正常下载请求
		case DOWNLOAD_START:
			// Set before logging and inserting, so a newly inserted row carries the STARTING
			// status.
			item.status = DownloadState.DOWNLOAD_STARTING.ordinal();
			// 更新开始下载的时间
			if (item.startTime == 0L) {
				// For types 5, 2 and 6 the first start only turns on wifiOnly and leaves startTime
				// at 0. For example, a type 2 item with wifiOnly false gets wifiOnly true, and
				// only a later start stamps the time.
				if(item.contentType!=null && (item.contentType.equalsIgnoreCase("5")||item.contentType.equalsIgnoreCase("2")||item.contentType.equalsIgnoreCase("6"))&& !item.wifiOnly){
					item.wifiOnly=true;
				}else{
					item.startTime = System.currentTimeMillis();	
				}			
			}
			Logger.error("sunyu_8", "download start ! download status is "
					+ item.status + "contentName is " + item.contentName
					+ " chapterName is " + item.title);

			if (oldRecord == null) {
				boolean presetItemNotExist = false;
				// Checked before insertDownload, because after the insert a row for this contentId
				// would be found.
				if (service.databaseManager.getDownload(item.contentId) == null) {
					presetItemNotExist = true;
				}
				item.ordered = true;
				Logger.verbose("qinyy",
						"download insert db   contentname is :"
								+ item.contentName + "   chapter name is :"
								+ item.title);
				item.chapterIndex = (int) service.databaseManager.insertDownload(item);

				Bundle bundle = new Bundle();
				bundle.putInt("db_type", 1);
				bundle.putSerializable("downloadData", item);
				Logger.error("sunyu_8",
						"insert DB ! download status is " + item.status
								+ " chapterName is " + item.title);

				// The start is announced here only for flexible requests or for content that had
				// no earlier row.
				if (content.getIsFlexible() || presetItemNotExist) {
					Logger.error("qinyy", "preset book start download");
					DownloadContentService.broadcastProgress(service, bundle,
							DownloadAction.DOWNLOAD_START);
				}

				if ("5".equalsIgnoreCase(item.contentType)) {
					Logger.debug("DownloadContentService",
							"is listeningbook, request extra info");
					// For type 5 the chapterId is passed as the format argument of both the
					// catalog request and the chapter-info request.
					String contentId = item.contentId;
					String format = item.chapterId;
					service.requestCatalog(contentId,
							format);
					DownloadContentService.requestChapterInfo(service, 
							contentId, format);
				}
				if ("2".equalsIgnoreCase(item.contentType)) {
					Logger.debug("DownloadContentService",
							"is comic, request chapterinfo");
					DownloadContentService.requestChapterInfo(service, item.contentId,
							item.chapterId);
				}
			} else {
				// A reused record is written back only if it was not ordered. Its chapterIndex
				// carries over to the new item.
				if (!oldRecord.ordered) {
					oldRecord.ordered = true;
					service.databaseManager.updateDownload(oldRecord);
				}
				item.chapterIndex = oldRecord.chapterIndex;
			}
			// On every path, status 0 is what startDownload and the queue receive, replacing the
			// STARTING value set above.
			item.status = 0;
			content.setmDownloadData(item);

			service.startDownload(item);
			break;
		// 下载暂停
		case DOWNLOAD_PAUSE:
			// Only the in-memory item changes; pausing writes nothing to the database before the
			// queue sees it.
			item.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
			break;
		// 更新单本书籍的下载任务
		case DOWNLOAD_UPDATE:
			item.status = 0;
			// Update requests get the negated hash of the string "update" as chapterIndex, and no
			// database row is read or written on this path.
			item.chapterIndex =-"update".hashCode();
			content.setmDownloadData(item);
			break;
		// 一口气下载全部
		case DOWNLOAD_START_FASCICLE:
			// An item not ordered first clears the stored content for its name.
			if (!item.ordered) {
				service.databaseManager.deleteFasciclesByContent(item.contentId);
			}
			// 判断是否已经有相同的记录
			DownloadItem newrecord = service.databaseManager
					.getDownloadWithFascicles(item.contentId);
			// When this content is already stored, the requested segments are merged into the
			// stored record instead of inserting a new one.
			if (newrecord != null) {
				List<DownloadRecord> records = item.segments;
				List<DownloadRecord> recorditemlist = newrecord.segments;
				// Segments are matched by bookId. A stored match with no fileUrl takes the
				// requested URL and is updated, other matches stay as they are, and unmatched ones
				// are named after contentId, inserted and appended. For example, requesting A and
				// B against a stored A without a URL updates A and adds B.
				for (DownloadRecord record : records) {
					String bookid = record.bookId;
					boolean result = false;
					for (DownloadRecord recorditem : recorditemlist) {
						if (recorditem.bookId.equals(bookid)) {
							if (recorditem.fileUrl == null) {
								// 还没有下载地址的，刷新下载地址
								recorditem.fileUrl = record.fileUrl;
								service.databaseManager
										.updateFascicle(recorditem);
								result = true;
								break;
							}
							result = true;
							break;
						}
					}
					if (!result) {
						record.name = item.contentId;
						service.databaseManager.insertFascicle(record);

						recorditemlist.add(record);
					}
				}
				// The stored record keeps its merged segments, chapter and title, and takes the size
				// (the fascicles' sum) from the request, whose chapter and title are empty.
				newrecord.segments = recorditemlist;
				newrecord.totalSize = item.totalSize;
				content.setmDownloadData(newrecord);
			} else {
				// A first-time fascicle request stamps startTime only if it is unset, and takes
				// author from the first file name before inserting.
				if (item.startTime == 0L) {
					item.startTime = System.currentTimeMillis();
				}
				item.author = DownloadContentService
						.getFirstFileName(item);
				item.ordered = true;
				item.chapterIndex = (int) service.databaseManager.insertDownloadWithFascicles(item);
				content.setmDownloadData(item);

				Bundle bundle = new Bundle();
				bundle.putInt("db_type", 1);
				bundle.putSerializable("downloadData", item);
				Logger.error("sunyu_8",
						"insert DB ! download status is " + item.status
								+ " chapterName is " + item.title);
				DownloadContentService.broadcastProgress(service, bundle,
						DownloadAction.DOWNLOAD_START_FASCICLE);
			}
			// startDownload receives the request item, not the merged stored record.
			item.status = DownloadState.DOWNLOAD_STARTING.ordinal();
			service.startDownload(item);
			break;
		default:
			break;
		}
		// Every request that passed the early checks reaches this call, including pause, update
		// and unknown actions.
		ContentDownloadQueue.getInstance().handleRequest(content, service.workHandler, service);
		return false;
	}

	private final DownloadContentService service;
}
