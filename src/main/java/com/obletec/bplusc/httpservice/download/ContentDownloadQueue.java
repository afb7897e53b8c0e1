/*
 * Runs content and app-update downloads one job at a time on a dedicated handler thread.
 * handleRequest takes requests from the control layer, records each job's key (the item's author
 * string) in downloadList and posts the job to workHandler using that key's hashCode as the
 * message code. startDownload and downloadFile work on shared fields (currentUrl, downloadData,
 * downloadRequest, downloadType, totalSize), so these must be set before either runs.
 * startDownload resumes from the bytes already saved and sends an 800 KB Range request.
 * downloadFile appends the response to the local file, reports progress through callbackHandler,
 * and then either re-posts the job for the next range or calls completeDownload, which chains the
 * next unfinished segment of a multi-part book. Static volatile flags carry pause and delete
 * requests from the caller's thread into the copy loop.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.service.event.ServiceEventListener;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.drm.DrmManager;
import com.obletec.bplusc.httpservice.download.connection.HttpConnection;
import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.client.HttpClientAdapter;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.TrackLogHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 内容下载任务队列
 */
public final class ContentDownloadQueue implements ServiceEventListener{

	/**
	 * Created once in the constructor; every queued job runs in turn on this single thread, so a
	 * long downloadFile call holds back later messages until it returns.
	 */
	private HandlerThread downloadThread;
	private Looper downloadLooper;
	private Handler workHandler;
	/**
	 * Replaced on every handleRequest call; sendRequestMessage posts to whichever handler was
	 * passed last.
	 */
	Handler callbackHandler;
	/**
	 * The request and item of the job in progress; updateDownloadState writes into downloadData
	 * and stores it back into downloadRequest, so both must be set while a job runs.
	 */
	downloadContent downloadRequest;
	DownloadItem downloadData;
	/**
	 * Holds the key strings of queued or running jobs; addToDownloadList moves an existing entry
	 * to the end instead of adding a duplicate, and an empty list lets updateDownloadState mark
	 * the item hidden.
	 */
	private List downloadList;
	HttpConnection httpClient;
	String currentUrl;
	DownloadAction downloadType;
	/**
	 * Counts DOWNLOAD_STARTING updates since the last fail, finish or pause; endTime is stamped
	 * only while it is 0, so endTime marks the first progress update of a run.
	 */
	private static int startingCount = 0;
	/**
	 * Set to true only for a DOWNLOAD_UPDATE request; every handleRequest call clears it first.
	 */
	boolean isUpdate = false;
	DownloadItem pendingData = null;
	private static ContentDownloadQueue instance;
	/**
	 * As an instance initialiser this exists before the constructor body builds workHandler with
	 * it.
	 */
	Handler.Callback messageCallback = new MessageHandler(this);
	/**
	 * Loaded on demand from the update config file; loadUpdateConfig also sets updateConfigFile,
	 * which saveUpdateConfig and completeDownload rely on.
	 */
	private Properties updateConfig;
	private File updateConfigFile;

	/**
	 * Set when DOWNLOAD_PAUSE targets a job that is not waiting in the queue; volatile because the
	 * copy loop on the download thread polls it after every write and clears it when it stops.
	 */
	static volatile boolean pauseRequested;
	/**
	 * Set by DOWNLOAD_ALL_PAUSE; isPauseRequested treats it as a pause, and it also turns off
	 * autoRetry on the stopped item. Only onDownloadingItemDeleted clears it.
	 */
	public static volatile boolean deleteRequested;
	static volatile Context context; 
	/**
	 * Size of downloadList, after pruning, when all downloads were paused.
	 */
	static volatile int allPauseCount; 
	/**
	 * Set by DOWNLOAD_DELETE for a job not waiting in the queue; isDeleteRequested consumes it, so
	 * only one check sees it as true.
	 */
	static volatile boolean deleteRequested2;
	/**
	 * Full length in bytes, taken from the Content-Range total or from a segment's remark; 0 means
	 * unknown, which skips the free-space check in startDownload.
	 */
	long totalSize = 0L;
	long downloadedSize;
	/**
	 * 私有构造函数
	 */
	private ContentDownloadQueue() {
		// 初始化工作线程
		HttpUtils.getContext();
        httpClient = new HttpClientAdapter();
        // The thread must be started before getLooper, which blocks until the looper is ready;
        // binding workHandler to that looper keeps jobs off the caller's thread.
        downloadThread = new HandlerThread("DOWNLOAD_THREAD");
        downloadThread.start();
        downloadLooper = downloadThread.getLooper();
        workHandler = new Handler(downloadLooper, messageCallback);
        downloadList = new ArrayList();
	}

	/**
	 * 获取下载队列实例
	 */
	public static ContentDownloadQueue getInstance() {
		// Created on the first call, and the same instance is returned after that.
		if (instance == null) {
			instance = new ContentDownloadQueue();
		}Logger.info("kaimo_2", "HttpDownloadQueue Instance Method");
		return instance;
	}

