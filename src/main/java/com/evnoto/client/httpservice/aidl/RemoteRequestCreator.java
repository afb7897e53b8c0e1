/*
 * Rebuilds a RemoteRequest by reading the string and then the bundle, which matches the order
 * writeToParcel uses, and creates typed RemoteRequest arrays.
 */
package com.evnoto.client.httpservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteRequestCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel source)
  {
    RemoteRequest request = new RemoteRequest();
    request.data = source.readString();
    request.extras = source.readBundle();
    return request;
  }

  public final Object[] newArray(int size)
  {
    return new RemoteRequest[size];
  }
}
