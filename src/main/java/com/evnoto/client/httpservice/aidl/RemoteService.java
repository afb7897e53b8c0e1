/*
 * Declares the service's Binder interface together with its nested Stub, which a service
 * subclasses to answer four transaction codes. Code 1 runs execute with an optional RemoteRequest,
 * code 2 returns isConnected, code 3 takes two strings, and code 4 calls login with a login
 * callback. Each case checks the interface token first and then reads arguments in the caller's
 * write order. It writes the no-exception header before any return value.
 */
package com.evnoto.client.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface RemoteService
  extends IInterface
{
  public abstract void execute(RemoteRequest request);

  public abstract boolean isConnected();

  public abstract boolean login(IRemoteLoginCallBack callBack);

  /**
   * Binder base for the service side: unpacks each transaction and calls the method.
   */
  public static abstract class Stub extends Binder
    implements RemoteService
  {
    public Stub()
    {
      attachInterface(this, "com.evnoto.client.httpservice.aidl.RemoteService");
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case 1:
        data.enforceInterface("com.evnoto.client.httpservice.aidl.RemoteService");
        RemoteRequest request = null;
        // A zero flag means the caller wrote no request, so execute receives null.
        if (data.readInt() != 0)
          request = (RemoteRequest)RemoteRequest.CREATOR.createFromParcel(data);
        // the callback binder is consumed from the parcel but not used
        IRemoteCallBack$Stub.asInterface(data.readStrongBinder());
        execute(request);
        reply.writeNoException();
        return true;
      case 2:
        data.enforceInterface("com.evnoto.client.httpservice.aidl.RemoteService");
        // The result goes back as an int after the no-exception header, with 1 for connected and 0
        // otherwise.
        boolean connected = isConnected();
        reply.writeNoException();
        int k = 0;
        if (connected)
          k = 1;
        reply.writeInt(k);
        return true;
      case 3:
        data.enforceInterface("com.evnoto.client.httpservice.aidl.RemoteService");
        // both arguments are read and ignored; the reply is always null
        data.readString();
        data.readString();
        reply.writeNoException();
        reply.writeString(null);
        return true;
      case 4:
        data.enforceInterface("com.evnoto.client.httpservice.aidl.RemoteService");
        // asInterface yields the local callback for an in-process binder and a LoginCallbackProxy
        // otherwise. A null binder gives login a null callback.
        boolean loggedIn = login(IRemoteLoginCallBack$Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        int j = 0;
        if (loggedIn)
          j = 1;
        reply.writeInt(j);
        return true;
      // interface descriptor query
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("com.evnoto.client.httpservice.aidl.RemoteService");
        return true;
      // Any other code goes to Binder's default handling.
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }
  }
}
