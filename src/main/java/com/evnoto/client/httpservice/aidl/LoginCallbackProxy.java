package com.evnoto.client.httpservice.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LoginCallbackProxy
  implements IRemoteLoginCallBack
{
  private IBinder binder;

  LoginCallbackProxy(IBinder paramIBinder)
  {
    this.binder = paramIBinder;
  }

  public final IBinder asBinder()
  {
    return this.binder;
  }

  /**
   * Sends code 2; the write order here is what the stub's case 2 reads.
   */
  public final void onLogin(String paramString1, String paramString2, boolean paramBoolean, String paramString3)
    throws RemoteException
  {
    int i = 0;
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack");
      localParcel1.writeString(paramString1);
      localParcel1.writeString(paramString2);
      if (paramBoolean)
        i = 1;
      localParcel1.writeInt(i);
      localParcel1.writeString(paramString3);
      // Flag 0 makes this a blocking two-way call; readException rethrows any exception the remote
      // side reported.
      this.binder.transact(2, localParcel1, localParcel2, 0);
      localParcel2.readException();
      return;
    }
    finally
    {
      // Both parcels are recycled even when transact or readException throws.
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  public final void onLoginStatus(boolean paramBoolean, int paramInt)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack");
      localParcel1.writeInt(paramBoolean ? 1 : 0);
      localParcel1.writeInt(paramInt);
      // Code 1 maps to onLoginStatus in the stub.
      this.binder.transact(1, localParcel1, localParcel2, 0);
      localParcel2.readException();
      return;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }
}
