/*
 * Creator callbacks for VerticalViewPager.SavedState: createFromParcel passes the class loader on
 * to the state's constructor, and newArray allocates an empty typed array.
 */
package com.neusoft.qixuetong.ui;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {

	SavedStateCreator() {
	}

	@Override
	public Object createFromParcel(Parcel in,
			ClassLoader classloader) {
		return new VerticalViewPager.SavedState(in, classloader);
	}

	@Override
	public Object[] newArray(int size) {
		return new VerticalViewPager.SavedState[size];
	}
}
