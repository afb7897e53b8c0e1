package com.obletec.bplusc.database.form;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 报纸栏目: 栏目ID与名称
 */
public class PaperCatalogData implements Parcelable {

    public static final Parcelable.Creator CREATOR = new PaperCatalogDataCreator();

    public String catalogId;

    public String catalogName;

    public PaperCatalogData() {
    }

    PaperCatalogData(Parcel source, byte unused) {
        catalogId = source.readString();
        catalogName = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(catalogId);
        dest.writeString(catalogName);
    }
}
