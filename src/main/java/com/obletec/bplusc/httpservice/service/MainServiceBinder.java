/*
 * A Binder that gives local clients NativeService access to MainService. sendRequest dispatches
 * straight to HttpMsgQueue. sendRequestAsync parks the request and its callback in the service's
 * parallel pendingRequests and pendingCallbacks lists, which MainService.sendPendingRequests
 * processes when disconnect is called.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Binder;

import com.obletec.bplusc.httpservice.download.HttpMsgQueue;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.evnoto.client.httpservice.aidl.ICallBack;
import com.evnoto.client.httpservice.aidl.NativeService;

final class MainServiceBinder extends Binder implements NativeService
{
    final MainService service;

    private MainServiceBinder(MainService mainService)
    {
        super();
        service = mainService;
    }

    MainServiceBinder(MainService mainService, byte byte0)
    {
        this(mainService);
    }

    @Override
    public final void sendRequest(NativeRequest request, ICallBack callBack)
    {
        HttpMsgQueue.getInstance().dispatch(request, callBack);
    }

    @Override
    public final void sendRequestAsync(NativeRequest request, ICallBack callBack)
    {
        // A request with the same request id replaces an earlier one. Both lists are removed from
        // at the same index so each callback stays paired with its request.
        int i = service.pendingRequests.size();
        for(int j = 0; j < i; j++)
            if(((NativeRequest)service.pendingRequests.get(j)).getmReq_Id() == request.getmReq_Id())
            {
                service.pendingRequests.remove(j);
                service.pendingCallbacks.remove(j);
                i--;
            }

          service.pendingRequests.add(request);
          service.pendingCallbacks.add(callBack);
    }

    @Override
    public final void disconnect()
    {
        MainService.sendPendingRequests(service);
    }

    @Override
    public final boolean isConnected()
    {
        return service.pendingRequests.size() != 0;
    }
}
