/*
 * All presenters share one bound NativeService. sendRequest saves the parameters, lets the
 * subclass prepare, builds the request by reflection and gives it an id; it then either sends it
 * or, before the service is bound, queues it with its callback for NativeServiceConnection. Each
 * request's PresenterCallback carries its id and the presenter's generation at send time; cancel
 * bumps the generation, so onResult drops results of earlier requests. onResult then saves any
 * token, records the response file path and calls the subclass handle.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.httpservice.aidl.ICallBack;
import com.evnoto.client.httpservice.aidl.NativeService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 协议请求Presenter基类：按getActionName()创建NativeRequest，经NativeService发送，
 * 收到结果后交给子类的handle()处理
 */
public abstract class AbsPresenter {
	private static final String TAG = "AbsPresenter";

	/**
	 * 本地服务，绑定完成前为null
	 */
	static NativeService sNativeService;

	/**
	 * 服务绑定前积压的请求和回调，两个列表按下标一一对应
	 */
	static final List sPendingRequests = new ArrayList();
	/**
	 * Must stay index-aligned with sPendingRequests; in sendRequest both lists are added to
	 * together under the AbsPresenter class lock.
	 */
	static final List sPendingCallbacks = new ArrayList();

	/**
	 * 应用是否处于运行状态（init后为true）
	 */
	public static boolean isActive = false;

	private static Context sContext;

	/**
	 * Non-null once a bind has been started; it is reset to null when bindService fails, so a
	 * later call can retry.
	 */
	private static NativeServiceConnection sConnection;

	/**
	 * 请求序号
	 */
	private static long sRequestId = System.currentTimeMillis();

	/**
	 * 结果处理Handler
	 */
	protected Handler handler;

	/**
	 * 是否仍接收结果，release()后为false
	 */
	protected boolean active = true;

	/**
	 * 延迟发送的请求按内容ID合并，-1表示没有内容ID
	 */
	protected int currentContentId = -1;

	/**
	 * 最近一次请求的参数
	 */
	private Bundle requestParams;

	/**
	 * 最近一次发出的请求
	 */
	protected NativeRequest mRequest;

	/**
	 * 最近一次结果的响应文件
	 */
	private String responseFilePath;

	/**
	 * 已发出还未收到结果的请求序号
	 */
	private final Set<Long> pendingIds = new HashSet<Long>();

	/**
	 * 取消次数；取消前发出的请求的结果不再处理
	 */
	private int generation;

