package com.obletec.bplusc.httpservice.service;

import android.os.Binder;

import com.obletec.bplusc.httpservice.download.HttpMsgQueue;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.evnoto.client.httpservice.aidl.ICallBack;
import com.evnoto.client.httpservice.aidl.NativeService;

final class MainServiceBinder extends Binder implements NativeService
{
    final MainService service;

    private MainServiceBinder(MainService mainservice)
    {
        super();
        service = mainservice;
    }

    MainServiceBinder(MainService mainservice, byte byte0)
    {
        this(mainservice);
    }

    @Override
    public final void sendRequest(NativeRequest nativerequest, ICallBack icallback)
    {
        HttpMsgQueue.getInstance().dispatch(nativerequest, icallback);
    }

    @Override
    public final void sendRequestAsync(NativeRequest nativerequest, ICallBack icallback)
    {
        int i = service.pendingRequests.size();
        for(int j = 0; j < i; j++)
            if(((NativeRequest)service.pendingRequests.get(j)).getmReq_Id() == nativerequest.getmReq_Id())
            {
                service.pendingRequests.remove(j);
                service.pendingCallbacks.remove(j);
                i--;
            }

          service.pendingRequests.add(nativerequest);
          service.pendingCallbacks.add(icallback);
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
