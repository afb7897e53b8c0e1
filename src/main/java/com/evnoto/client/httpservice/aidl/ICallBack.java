/*
 * Callback that receives a string result together with a Bundle of extras.
 */
package com.evnoto.client.httpservice.aidl;

import android.os.Bundle;

public interface ICallBack {
  public void onResult(String data, Bundle extras);
}
