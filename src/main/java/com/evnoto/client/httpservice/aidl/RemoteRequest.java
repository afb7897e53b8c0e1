/*
 * Parcelable that carries a string and a Bundle, both null by default. writeToParcel writes the
 * string first and then the bundle, which is the order RemoteRequestCreator reads them back and
 * assigns the fields directly.
 */
package com.evnoto.client.httpservice.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RemoteRequest
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new RemoteRequestCreator();
  protected String data = null;
  protected Bundle extras = null;

  public int describeContents()
  {
    return 0;
  }

  public final String getData()
  {
    return this.data;
  }

  public final Bundle getExtras()
  {
    return this.extras;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.data);
    dest.writeBundle(this.extras);
  }
}
