package com.evnoto.client.httpservice.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IRemoteCallBack: sends onCallback across the binder (transaction 1).
 */
final class RemoteCallBackProxy
  implements IRemoteCallBack
{
  private IBinder binder;

  RemoteCallBackProxy(IBinder paramIBinder)
  {
    this.binder = paramIBinder;
  }

  public final IBinder asBinder()
  {
    return this.binder;
  }

  public final void onCallback(BlockParcel paramBlockParcel, String paramString)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.evnoto.client.httpservice.aidl.IRemoteCallBack");
      if (paramBlockParcel != null)
      {
        localParcel1.writeInt(1);
        paramBlockParcel.writeToParcel(localParcel1, 0);
      }
      else
      {
        localParcel1.writeInt(0);
      }
      localParcel1.writeString(paramString);
      this.binder.transact(1, localParcel1, localParcel2, 0);
      localParcel2.readException();
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }
}
