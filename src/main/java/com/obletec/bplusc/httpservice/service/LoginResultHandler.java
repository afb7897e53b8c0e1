/*
 * Handler bound to a RemoteServiceStub that reads the stub's loginCallBack each time a message
 * arrives, so a callback set or cleared later still takes effect. A null callback drops the
 * message, and an exception from the callback is logged under the MainService tag instead of
 * leaving handleMessage.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * Passes the login outcome of a remote-service login to the remote login callback: message 1
 * is a successful login, any other message a failure; arg1 carries the result code.
 */
final class LoginResultHandler extends Handler
{
    final RemoteServiceStub stub;

    LoginResultHandler(RemoteServiceStub remoteServiceStub)
    {
        super();
        stub = remoteServiceStub;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (stub.loginCallBack == null)
        {
            return;
        }
        try
        {
            // For example, what 1 with arg1 0 gives onLoginStatus(true, 0), and what 2 with any
            // arg1 gives false.
            stub.loginCallBack.onLoginStatus(msg.what == 1, msg.arg1);
        }
        catch (Exception e)
        {
            Logger.error("MainService", "onLoginStatus failed: " + e.toString());
        }
    }
}
