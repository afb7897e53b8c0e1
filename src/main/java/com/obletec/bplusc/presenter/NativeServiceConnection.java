/*
 * Binds presenters to the native request service: on connection it stores the service in
 * AbsPresenter's static field and replays the requests queued while disconnected, and on
 * disconnection it clears that field.
 */
package com.obletec.bplusc.presenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.httpservice.aidl.ICallBack;
import com.evnoto.client.httpservice.aidl.NativeService;

final class NativeServiceConnection implements ServiceConnection {
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		Logger.debug("AbsPresenter", "onServiceConnected");
		// The binder must itself be a NativeService, or this cast throws ClassCastException.
		AbsPresenter.sNativeService = (NativeService) service;
		// 服务连接后发送连接前积压的请求
		for (int i = 0; i < AbsPresenter.sPendingRequests.size(); i++) {
			NativeRequest request = null;
			ICallBack callBack = null;
			request = (NativeRequest) AbsPresenter.sPendingRequests.get(i);
			// Requests and callbacks are paired by index, so both lists must grow together and
			// stay the same length.
			callBack = (ICallBack) AbsPresenter.sPendingCallbacks.get(i);
			AbsPresenter.sNativeService.sendRequest(request, callBack);		
		}
		AbsPresenter.sPendingRequests.clear();
		AbsPresenter.sPendingCallbacks.clear();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		AbsPresenter.sNativeService = null;
	}
}
