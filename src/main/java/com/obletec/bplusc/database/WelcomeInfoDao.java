/*
 * Keeps the last received list of HttpParams2 records in the welcomeinfo table, reusing four of
 * its fields as stored columns: sessionId as image_id, token as image_url, deviceId as image_link
 * and userId as image_description. saveAll asks differsFromStored whether the incoming ids match
 * the stored ones. Only when they differ does it clear the table and rewrite the records, tagged
 * with the current LoginModel user id. The single instance is created lazily under the class lock
 * in getInstance.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.httpservice.request.HttpParams2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 欢迎页面广告的数据库操作, 持久化需要展示的广告的信息
 *
 */
public final class WelcomeInfoDao extends BaseDao {
	
	private static WelcomeInfoDao instance;
	
	private WelcomeInfoDao() {
		
	}
	
	/**
	 * 获取欢迎页广告的数据管理对象
	 * 
	 * @return 数据管理对象
	 */
	public static synchronized WelcomeInfoDao getInstance() {
		if (instance == null) {
			instance = new WelcomeInfoDao();
		}
		return instance;
	}	

	/**
	 * 获取数据库中存储的欢迎页面广告列表
	 * 
	 * @return 广告列表, 数据库不可用时返回null
	 */
	private synchronized List queryAll() {
		// A null result, rather than an empty list, signals an unusable db; differsFromStored
		// treats both as differing.
		if (db == null || !db.isOpen()) {
			return null;
		}
		
		List list = new ArrayList();
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ");
		sb.append("welcomeinfo");
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sb.toString(), null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					HttpParams2 welcomeInfo = new HttpParams2();
					// Reads positions 1 to 4, skipping column 0, so this relies on those positions
					// holding image_id, image_url, image_link and image_description, the columns
					// saveAll fills from the same fields.
					welcomeInfo.setSessionId(cursor.getString(1));
					welcomeInfo.setToken(cursor.getString(2));
					welcomeInfo.setDeviceId(cursor.getString(3));
					welcomeInfo.setUserId(cursor.getString(4));
					list.add(welcomeInfo);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return list;
	}
	
	/**
	 * 清空所有欢迎页面广告信息
	 */
	private synchronized void clearAll() {
		try {
			// No db check here; its only caller, saveAll, has already confirmed that the handle is
			// open.
			db.execSQL("delete from welcomeinfo");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 保存欢迎页面广告信息
	 * 
	 * 与数据库中已存储的信息不同时, 先清空数据表, 再以当前用户账号逐条写入
	 * 
	 * @param welcomeInfos 广告信息列表
	 * @return 已更新数据表时返回true, 否则返回false
	 */
	public synchronized boolean saveAll(List welcomeInfos) {
		if (db == null || !db.isOpen()) {
			return false;
		}
		if (welcomeInfos == null || welcomeInfos.isEmpty()) {
			return false;
		}		
		
		boolean mNeedUpdate = false;
		try {
			// An exception during the comparison, such as an element that is not an HttpParams2,
			// leaves mNeedUpdate false, so nothing is cleared or written.
			mNeedUpdate = differsFromStored(welcomeInfos);
		}
		catch (Exception e) {
			// 比较失败时不更新
		}
		if (mNeedUpdate) {
			// 清空表
			clearAll();
			
			String mImageId = "-1";
			String mImageUrl = null;
			String mSkipUrl = null;
			String mImageDescrip = null;
			
			// The table is already empty here, so a failing row, for example one whose id
			// Integer.parseInt rejects, ends the loop. Earlier rows stay, later ones are not
			// written, and the method still returns true.
			for (int i = 0, size = welcomeInfos.size(); i < size; i++) {
				try {
					HttpParams2 info = (HttpParams2)welcomeInfos.get(i);
					mImageId = info.getSessionId();
					mImageUrl = info.getToken();
					mSkipUrl = info.getDeviceId();
					mImageDescrip = info.getUserId();
					 		
					ContentValues values = new ContentValues();
				    values.clear();
				    values.put("image_id", Integer.parseInt(mImageId));
					values.put("image_url", mImageUrl);
					values.put("image_link", mSkipUrl);
					values.put("image_description", mImageDescrip);					
					// Every row is tagged with the user id current at save time, not the one in
					// effect when the list was fetched.
					values.put("user", LoginModel.getUserId());
					db.insert("welcomeinfo", null, values);
				}
				catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			return true;
		}
		
		return false;
	}
		
	/**
	 * 判断当前获取到的welcomeinfo和数据库中存储的上一次的welcomeinfo是否不同
	 * 
	 * 根据welcomeinfo的id是否一一对应
	 * 
	 * @param welConfig 当前获取的welcomeInfo
	 * @return 不同时返回true; 当前列表为空或含有空id时返回false
	 */
	private synchronized boolean differsFromStored(List welConfig) {
		// Example: incoming ids 5 and 7 against stored 7 and 5 give two matches and return false.
		// Incoming 5 and 5 against stored 5 and 7: the first 5 matches and removes the stored 5,
		// the second finds only 7, so the count is 1 of 2 and the result is true.
		List mDbConfig = queryAll();
		
		if ((welConfig == null) || (welConfig.isEmpty())) {
			return false;
		}
		
		// Reached with a non-empty incoming list, so an empty table or an unusable db always
		// counts as different.
		if ((mDbConfig == null) || (mDbConfig.isEmpty())) {
			return true;
		}
		
		if (mDbConfig.size() != welConfig.size()) {
			return true;
		}
		
		int mSameNum = 0;
		HttpParams2 mWelConfig;
		HttpParams2 mDbSingleConfig;				
		for (Iterator welIterator = welConfig.iterator(); welIterator.hasNext();) {
			mWelConfig = (HttpParams2)welIterator.next();
			String imageId = mWelConfig.getSessionId();
			// An incoming record with an empty id returns false at once, even if other records
			// differ, so saveAll keeps the old table.
			if (imageId != null && !TextUtils.isEmpty(imageId)) {
				for (Iterator iterator = mDbConfig.iterator(); iterator.hasNext();) {	
					mDbSingleConfig = (HttpParams2)iterator.next();
					String welId = mDbSingleConfig.getSessionId();
					if (welId != null && !TextUtils.isEmpty(welId)) {
						if (welId.equals(imageId)) {
							mSameNum ++;
							// Removing the matched entry keeps one stored id from matching two
							// incoming ones. The immediate break stops iteration over the changed
							// list, which is a fresh list from queryAll, so the table itself is
							// untouched.
							mDbConfig.remove(mDbSingleConfig);
							break;
						}
					}
					else {
						// A stored entry with an empty id, met before a match, makes the lists
						// count as different.
						return true;
					}					
				}
			}
			else {
				return false;
			}			
		}
		// 所有id都一一匹配时视为相同
		if (mSameNum == welConfig.size()) {
			return false;
		}
		return true;
	}

	
}
