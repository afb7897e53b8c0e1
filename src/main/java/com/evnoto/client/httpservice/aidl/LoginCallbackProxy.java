/*
 * Client-side proxy for IRemoteLoginCallBack. Each call marshals its arguments into a Parcel after
 * the interface token and sends it through the wrapped binder with the code the stub expects, 1
 * for status and 2 for login.
 */
package com.evnoto.client.httpservice.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LoginCallbackProxy
  implements IRemoteLoginCallBack
{
  private IBinder binder;

  LoginCallbackProxy(IBinder binder)
  {
    this.binder = binder;
  }

  public final IBinder asBinder()
  {
    return this.binder;
  }

  public final void onLogin(String paramString1, String paramString2, boolean paramBoolean, String paramString3)
    throws RemoteException
  {
    // The boolean is sent as an int, with 1 for true and 0 for false.
    int i = 0;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack");
      data.writeString(paramString1);
      data.writeString(paramString2);
      if (paramBoolean)
        i = 1;
      data.writeInt(i);
      data.writeString(paramString3);
      this.binder.transact(2, data, reply, 0);
      // If the receiving side wrote an exception into the reply, readException rethrows it here.
      reply.readException();
      return;
    }
    finally
    {
      // Both parcels go back to the pool even when transact or readException throws.
      reply.recycle();
      data.recycle();
    }
  }

  public final void onLoginStatus(boolean success, int resultCode)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack");
      // For example, onLoginStatus(false, 3) writes the ints 0 and 3.
      data.writeInt(success ? 1 : 0);
      data.writeInt(resultCode);
      this.binder.transact(1, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