	/**
	 * 下载前的准备：计算已下载大小，必要时获取DRM，检查存储空间并发起请求
	 */
	final boolean startDownload() {
		long downloadedCounts;
		// Three preparation paths: book segments, ordinary content, and the app update, whose
		// offset comes from the config file instead of a file on disk.
		if (downloadType != DownloadAction.DOWNLOAD_UPDATE) {
			if (downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
				// getDownloadFile returns null when no file in the books directory has the URL
				// hash in its name, meaning nothing has been saved for this URL.
				File file = getDownloadFile();
				boolean needDrm = false;
				if (file == null) {
					downloadedSize = 0L;
					needDrm = false;
					downloadedCounts = 0L;
				} else {
					downloadedCounts = file.length();
					// A zero progress or an empty file counts as a fresh start, which requires a
					// DRM licence before any bytes are requested.
					if (downloadData.progress == 0 || downloadedCounts == 0L) {
						needDrm = true;
					}
					downloadedSize = downloadedCounts;
					// Example: a 5,000,000 byte segment with 5,000,000 bytes already on disk
					// finishes without a request. Marking the segment finished first is needed so
					// that findFascicleUrl, inside completeDownload, skips it and moves on to the
					// next segment.
					if (downloadedCounts == totalSize && !needDrm) {
						if (downloadType != DownloadAction.DOWNLOAD_START_FASCICLE) {
							downloadData.totalSize = String.valueOf(totalSize);
						}
						downloadData.localPath = file.getPath();
						downloadData.status = DownloadState.DOWNLOAD_FINISH.ordinal();
						updateFascicleProgress(currentUrl, downloadedCounts, downloadData.status);
						completeDownload();
						return false;
					}
				}
				if (downloadData != null && (downloadedCounts == 0L || needDrm)) {
					Logger.verbose("DRMService",
							"begin to get drm :  contentName is " + downloadData.contentName + ";  contentId is " + downloadData.contentId
							+ ";  chapterName is " + downloadData.title + ";  chapterId is " + downloadData.chapterId);
					String drm = null;
					// The DRM id is the bookId of the unfinished segment whose fileUrl matches
					// currentUrl; when none matches, drm stays null and the job fails below.
					String bookId = findFascicleId(downloadData, currentUrl);
					if (bookId != null) {
						drm = DrmManager.getInstance().requestDrm(bookId, this, true, true);
					}
					// A null or empty licence fails the job and no HTTP request is sent.
					if (drm == null || drm.equalsIgnoreCase("")) {
						updateDownloadState(DownloadState.DOWNLOAD_FAIL);
						return false;
					}
				}
			} else {
				File file = getDownloadFile();
				boolean needDrm = false;
				if (file == null) {
					// With no file on disk, progress is reset so the download restarts at byte 0.
					downloadData.progress = 0;
					Logger.info("kaimo_5", "change storeage position");
					needDrm = false;
					downloadedCounts = 0L;
				} else {
					Logger.info("kaimo_5", "downloaded file length is " + file.length());
					downloadedCounts = file.length();
					// contentType "5" never triggers a DRM request on a fresh start.
					if ((downloadData.progress == 0 || downloadedCounts == 0L) && !downloadData.contentType.equalsIgnoreCase("5")) {
						needDrm = true;
					}
					// Progress is overwritten with the real file length, cast to int, so the size
					// on disk wins over the saved value.
					downloadData.progress = (int) downloadedCounts;
					if (downloadedCounts == totalSize && !needDrm) {
						downloadData.localPath = StorageUtil.getBooksDir() + file.getName();
						updateDownloadState(DownloadState.DOWNLOAD_FINISH);
						return false;
					}
				}
				// A licence is fetched only when drmType is non-zero and contentType is 1, 2, 3 or
				// 6; types 2 and 6 use chapterId as the id, the others use contentId.
				if (downloadData != null && (downloadedCounts == 0L || needDrm) && downloadData.drmType != 0
						&& (downloadData.contentType.equalsIgnoreCase("1") || downloadData.contentType.equalsIgnoreCase("2")
						|| downloadData.contentType.equalsIgnoreCase("3") || downloadData.contentType.equalsIgnoreCase("6"))) {
					Logger.verbose("DRMService",
							"begin to get drm :  contentName is " + downloadData.contentName + ";  contentId is " + downloadData.contentId
							+ ";  chapterName is " + downloadData.title + ";  chapterId is " + downloadData.chapterId);
					String drmId = !downloadData.contentType.equalsIgnoreCase("2") && !downloadData.contentType.equalsIgnoreCase("6")
							? downloadData.contentId : downloadData.chapterId;
					String drm = DrmManager.getInstance().requestDrm(drmId, this, true, true);
					if (drm == null || drm.equalsIgnoreCase("")) {
						updateDownloadState(DownloadState.DOWNLOAD_FAIL);
						return false;
					}
				}
			}
		} else {
			// The offset is the byte count last stored by saveUpdateProgress, or 0 when the key is
			// missing; a non-numeric value throws NumberFormatException out of this method.
			String strCount = getUpdateConfigValue(DownloadExtraKey.UPDATE_FILE_DOWNLOAD_SIZE.toString());
			if (strCount != null) {
				downloadedCounts = Long.parseLong(strCount);
			} else {
				downloadedCounts = 0L;
			}
			Logger.debug("berin", "update download request begin size is   " + downloadedCounts);
		}
		boolean started;
		// 剩余空间不足（保留1M）时不发起下载
		if (totalSize != 0L && totalSize - downloadedCounts > StorageUtil.getFreeSpace() - 1048576L) {
			if (downloadType != DownloadAction.DOWNLOAD_UPDATE) {
				// A content job is paused, storageFull is set and a toast is shown on the UI
				// thread; the update job gets the SD-card-full status instead. Neither branch goes
				// through updateDownloadState.
				downloadData.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
				downloadData.storageFull = true;
				LocalMainActivity.getInstance().runOnUiThread(new NotEnoughSpaceToast(this));
			} else {
				downloadData.status = DownloadState.DOWNLOAD_ERROR_SDCARD_FULL.ordinal();
			}
			started = false;
		} else {
			Map headers = new HashMap();
			// Each request covers at most 819,200 bytes (800 KB). With 4,000,000 saved the header
			// is bytes=4000000-4819200, and once fewer than 819,200 bytes remain the range is left
			// open-ended; downloadFile re-posts the job for the next range.
			if (totalSize != 0L && totalSize - downloadedCounts < 819200L) {
				headers.put("Range", "bytes=" + downloadedCounts + "-");
			} else {
				headers.put("Range", "bytes=" + downloadedCounts + "-" + (downloadedCounts + 819200L));
			}
			// Connect and read timeouts are both 30 seconds.
			httpClient.setConnectTimeout(30000);
			httpClient.setSocketTimeout(30000);
			httpClient.setHeaders(headers);
			try {
				// An IOException is handled like a refused request: the job is marked failed,
				// which also removes currentUrl from downloadList.
				started = httpClient.sendRequest(currentUrl, HttpRequestConfig.GET);
			} catch (IOException e) {
				started = false;
			}
			if (!started) {
				updateDownloadState(DownloadState.DOWNLOAD_FAIL);
			} else {
				updateDownloadState(DownloadState.DOWNLOAD_STARTING);
			}
		}
		return started;
	}

