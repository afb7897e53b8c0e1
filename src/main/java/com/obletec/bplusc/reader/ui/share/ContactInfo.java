package com.obletec.bplusc.reader.ui.share;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

/**
 * One phone contact: name, phone number and photo id, with the picker's selection state and
 * whether the contact already uses the app. Parcelable, so lists of contacts travel in intents;
 * the context that loads the photo stays behind.
 */
public class ContactInfo implements Parcelable {

    private transient Context context;

    private String name;

    private String phone;

    private String photoId;

    private boolean hidden;

    private boolean selected;

    private boolean hasApp;

    public ContactInfo(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean hasApp() {
        return hasApp;
    }

    public void setHasApp(boolean hasApp) {
        this.hasApp = hasApp;
    }

    /**
     * The contact's photo, or null when it has none or no context is at hand to read it.
     */
    public Bitmap getPhoto() {
        if (context == null || photoId == null || photoId.length() == 0 || "0".equals(photoId)) {
            return null;
        }
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, Long.parseLong(photoId));
            android.database.Cursor cursor = context.getContentResolver().query(uri,
                    new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        return BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(photoId);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(hasApp ? 1 : 0);
    }

    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel source) {
            ContactInfo info = new ContactInfo(null);
            info.name = source.readString();
            info.phone = source.readString();
            info.photoId = source.readString();
            info.hidden = source.readInt() != 0;
            info.selected = source.readInt() != 0;
            info.hasApp = source.readInt() != 0;
            return info;
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
