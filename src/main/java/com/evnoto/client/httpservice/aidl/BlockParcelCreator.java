package com.evnoto.client.httpservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class BlockParcelCreator
  implements Parcelable.Creator
{
  /**
   * Reads the string first and the extras bundle second, so the writer must use this same order.
   */
  public final Object createFromParcel(Parcel paramParcel)
  {
    BlockParcel localBlockParcel = new BlockParcel(paramParcel.readString());
    localBlockParcel.extras = paramParcel.readBundle();
    return localBlockParcel;
  }

  public final Object[] newArray(int paramInt)
  {
    return new BlockParcel[paramInt];
  }
}