	/**
	 * The handler may later be set to null by release.
	 */
	public AbsPresenter(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 初始化并绑定本地协议服务
	 */
	public static synchronized void init(Context context) {
		// isActive becomes true even when context is null, although no service is bound in that
		// case.
		isActive = true;
		if (context == null) {
			return;
		}
		// Stores the application context when there is one, and otherwise the context given.
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (HttpUtils.getContext() == null) {
			HttpUtils.init(sContext);
		}
		bindService();
	}

	private static synchronized void bindService() {
		// Binds at most once while a connection object exists; without a context nothing can be
		// bound.
		if (sConnection != null || sContext == null) {
			return;
		}
		sConnection = new NativeServiceConnection();
		Intent intent = new Intent(NativeService.class.getName());
		intent.setClass(sContext, MainService.class);
		if (!sContext.bindService(intent, sConnection, Context.BIND_AUTO_CREATE)) {
			Logger.error(TAG, "bind NativeService failed");
			sConnection = null;
		}
	}

	/**
	 * 协议名称，即presenter.nativerequest中请求类的类名
	 */
	protected abstract String getActionName();

	/**
	 * 处理请求结果
	 * 
	 * @param resultCode 结果码
	 * @param data 结果附加数据
	 */
	public abstract void handle(String resultCode, Bundle data);

	/**
	 * 请求发送前调用
	 */
	public void onPrepare(Bundle bundle) {
	}

	/**
	 * 保存本次请求参数，子类取出handle()时要用的值
	 */
	public void restoreState(Bundle bundle) {
		requestParams = bundle;
	}

	/**
	 * 取得延迟请求合并所用的内容ID
	 */
	protected void resolveContentId() {
		// contentID is tried before contentId, and the value goes through StringUtil.toInt with -1
		// as the default, so "42" gives 42.
		currentContentId = -1;
		if (requestParams != null) {
			String contentId = requestParams.getString("contentID");
			if (contentId == null) {
				contentId = requestParams.getString("contentId");
			}
			currentContentId = StringUtil.toInt(contentId, -1);
		}
	}

	/**
	 * 创建请求对象，默认按getActionName()反射创建
	 */
	protected NativeRequest createRequest() {
		// An action name X resolves to the class X in the package returned by
		// HttpUtils.getNativeRequestPackage.
		String className = HttpUtils.getNativeRequestPackage() + "." + getActionName();
		try {
			// Class.newInstance needs an accessible no-argument constructor; any failure returns
			// null, and sendRequest then returns -1.
			return (NativeRequest) Class.forName(className).newInstance();
		} catch (Exception e) {
			Logger.error(TAG, "cannot create request " + className);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 发送不带参数的请求
	 */
	public long sendRequest() {
		return sendRequest((Bundle) null);
	}

	/**
	 * 发送请求
	 * 
	 * @return 请求序号，请求无法创建时为-1
	 */
	public long sendRequest(Bundle bundle) {
		return sendRequest(bundle, false);
	}

	/**
	 * 发送请求
	 * 
	 * @param deferred 为true时交给服务延迟发送，同一内容的延迟请求只保留最新一个
	 * @return 请求序号，请求无法创建时为-1
	 */
	public long sendRequest(Bundle bundle, boolean deferred) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		// Sending marks the presenter active again, even after release.
		active = true;
		// The parameters are saved first, so resolveContentId, resend and notifyFailure see this
		// bundle.
		restoreState(bundle);
		onPrepare(bundle);
		NativeRequest request = createRequest();
		if (request == null) {
			return -1;
		}
		request.setRequestParams(bundle);
		long reqId;
		if (deferred) {
			resolveContentId();
		}
		// A deferred request with a content id uses that id as its request id. Example: two
		// deferred sends for content 42 both get id 42.
		if (deferred && currentContentId != -1) {
			reqId = currentContentId;
		} else {
			// The counter starts at the time in milliseconds when the class was initialised and is
			// incremented before use, so the first id is that time plus one.
			reqId = nextRequestId();
		}
		request.setmReq_Id(reqId);
		mRequest = request;
		ICallBack callBack;
		// The id and the generation are captured under the same lock that cancel uses, so a cancel
		// cannot fall between them.
		synchronized (pendingIds) {
			pendingIds.add(Long.valueOf(reqId));
			callBack = new PresenterCallback(this, reqId, generation);
		}
		synchronized (AbsPresenter.class) {
			// Before binding, the request is queued, a bind is tried again, and the id is returned
			// at once.
			if (sNativeService == null) {
				// 服务连接后由NativeServiceConnection发送
				sPendingRequests.add(request);
				sPendingCallbacks.add(callBack);
				bindService();
				return reqId;
			}
		}
		if (deferred) {
			sNativeService.sendRequestAsync(request, callBack);
		} else {
			sNativeService.sendRequest(request, callBack);
		}
		return reqId;
	}

	private static synchronized long nextRequestId() {
		return ++sRequestId;
	}

	/**
	 * 用上次的参数重新发送请求
	 */
	public long resend() {
		// With no earlier request, requestParams is null and an empty bundle is sent.
		return sendRequest(requestParams);
	}

	/**
	 * 请求失败：把请求交给服务延迟发送
	 */
	protected void notifyFailure() {
		// Does nothing when no request has ever been sent.
		if (requestParams != null) {
			sendRequest(requestParams, true);
		}
	}

	/**
	 * 是否有已发出还未返回的请求
	 */
	public boolean isPending() {
		synchronized (pendingIds) {
			return !pendingIds.isEmpty();
		}
	}

	/**
	 * 取消已发出的请求，其结果不再处理
	 */
	public void cancel() {
		synchronized (pendingIds) {
			pendingIds.clear();
			// Callbacks created before this point carry the old generation and are dropped in
			// onResult.
			generation++;
		}
	}

	/**
	 * 释放：不再接收任何结果
	 */
	public void release() {
		cancel();
		active = false;
		handler = null;
	}

	/**
	 * 最近一次结果的响应文件路径
	 */
	protected String getResponseFilePath() {
		return responseFilePath;
	}

	/**
	 * 解析最近一次结果的响应文件
	 * 
	 * @return 响应文档；没有响应文件或文件无法解析时为null
	 */
	protected ResponseData getResponseData() {
		if (responseFilePath == null) {
			return null;
		}
		ResponseData data = new ResponseData(responseFilePath);
		// An unreadable file gives a null root, which is reported as null.
		return data.getRoot() == null ? null : data;
	}

	/**
	 * 收到结果：记录响应文件，保存鉴权令牌，交给handle()
	 */
	final void onResult(long reqId, int requestGeneration, String resultCode, Bundle extras) {
		synchronized (pendingIds) {
			if (requestGeneration != generation) {
				// 已取消
				return;
			}
			// 下载进度、多段内容等一个请求可能有多次结果
			pendingIds.remove(Long.valueOf(reqId));
		}
		if (extras == null) {
			extras = new Bundle();
		}
		String tokenId = extras.getString("tokenId");
		// The token is stored before handle runs.
		if (!StringUtil.isEmpty(tokenId)) {
			ErrorMessages.setTokenId(tokenId);
		}
		// Overwritten by every result, so getResponseFilePath refers to the latest one.
		responseFilePath = resolveResponseFile(extras);
		try {
			// Exceptions from handle are logged and swallowed, so one failing result does not stop
			// later ones.
			handle(resultCode, extras);
		} catch (Exception e) {
			Logger.error(TAG, getActionName() + " handle failed, resultCode=" + resultCode);
			e.printStackTrace();
		}
	}

	/**
	 * 响应文件：多段内容为"filename"，其余为HttpQueueCallback保存的
	 * &lt;Action&gt;_&lt;reqId&gt;[_suffix].xml
	 */
	private static String resolveResponseFile(Bundle extras) {
		// A "filename" extra takes precedence; otherwise the path is built from the request in
		// "reqInfo".
		String filename = extras.getString("filename");
		if (filename != null) {
			return filename;
		}
		Object reqInfo = extras.getSerializable("reqInfo");
		if (!(reqInfo instanceof NativeRequest)) {
			return null;
		}
		NativeRequest request = (NativeRequest) reqInfo;
		// Example: a request class Q with id 7 and suffix s gives the cache directory followed by
		// Q_7_s.xml, and without a suffix Q_7.xml; no separator is inserted after the directory.
		StringBuilder sb = new StringBuilder(StorageUtil.getResponseCacheDir());
		sb.append(request.getClass().getSimpleName());
		sb.append("_").append(request.getmReq_Id());
		if (!StringUtil.isEmpty(request.getCustomSuffix())) {
			sb.append("_").append(request.getCustomSuffix());
		}
		sb.append(".xml");
		return sb.toString();
	}

	/**
	 * 把服务回调转给所属Presenter
	 */
	static final class PresenterCallback implements ICallBack {
		private final AbsPresenter owner;
		private final long reqId;
		/**
		 * The generation at send time, compared with the presenter's current generation in
		 * onResult.
		 */
		private final int generation;

		PresenterCallback(AbsPresenter owner, long reqId, int generation) {
			this.owner = owner;
			this.reqId = reqId;
			this.generation = generation;
		}

		@Override
		public void onResult(String data, Bundle extras) {
			owner.onResult(reqId, generation, data, extras);
		}
	}
}