	/**
	 * 查找第一个未完成分册的url，并记录其文件大小和已下载大小
	 */
	String findFascicleUrl(DownloadItem inData){
		// Returns the fileUrl of the first segment that is unfinished and has a non-null URL, or
		// null when every segment is done. As a side effect it loads totalSize from that segment's
		// remark (unchanged when remark is null) and downloadedSize from its retryCount, where
		// updateFascicleProgress stores the byte count.
		DownloadRecord rData;
		List lst;
		String urlInfo = null;
		lst = inData.segments;
		for (int i = 0; i< lst.size(); i++) {
			rData = (DownloadRecord)lst.get(i);
			if (rData.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
				continue;
			}
			urlInfo = rData.fileUrl;
			
			if (urlInfo == null) {
				continue;
			}
			if (rData.remark != null) {
				totalSize = Long.valueOf(rData.remark);
			}
			downloadedSize = rData.retryCount;
			Logger.info("kaimo_3", "fascicle download fileSize is "+totalSize);
			Logger.info("kaimo_3", "fascicle download downloadSize is "+downloadedSize);
			
			break;
		}
		
		return urlInfo;
	}
	
	/**
	 * Uses the same scan as findFascicleUrl but matches fileUrl ignoring case and returns that
	 * segment's bookId; a finished segment never matches, so its URL gives null.
	 */
	static String findFascicleId(DownloadItem inData, String urlInfo){
		DownloadRecord rData;
		List lst;
		String book_id = null;
		lst = inData.segments;
		for (int i = 0; i< lst.size(); i++) {
			rData = (DownloadRecord)lst.get(i);
			if (rData.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
				continue;
			}
			if (rData.fileUrl == null) {
				continue;
			}
			if (rData.fileUrl.equalsIgnoreCase(urlInfo)) {
				book_id = rData.bookId;
				break;
			}
		}
		return book_id;
	}
	
