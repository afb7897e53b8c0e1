/*
 * Parcelable.Creator that rebuilds a NewsCatalogData from a Parcel through its (Parcel, byte)
 * constructor and allocates NewsCatalogData arrays.
 */
package com.obletec.bplusc.database.form;

import android.os.Parcel;
import android.os.Parcelable;

final class NewsCatalogDataCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new NewsCatalogData(source, (byte)0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new NewsCatalogData[size];
	}
}
