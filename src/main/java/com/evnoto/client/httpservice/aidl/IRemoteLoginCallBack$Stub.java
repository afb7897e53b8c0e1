package com.evnoto.client.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IRemoteLoginCallBack$Stub extends Binder
  implements IRemoteLoginCallBack
{
  public IRemoteLoginCallBack$Stub()
  {
    attachInterface(this, "com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack");
  }

  /**
   * A null binder gives null; same-process binders return the local object, others a
   * LoginCallbackProxy.
   */
  public static IRemoteLoginCallBack asInterface(IBinder paramIBinder)
  {
    if (paramIBinder == null)
      return null;
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack");
    if ((localIInterface != null) && ((localIInterface instanceof IRemoteLoginCallBack)))
      return (IRemoteLoginCallBack)localIInterface;
    return new LoginCallbackProxy(paramIBinder);
  }

  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    // Shared by both cases and starting false, so only a nonzero flag int sets it.
    boolean bool = false;
    switch (paramInt1)
    {
    case 1:
      paramParcel1.enforceInterface("com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack");
      if (paramParcel1.readInt() != 0)
        bool = true;
      // The flag int is read before the status int, matching the write order in
      // LoginCallbackProxy.onLoginStatus.
      onLoginStatus(bool, paramParcel1.readInt());
      paramParcel2.writeNoException();
      return true;
    case 2:
      paramParcel1.enforceInterface("com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack");
      // The order must mirror LoginCallbackProxy.onLogin: two strings, an int flag, then a string.
      String str1 = paramParcel1.readString();
      String str2 = paramParcel1.readString();
      if (paramParcel1.readInt() != 0)
        bool = true;
      onLogin(str1, str2, bool, paramParcel1.readString());
      paramParcel2.writeNoException();
      return true;
    // interface descriptor query
    case 1598968902:
      paramParcel2.writeString("com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack");
      return true;
    default:
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    }
  }
}
