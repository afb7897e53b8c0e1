/*
 * Implements the RemoteService binder interface for MainService. execute builds a NativeRequest by
 * class name from the request's data and dispatches it on HttpMsgQueue with a callback that
 * ignores results. isConnected reports whether the login session is valid. login stores the
 * caller's callback and starts auto-login with a LoginResultHandler built around this stub.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;

import com.obletec.bplusc.httpservice.download.HttpMsgQueue;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.httpservice.aidl.ICallBack;
import com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack;
import com.evnoto.client.httpservice.aidl.RemoteRequest;
import com.evnoto.client.httpservice.aidl.RemoteService;

final class RemoteServiceStub extends RemoteService.Stub {
	private ICallBack callBack = new EmptyCallBack(this);
	private Handler handler;
	/**
	 * Stored on the stub that LoginResultHandler receives, and assigned before autoLoginForStart
	 * runs.
	 */
	IRemoteLoginCallBack loginCallBack;
	final MainService service;
	
	private RemoteServiceStub(MainService mainService)
	{
		super();
		handler = new LoginResultHandler(this);
		service = mainService;
	}

	RemoteServiceStub(MainService mainService, byte byte0)
	{
		this(mainService);
	}

	@Override
	public final void execute(RemoteRequest request)
	{
		if(!StringUtil.isEmpty(request.getData()))
		{
		// The class name is the native request package plus the request's data; for example, data
		// "Foo" names the class <package>.Foo, which needs an accessible no-argument constructor.
		// Any reflection failure leaves nativeRequest null, and the request is dropped. Empty data
		// is ignored.
		String className = (new StringBuilder()).append(HttpUtils.getNativeRequestPackage()).append(".").append(request.getData()).toString();
		NativeRequest nativeRequest = null;
		try
		{
			nativeRequest = (NativeRequest)Class.forName(className).newInstance();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		if(nativeRequest == null)
		{
			return;
		}
		nativeRequest.setRequestParams(request.getExtras());
		HttpMsgQueue.getInstance().dispatch(nativeRequest, callBack);
	}
	}

	@Override
	public final boolean isConnected()
	{
		boolean sessionValid = LoginModel.isSessionValid();
		Logger.info("MainService", (new StringBuilder()).append("MainService registerred=").append(sessionValid).toString());
		return sessionValid;
	}

	@Override
	public final boolean login(IRemoteLoginCallBack remoteLoginCallBack)
	{
		loginCallBack = remoteLoginCallBack;
		LoginModel loginModel = LoginModel.getInstance(service);
		return loginModel.autoLoginForStart(handler);
	}
}
