/*
 * Calls MainService.sendPendingRequests in two cases: when a connectivity change leaves a
 * connected network while a user is logged in, and when the authentication-success action arrives.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.ErrorMessages;

final class NetworkChangeReceiver extends BroadcastReceiver
{
    final MainService service;

    NetworkChangeReceiver(MainService mainService)
    {
        super();
        service = mainService;
        
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
        {
            // The connectivity service comes from the context stored in ErrorMessages, not the
            // receiver's context argument. A missing or unconnected network, or a logged-out user,
            // leaves the pending requests waiting.
            ConnectivityManager connectivityManager = (ConnectivityManager)ErrorMessages.getContext().getSystemService("connectivity");
            if(connectivityManager != null)
            {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo != null && networkInfo.getState() == android.net.NetworkInfo.State.CONNECTED && LoginModel.isLoggedIn())
                {
                    MainService.sendPendingRequests(service);
                }
            }
        } else
        if(action.equals("AUTHENTICATE_SUCCESScom.evnoto.client"))
        {
            MainService.sendPendingRequests(service);
        }
    }
}
