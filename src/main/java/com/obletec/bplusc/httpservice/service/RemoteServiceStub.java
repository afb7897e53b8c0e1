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
	IRemoteLoginCallBack loginCallBack;
	final MainService service;
	
	private RemoteServiceStub(MainService mainservice)
	{
		super();
		handler = new LoginResultHandler(this);
		service = mainservice;
	}

	RemoteServiceStub(MainService mainservice, byte byte0)
	{
		this(mainservice);
	}

	@Override
	public final void execute(RemoteRequest remoterequest)
	{
		if(!StringUtil.isEmpty(remoterequest.getData()))
		{
		String s = (new StringBuilder()).append(HttpUtils.getNativeRequestPackage()).append(".").append(remoterequest.getData()).toString();
		NativeRequest nativerequest = null;
		try
		{
			nativerequest = (NativeRequest)Class.forName(s).newInstance();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		if(nativerequest == null)
		{
			return;
		}
		nativerequest.setRequestParams(remoterequest.getExtras());
		HttpMsgQueue.getInstance().dispatch(nativerequest, callBack);
	}
	}

	@Override
	public final boolean isConnected()
	{
		boolean flag = LoginModel.isSessionValid();
		Logger.info("MainService", (new StringBuilder()).append("MainService registerred=").append(flag).toString());
		return flag;
	}

	@Override
	public final boolean login(IRemoteLoginCallBack iremoteLoginCallBack)
	{
		loginCallBack = iremoteLoginCallBack;
		LoginModel loginModel = LoginModel.getInstance(service);
		return loginModel.autoLoginForStart2(handler);
	}
}
