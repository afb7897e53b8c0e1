/*
 * Sends a callback to a remote object by packing the interface token, an optional block and a
 * string into a parcel, then running a synchronous binder transaction.
 */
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

  RemoteCallBackProxy(IBinder binder)
  {
    this.binder = binder;
  }

  public final IBinder asBinder()
  {
    return this.binder;
  }

  public final void onCallback(BlockParcel block, String paramString)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.evnoto.client.httpservice.aidl.IRemoteCallBack");
      // The 1 or 0 flag tells the receiver whether a block follows, so a null block is sent as the
      // flag alone.
      if (block != null)
      {
        data.writeInt(1);
        block.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      data.writeString(paramString);
      this.binder.transact(1, data, reply, 0);
      // Rethrows any exception the remote side wrote into the reply; the finally block still
      // recycles both parcels.
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
