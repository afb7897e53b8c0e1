/*
 * Binder interface for login results. onLoginStatus carries a success flag and an int code, and
 * onLogin carries three strings around a flag.
 */
package com.evnoto.client.httpservice.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IRemoteLoginCallBack
  extends IInterface
{
  public abstract void onLogin(String paramString1, String paramString2, boolean paramBoolean, String paramString3)
    throws RemoteException;

  public abstract void onLoginStatus(boolean success, int resultCode)
    throws RemoteException;
}
