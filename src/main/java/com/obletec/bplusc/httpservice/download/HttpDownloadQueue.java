/*
 * Downloads files over HTTP in ranged chunks on one background HandlerThread, appending each chunk
 * to a file in the external Books directory named after a hash of the URL, so an existing partial
 * file is resumed from its length. submitRequest runs on the caller's thread and either queues a
 * message keyed by the item's chapterIndex or, for pause, delete and all-pause, sets static
 * volatile flags that the read loop in receiveData checks between reads. startDownload sends the
 * ranged request and receiveData consumes that same connection's headers and body, so they must
 * run in that order on the same httpConnection. When a chunk ends short of the total, receiveData
 * queues the request again at the front of the queue, and in fascicle mode downloadNextFascicle
 * moves on to the next unfinished segment record. Progress goes to the ICallBack as cloned
 * snapshots, and every final state is saved as a config record keyed by contentId.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.client.HttpClientAdapter;
import com.obletec.bplusc.httpservice.download.connection.HttpConnection;
import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.evnoto.client.httpservice.aidl.ICallBack;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public final class HttpDownloadQueue
{
	/**
	 * URL of the download in progress; its hash names the saved file that both getExistFile and
	 * receiveData use.
	 */
	String currentUrl;
	String fileExtension;
	/**
	 * URLs (bean.author) accepted by submitRequest and not yet removed; if the list holds any URL,
	 * a new plugin request is first reported as DOWNLOAD_WAIT.
	 */
	private List downloadingUrls;
	/**
	 * Total byte count taken from the Content-Range header; it is 0 until a response arrives, and
	 * in that case startDownload always sends a bounded Range.
	 */
	long totalSize = 0;
	DownloadAction downloadType;
	DownloadItem downloadData;
	downloadContent downloadRequest;
	ICallBack callBack;
	/**
	 * The three flags are written by submitRequest on the caller's thread and read by the download
	 * thread's read loop; volatile makes each write visible across the two threads.
	 */
	static volatile boolean pauseFlag = false;
	static volatile boolean allPauseFlag = false;
	static volatile boolean pendingDeleteFlag = false;
	/**
	 * Starting byte offset of the current segment in fascicle mode; downloadNextFascicle copies it
	 * from the record's retryCount, and receiveData uses it in place of progress.
	 */
	private long fascicleOffset;
	/**
	 * The field initializer runs before the constructor body, so this callback already exists when
	 * the constructor hands it to the Handler.
	 */
	Handler.Callback messageCallback = new DownloadQueueCallback(this);
	private static HttpDownloadQueue instance;
	private HandlerThread downloadThread;
	private Looper downloadLooper;
	private Handler downloadHandler;
	private HttpConnection httpConnection;
	/**
	 * getLooper blocks until the started thread has its Looper, so the Handler is always bound to
	 * a live looper.
	 */
	private HttpDownloadQueue()
	{
		HttpUtils.getContext();
		httpConnection = new HttpClientAdapter();
		downloadThread = new HandlerThread("DOWNLOAD_THREAD");
		downloadThread.start();
		downloadLooper = downloadThread.getLooper();
		downloadHandler = new Handler(downloadLooper, messageCallback);
		downloadingUrls = new ArrayList();
	}

	/**
	 * Creates the single instance lazily on first use; all later calls return that same queue and
	 * its one download thread.
	 */
	public static HttpDownloadQueue getInstance()
	{
		if (instance == null)
		{
			instance = new HttpDownloadQueue();
		}
		return instance;
	}

	/**
	 * Works out the resume offset from the file already on disk and sends one ranged request, with
	 * up to three attempts. It returns true only when sendRequest reports success, and it returns
	 * false without any request when the file is already complete.
	 */
	final boolean startDownload()
	{
		synchronized (this)
		{
			boolean downloadSucc = false;
			long offsetPos;
			// check exist file
			File existingFile = getExistFile();
			// 文件不存在-0,部分下载-length,全部下载-total
			if (existingFile == null)
			{
				downloadData.progress = 0;
				offsetPos = 0;
			}
			else
			{
				long length = existingFile.length();
				downloadData.progress = (int) length;
				// The length > 0 test keeps an empty file from counting as complete while
				// totalSize is still 0.
				if (length > 0 && length == this.totalSize)
				{// 完全下载
					downloadData.localPath = StorageUtil.getExternalStoragePath() + "/com.evnoto.client/Books/"
							+ existingFile.getName();
					updateDownloadStatus(DownloadState.DOWNLOAD_FINISH);
					// downloadSucc is still false here, so a file that is already complete returns
					// false after it is marked FINISH.
					return downloadSucc;
				}
				offsetPos = length;
			}

			Logger.verbose("HttpDownloadPluginQueue", "sendDownloadRequest start with  " + offsetPos);

			Map<String, String> headers = new HashMap<String, String>();
			// The chunk is 819200 bytes. For example, offset 0 with total 2000000 sends
			// "bytes=0-819200"; offset 1500000 leaves 500000 < 819200, so the open-ended
			// "bytes=1500000-" is sent.
			long chunkSize = (1024 * 800);
			if (this.totalSize != 0 && (this.totalSize - offsetPos) < chunkSize)
			{
				headers.put("Range", "bytes=" + offsetPos + "-");
			}
			else
			{
				headers.put("Range", "bytes=" + offsetPos + "-" + (offsetPos + chunkSize));
			}
			httpConnection.setConnectTimeout(30000);
			httpConnection.setSocketTimeout(30000);
			httpConnection.setHeaders(headers);
			int maxRetryCount = 3;
			// Only an exception counts as a failed attempt; a plain false from sendRequest ends
			// the loop at once. Failed attempts wait 4 s before the next one, and only the third
			// failure logs a code and marks the item FAIL.
			for (int i = 1; i <= maxRetryCount; i++)
			{
				boolean requestFailed;
				try
				{
					downloadSucc = httpConnection.sendRequest(this.currentUrl,HttpRequestConfig.HTTPCONNECTION_DOWNLOAD);
					requestFailed = false;
				}
				catch (SocketTimeoutException e2)
				{
					e2.printStackTrace();
					if (maxRetryCount == i)
					{
						// The catch order matters: both timeout exceptions are IOException
						// subclasses, so they must be caught before IOException. They give offsets
						// 7003 and 7004, and any other IOException gives 7005.
						final String statusCode = StatusCodes.code03 + (StatusCodes.timeoutLong + 7003);
						TrackLogHelper.getInstance().logError(HttpUtils.getContext(), new CallInfo("Service", statusCode),
								null, e2);
					}
					requestFailed = true;
					downloadSucc = false;
				}
				catch (ConnectTimeoutException e2)
				{
					e2.printStackTrace();
					if (maxRetryCount == i)
					{
						final String statusCode = StatusCodes.code03 + (StatusCodes.timeoutLong + 7004);
						TrackLogHelper.getInstance().logError(HttpUtils.getContext(), new CallInfo("Service", statusCode),
								null, e2);
					}
					requestFailed = true;
					downloadSucc = false;
				}
				catch (IOException e3)
				{
					e3.printStackTrace();
					if (maxRetryCount == i)
					{
						final String statusCode = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
						TrackLogHelper.getInstance().logError(HttpUtils.getContext(), new CallInfo("Service", statusCode),
								null, e3);
					}
					requestFailed = true;
					downloadSucc = false;
				}
				if (!requestFailed)
				{
					break;
				}
				if (i == maxRetryCount)
				{
					updateDownloadStatus(DownloadState.DOWNLOAD_FAIL);
				}
				else
				{
					try
					{
						Thread.sleep(4000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			return downloadSucc;
		}
	}

	/**
	 * Reads the response of the request that startDownload sent, appends the body to the file and
	 * reports progress. Pause, delete, finished and open-failure paths return true; a missing
	 * Content-Range returns false, and a transfer IOException returns false unless the action is a
	 * pause or a delete.
	 */
	final boolean receiveData()
	{
		String range = httpConnection.getHeader("Content-Range");
		Logger.verbose("HttpDownloadPluginQueue", "return download range form sever  :" + range);
		// With no Content-Range the total cannot be learned, so the item is given status 1 and
		// nothing is written.
		if (range == null || "".equals(range))
		{
			downloadData.status = 1;
			return false;
		}

		// Takes the part after "/", e.g. "bytes 0-819200/2000000" gives 2000000.
		String sizeStr = range.substring(range.indexOf("/") + 1);
		totalSize = Long.parseLong(sizeStr);
		long downloadSize = 0;
		long offsetPos = 0;
		if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE)
		{
			offsetPos = fascicleOffset;
		}
		else
		{
			offsetPos = downloadData.progress;
		}

		// The offset already equals the total, so there is nothing left to read; the item is
		// marked finished and reported.
		if (offsetPos == totalSize)
		{
			downloadData.totalSize = String.valueOf(totalSize);
			updateDownloadStatus(DownloadState.DOWNLOAD_FINISH);
			notifyCallBack(this.downloadRequest);
			return true;
		}
		InputStream responseStream = null;
		BufferedInputStream bufferedInputStream = null;
		bufferedInputStream = new BufferedInputStream(responseStream = httpConnection.getResponseStream());
		httpConnection.getHeader("Content-disposition");
		// Same hash that getExistFile matches by substring, so the next startDownload finds this
		// file and resumes from its length.
		String fileName = HttpUtils.hashOf(this.currentUrl) + "." + this.fileExtension;
		FileOutputStream fileOutputStream = null;
		// init sdcard directory
		File file = new File(StorageUtil.getExternalStoragePath() + "/com.evnoto.client/Books/");
		if (!file.exists())
		{
			file.mkdirs();
		}

		File saveFile = new File(StorageUtil.getExternalStoragePath() + "/com.evnoto.client/Books/" + fileName);
		try
		{
			// Append mode makes each chunk continue the partial file at the offset sent in the
			// Range header.
			fileOutputStream = new FileOutputStream(saveFile, true);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		try
		{

			// The file could not be opened: the item gets status 1 and the call returns true; the
			// finally block still closes the streams.
			if (fileOutputStream == null)
			{
				downloadData.status = 1;
				downloadRequest.setmDownloadData(downloadData);
				bufferedInputStream.close();
				responseStream.close();
				return true;
			}
			byte[] buffers = new byte[8192];
			int readlength = 0;
			long startTime = System.currentTimeMillis();
			while ((readlength = bufferedInputStream.read(buffers, 0, buffers.length)) != -1)
			{
				// The flags are checked after a read but before its write, so the bytes of that
				// read are dropped; the file then holds only written bytes, and resuming from its
				// length stays consistent.
				boolean paused = false;
				if (pauseFlag)
				{
					paused = true;
				}
				if (allPauseFlag)
				{
					paused = true;
				}
				// Runs on every read, so the active URL leaves downloadingUrls as soon as data
				// flows.
				removeDownloadingUrl(this.downloadData.author);
				if (paused)
				{// paused by user operation
					downloadData.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
					downloadRequest.setmDownloadData(downloadData);
					fileOutputStream.close();
					bufferedInputStream.close();
					responseStream.close();
					// Only pauseFlag is reset here, so one pause request stops one read loop.
					pauseFlag = false;
					return true;
				}

				// check delete flag
				if (consumeDeleteFlag())
				{
					this.downloadData.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
					this.downloadData.localPath = StorageUtil.getExternalStoragePath() + "/com.evnoto.client/Books/"
							+ fileName;
					this.downloadRequest.setmDownloadType(DownloadAction.DOWNLOAD_PLUGIN_DELETE);
					this.downloadType = DownloadAction.DOWNLOAD_PLUGIN_DELETE;
					this.downloadRequest.setmDownloadData(downloadData);
					Logger.error("devtag_8", "~~~~~~~~delete url and close stream ,starting...........");
					fileOutputStream.close();
					bufferedInputStream.close();
					responseStream.close();
					Logger.error("devtag_8", "~~~~~~~~close stream,end!");
					return true;
				}
				fileOutputStream.write(buffers, 0, readlength);
				offsetPos += readlength;
				downloadSize += readlength;
				// calculate speed
				double rate = (double) downloadSize / (System.currentTimeMillis() - startTime);
				if (rate > 0)
				{
					if (rate != Double.NaN && !Double.isInfinite(rate))
					{
						BigDecimal result = new BigDecimal(rate);
						// Rounds to two decimals, half up, before the rate is stored as a string.
						result = result.setScale(2, BigDecimal.ROUND_HALF_UP);
						rate = result.doubleValue();
					}
					else
					{
						rate = 0;
					}
				}
				String speed = String.valueOf(rate);
				downloadData.speed = speed;

				downloadData.totalSize = String.valueOf(totalSize);
				downloadData.localPath = StorageUtil.getExternalStoragePath() + "/com.evnoto.client/Books/" + fileName;
				downloadData.progress = (int) offsetPos;
				if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE)
				{
					updateDownloadItem(this.currentUrl);
				}
				updateDownloadStatus(DownloadState.DOWNLOAD_STARTING);
				downloadRequest.setmDownloadData(downloadData);
				// 50*1024*2 = 102400, so the callback gets at most one progress report per 100 KB.
				// The counter and timer are then reset, so each speed covers only the latest
				// window.
				if (downloadSize > (50 * 1024 * 2))
				{
					if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE)
					{
						updateDownloadItem(this.currentUrl);
					}
					downloadData.status = DownloadState.DOWNLOAD_STARTING.ordinal();
					downloadRequest.setmDownloadData(downloadData);
					if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE)
					{
						downloadContent cloneRequest = null;
						DownloadItem cloneData = null;
						try
						{
							// In fascicle mode the callback gets its own copies of the request and
							// the item, apart from the objects this thread keeps changing.
							cloneRequest = (downloadContent) downloadRequest.clone();
							cloneData = (DownloadItem) downloadData.clone();
						}
						catch (CloneNotSupportedException e1)
						{
							e1.printStackTrace();
						}
						cloneRequest.setmDownloadData(cloneData);
						notifyCallBack(cloneRequest);
					}
					else
					{
						notifyCallBack(downloadRequest);
					}
					downloadSize = 0;
					startTime = System.currentTimeMillis();
				}
			}
			// The stream ended before the total, meaning a bounded chunk finished. The same
			// request goes to the front of the queue so the next range is fetched before any other
			// queued download; the callback rides along in msg.obj.
			if (offsetPos < totalSize)
			{
				if (this.downloadData.status != DownloadState.DOWNLOAD_STARTING.ordinal())
				{
					this.downloadData.status = DownloadState.DOWNLOAD_STARTING.ordinal();
				}
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("download", downloadRequest);
				msg.setData(bundle);
				msg.obj = callBack;
				downloadHandler.sendMessageAtFrontOfQueue(msg);
			}
			else if (offsetPos == totalSize)
			{
				if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE)
				{
					offsetPos = 0;
				}
				downloadNextFascicle();
			}

			Logger.verbose("HttpDownloadPluginQueue", this.downloadData.contentName + "   download size is: " + offsetPos + "   total size is:"
					+ totalSize);
			return true;
		}
		catch (FileNotFoundException e)
		{
			this.updateDownloadStatus(DownloadState.DOWNLOAD_FAIL);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			this.updateDownloadStatus(DownloadState.DOWNLOAD_FAIL);
			boolean success = false;
			// Returns true only for the DownloadAction values DOWNLOAD_PAUSE and DOWNLOAD_DELETE;
			// every other action reports failure.
			switch (downloadType)
			{
			case DOWNLOAD_PAUSE:
			case DOWNLOAD_DELETE:
				success = true;
				break;
			}
			final String statusCode = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
			TrackLogHelper.getInstance().logError(HttpUtils.getContext(), new CallInfo("Service", statusCode), null, e);
			e.printStackTrace();
			return success;
		}
		finally
		{
			// Runs on every exit from the try, including its early returns, so all three streams
			// are closed on each path.
			try
			{
				if (null != fileOutputStream)
				{
					fileOutputStream.close();
				}
				if (bufferedInputStream != null)
				{
					bufferedInputStream.close();
				}

				if (null != responseStream)
				{
					responseStream.close();
				}
			}
			catch (IOException e)
			{
				final String statusCode = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
				TrackLogHelper.getInstance().logError(HttpUtils.getContext(), new CallInfo("Service", statusCode), null, e);
				e.printStackTrace();
			}
		}
		// Reached only through the FileNotFoundException catch, after the item has been marked
		// FAIL.
		return false;
	}
	/*
	 * update download status for each fascicle
	 */
	private void updateDownloadItem(String downloadUrl)
	{
		if (downloadUrl == null || "".equals(downloadUrl))
		{
			return;
		}
		List<DownloadRecord> entries = downloadData.segments;
		Iterator<DownloadRecord> iterator = entries.iterator();
		while (iterator.hasNext())
		{
			DownloadRecord entry = iterator.next();
			if (downloadUrl.equals(entry.fileUrl))
			{
				entry.status = downloadData.status;
				entry.retryCount = downloadData.progress;
				entry.speed = downloadData.speed;
				entry.filePath = downloadData.localPath;
			}
		}
		downloadData.segments = entries;
	}

	/**
	 * Marks the current download finished. In fascicle mode it records the segment, picks the
	 * first record not FINISHED, loads its total (remark) and offset (retryCount), and queues a
	 * cloned request at the front; it returns true only if such a segment exists. Outside fascicle
	 * mode it resets totalSize to 0 and returns false.
	 */
	private boolean downloadNextFascicle()
	{
		updateDownloadStatus(DownloadState.DOWNLOAD_FINISH);
		if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE)
		{
			fascicleOffset = 0;
			updateDownloadItem(this.currentUrl);
			List<DownloadRecord> entries = downloadData.segments;
			Iterator<DownloadRecord> iterator = entries.iterator();
			String url = null;
			while (iterator.hasNext())
			{
				DownloadRecord entry = iterator.next();
				if (entry.status == DownloadState.DOWNLOAD_FINISH.ordinal())
				{
					continue;
				}
				else
				{
					url = entry.fileUrl;
					if (entry.remark != null)
					{
						// remark holds the segment's total size as a decimal string; if it is
						// null, the previous totalSize stays.
						totalSize = Long.valueOf(entry.remark);
					}
					fascicleOffset = entry.retryCount;
					break;
				}
			}

			DownloadItem sendData = null;
			downloadContent cloneRequest = null;
			try
			{
				cloneRequest = (downloadContent) downloadRequest.clone();
				sendData = (DownloadItem) downloadData.clone();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
			cloneRequest.setmDownloadData(sendData);
			if (url != null)
			{
				sendData.status = DownloadState.DOWNLOAD_STARTING.ordinal();
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("download", cloneRequest);
				msg.setData(bundle);
				downloadHandler.sendMessageAtFrontOfQueue(msg);
				// Set after cloning, so the live item also shows STARTING while the queued copy
				// waits.
				downloadData.status = DownloadState.DOWNLOAD_STARTING.ordinal();
			}
			return url == null ? false : true;

		}
		else
		{
			totalSize = 0;
			return false;
		}
	}

	/**
	 * Test-and-clear: after one delete request it returns true once, then false until the flag is
	 * set again.
	 */
	static boolean consumeDeleteFlag()
	{
		boolean flag = false;
		if (pendingDeleteFlag)
		{
			flag = true;
			pendingDeleteFlag = false;
		}
		return flag;
	}

	private void sendWakeMessage()
	{
		// An empty message with what 999999 and no bundle, used only to wake the download thread's
		// callback.
		downloadHandler.sendEmptyMessage(999999);
	}

	/**
	 * Pause, delete and all-pause change flags or remove queued messages and return at once;
	 * DOWNLOAD_PLUGIN and DOWNLOAD_UPDATE go on to queue a message. A queued plugin request
	 * returns false and an update returns true.
	 */
	public final boolean submitRequest(NativeRequest request, ICallBack callback)
	{
		DownloadAction _downType = null;
		boolean cancelSucc = false;
		downloadContent downloadPluginRequest = null;
		if (request instanceof downloadContent)
		{
			downloadPluginRequest = (downloadContent) request;
		}
		Message msg = null;
		if (downloadPluginRequest != null)
		{
			_downType = downloadPluginRequest.getRequestMsgType();
			String _url = downloadPluginRequest.getRequestURL();
			DownloadItem bean = downloadPluginRequest.getmDownloadData();
			Logger.verbose("HttpDownloadPluginQueue", "plugin download request _downType is  " + _downType);
			boolean isExisit = false;
			if (bean != null)
			{
				// A queued message whose what equals chapterIndex means this item is waiting and
				// has not started yet.
				isExisit = downloadHandler.hasMessages(bean.chapterIndex);
			}
			switch (_downType)
			{
			case DOWNLOAD_PLUGIN:
				// The same URL is already current and not paused, so the request is rejected and
				// nothing is queued.
				if (this.currentUrl != null && this.currentUrl.equalsIgnoreCase(bean.author) && !pauseFlag)
				{
					return false;
				}

				bean.status = DownloadState.DOWNLOAD_STARTING.ordinal();
				if (this.downloadingUrls.size() > 0)
				{
					bean.status = DownloadState.DOWNLOAD_WAIT.ordinal();
					downloadPluginRequest.setmDownloadData(bean);
					notifyCallBack(downloadPluginRequest);
				}
				if (isExisit)
				{
					return false;
				}
				break;
			case DOWNLOAD_PLUGIN_PAUSE:
				Logger.error("devtag_2", "httpDownloadQueue downloadHttpContent method ,pause case");
				Logger.error("devtag_2", "downloadurl is " + _url);
				Logger.error("devtag_2", "DownloadData URL is " + bean.author);
				NetworkManager.getInstance();
				// Pause is accepted only when the network is not restricted and is ready;
				// otherwise it returns false and changes nothing.
				if (!NetworkManager.isRestricted(HttpUtils.getContext()) && NetworkManager.getInstance().isReady())
				{
					bean.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
					// A waiting item is paused by removing its queued message; a running one is
					// paused by the flag its read loop checks, and 777777 wakes the handler.
					if (isExisit)
					{
						downloadHandler.removeMessages(bean.chapterIndex);
					}
					else
					{
						pauseFlag = true;
						downloadHandler.sendEmptyMessage(777777);
					}
					downloadPluginRequest.setmDownloadData(bean);
					Message response = new Message();
					Bundle responseBundle = new Bundle();
					responseBundle.putSerializable("download", downloadPluginRequest);
					response.setData(responseBundle);
					if (callback != null)
					{
						// The pause is confirmed to the caller's own callback with code "0" before
						// this method returns.
						callback.onResult("0", responseBundle);
					}
					return true;
				}
				else
				{
					return false;
				}
			case DOWNLOAD_PLUGIN_DELETE:
				// Same split as pause: a waiting item just loses its message, while a running one
				// is stopped through pendingDeleteFlag on its next read.
				if (isExisit)
				{
					downloadHandler.removeMessages(bean.chapterIndex);
					Logger.error("devtag_9", "_plugin_data ID is " + bean.chapterIndex + " isExist " + isExisit);
				}
				else
				{
					Logger.error("devtag_9", "_plugin_data ID is " + bean.chapterIndex + " isExist " + isExisit);
					pendingDeleteFlag = true;
					downloadHandler.sendEmptyMessage(888888);
				}
				return true;
			case DOWNLOAD_PLUGIN_ALL_PAUSE:
				allPauseFlag = true;
				sendWakeMessage();
				return true;
			case DOWNLOAD_UPDATE:
				// Deletes any earlier APK named after the URL hash, so the update is not resumed
				// from an old partial file.
				String apkName = HttpUtils.hashOf(bean.author) + ".apk";
				File updateFile = new File(StorageUtil.getBooksDir() + "/" + apkName);
				if (updateFile != null && updateFile.exists())
				{
					updateFile.delete();
				}
				bean.status = DownloadState.DOWNLOAD_STARTING.ordinal();
				sendWakeMessage();
				cancelSucc = true;
				break;
			}
			downloadPluginRequest.setmDownloadData(bean);
			String url = bean.author;
			// Removing and then adding moves the URL to the end and keeps one entry per URL.
			if (this.downloadingUrls.contains(url))
			{
				this.downloadingUrls.remove(url);
			}
			this.downloadingUrls.add(url);
			msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("download", downloadPluginRequest);
			msg.setData(bundle);
			// what = chapterIndex lets hasMessages and removeMessages find this item's message
			// later.
			msg.what = downloadPluginRequest.getmDownloadData().chapterIndex;
			msg.obj = callback;
		}
		if (_downType == DownloadAction.DOWNLOAD_UPDATE)
		{
			downloadHandler.sendMessageAtFrontOfQueue(msg);
		}
		else
		{
			downloadHandler.sendMessage(msg);
		}
		// Requests that get queued return false, except update requests, which return true.
		return cancelSucc;
	}

	/**
	 * Removes the URL if present; a URL that is not in the list is ignored.
	 */
	private void removeDownloadingUrl(String url)
	{
		if (downloadingUrls.contains(url))
		{
			if (downloadingUrls.remove(url))
			{
				Logger.error("devtag3", "remove downloadingUrl from downLoadList when download finished");
			}
		}
	}

	/**
	 * Scans the Books directory for the first file whose name contains the URL hash. If the
	 * directory is missing it is created and null is returned, since a new directory holds no
	 * partial file.
	 */
	private File getExistFile()
	{
		String hashUrl = HttpUtils.hashOf(this.currentUrl);
		if (hashUrl != null)
		{
			File existingFile = null;
			File saveDir = new File(StorageUtil.getExternalStoragePath() + "/com.evnoto.client/Books/");
			if (saveDir != null && saveDir.exists())
			{
				File[] fList = saveDir.listFiles();
				if (fList != null && fList.length != 0)
				{
					int size = fList.length;
					for (int i = 0; i < size; i++)
					{
						File curFile = fList[i];
						if (curFile.getName().contains(hashUrl))
						{
							existingFile = curFile;
							break;
						}
					}
				}
			}
			else if (saveDir != null && !saveDir.exists())
			{
				if (saveDir != null && saveDir.mkdirs())
				{
					return null;
				}
			}
			return existingFile;
		}
		return null;
	}

	/**
	 * FAIL, FINISH and PAUSE take the URL out of downloadingUrls; STARTING keeps it. FINISH also
	 * sets progress to totalSize. Every state is copied into downloadRequest; all but STARTING are
	 * saved as the plugin's download record.
	 */
	private void updateDownloadStatus(DownloadState state)
	{
		switch (state)
		{
		case DOWNLOAD_FAIL:
			downloadData.status = DownloadState.DOWNLOAD_FAIL.ordinal();
			removeDownloadingUrl(downloadData.author);
			break;
		case DOWNLOAD_FINISH:
			downloadData.status = DownloadState.DOWNLOAD_FINISH.ordinal();
			downloadData.startTime = System.currentTimeMillis();
			// The int cast of totalSize is stored as progress, so a finished item always shows its
			// full size.
			downloadData.progress = (int) this.totalSize;
			removeDownloadingUrl(downloadData.author);
			break;
		case DOWNLOAD_STARTING:
			downloadData.status = DownloadState.DOWNLOAD_STARTING.ordinal();
			break;
		case DOWNLOAD_PAUSE:
			downloadData.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
			removeDownloadingUrl(downloadData.author);
			break;
		}
		downloadRequest.setmDownloadData(downloadData);
		if (state != DownloadState.DOWNLOAD_STARTING)
		{
			// 插件的下载记录：插件页据此恢复状态，安装前据此核对文件大小
			Map<String, String> config = new HashMap<String, String>();
			config.put("totalSize", String.valueOf(this.totalSize));
			config.put("downloadSize", String.valueOf(downloadData.progress));
			config.put("localPath", downloadData.localPath);
			config.put("url", downloadData.author);
			HttpUtils.saveConfig(downloadData.contentId, config);
		}
	}

	/**
	 * Sends a clone of the request, with its item cloned too, to the callBack field with code "0".
	 * If cloning fails, the original is sent instead, and with no callBack set nothing is sent.
	 */
	void notifyCallBack(NativeRequest downloadRequest)
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		NativeRequest cloneRequest = null;
		if (downloadRequest != null)
		{
			try
			{
				cloneRequest = (NativeRequest) downloadRequest.clone();
				// its item too: this thread goes on changing it (finished before the download record is saved)
				DownloadItem item = cloneRequest instanceof downloadContent ? ((downloadContent) cloneRequest).getmDownloadData() : null;
				if (item != null)
				{
					((downloadContent) cloneRequest).setmDownloadData((DownloadItem) item.clone());
				}
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		}
		if (cloneRequest != null)
		{
			bundle.putSerializable("download", cloneRequest);
		}
		else
		{
			bundle.putSerializable("download", downloadRequest);
		}
		msg.setData(bundle);
		if (callBack != null)
		{
			callBack.onResult("0", bundle);
		}
	}

}
