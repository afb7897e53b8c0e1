/*
 * Handles download-queue messages by their code. 777777 and 888888 follow a delete or a pause of
 * the item being downloaded, and they clear the queue's current-download fields. 999999 follows
 * removal of the queue head: it resets queue state, notifies a paused copy of pendingData when all
 * downloads are paused, and forwards the code to callbackHandler. Any other code unpacks a
 * downloadContent request and fills those fields. It then checks the delete flag, the network and
 * the mobile-data setting, tries the download up to twice, and sends the request back through
 * sendRequestMessage. All work goes through fields and static flags shared with
 * ContentDownloadQueue.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.reader.recentlyread.NotificationHelper;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadType;
import com.obletec.bplusc.util.Logger;

/**
 * 下载队列消息处理类，不同的消息交给不同的任务去做。
 */
final class MessageHandler implements Handler.Callback {
	MessageHandler(ContentDownloadQueue manager)
	{
		this.manager = manager;
	}
	/**
	 * The queue whose downloadData, downloadRequest, currentUrl, downloadType, pendingData and
	 * totalSize this handler reads and overwrites.
	 */
	final ContentDownloadQueue manager;
	@Override
	public final boolean handleMessage(Message msg) {
		Logger.info("queue_9", "handleMessage msg what is " + msg.what);
		if (msg.what == 777777) {
			// 删除正在下载的内容后的处理
			ContentDownloadQueue.onDownloadingItemDeleted();
			// Clearing the four current-download fields leaves no stale request for the next
			// message. pendingData is kept here, unlike in the 999999 branch.
			manager.downloadData = null;
			manager.downloadRequest = null;
			manager.currentUrl = null;
			manager.downloadType = null;
		} else if (msg.what == 888888) {
			// 暂停正在下载的内容后的处理
			ContentDownloadQueue.onDownloadingItemPaused();
			manager.downloadData = null;
			manager.downloadRequest = null;
			manager.currentUrl = null;
			manager.downloadType = null;
		} else if (msg.what == 999999) {
			// 删除下载队列中的第一个元素后的处理
			
			if (ContentDownloadQueue.allPauseCount > 0 && manager.pendingData != null
					&& !manager.isUpdate) {//如果是全暂停状态，更新被排队的下载项的状态
				// If clone throws, this empty item is the one that gets marked and notified below.
				DownloadItem downloadItem = new DownloadItem();
	    		try {
	    			//用clone的副本修改状态，不影响原下载项
					downloadItem = (DownloadItem) manager.pendingData.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				
	    		if (downloadItem != null) {
	    			if (ContentDownloadQueue.allPauseCount > 0) {
	    				downloadItem.locked = true;
	    				// On the copy, fileName carries the all-pause count as text, so a count of
	    				// 3 becomes "3".
	    				downloadItem.fileName = String.valueOf(ContentDownloadQueue.allPauseCount);
	    				downloadItem.ordered = false;
	    			}
	    			// Status is stored as the DownloadState ordinal, so reordering that enum
	    			// changes stored values.
	    			downloadItem.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
	    			// A null contentType is replaced with "0" before the copy reaches the notification.
	    			if(downloadItem.contentType == null) {
	    				downloadItem.contentType = "0";
	    			}
	    			//update 类型下载内容不更新记录
					if (downloadItem.taskInfo != DownloadAction.DOWNLOAD_UPDATE) {
						NotificationHelper.updateDownloadNotification(
								ContentDownloadQueue.context, downloadItem, downloadItem.status, RecentlyReadType.DOWNLOAD);
					}
	    		}			
			}
			
			//全暂停和删除的标识都应该直接重置状态。
			ContentDownloadQueue.notifyQueueStartDownload();
			ContentDownloadQueue.resetQueueState();
			// Cleared so that the next download message does not take the delete branch below.
			ContentDownloadQueue.deleteRequested = false;
			// The same 999999 code is passed on to callbackHandler before pendingData and the
			// current fields are cleared.
			manager.callbackHandler.sendEmptyMessage(999999);		
			manager.pendingData = null;			
			manager.downloadData = null;
			manager.downloadRequest = null;
			manager.currentUrl = null;
			manager.downloadType = null;
		
		} else {// 从下载队列中取第一个进行下载
				
				// Bundle内容转为 NativeRequest
			NativeRequest request = (NativeRequest) msg.getData().getSerializable("download");
			if (request != null && request instanceof downloadContent) {
				manager.downloadRequest = (downloadContent) request;
				// 得到下载的请求类型
				manager.downloadType = manager.downloadRequest.getRequestMsgType();
				// 得到下载的书籍或章节的信息
				manager.downloadData = manager.downloadRequest.getmDownloadData();

				//update 类型的文件总大小从配置中取得
				if (manager.downloadType != DownloadAction.DOWNLOAD_UPDATE) {
					// 得到书籍或章节的文件总大小
					if (manager.downloadData.totalSize != null && !"".equals(manager.downloadData.totalSize) && manager.downloadType != DownloadAction.DOWNLOAD_START_FASCICLE) {
						// totalSize holds the total size as decimal text, and parseLong throws on
						// anything else. Fascicle downloads skip this, so totalSize keeps its
						// previous value.
						manager.totalSize = Long.parseLong(manager.downloadData.totalSize);
					}	
					Logger.verbose("loader", "content name is :" + manager.downloadData.contentName + "  file total is:" + manager.totalSize);
				}else {
					// update 更新内容大小
					String totalSizeStr = manager.getUpdateConfigValue(DownloadExtraKey.UPDATE_FILE_TOTAL_SIZE.toString());
					if (totalSizeStr==null||"".equals(totalSizeStr)) {
						manager.totalSize=0L;
					}else {
						manager.totalSize = Long.parseLong(totalSizeStr);
					}
				}
				
				Logger.info("queue", "downloadqueue contentid "+manager.downloadData.contentId);

				// 分册下载时重新生成下载地址，并保存到 downloadData.author 中
				if(manager.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {															
    		        manager.currentUrl = manager.findFascicleUrl(manager.downloadData);
    		        manager.downloadData.author = manager.currentUrl;
				}
				//否则使用已保存的下载地址
				else {
					// For these items author holds the download URL. A null author leaves
					// currentUrl null, so the download condition below skips downloading.
					manager.currentUrl = manager.downloadData.author;
				}
				
				// Status is set to STARTING before any network or delete check.
				if (manager.downloadData.status != DownloadState.DOWNLOAD_STARTING.ordinal()) {
						manager.downloadData.status = DownloadState.DOWNLOAD_STARTING.ordinal();
				}				

				if (ContentDownloadQueue.deleteRequested) {

					// String.valueOf turns a null URL into "null" before removal.
					manager.removeFromDownloadList(String.valueOf(manager.currentUrl));
					manager.downloadRequest.setmDownloadType(DownloadAction.DOWNLOAD_PAUSE);
					
					manager.downloadData.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
					manager.downloadData.autoRetry = false;
					manager.downloadRequest.setmDownloadData(manager.downloadData);
					//用于辨别是否是在删除正在下载的时候
					manager.downloadData.hasOccurredPause = true;					
					manager.sendRequestMessage(manager.downloadRequest);
					//如果是在删除正在下载内容的时候，走本分支，在其中发消息，其后不该有任何操作
					return true;// 队列不再向下继续执行了
				}

				// Only an exception increments retryCount; every other outcome leaves the loop
				// through break or return. Two exceptions give retryCount 2 after two 8-second
				// waits, about 16 s, and the loop ends.
				int retryCount = 0;
				while (retryCount < 2) {
					String netType = NetworkManager.getNetworkTypeName();
					// With no network, updates are marked failed and other downloads paused.
					// Control then falls through to send the request back.
					if(!(NetworkManager.getInstance().isNetworkAvailable())) {
						if (manager.downloadType != DownloadAction.DOWNLOAD_UPDATE) {
							manager.updateDownloadState(DownloadState.DOWNLOAD_PAUSE);
						}else {
							manager.updateDownloadState(DownloadState.DOWNLOAD_FAIL);
						}
						break;
					}
					// Any non-null network type other than "WIFI" counts as mobile, and a null
					// type skips this check.
					if(netType != null && !netType.equals("WIFI")){
						if (NetworkManager.getInstance().isMobileDownloadDisabled(HttpUtils.getContext())) { //禁止用流量下载，处理失败
							//处理失败：更新下载记录状态，全部暂停
							manager.downloadRequest.setmDownloadType(DownloadAction.DOWNLOAD_ALL_PAUSE);
							manager.downloadData.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
							if (manager.downloadType == DownloadAction.DOWNLOAD_UPDATE){
								manager.downloadData.status = DownloadState.DOWNLOAD_FAIL.ordinal();
							}
							break; 
						}
					}

					//在try外面判断一遍，准备好状态再下载。
					if (manager.isDeleteRequested()) {
						// On a delete request the current item moves to pendingData, and no
						// request is sent.
						manager.pendingData = manager.downloadData;
						manager.downloadData = null;
						manager.downloadRequest = null;
						manager.currentUrl = null;
						manager.downloadType = null;
						return false;
					}
					try {
				        manager.updateDownloadState(DownloadState.DOWNLOAD_STARTING);
				        
						// Short-circuit order matters: startDownload runs only with a URL,
						// downloadFile only after startDownload returns true, and the delete flag
						// is checked again after the file is done. A false result without an
						// exception reaches the break below.
						if (manager.currentUrl != null && manager.startDownload() && manager.downloadFile() && !manager.isDeleteRequested()) {
							// A DOWNLOAD_DELETE type clears the fields without sending the
							// request.
							if (manager.downloadType == DownloadAction.DOWNLOAD_DELETE) {
								// 如果当前下载的书籍删除了，则该下载完成接着可以下载其它书籍
								manager.pendingData = manager.downloadData;
								manager.downloadData = null;
								manager.downloadRequest = null;
								manager.currentUrl = null;
								manager.downloadType = null;
								return false;
							}
							manager.pendingData = manager.downloadData;
							manager.downloadRequest.setmDownloadData(manager.downloadData);
							manager.sendRequestMessage(manager.downloadRequest);
							manager.downloadData = null;
							manager.downloadRequest = null;
							manager.currentUrl = null;
							manager.downloadType = null;
							return false;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						
						// Delete and pause types stop at once, with no retry and no state update.
						if (manager.downloadType == DownloadAction.DOWNLOAD_DELETE) {
							return false;
						}
						if (manager.downloadType == DownloadAction.DOWNLOAD_PAUSE) {	// 某章下载中手动停止，不再重试
							return false;
						}
						// Other failures are marked as failed and retried after an 8-second wait.
						// An interrupt only cuts the wait short.
						manager.updateDownloadState(DownloadState.DOWNLOAD_FAIL);
						retryCount++;
						// 等待 8 秒后重试
						try {
							Thread.sleep(8000L);
						} catch (InterruptedException ex1) {
							ex1.printStackTrace();
						}
						continue;
					}// end for try
					break;
				}// end while

				// Every break ends here: the request is sent back with the current data, which
				// then becomes pendingData.
				manager.downloadRequest.setmDownloadData(manager.downloadData);
				manager.sendRequestMessage(manager.downloadRequest);
				manager.pendingData = manager.downloadData;
				manager.downloadData = null;
				manager.downloadRequest = null;	
				manager.currentUrl = null;
				manager.downloadType = null;
			}
		}
		
		// Returning false lets the Handler also run its own handleMessage, as Handler.Callback
		// defines.
		return false;
	}
	
}
