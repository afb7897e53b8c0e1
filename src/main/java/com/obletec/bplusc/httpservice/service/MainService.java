/*
 * Background service that sets up HTTP, preferences, login and SMS listening on creation, and
 * listens for authentication and connectivity broadcasts. A bind whose action is the native or
 * remote service interface name gets a matching binder. Requests held in two parallel lists are
 * dispatched to the HTTP message queue, in order, when sendPendingRequests runs.
 */
package com.obletec.bplusc.httpservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.download.HttpMsgQueue;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.httpservice.aidl.ICallBack;
import com.evnoto.client.httpservice.aidl.NativeService;
import com.evnoto.client.httpservice.aidl.RemoteService;

import java.util.ArrayList;
import java.util.List;

public class MainService extends Service {
	/**
	 * Parallel to pendingCallbacks: the request at each index is dispatched with the callback at
	 * the same index, so both lists must be added to and cleared together.
	 */
	List pendingRequests = new ArrayList();
	List pendingCallbacks = new ArrayList();

	private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);

	// 发送缓存的请求后清空缓存
	static void sendPendingRequests(MainService service) {
		for (int i = 0; i < service.pendingRequests.size(); i++) {
			HttpMsgQueue.getInstance().dispatch(
					(NativeRequest) service.pendingRequests.get(i),
					(ICallBack) service.pendingCallbacks.get(i));
		}
		service.pendingRequests.clear();
		service.pendingCallbacks.clear();
	}

	@Override
	public void onCreate() {
		HttpUtils.init(this);
		Logger.info("MainService", "MainService onCreate");
		AppPrefs.init(this);
		LoginModel.initLoginModel(getApplicationContext());
		SmsSender.getInstance().startListening();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("AUTHENTICATE_SUCCESScom.evnoto.client");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// One receiver handles both the authentication-success action and connectivity changes.
		registerReceiver(connectivityReceiver, intentFilter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Binder callback = null;
		Logger.info("MainService", "MainService onBind: " +intent.getAction());
		// The bind intent's action picks the binder. An action matching neither interface name
		// returns null, so that bind gets no binder.
		if( NativeService.class.getName().equals(intent.getAction()) ){
			callback = new MainServiceBinder(this, (byte) 0);
		} else if( RemoteService.class.getName().equals(intent.getAction()) ){
			// Presenters are initialized only for remote binds, before the stub is created.
			AbsPresenter.init(getApplicationContext());

			callback = new RemoteServiceStub(this, (byte) 0);
		}
		return (IBinder)callback;
	}

	@Override
	public void onDestroy() {
		Logger.info("MainService", "MainService onDestroy");
		/**
		 * 直接杀本地service端进程
		 */
		android.os.Process.sendSignal(android.os.Process.myPid(),
				android.os.Process.SIGNAL_QUIT);
		android.os.Process.sendSignal(android.os.Process.myPid(),
				android.os.Process.SIGNAL_KILL);
		NetworkManager.getInstance().shutdown();
		unregisterReceiver(connectivityReceiver);
	}

}