	/**
	 * Finds an earlier download by looking for a file whose name contains the hash of currentUrl,
	 * which matches how downloadFile names its output. The first match in listFiles order wins; a
	 * missing directory is created and null is returned.
	 */
	final File getDownloadFile() {
		String urlHashName = HttpUtils.hashOf(currentUrl);
		File result = null;
		if (urlHashName != null) {

			File filePath = new File(StorageUtil.getBooksDir());
			if (filePath.exists()) {

				File[] listFiles = filePath.listFiles();
				for (File tempFile : listFiles) {
					if (tempFile.getName().contains(urlHashName)) {
						return tempFile;
					}
				}

			} else {
				filePath.mkdirs();
			}

		}

		return result;
	}
	/**
	 * 使用httpclient类下载内容
	 * 
	 * @throws IOException
	 */
	final boolean downloadFile() throws IOException {
		FileOutputStream outputStream = null;
		// 从httpclient对象中获取下载文件大小信息
		String strContentRange = httpClient.getHeader("Content-Range");
		if(strContentRange==null||"".equals(strContentRange)){
		    updateDownloadState(DownloadState.DOWNLOAD_FAIL);
			return false;
		}
		totalSize = Long.parseLong(strContentRange.substring(strContentRange
				.indexOf("/") + 1));
		Logger.info("berin", "content_range: " + strContentRange);
		long downloadedCounts = 0;
		// The starting offset must match the one startDownload put in the Range header: the config
		// value for updates, downloadedSize for segments, progress otherwise.
		if(downloadType==DownloadAction.DOWNLOAD_UPDATE){
			String strCount = getUpdateConfigValue(DownloadExtraKey.UPDATE_FILE_DOWNLOAD_SIZE.toString());
			if(strCount!=null){
				downloadedCounts = Long.parseLong(strCount);
			}
		}else{
			if (downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
				downloadedCounts = downloadedSize;
			} else {
				downloadedCounts = downloadData.progress;
			}
			Logger.info("kaimo_5", "downloadedcount is "+downloadedCounts);
		}
		InputStream is = httpClient.getResponseStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		
		String cn = httpClient.getHeader("Content-disposition");
		
		String fileName = currentUrl;
		File downloadFile =null;
		if(downloadType == DownloadAction.DOWNLOAD_UPDATE){
			String END_STRING = ".apk";
			fileName = HttpUtils.hashOf(currentUrl) + END_STRING;
			String pathCache = StorageUtil.getExternalStoragePath();
			File tempFile = new File(pathCache + "/com.evnoto.client/Books/");
			if(!tempFile.exists()){
				tempFile.mkdirs();
			}
			// A pause seen before reading keeps the item's path so a later run can resume. Under
			// deleteRequested, autoRetry is turned off and the control layer is told at once.
			if (isPauseRequested()) {
				downloadData.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
				downloadData.hasOccurredPause = true;
				downloadData.localPath =  pathCache + "/com.evnoto.client/Books/" + fileName;
				
				if(ContentDownloadQueue.deleteRequested){
					downloadData.autoRetry = false; 
				}
				downloadRequest.setmDownloadData(downloadData);
				if(ContentDownloadQueue.deleteRequested){
					sendRequestMessage(downloadRequest);
				}
				Logger.verbose("berin1", "reset _synch_pause");
				ContentDownloadQueue.pauseRequested = false;
				return false;
			}
			
			// When the stored count already equals the total, nothing is written and the job
			// finishes.
			if(downloadedCounts==totalSize){
				if(downloadData.localPath==null){
					downloadData.localPath =  pathCache + "/com.evnoto.client/Books/" + fileName;
				}
				is.close();
				bis.close();
				// 更新下载状态
				updateDownloadState(DownloadState.DOWNLOAD_FINISH);
				// 通知控制层任务完成
				sendRequestMessage(downloadRequest);
				return true;
			}
			
			downloadFile = new File(pathCache + "/com.evnoto.client/Books/" + fileName);
			Logger.verbose("berin", "apk file size is"+downloadFile.length());
		}else{
			//获取下载文件类型;
			String currentUrl_temp = currentUrl;
			// The extension comes from Content-disposition when present, otherwise from the URL
			// with the text after the last ';' or the first '?' removed; e.g. ".../book.epub?x=1"
			// gives the URL hash plus ".epub".
			if (currentUrl_temp.contains(";")) {
				currentUrl_temp = currentUrl_temp.substring(0, currentUrl_temp.lastIndexOf(";"));
			} else if (currentUrl_temp.contains("?")) {
				currentUrl_temp = currentUrl_temp.substring(0, currentUrl_temp.indexOf("?"));
			}
			if ( cn == null ) {
				fileName = HttpUtils.hashOf(currentUrl)
					+ currentUrl_temp.substring(currentUrl_temp.lastIndexOf("."));
			}else {
				fileName = HttpUtils.hashOf(currentUrl)
					+ cn.substring(cn.lastIndexOf("."));
			}

			File bookDirctory = new File(StorageUtil.getBooksDir());
			if(!bookDirctory.exists()){
				bookDirctory.mkdirs();
			}
			// Everything is already on disk: the job finishes, segment jobs record the finished
			// segment, and completeDownload may chain the next segment.
			if(downloadedCounts==totalSize){
				downloadData.localPath =  StorageUtil.getBooksDir() + fileName;
				is.close();
				bis.close();
				// 更新下载状态
				updateDownloadState(DownloadState.DOWNLOAD_FINISH);
				// 通知控制层任务完成
				if(downloadType==DownloadAction.DOWNLOAD_START_FASCICLE){
					updateFascicleProgress(currentUrl,downloadedCounts,downloadData.status);
				}
				sendRequestMessage(downloadRequest);
				// 通知控制层任务完成
				completeDownload();
				return true;
			}
			downloadFile = new File(StorageUtil.getBooksDir() + fileName);
		}
		
		Logger.info("kaimo_3", "download filename is "+fileName);
		try {
			// Append mode puts new bytes after the part already on disk, so the offset requested
			// must equal the current file length.
			outputStream = new FileOutputStream(downloadFile, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bis.close();
			updateDownloadState(DownloadState.DOWNLOAD_FAIL);
			return false;
		}
		try {
			byte[] buf = new byte[1024 * 8];
			int bufLen = 0;
			long startTime = System.currentTimeMillis();
			long counts = 0;
			// 如果暂停标志位为true，中断下载
			while ((bufLen = (bis.read(buf, 0, buf.length))) != -1) {				
				Logger.info("kaimo", "HttpDownloadQueue counts is "+bufLen);
				outputStream.write(buf, 0, bufLen);
				// A pause or all-pause ends the call with false; the streams are closed here and
				// again in the finally block.
				if (isPauseRequested()) {
					Logger.info("kaimo_3", "save download file ,current download is paused");
					downloadData.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
					downloadData.hasOccurredPause = true;
					downloadData.localPath =  StorageUtil.getBooksDir() + fileName;
					
					if(ContentDownloadQueue.deleteRequested){
						downloadData.autoRetry = false; 
					}
					downloadRequest.setmDownloadData(downloadData);
					outputStream.close();
					bis.close();
					is.close();

					if(ContentDownloadQueue.deleteRequested){
						sendRequestMessage(downloadRequest);
					}
					ContentDownloadQueue.pauseRequested = false;
					return false;
				} else if (isDeleteRequested()) {
					Logger.info("kaimo_7", "save download file ,current download is paused");
					downloadData.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
					downloadData.localPath =  StorageUtil.getBooksDir() + fileName;
					downloadRequest.setmDownloadType(DownloadAction.DOWNLOAD_DELETE);
					downloadType = DownloadAction.DOWNLOAD_DELETE;
					downloadRequest.setmDownloadData(downloadData);
					Logger.info("kaimo_8", "~~~~~~~~delete url and close stream ,starting...........");
					outputStream.close();
					bis.close();
					is.close();
					Logger.info("kaimo_8", "~~~~~~~~close stream,end!");
					return false;
				}
				downloadedCounts += bufLen;
				// 累计下载数据大小
				counts += bufLen;				
				Logger.info("kaimo", "Read InputStream count is "+bufLen);
				Logger.info("kaimo", "downloadedCounts is "+downloadedCounts);
				Logger.info("kaimo", "filetotal is "+totalSize);
				long stopTime = System.currentTimeMillis();
				// Speed is bytes per millisecond since the last report, rounded to two decimals;
				// e.g. 102,400 bytes in 800 ms gives 128.0. Zero elapsed time gives infinity,
				// which is replaced by 0.00.
				double downloadSpeed = (double) counts/(stopTime-startTime);
				if (downloadSpeed >0) {
					if (downloadSpeed != Double.NaN && !Double.isInfinite(downloadSpeed)) {
					downloadSpeed = new BigDecimal(downloadSpeed).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					} else {
						downloadSpeed = 0.00;
					}
				}
				String speed = String.valueOf(downloadSpeed);
				Logger.info("kaimo", "speed "+speed);
				Logger.info("kaimo", "totalsize "+totalSize);
				Logger.info("kaimo", "downloadsize "+downloadedCounts);
				
				
				downloadData.speed = speed;
				
				if(downloadType!=DownloadAction.DOWNLOAD_START_FASCICLE){
					downloadData.totalSize = String.valueOf(totalSize);
				}
				
				// The update job saves its count after every chunk so an interrupted run resumes
				// from the last write.
				if(downloadType==DownloadAction.DOWNLOAD_UPDATE){
					// update apk 
					saveUpdateProgress(downloadedCounts);
					downloadData.localPath =  StorageUtil.getExternalStoragePath() + "/com.evnoto.client/Books/" + fileName;
				}else{
					downloadData.localPath =  StorageUtil.getBooksDir() + fileName;
				}
				
				
				// For segments, the absolute byte count goes on the matching segment while
				// progress grows by the chunk size, summing across segments; other jobs set
				// progress to the file offset.
				if(downloadType==DownloadAction.DOWNLOAD_START_FASCICLE){
					updateFascicleProgress(currentUrl,downloadedCounts,downloadData.status);
					downloadData.progress += bufLen;
				}else{
					downloadData.progress = (int) downloadedCounts;
				}
				updateDownloadState(DownloadState.DOWNLOAD_STARTING);
				//反馈控制层数据。
				Logger.info("HttpDownloadQueue", "callback service ");
				downloadRequest.setmDownloadData(downloadData);
				// 按照累计100K的频率产生一次回调事件
				if(counts>100*1024){
					if(downloadType==DownloadAction.DOWNLOAD_START_FASCICLE){
						updateFascicleProgress(currentUrl,downloadedCounts,downloadData.status);
					}
					downloadData.status = DownloadState.DOWNLOAD_STARTING.ordinal();
					downloadRequest.setmDownloadData(downloadData);
					if (downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
						DownloadItem dataCopy = null;
						downloadContent requestCopy = null;
						try {
							requestCopy = (downloadContent)downloadRequest.clone();
							dataCopy = (DownloadItem)downloadData.clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						requestCopy.setmDownloadData(dataCopy);
						sendRequestMessage(requestCopy);
					}else {
						sendRequestMessage(downloadRequest);
					}
					startTime = System.currentTimeMillis();
					counts = 0;
				}
			}		
		}finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			    if (bis != null) {
					bis.close();
				}
			    if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Close failures are logged with a service error code through TrackLogHelper, and
				// the method then goes on.
				String errorCode = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
				TrackLogHelper.getInstance().logError(HttpUtils.getContext(), new CallInfo("Service", errorCode),null, e);
			}
		}	

		// 最后通知控制层下载状态
		if(downloadType==DownloadAction.DOWNLOAD_UPDATE){
			saveUpdateProgress(downloadedCounts);
		}
		// A partial read re-posts the same request at the front of workHandler's queue under the
		// author hash, so the next range is fetched before other jobs; reaching totalSize
		// completes the job.
		if (downloadedCounts<totalSize) {
			Message m = new Message();
			m.what = downloadData.author.hashCode();
			Bundle data = new Bundle();
			data.putSerializable("download", downloadRequest);
			m.setData(data);
			workHandler.sendMessageAtFrontOfQueue(m);
		} else if (downloadedCounts == totalSize) {
			DownloadAction finished;
			finished = DownloadAction.DOWNLOAD_START_FASCICLE;
			downloadData.status = DownloadState.DOWNLOAD_FINISH.ordinal();
			completeDownload();	
		}
		
		// Returns true after the response has been copied, whether or not more ranges remain.
		return true;
	}
	/**
	 * Stores the byte count and total in the update config file, where startDownload and
	 * downloadFile read the resume offset.
	 */
	private void saveUpdateProgress(long downloadedCounts) {
		Map pref = new HashMap();
		pref.put(DownloadExtraKey.UPDATE_FILE_DOWNLOAD_SIZE.toString(), String.valueOf(downloadedCounts));
		pref.put(DownloadExtraKey.UPDATE_FILE_TOTAL_SIZE.toString(), String.valueOf(totalSize));
		saveUpdateConfig(pref);
	}

