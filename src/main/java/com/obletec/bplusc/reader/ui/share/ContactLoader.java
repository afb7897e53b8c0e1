/*
 * Reads the device's phone numbers into ContactInfo lists and matches saved recent recipients
 * against them. loadPhoneContacts queries the contacts provider sorted by sort_key and returns the
 * full list. loadRecentContacts then searches that list, so the recent entries it returns are the
 * same ContactInfo objects held in the full list, not new objects built from the stored JSON.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactLoader {

	/**
	 * Returns null, not an empty list, when SDK_INT equals 4 and also when anything in the query
	 * or loop throws, for example a SecurityException without contact permission, so callers must
	 * check for null.
	 */
	public static ArrayList loadPhoneContacts(Context context) {
		ArrayList contacts = null;
		try {
			if (Build.VERSION.SDK_INT != 4) {
				contacts = new ArrayList();
				// 读取通讯录
				Cursor cursor = context
						.getContentResolver()
						.query(
								Phone.CONTENT_URI,
								new String[] { "display_name",
										Phone.NUMBER, 
										Phone.PHOTO_ID,
										"sort_key" }, null, null,
								"sort_key COLLATE LOCALIZED ASC");
				cursor.moveToFirst();
				String previousName = "";
				String previousNum = "";
				// The loop runs while the position is below the count, so an empty cursor adds
				// nothing and the method returns an empty list.
				while (cursor.getCount() > cursor.getPosition()) {
					ContactInfo ci = new ContactInfo(context);
					String number = cursor.getString(cursor
							.getColumnIndex(Phone.NUMBER)); // 手机号
					String name = cursor.getString(cursor
							.getColumnIndex(Phone.DISPLAY_NAME)); // 联系人名字
					String imageId = cursor.getString(cursor
							 .getColumnIndex(Phone.PHOTO_ID)); //联系人头像
					// 去除手机号之间空格
					number = number.replaceAll("\\s*", "");

					// Only a row equal, ignoring case, to the row just before it is skipped. For
					// example, rows (Ann,123),(Ann,123),(Bob,9) give two entries, while
					// (Ann,123),(Bob,9),(Ann,123) give three.
					if (!(name.equalsIgnoreCase(previousName) && number
							.equalsIgnoreCase(previousNum))) {
						// 设置联系人信息
						ci.setName(name);
						ci.setPhotoId(imageId);
						ci.setPhone(number);
						ci.setHidden(false);
						ci.setSelected(false);
						contacts.add(ci);
					}
					cursor.moveToNext();
					// Updated after every row, skipped ones included, so a run of three identical
					// rows still collapses to one entry.
					previousName = name;
					previousNum = number;
				}
				cursor.close();
			}
		} catch (Exception e) {
			// 捕捉无权限危险
			e.printStackTrace();
			contacts = null;
		}
		return contacts;
	}

	/**
	 * 加载最近联系人
	 */
	public static ArrayList loadRecentContacts(Context context,
			ArrayList contacts) {
		ArrayList recents = new ArrayList<ContactInfo>();
		ArrayList results = new ArrayList<ContactInfo>();
		SharedPreferences settings = context.getSharedPreferences(
				"recent_contacts", 0);
		String recentJson = settings.getString("recent", "");
		Logger.info("dev", "recent json..." + recentJson);
		// Returns null when nothing has been stored, unlike the empty list returned when stored
		// entries match no contact.
		if (recentJson == null || recentJson.equalsIgnoreCase("")) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(recentJson);
			JSONArray ret = new JSONArray();
			ret = json.getJSONArray("recents");
			// Walks the stored array from its last element to its first, so recents come out in
			// reverse of stored order. A malformed entry ends the walk, but entries already read
			// are kept.
			for (int i = ret.length(); i > 0; i--) {
				JSONObject js = ret.getJSONObject(i - 1);
				ContactInfo ci = new ContactInfo(context);
				ci.setName(js.getString("name"));
				ci.setPhone(js.getString("phone"));
				recents.add(ci);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For each recent entry, takes the first contact whose name and space-stripped number
		// match ignoring case, and drops recents with no match. The contacts argument must not be
		// null here.
		for (int i = 0; i < recents.size(); i++) {
			for (int j = 0; j < contacts.size(); j++) {
				String name = ((ContactInfo) recents.get(i)).getName();
				String number = ((ContactInfo) recents.get(i)).getPhone();
				number = number
						.replaceAll("\\s*", "");
				if (((ContactInfo) contacts.get(j)).getName().equalsIgnoreCase(name)
						&& ((ContactInfo) contacts.get(j)).getPhone().equalsIgnoreCase(number)) {
					results.add(contacts.get(j));
					break;
				}
			}
		}
		return results;
	}
}
