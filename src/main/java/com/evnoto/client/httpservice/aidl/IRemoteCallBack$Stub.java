/*
 * Binder base class that a process subclasses to receive IRemoteCallBack calls. asInterface gives
 * callers the local object when the binder belongs to this process, and otherwise wraps the binder
 * in RemoteCallBackProxy. onTransact unpacks transaction 1 and passes its arguments to the
 * subclass's onCallback.
 */
package com.evnoto.client.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IRemoteCallBack$Stub extends Binder implements IRemoteCallBack
{
  public IRemoteCallBack$Stub()
  {
    attachInterface(this, "com.evnoto.client.httpservice.aidl.IRemoteCallBack");
  }

  public static IRemoteCallBack asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.evnoto.client.httpservice.aidl.IRemoteCallBack");
    if ((localInterface != null) && ((localInterface instanceof IRemoteCallBack)))
      return (IRemoteCallBack)localInterface;
    return new RemoteCallBackProxy(binder);
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    BlockParcel block = null;
    switch (code)
    {
    case 1:
      data.enforceInterface("com.evnoto.client.httpservice.aidl.IRemoteCallBack");
      // A leading int says whether a BlockParcel follows, and zero leaves block null. The string
      // is read only after the parcel, so the sender must write it in that order.
      if (data.readInt() != 0)
        block = (BlockParcel)BlockParcel.CREATOR.createFromParcel(data);
      onCallback(block, data.readString());
      reply.writeNoException();
      return true;
    // interface descriptor query
    case IBinder.INTERFACE_TRANSACTION:
      reply.writeString("com.evnoto.client.httpservice.aidl.IRemoteCallBack");
      return true;
    // Any other code goes to Binder's default handling.
    default:
      return super.onTransact(code, data, reply, flags);
    }
  }
}