	/**
	 * Copies status, byte count (cast to int), speed and path onto every segment whose fileUrl
	 * equals urlInfo exactly, so case matters here, unlike in findFascicleId; a null or empty URL
	 * changes nothing.
	 */
	private void updateFascicleProgress(String urlInfo, long downloadedCounts,int status){
		if (urlInfo == null || "".equals(urlInfo)) {
			return;
		}
		DownloadRecord rData;
		List lst;
		lst = downloadData.segments;
		for (int i = 0; i< lst.size(); i++) {
			rData = (DownloadRecord)lst.get(i);
			if (!urlInfo.equals(rData.fileUrl)) {
				continue;
			}
			rData.status = status;
			rData.retryCount = (int)downloadedCounts;
			Logger.error("kaimo_3", "update fascicle downloadsize is "+downloadData.progress);
			rData.speed = downloadData.speed;
			rData.filePath = downloadData.localPath;
		}
		downloadData.segments = lst;
	}
	
	/**
	 * 下载结束后更新状态，分册下载时继续下一个分册
	 */
	final boolean completeDownload() {
		// For the update job, the saved offsets are cleared in memory and the config file path is
		// passed to HttpUtils.deleteFile.
		if (downloadType==DownloadAction.DOWNLOAD_UPDATE) {
			//clear the updates
			updateConfig.clear();
			HttpUtils.deleteFile(updateConfigFile.getAbsolutePath());
		}
		// 设为下载完成状态
		updateDownloadState(DownloadState.DOWNLOAD_FINISH);
		// findFascicleUrl also loads the next segment's size into totalSize. The next job is a
		// cloned request posted at the front of the queue under the new URL's hash, so it runs
		// before other waiting jobs.
		if (downloadType==DownloadAction.DOWNLOAD_START_FASCICLE) {
			Logger.info("kaimo_3", "download fascicle completed,updateDB");
			downloadedSize = 0L;
			String urlInfo = findFascicleUrl(downloadData);
			downloadContent requestCopy = null;
			DownloadItem dataCopy = null;
			try {
				requestCopy = (downloadContent)downloadRequest.clone();
				dataCopy = (DownloadItem)downloadData.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			requestCopy.setmDownloadData(dataCopy);
			if (urlInfo != null) {
				dataCopy.status = DownloadState.DOWNLOAD_STARTING.ordinal();
				
				Message m = new Message();
				Bundle data = new Bundle();
				data.putSerializable("download", requestCopy);
				m.setData(data);
				m.what = urlInfo.hashCode();
				workHandler.sendMessageAtFrontOfQueue(m);
				downloadData.status = DownloadState.DOWNLOAD_STARTING.ordinal();
				addToDownloadList(urlInfo);
				
				return true;
			}
		}
		// totalSize is reset only when no segment follows; in the chained case it keeps the size
		// read by findFascicleUrl.
		totalSize = 0;
		return false;
	}

	
	/**
	 * 正在下载的内容被删除后, 清除删除请求
	 */
	static void onDownloadingItemDeleted() {
		deleteRequested = false;
	}

	/**
	 * 正在下载的内容被暂停后, 清除暂停请求
	 */
	static void onDownloadingItemPaused() {
		pauseRequested = false;
	}

	/**
	 * 队列开始下载下一项: 全暂停计数归零
	 */
	static void notifyQueueStartDownload() {
		allPauseCount = 0;
	}

	/**
	 * 重置队列的暂停、删除标记与开始计数
	 */
	static void resetQueueState() {
		pauseRequested = false;
		deleteRequested2 = false;
		startingCount = 0;
	}

	/**
	 * deleteRequested stops a download in the same way as a pause.
	 */
	private static boolean isPauseRequested() {
		return pauseRequested || deleteRequested;
	}
	
	/**
	 * Reading the flag clears it, so a second call returns false until another delete arrives.
	 */
	final boolean isDeleteRequested() {
		boolean result = false;
		if (deleteRequested2) {
			deleteRequested2 = false;
			result = true;
			Logger.info("kaimo_9", "isDelete method FLAG is true  "+downloadData.chapterIndex);
		}else {
			Logger.info("kaimo_9", "isDelete method FLAG is false  "+downloadData.chapterIndex);
		}
		return result;
	}
	
	/**
	 * 处理请求队列
	 * 
	 * @param request
	 *            当前加入的请求
	 * @param handler
	 *            回调句柄
	 */
	public final void handleRequest(NativeRequest request, Handler handler,Context con) {
		// Results of a running job go to the handler of the latest request.
		callbackHandler = handler;
		isUpdate = false;
		// 解析request参数，获取downloadContent列表
		downloadContent content = null;
		if (request instanceof downloadContent) {
			content = (downloadContent) request;
		}
		// Requests of any other type are ignored.
		if (content == null) {
			return;
		}

		// 解析出参数
		DownloadAction actionType = content.getRequestMsgType();
		String url = content.getRequestURL();
		DownloadItem data = content.getmDownloadData();
		// 当类型为DOWNLOAD_START_FASCICLE，且data.author不存在时，根据分册信息获取url
		if (actionType == DownloadAction.DOWNLOAD_START_FASCICLE && data.author == null) {
			String urlInfo = null;
			DownloadRecord rData;
			List lst = data.segments;
			for (int j = 0; j< lst.size(); j++) {
				rData = (DownloadRecord)lst.get(j);
				if (rData.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
					continue;
				}
				urlInfo = rData.fileUrl;
				if (urlInfo == null) {
					continue;
				}else {
					break;
				}
			}
			data.author = urlInfo;
		}
		boolean isExist = false;
		if (data != null && data.author != null) {
			// hasMessages only sees messages still waiting, so a job already being processed does
			// not count as existing.
			isExist = workHandler.hasMessages(data.author.hashCode());
		}
		
		Message m = null;
		// 根据request类型进行处理
		switch (actionType) {
		case DOWNLOAD_START:
			String format =data.chapterId;
			String hasCache = data.contentType;
			// For content other than the current job (or while a delete is pending), a job already
			// waiting is not queued twice. For the current content, contentType "1", an unknown
			// current chapter, or the same chapter with no pause or delete pending only sends the
			// current item back to the caller.
			if (!(downloadData!=null &&data.contentId.equals(downloadData.contentId) && !deleteRequested2 && downloadType!=DownloadAction.DOWNLOAD_DELETE )) {
				if(isExist){
					return;
				} 
			} else {
				
				if ("1".equals(hasCache)) {
					content.setmDownloadData(downloadData);
					sendRequestMessage(content);
					return;
				} else {
					String curFormat = null;
					if (downloadData !=null) {
						curFormat= downloadData.chapterId;
					}
					if (curFormat == null || format != null && format.equals(downloadData.chapterId) && !pauseRequested && !deleteRequested) {
						content.setmDownloadData(downloadData);
						sendRequestMessage(content);
						return;
					}
				}
			}
			if (downloadList.size() >= 0) {
				data.status = DownloadState.DOWNLOAD_WAIT.ordinal();
			}		
			break;
		case DOWNLOAD_START_FASCICLE:
			String format2 =data.chapterId;
			String hasCache2 = data.contentType;

			// Here a job that is already waiting is treated like the current one: its state is
			// sent back instead of queuing another copy.
			if (isExist || downloadData != null && data.contentId.equals(downloadData.contentId)) {
				if ("1".equals(hasCache2)) {
					content.setmDownloadData(downloadData);
					sendRequestMessage(content);
					return;
				} else {
					String curFormat = null;
					if (downloadData !=null) {
						curFormat= downloadData.chapterId;
					}
					if (curFormat == null || format2 != null && format2.equals(downloadData.chapterId)) {
						content.setmDownloadData(downloadData);
						sendRequestMessage(content);
						return;
					}
				}
			}
			// WAIT is shown only when other keys are already listed; otherwise the status is left
			// as given.
			if (downloadList!=null && downloadList.size() > 0) {
				data.status = DownloadState.DOWNLOAD_WAIT.ordinal();
			}
			break;
		case DOWNLOAD_PAUSE:
			Logger.info("kaimo_2", "httpDownloadQueue downloadHttpContent method ,pause case");
			Logger.info("kaimo_2", "downloadurl is "+url);
			Logger.info("kaimo_2", "DownloadData URL is "+data.author);
			Logger.info("kaimo_11", "at DownloadQueue data total is "+data.totalSize);
			// The paused item is reported first. A waiting job is then removed from the queue
			// directly; otherwise pauseRequested stops the running copy loop and an empty message
			// with a fixed code is sent to workHandler.
			data.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
			data.hasOccurredPause = true;
			if (data.author!=null) {
				removeFromDownloadList(data.author);
				isExist = workHandler.hasMessages(data.author.hashCode());
			}
			Logger.info("kaimo_9", "_data ID is "+data.chapterIndex+" isExist"+isExist);
			sendRequestMessage(content);
			if (isExist) {
				workHandler.removeMessages(data.author.hashCode());
				content.setmDownloadData(data);
			} else {
				ContentDownloadQueue.pauseRequested = true;
				workHandler.sendEmptyMessage(777777);
			}			
			return;

		case DOWNLOAD_DELETE:
			Logger.info("kaimo_7", "delete book status is "+DownloadState.values()[data.status].toString());
			Logger.info("kaimo_7", "url is "+url);
			// A waiting job is removed from the queue; otherwise deleteRequested2 is raised for
			// isDeleteRequested and an empty message with a fixed code is sent. The original
			// request is sent back either way.
			if (isExist) {
				workHandler.removeMessages(data.author.hashCode());
				Logger.info("kaimo_9", "  "+ data.contentName+"  "+ data.title + "_data ID is "+data.chapterIndex+" isExist "+isExist);
			} else {
				Logger.info("kaimo_9", "_data ID is "+data.chapterIndex+" isExist "+isExist);
				deleteRequested2 = true;
				workHandler.sendEmptyMessage(888888);
			}
		sendRequestMessage(request);
		return;
		case DOWNLOAD_ALL_PAUSE:
			// After pruning, the list holds only keys still waiting plus currentUrl, so
			// allPauseCount is the number of jobs affected; deleteRequested then stops the running
			// copy loop like a pause.
			pruneDownloadList();
			if (downloadList == null) {
				ContentDownloadQueue.allPauseCount = 0;
			}else {
				ContentDownloadQueue.allPauseCount = downloadList.size();
			}
			ContentDownloadQueue.context = con;
			deleteRequested = true;
			workHandler.sendEmptyMessage(999999);
			return;
		case DOWNLOAD_UPDATE:
			// An apk left by an earlier attempt is deleted and the in-memory config cleared;
			// getUpdateConfigValue reloads the config from the file whenever it is empty.
			String apkName = HttpUtils.hashOf(data.author) + ".apk";
			File apkFile = new File(StorageUtil.getExternalStoragePath() + "/com.evnoto.client/Books/" + apkName);
			if (apkFile.exists()) {
				apkFile.delete();
			}
			data.taskInfo = DownloadAction.DOWNLOAD_UPDATE;
			data.status =DownloadState.DOWNLOAD_STARTING.ordinal();
			if ( updateConfig != null) {
				updateConfig.clear();
			}
			isUpdate = true;
			break;
		default:
			break;
		}
		content.setmDownloadData(data);
		// Update jobs are never added to downloadList.
		if(actionType!=DownloadAction.DOWNLOAD_UPDATE){
			addToDownloadList(data.author);
		}
		//request中存放 data 唤起callback回调
		sendRequestMessage(content);
		// The job is keyed by the author hash, the same code that hasMessages and removeMessages
		// use above; with a null author the code stays 0.
		m = Message.obtain();
		Bundle b = new Bundle();
		b.putSerializable("download", content);
		m.setData(b);
		Logger.info("kaimo_9", "enqueue msg what is " + data.chapterIndex);
		if (data.author!=null) {
			m.what = data.author.hashCode();
		}
		// 放入工作队列
		workHandler.sendMessage(m);
		
	}
	
	/**
	 * List.remove drops the first equal entry, so the key ends up once, at the end of the list.
	 */
	private void addToDownloadList(String str) {
		if (downloadList.contains(str)) {
			downloadList.remove(str);
		}
		downloadList.add(str);
		Logger.info("kaimo_6", "update downoadlist size is "+downloadList.size());
	}
	

	final void removeFromDownloadList(String url) {
		if (downloadList.contains(url)) {
			downloadList.remove(url);
		}
		Logger.info("kaimo_6", "remove  update downoadlist size is "+downloadList.size());
	}
	/**
	 * Drops null entries and keys whose job is no longer waiting in workHandler, then appends
	 * currentUrl so the running job stays counted.
	 */
	private void pruneDownloadList() {
		ArrayList objs = new ArrayList();
		for (Object item : downloadList) {
			String url = (String) item;
			if(url==null){
				objs.add(url);
				continue;
			}
			boolean isExist = workHandler.hasMessages(url.hashCode());
			if(!isExist){
				objs.add(url);
			}
			
		}
		for (Object item : objs) {
			String url = (String) item;
			removeFromDownloadList(url);
		}
		//method to pause all 
		if (currentUrl!=null) {
			downloadList.add(currentUrl);
		}
	}
	
	/**
	 * Every branch writes into downloadData and stores it back into downloadRequest; when there is
	 * no current item, nothing happens.
	 */
	void updateDownloadState(DownloadState state) {
		if (downloadData != null) {
			switch (state) {
			case DOWNLOAD_FAIL:
				downloadData.status = DownloadState.DOWNLOAD_FAIL.ordinal();
				removeFromDownloadList(currentUrl);
				startingCount = 0;
				break;
			case DOWNLOAD_FINISH:
				downloadData.status = DownloadState.DOWNLOAD_FINISH.ordinal();
				// startTime, fileSize and createTime all get the current time, and totalBytes is
				// the number of seconds since endTime, the first STARTING update; e.g. 10,000 ms
				// earlier gives 10.
				downloadData.startTime = System.currentTimeMillis();
				downloadData.fileSize = System.currentTimeMillis();
				downloadData.createTime = System.currentTimeMillis();
				downloadData.totalBytes = (downloadData.createTime - downloadData.endTime)/1000;
				startingCount = 0;
				if (downloadType!= DownloadAction.DOWNLOAD_START_FASCICLE ) {
					downloadData.progress = (int) totalSize;
				}
				removeFromDownloadList(String.valueOf(currentUrl));
				break;
			case DOWNLOAD_PAUSE:
				downloadData.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
				removeFromDownloadList(String.valueOf(currentUrl));
				// While deleteRequested is set, the item is made invisible when the list size is a
				// multiple of 10, including 0.
				if (deleteRequested && downloadList.size() % 10 == 0) {
					downloadData.visible = false;
				}
				startingCount = 0;
				break;
			case DOWNLOAD_STARTING:
				downloadData.status = DownloadState.DOWNLOAD_STARTING.ordinal();
				if (startingCount ==0 ) {
					downloadData.endTime = System.currentTimeMillis();
				}
				startingCount++;
				break;
			default:
				break;
			}
			// 处理隐藏逻辑,所有任务为完成则为隐藏
			downloadData.hidden = false;
			if ((state == DownloadState.DOWNLOAD_FAIL
					|| state == DownloadState.DOWNLOAD_FINISH || state == DownloadState.DOWNLOAD_PAUSE)
					&& (downloadList == null || downloadList.size() == 0)) {
				if (downloadType!= DownloadAction.DOWNLOAD_START_FASCICLE || findFascicleUrl(downloadData) == null) {					
					downloadData.hidden = true;
				}
			}
			downloadRequest.setmDownloadData(downloadData);
		}
	}
	/**
	 * 通过回调handler发送request
	 * 
	 * @param request
	 *            需传递给控制层的request
	 */
	void sendRequestMessage(NativeRequest request) {
		// Wraps the request under the key "download", the same key used for work-queue messages;
		// callbackHandler must already be set by handleRequest.
		Message m = new Message();
		Bundle b = new Bundle();
		b.putSerializable("download", request);
		m.setData(b);
		callbackHandler.sendMessage(m);
	}
	
	/**
	 * Creates the config file on first use and otherwise loads it; updateConfigFile is assigned on
	 * every call.
	 */
	private void loadUpdateConfig(){
		if(updateConfig==null){
			updateConfig = new Properties();
		}
		updateConfigFile = new File(StorageUtil.getExternalStoragePath() + "/com.evnoto.client/Books/_update.cfg");
		if(!updateConfigFile.exists()){
			try {
				updateConfigFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				String errorCode = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
				TrackLogHelper.getInstance().logError(HttpUtils.getContext(), new CallInfo("Service", errorCode),null, e);
			}
		}else{
			try {
				updateConfig.load(new FileInputStream(updateConfigFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				String errorCode = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
				TrackLogHelper.getInstance().logError(HttpUtils.getContext(), new CallInfo("Service", errorCode),null, e);
			}
		}
	}
	
	final String getUpdateConfigValue(String keyAlias){
		// An empty config triggers a reload, so values cleared in memory come back from the file
		// until the file is rewritten or deleted.
		if(updateConfig==null||updateConfig.isEmpty()){
			loadUpdateConfig();
		}
		return (String) updateConfig.get(keyAlias);
	}
	/**
	 * Merges the pairs into the properties and rewrites the whole file; a failed write is logged
	 * and the values stay in memory.
	 */
	private void saveUpdateConfig(Map kv){
		if(updateConfig==null){
			loadUpdateConfig();
		}
		for(Object k:kv.keySet()){
			updateConfig.setProperty((String)k, (String)kv.get(k));
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(updateConfigFile);
			updateConfig.store(fos, "Update_Configuration File");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			String errorCode = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
			TrackLogHelper.getInstance().logError(HttpUtils.getContext(), new CallInfo("Service", errorCode),null, e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void onServiceEvent(int statusCode) {
		// This listener is passed to requestDrm above; status 101 shows an error toast on the UI
		// thread, and other codes are ignored.
		if (statusCode == 101) {
			LocalMainActivity.getInstance().runOnUiThread(new DrmErrorToast(this));
		}
	}

}
