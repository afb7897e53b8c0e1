package com.evnoto.client.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface RemoteService
  extends IInterface
{
  public abstract void execute(RemoteRequest paramRemoteRequest);

  public abstract boolean isConnected();

  /**
   * Stub code 4; the reply carries the result as int 1 or 0.
   */
  public abstract boolean login(IRemoteLoginCallBack paramIRemoteLoginCallBack);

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

    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      case 1:
        // enforceInterface rejects a call whose interface token differs from this descriptor.
        paramParcel1.enforceInterface("com.evnoto.client.httpservice.aidl.RemoteService");
        RemoteRequest localRemoteRequest = null;
        // A flag of 0 means no request was sent, and execute then receives null.
        if (paramParcel1.readInt() != 0)
          localRemoteRequest = (RemoteRequest)RemoteRequest.CREATOR.createFromParcel(paramParcel1);
        // the callback binder is consumed from the parcel but not used
        IRemoteCallBack$Stub.asInterface(paramParcel1.readStrongBinder());
        execute(localRemoteRequest);
        paramParcel2.writeNoException();
        return true;
      case 2:
        paramParcel1.enforceInterface("com.evnoto.client.httpservice.aidl.RemoteService");
        boolean bool4 = isConnected();
        paramParcel2.writeNoException();
        // Booleans go back as int 1 or 0, written after the no-exception header.
        int k = 0;
        if (bool4)
          k = 1;
        paramParcel2.writeInt(k);
        return true;
      case 3:
        paramParcel1.enforceInterface("com.evnoto.client.httpservice.aidl.RemoteService");
        // both arguments are read and ignored; the reply is always null
        paramParcel1.readString();
        paramParcel1.readString();
        paramParcel2.writeNoException();
        paramParcel2.writeString(null);
        return true;
      case 4:
        paramParcel1.enforceInterface("com.evnoto.client.httpservice.aidl.RemoteService");
        // If the caller sends a null binder, login receives a null callback.
        boolean bool3 = login(IRemoteLoginCallBack$Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        int j = 0;
        if (bool3)
          j = 1;
        paramParcel2.writeInt(j);
        return true;
      // interface descriptor query
      case 1598968902:
        paramParcel2.writeString("com.evnoto.client.httpservice.aidl.RemoteService");
        return true;
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      }
    }
  }
}
