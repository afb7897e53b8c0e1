/*
 * Binder interface with a single call that delivers a BlockParcel, which may be null, and a
 * string.
 */
package com.evnoto.client.httpservice.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IRemoteCallBack
  extends IInterface
{
  public abstract void onCallback(BlockParcel block, String paramString)
    throws RemoteException;
}
