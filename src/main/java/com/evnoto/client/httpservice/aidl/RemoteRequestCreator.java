package com.evnoto.client.httpservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteRequestCreator
  implements Parcelable.Creator
{
  /**
   * Fields are set directly after construction, in writeToParcel order: data first, then extras.
   */
  public final Object createFromParcel(Parcel paramParcel)
  {
    RemoteRequest localRemoteRequest = new RemoteRequest();
    localRemoteRequest.data = paramParcel.readString();
    localRemoteRequest.extras = paramParcel.readBundle();
    return localRemoteRequest;
  }

  public final Object[] newArray(int paramInt)
  {
    return new RemoteRequest[paramInt];
  }
}
