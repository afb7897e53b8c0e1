/*
 * Binder base class for receiving login callbacks. asInterface returns the local object for an
 * in-process binder and otherwise wraps it in LoginCallbackProxy. onTransact maps code 1 to
 * onLoginStatus and code 2 to onLogin, the same codes LoginCallbackProxy sends.
 */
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

  public static IRemoteLoginCallBack asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack");
    if ((localInterface != null) && ((localInterface instanceof IRemoteLoginCallBack)))
      return (IRemoteLoginCallBack)localInterface;
    return new LoginCallbackProxy(binder);
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // This flag starts false and is only ever set to true, so each transaction decodes its boolean
    // from a nonzero int.
    boolean bool = false;
    switch (code)
    {
    case 1:
      data.enforceInterface("com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack");
      if (data.readInt() != 0)
        bool = true;
      // The success int is read before the result code, so onLoginStatus(true, 5) must arrive as
      // the ints 1 and 5.
      onLoginStatus(bool, data.readInt());
      reply.writeNoException();
      return true;
    case 2:
      data.enforceInterface("com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack");
      // The reads run string, string, int flag, string, which mirrors the order
      // LoginCallbackProxy.onLogin writes them.
      String str1 = data.readString();
      String str2 = data.readString();
      if (data.readInt() != 0)
        bool = true;
      onLogin(str1, str2, bool, data.readString());
      reply.writeNoException();
      return true;
    // interface descriptor query
    case IBinder.INTERFACE_TRANSACTION:
      reply.writeString("com.evnoto.client.httpservice.aidl.IRemoteLoginCallBack");
      return true;
    default:
      return super.onTransact(code, data, reply, flags);
    }
  }
}
