/*
 * Contract for a connection that reports whether it is connected, can disconnect, and sends a
 * NativeRequest with an ICallBack.
 */
package com.evnoto.client.httpservice.aidl;

import com.obletec.bplusc.presenter.nativerequest.NativeRequest;

public interface NativeService {
  public boolean isConnected();

  public void disconnect();

  public void sendRequest(NativeRequest request, ICallBack callBack);

  public void sendRequestAsync(NativeRequest request, ICallBack callBack);
}
