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

    NetworkChangeReceiver(MainService mainservice)
    {
        super();
        service = mainservice;
        
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String actionname = intent.getAction();
        if(actionname.equals("android.net.conn.CONNECTIVITY_CHANGE"))
        {
            ConnectivityManager connectivitymanager = (ConnectivityManager)ErrorMessages.getContext().getSystemService("connectivity");
            if(connectivitymanager != null)
            {
                NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
                if(networkinfo != null && networkinfo.getState() == android.net.NetworkInfo.State.CONNECTED && LoginModel.isLoggedIn())
                {
                    MainService.sendPendingRequests(service);
                }
            }
        } else
        if(actionname.equals("AUTHENTICATE_SUCCESScom.evnoto.client"))
        {
            MainService.sendPendingRequests(service);
        }
    }
}
