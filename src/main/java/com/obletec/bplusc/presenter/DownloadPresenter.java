/*
 * Builds the native request that matches a DownloadAction and routes its result to a Handler, and
 * for address requests also to an optional callback. createRequest picks a request subclass by
 * action and tags it with that action. handle later receives the result code and the Bundle for
 * the request. Address results carry the code in both arg1 and arg2 and come with either the
 * parsed product info or the response document. Every other action passes its Bundle through, with
 * plugin items added.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.service.DownloadContentCallback;
import com.obletec.bplusc.presenter.nativerequest.DeleteDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.ImageDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PartDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.PauseDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.PlugInDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.UpdateDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.StringUtil;

/**
 * 下载Presenter：按下载类型创建下载请求。
 * 下载地址请求（GENERALIZATION_HTTP）的结果以what 20发送，数据中"doc"为响应文档；
 * 其余下载结果以what 1发送，数据为下载队列返回的Bundle（插件下载另加"plugin_down_data"）。
 */
public final class DownloadPresenter extends AbsPresenter {
	/**
	 * 下载类型
	 */
	private final DownloadAction action;

	/**
	 * 预置书下载地址请求的结果回调
	 */
	private final DownloadContentCallback callback;

	public DownloadPresenter(Handler handler, DownloadAction action) {
		this(handler, action, null);
	}

	public DownloadPresenter(Handler handler, DownloadAction action, DownloadContentCallback callback) {
		super(handler);
		// A null action falls back to GENERALIZATION_HTTP, so createRequest takes its default
		// branch and handle takes its what 20 path. A null callback just skips the callback step
		// in handle.
		this.action = action == null ? DownloadAction.GENERALIZATION_HTTP : action;
		this.callback = callback;
	}

	@Override
	protected String getActionName() {
		return "downloadContent";
	}

	@Override
	protected NativeRequest createRequest() {
		downloadContent request;
		// Several actions share one request class, e.g. DOWNLOAD_PAUSE and DOWNLOAD_ALL_PAUSE both
		// build a PauseDownloadContent, and the exact action is still handed on through
		// setmDownloadType. Unlisted actions, including GENERALIZATION_HTTP, get the base
		// downloadContent.
		switch (action) {
		case DOWNLOAD_PAUSE:
		case DOWNLOAD_ALL_PAUSE:
			request = new PauseDownloadContent();
			break;
		case DOWNLOAD_DELETE:
		case DOWNLOAD_ALL_DELETE:
			request = new DeleteDownloadContent();
			break;
		case DOWNLOAD_IMAGE_HTTP:
		case DOWNLOAD_STUTY_FILE:
			request = new ImageDownloadContent();
			break;
		case DOWNLOAD_UPDATE:
			request = new UpdateDownloadContent();
			break;
		case DOWNLOAD_PART_CONTENT:
		case DOWNLOAD_PART_LISTENBOOK:
			request = new PartDownloadContent();
			break;
		case DOWNLOAD_PLUGIN:
		case DOWNLOAD_PLUGIN_PAUSE:
		case DOWNLOAD_PLUGIN_ALL_PAUSE:
		case DOWNLOAD_PLUGIN_DELETE:
			request = new PlugInDownloadContent();
			break;
		default:
			request = new downloadContent();
			break;
		}
		request.setmDownloadType(action);
		return request;
	}

	@Override
	public void handle(String resultCode, Bundle data) {
		// The callback runs before the active check, so it still hears about address results after
		// the handler is dropped. It gets the contentId of the DownloadItem held by the request
		// under "reqInfo", or null when that entry is absent or not a downloadContent. data must
		// be non-null on every path that gets past the handler check.
		if (callback != null && action == DownloadAction.GENERALIZATION_HTTP) {
			Object reqInfo = data.getSerializable("reqInfo");
			DownloadItem item = reqInfo instanceof downloadContent ? ((downloadContent) reqInfo).getmDownloadData()
					: null;
			callback.onResult(resultCode, item == null ? null : item.contentId);
		}
		if (!active) {
			handler = null;
		}
		if (handler == null || resultCode == null) {
			return;
		}
		Message msg = Message.obtain();
		// The code is converted with StringUtil.toInt using -1 as the fallback value, instead of
		// Integer.parseInt as in the other presenters.
		msg.arg1 = StringUtil.toInt(resultCode, -1);
		if (action == DownloadAction.GENERALIZATION_HTTP) {
			// DownloadCallbackHandler reads the code from arg2 and, for 2016, the product info from obj
			msg.arg2 = msg.arg1;
			// For 2016 the response file is parsed into obj, which may be null, and the file is
			// then deleted, so the parse must come first; no "doc" entry is added in that case.
			if ("2016".equals(resultCode)) {
				String depict = getResponseFilePath();
				msg.obj = com.obletec.bplusc.presenter.media.ChapterDataFactory.parse(depict);
				com.obletec.bplusc.httpservice.download.HttpUtils.deleteFile(depict);
			} else {
				data.putSerializable("doc", getResponseData());
			}
			msg.what = 20;
		} else {
			// Only a request under "download" that is a PlugInDownloadContent adds anything to the
			// Bundle; all other results keep it as received.
			Object download = data.getSerializable("download");
			if (download instanceof PlugInDownloadContent) {
				// 插件下载的处理者读取"plugin_down_data"中的下载项
				data.putSerializable("plugin_down_data", ((PlugInDownloadContent) download).getmDownloadData());
			}
			// Every non-address action, including pause and delete, reports with the same what
			// code.
			msg.what = 1;
		}
		// The incoming Bundle itself, with any entries added above, is attached to the message.
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
