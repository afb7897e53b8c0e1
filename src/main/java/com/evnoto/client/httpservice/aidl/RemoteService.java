package com.evnoto.client.httpservice.aidl;

import android.os.IInterface;

public abstract interface RemoteService
  extends IInterface
{
  public abstract void execute(RemoteRequest paramRemoteRequest);

  public abstract boolean isConnected();

  /**
   * Stub code 4; the reply carries the result as int 1 or 0.
   */
  public abstract boolean login(IRemoteLoginCallBack paramIRemoteLoginCallBack);
}
