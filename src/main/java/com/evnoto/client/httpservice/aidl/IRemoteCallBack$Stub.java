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

  /**
   * A null binder gives null; a same-process binder returns the local object, any other is wrapped
   * in a RemoteCallBackProxy.
   */
  public static IRemoteCallBack asInterface(IBinder paramIBinder)
  {
    if (paramIBinder == null)
      return null;
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.evnoto.client.httpservice.aidl.IRemoteCallBack");
    if ((localIInterface != null) && ((localIInterface instanceof IRemoteCallBack)))
      return (IRemoteCallBack)localIInterface;
    return new RemoteCallBackProxy(paramIBinder);
  }

  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    BlockParcel localBlockParcel = null;
    switch (paramInt1)
    {
    case 1:
      paramParcel1.enforceInterface("com.evnoto.client.httpservice.aidl.IRemoteCallBack");
      // A flag int of 0 means no BlockParcel follows; any nonzero value means one does.
      if (paramParcel1.readInt() != 0)
        localBlockParcel = (BlockParcel)BlockParcel.CREATOR.createFromParcel(paramParcel1);
      // The read order must match the sender: flag, optional parcel, then the string.
      onCallback(localBlockParcel, paramParcel1.readString());
      paramParcel2.writeNoException();
      return true;
    // interface descriptor query
    case 1598968902:
      paramParcel2.writeString("com.evnoto.client.httpservice.aidl.IRemoteCallBack");
      return true;
    default:
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    }
  }
}
