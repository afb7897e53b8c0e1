/*
 * An ICallBack whose onResult ignores every result; RemoteServiceStub hands it to HttpMsgQueue
 * when executing remote requests.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;

import com.evnoto.client.httpservice.aidl.ICallBack;

final class EmptyCallBack implements ICallBack {
	final RemoteServiceStub service;

	EmptyCallBack(RemoteServiceStub remoteServiceStub)
	{
		super();
		service = remoteServiceStub;
	}

	@Override
	public void onResult(String result, Bundle data) {


	}
}
