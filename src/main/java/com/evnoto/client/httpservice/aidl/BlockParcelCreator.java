/*
 * Rebuilds a BlockParcel from a Parcel by reading a string and then a bundle, and creates typed
 * BlockParcel arrays.
 */
package com.evnoto.client.httpservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class BlockParcelCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel source)
  {
    BlockParcel block = new BlockParcel(source.readString());
    block.extras = source.readBundle();
    return block;
  }

  public final Object[] newArray(int size)
  {
    return new BlockParcel[size];
  }
}
