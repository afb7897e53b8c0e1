/*
 * Drives fascicle downloads for one book at a time. startDownload stores the book in currentBook
 * and hands it to DownloadHelper; fascicleCallback requests the fascicle list into resultHandler;
 * requestFascicleDownloads sends one subscribe request per fascicle under a shared batch id;
 * addFascicleRecord turns each response into a DownloadRecord saved in the DAO and queued in
 * items. startDownloads enqueues the queued items, and onBatchFinished keeps only segments that
 * already have files; both call reset. currentBook must be set before addFascicleRecord,
 * onBatchFinished or the list callback run, since each reads it.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.presenter.SubscribeFasciclePresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.parser.DownloadRecordParser;
import com.obletec.bplusc.reader.PluginInfo2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FascicleDownloader {
	/**
	 * When executed, requests the fascicle list for currentBook, with the response going to
	 * resultHandler.
	 */
	public LoginCallback fascicleCallback = new FascicleListCallback(this);
	/**
	 * Shared by the list request and every subscribe request, so all their responses arrive at
	 * this one handler.
	 */
	Handler resultHandler = new BatchMessageHandler(this);
	/**
	 * Items built by addFascicleRecord, one per response; cleared by reset.
	 */
	List<DownloadItem> items = new ArrayList<DownloadItem>();
	int retryCount;
	private int downloadMode;
	long batchId;   //唯一标识一批下载的整数
	 /**上下文*/
	Context context;
	DownloadItem currentBook;
	DownloadFascicleDao bookDatabase;
	OperationListener controller;
	/**
	 * Filled by splitFascicles: matched fascicles with a download URL go to completedItems, the
	 * others to waitingItems.
	 */
	List<PluginInfo2> completedItems;
	List<PluginInfo2> waitingItems;
	public FascicleDownloader(Context ctx) {
		context = ctx;
		bookDatabase = DownloadFascicleDao.getInstance();
	}

	/**
	 * 根据下载结果生成分册下载记录并加入待下载列表
	 */
	void addFascicleRecord(Bundle bundle) {
		// The record is tagged with the requested fascicle id and the current book's content id
		// and inserted before the null check, so it is stored even when no item is queued.
		ResponseData doc = (ResponseData) bundle.getSerializable("doc");
		DownloadRecord record = new DownloadRecordParser(doc).parse();
		record.bookId = bundle.getString("fascicleId");
		record.contentId = currentBook.contentId;
		bookDatabase.insertFascicle(record);
		if (currentBook.contentId != null) {
			record.contentId = currentBook.contentId;
			// Each response yields its own single-segment item of type a, with the cover URL used
			// for both icon fields; several items can therefore share one content id.
			DownloadItem item = new DownloadItem();
			item.downloadType = "a";
			item.errorCode = currentBook.errorCode;
			item.contentId = currentBook.contentId;
			item.contentName = currentBook.contentName;
			item.iconUrl = currentBook.coverUrl;
			item.smallCoverUrl = currentBook.coverUrl;
			item.contentType = currentBook.contentType;
			item.selected = false;
			item.segments.add(record);
			items.add(item);
		}
	}

	/**
	 * 为每个分册发起下载请求，同一批次共用一个批次号
	 */
	void requestFascicleDownloads(String contentId, List fascicles) {
		// The current time in milliseconds serves as the batch id for every request in this loop;
		// a positive timestamp always passes the -1 check, so batch_id is put into each bundle.
		batchId = System.currentTimeMillis();
		for (int i = 0; i < fascicles.size(); i++) {
			String fascicleId = ((PluginInfo2) fascicles.get(i)).pluginId;
			DownloadHelper.getInstance();
			Bundle bundle = new Bundle();
			if (batchId != -1L) {
				bundle.putLong("batch_id", batchId);
			}
			bundle.putString("contentId", contentId);
			bundle.putString("fascicleId", fascicleId);
			// counter carries the login download type, the same value that feeds the token built
			// below.
			bundle.putInt("counter", DownloadHelper.getLoginDownloadType(context));
			// simsi is sent only for login types 2 and 5. The stoken below follows the same split:
			// type 2 uses the auth token, type 5 uses the third-party token, and any other type sends
			// null.
			bundle.putString("simsi",
					LoginModel.getInstance(context) != null && LoginModel.getInstance(context).getLoginType() == 2
					? SmsSender.getInstance().getSimsi()
					: LoginModel.getInstance(context).getLoginType() == 5 ? SmsSender.getInstance().getSimsi() : null);
			String stoken;
			if (LoginModel.getInstance(context) != null && LoginModel.getInstance(context).getLoginType() == 2) {
				SmsSender.getInstance();
				SmsSender.getInstance();
				stoken = SmsSender.buildSmsToken(SmsSender.getTokenKey(),
						DownloadHelper.getLoginDownloadType(context));
			} else if (LoginModel.getInstance(context).getLoginType() == 5) {
				SmsSender.getInstance();
				stoken = SmsSender.buildSmsToken(AppPrefs.getTpAuthToken(),
						DownloadHelper.getLoginDownloadType(context));
			} else {
				stoken = null;
			}
			bundle.putString("stoken", stoken);
			bundle.putString("verifyCode", null);
			HashMap<String, String> headers = new HashMap<String, String>();
			// The msisdn header travels under the key hesders, the same spelling
			// FascicleListCallback uses.
			headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
			bundle.putSerializable("hesders", headers);
			// A new presenter is created for each fascicle, all reporting to resultHandler.
			new SubscribeFasciclePresenter(resultHandler).sendRequest(bundle);
		}
	}

	/**
	 * 将列表中的资源加入下载队列
	 */
	void startDownloads(List downloadItems) {
		// Enqueues every item with DownloadContentController, then reset clears batchId,
		// retryCount and the queued items.
		for (int i = 0; i < downloadItems.size(); i++) {
			DownloadContentController.getInstance(context).downloadFascicle((DownloadItem) downloadItems.get(i));
		}
		reset();
	}

	/**
	 * 批次结束后只保留已有文件的分段，并将资源置为暂停状态
	 */
	void onBatchFinished() {
		// Batch state is reset first while currentBook stays set; only when the book has segments
		// is its stored item reloaded, reduced to records with a non-empty filePath, marked paused
		// and written back.
		reset();
		if (currentBook.segments.size() > 0) {
			DownloadItem item = bookDatabase.getDownload(currentBook.contentId);
			List<DownloadRecord> records = new ArrayList<DownloadRecord>();
			for (int i = 0; i < item.segments.size(); i++) {
				DownloadRecord record = item.segments.get(i);
				if (record.filePath != null && !"".equals(record.filePath)) {
					records.add(record);
				}
			}
			item.segments.clear();
			item.segments = null;
			item.segments = records;
			item.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
			bookDatabase.updateDownload(item);
		}
	}

	/**
	 * 下载指定资源
	 */
	public final void startDownload(DownloadItem downloadItem, int downloadMode) {
		// Keeps the book and mode for later callbacks; the last argument to downloadWithHandler is
		// 2 when the item already has segments and 1 otherwise, including when segments is null.
		currentBook = downloadItem;
		this.downloadMode = downloadMode;
		if(currentBook.segments!=null && currentBook.segments.size() > 0){
			// 如果是分段下载，直接下载
			DownloadHelper.getInstance().downloadWithHandler(context, downloadItem, null,2);
		}else{
				DownloadHelper.getInstance().downloadWithHandler(context, downloadItem, null,1);
		}
	}

	/**
	 * Clears per-batch state: batchId and retryCount go to 0 and the queued items are emptied.
	 */
	final void reset() {
		batchId = 0;
		retryCount = 0;
		items.clear();
	}

	/**
	 * 在分册列表中查找与下载记录对应的分册
	 */
	private static PluginInfo2 findMatchingItem(DownloadRecord book, List <PluginInfo2> items) {
		// Linear search for the first fascicle whose pluginId equals the record's bookId; null
		// when none matches.
		PluginInfo2 matchedItem = null;
		for (int i = 0; i < items.size(); i++) {
			PluginInfo2 item = items.get(i);
			if (item.pluginId.equals(book.bookId)) {
				matchedItem = item;
				break;
			}
		}
		return matchedItem;
	}

	/**
	 * 按是否已下载将下载记录对应的分册分到两个列表
	 */
	void splitFascicles(List records, List fascicles) {
		// Null or empty records leave both lists as they were; otherwise both lists are created or
		// cleared first. Records without a matching fascicle are skipped, and a fascicle is added
		// once per matching record, so repeated records produce repeated entries.
		if (records != null && records.size() != 0) {
			if (waitingItems == null) {
				waitingItems = new ArrayList<PluginInfo2>();
			} else {
				waitingItems.clear();
			}
			if (completedItems == null) {
				completedItems = new ArrayList<PluginInfo2>();
			} else {
				completedItems.clear();
			}
			for (DownloadRecord record : (List<DownloadRecord>) records) {
				PluginInfo2 item = findMatchingItem(record, fascicles);
				if (item != null) {
					if (item.hasDownloadUrl) {
						completedItems.add(item);
						continue;
					}
					waitingItems.add(item);
				}
			}
		}
	}

	/**
	 * 打开本地书架分册列表页
	 */
	void openFascicleList(List fascicles, DownloadItem item) {
		// Passes the full fascicle list plus the item's content id (also sent as NAME_TAG), name,
		// type, and errorCode as CHARGEMODE.
		Intent intent = new Intent(context, LocalBookShelfFascicleList.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("fascicleInfos", (Serializable) fascicles);
		intent.putExtras(bundle);
		intent.putExtra("CONTENT_ID_TAG", item.contentId);
		intent.putExtra("BOOKNAME_TAG", item.contentName);
		intent.putExtra("CONTENT_TYPE_TAG", item.contentType);
		intent.putExtra("NAME_TAG", item.contentId);
		intent.putExtra("CHARGEMODE", item.errorCode);
		// Started for a result with request code 16 only from LocalMainActivity; any other context
		// starts it plainly.
		if (context instanceof LocalMainActivity) {
			((LocalMainActivity) context).startActivityForResult(intent, 16);
		} else {
			context.startActivity(intent);
		}
	}

}
