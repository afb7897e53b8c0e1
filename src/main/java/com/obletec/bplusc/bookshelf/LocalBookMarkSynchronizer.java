/*
 * Drives bookmark synchronization. startSync records the sync type and, when the network is
 * available, sends two requests whose replies go to the same handler: one for system
 * recent-reading bookmarks and one for the user bookmark list. handleBookMark turns a reply into a
 * low-priority worker thread. The workers read syncType, syncUtil, handler and imagePresenter from
 * this object and report through sendSyncResult, which reaches the UI as a broadcast.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.presenter.BookmarkPresenter;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.SystemBookmarkPresenter;
import com.obletec.bplusc.recentlyread.RecentReadManager;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.TrackLogHelper;

/**
 * 本地书单同步器
 */
public final class LocalBookMarkSynchronizer
{
	/** 同步操作类型*/
	int syncType = 0;

	/** 同步操作的上下文*/
	Context context;

	/** 同步操作执行对象 */
	LocalBookMarkSyncUtil syncUtil;

	/** 线程是否取消*/
	boolean cancelled = false;

	/** 远程书签加载器 */
	private SystemBookmarkPresenter bookMarkSyncPresenter;

	/** 远程书签加载器 */
	private BookmarkPresenter bookMarkListPresenter;

	/** 图片下载加载器 */
	DownloadPresenter imagePresenter;

	/** 消息处理器 */
	Handler handler = new ShelfMessageHandler(this);

	public LocalBookMarkSynchronizer(Context context)
	{
		this.context = context;

		syncUtil = new LocalBookMarkSyncUtil(this.context);
	}

	/**
	 * 同步远程书签到本地。
	 * @param syncType 同步操作类型
	 */
	public final void startSync(int syncType)
	{
		// Each call resets the cancel flag and overwrites syncType. Worker threads read syncType
		// when they run, so a later call changes the mode of any thread not yet started.
		cancelled = false;

		this.syncType = syncType;

		// Without network nothing is requested and no result is broadcast.
		if(NetworkManager.getInstance().isNetworkAvailable())
		{
			// 取远程书签的最近阅读记录
			Bundle bundle = new Bundle();
			// A pending request of the same kind is cancelled before a new one is made, so this
			// object holds at most one of each.
			if(bookMarkSyncPresenter != null){
				bookMarkSyncPresenter.cancel();
				bookMarkSyncPresenter = null;
			}
			bookMarkSyncPresenter = new SystemBookmarkPresenter(handler);
			bookMarkSyncPresenter.sendRequest(bundle);
		}

		if(NetworkManager.getInstance().isNetworkAvailable())
		{
			// 取远程书签列表信息
			Bundle bookMarkListParam = new Bundle();
			// Asks for bookmark type "3", starting at 1, with up to 100 entries.
			bookMarkListParam.putString("bookmarkType", "3");
			bookMarkListParam.putInt("start", 1);
			bookMarkListParam.putInt("count", 100);

			if(bookMarkListPresenter != null){
				bookMarkListPresenter.cancel();
				bookMarkListPresenter = null;
			}
			bookMarkListPresenter = new BookmarkPresenter(context, handler);
			bookMarkListPresenter.sendRequest(bookMarkListParam);
		}
	}

	/**
	 * 向UI广播消息
	 * @param result 同步结果 true:成功，false:失败
	 * @param type 消息类型，为-1时不附带类型
	 */
	final void sendSyncResult(boolean result, int type)
	{
		if (null != context)
		{
			// Receivers must register for this exact action string to get sync results.
			Intent intent = new Intent("action_localbookmark_update_datacom.evnoto.client");
			intent.putExtra("result", result);
			// Type -1 leaves out the extra, as the failure path in handleBookMark does.
			if (type != -1)
			{
				intent.putExtra("type", type);
			}
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 广播书架封面图片已更新
	 */
	final void sendImageUpdateBroadcast()
	{
		if (null != context)
		{
			Intent intent = new Intent("action_localbookshelf_update_imagecom.evnoto.client");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 处理书签请求的结果，启动对应的同步线程
	 * @param bundle 请求结果
	 * @param what 消息类型
	 */
	final void handleBookMark(Bundle bundle, int what)
	{
		try
		{
			ShelfBookmarkDao bookMarkDb = ShelfBookmarkDao.getInstance();
			RecentReadManager recentlyRead = new RecentReadManager(context);
			// Message 121 carries system bookmarks under key "sys" for SystemBookMarkSyncThread.
			// Message 123 carries user bookmarks under "user" for UserBookMarkSyncThread. Any
			// other type is ignored.
			switch (what)
			{
				case 121:
				{
					DataList bookMarks = (DataList) bundle.getSerializable("sys");
					Thread thread = new SystemBookMarkSyncThread(this, recentlyRead, bookMarks);
					thread.setPriority(Thread.MIN_PRIORITY);
					thread.start();
					break;
				}
				case 123:
				{
					DataList bookMarks = (DataList) bundle.getSerializable("user");
					Thread thread = new UserBookMarkSyncThread(this, bookMarkDb, bookMarks);
					thread.setPriority(Thread.MIN_PRIORITY);
					thread.start();
					break;
				}
				default:
					break;
			}
		}
		catch (Exception e)
		{
			// An exception while reading the bundle or starting a thread is reported as a failed
			// sync with no type, then logged with a system error code.
			sendSyncResult(false, -1);
			String errorCode = ErrorCodes.prefix + (ErrorCodes.systemBase + 2);
			TrackLogHelper.getInstance().logError(context, new CallInfo("System", errorCode), null, e);
		}
	}

	/**
	 * 中断同步过程
	 */
	public final void cancel()
	{
		cancelled = true;
	}

	/**
	 * 停止任务
	 */
	public final void stop()
	{
		// Cancels the recent-reading request and the cover download currently held, and clears
		// both references.
		if(bookMarkSyncPresenter != null){
			bookMarkSyncPresenter.cancel();
			bookMarkSyncPresenter=null;
		}
		if(imagePresenter != null){
			imagePresenter.cancel();
			imagePresenter=null;
		}
	}
}
