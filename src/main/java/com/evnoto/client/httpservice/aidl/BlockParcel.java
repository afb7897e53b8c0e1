/*
 * Packs a string and an optional Bundle for a binder call; writeToParcel writes them in that order
 * and CREATOR rebuilds a BlockParcel from a parcel.
 */
package com.evnoto.client.httpservice.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A block of result data handed to a remote callback: a data string and its extras.
 */
public class BlockParcel
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new BlockParcelCreator();
  protected String data = null;
  public Bundle extras = null;

  public BlockParcel(String data)
  {
    this.data = data;
  }

  public final String getData()
  {
    return this.data;
  }

  public final Bundle getExtras()
  {
    return this.extras;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    // The reading side must take the string first and then the Bundle, in exactly this order.
    dest.writeString(this.data);
    dest.writeBundle(this.extras);
  }
}
