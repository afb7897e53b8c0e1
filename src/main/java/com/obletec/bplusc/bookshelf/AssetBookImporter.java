/*
 * Copies each .meb book packaged in the app assets into the books directory and registers it as a
 * preset download item. importAssetBooks derives a content id from the digits in each asset name.
 * It skips books already recorded in the PREFS_ASSETS_MEBFILE_NAME preferences, or present in the
 * download provider with their file on disk. For the rest it copies the file and reads its details
 * through BookDownloader into a DownloadItem. saveBooks then inserts items still missing from the
 * provider and records each path and content id in the preferences, which lets later runs skip
 * them.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;

import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.network.callback.DataCallback;
import com.obletec.bplusc.database.form.BookInfo;
import com.obletec.bplusc.database.DownloadContract;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * 将Assets目录下的预置书导入到书架里面
 */
public final class AssetBookImporter implements DataCallback {
	
	private String tag = "PresetBooks";
	private Context context;
	
	public AssetBookImporter(Context context) {
		this.context = context;
	}
	
	/**
	 * Any IOException from listing or opening an asset ends the whole import before saveBooks, so
	 * items queued from earlier files in the same run are not saved.
	 */
	public final void importAssetBooks() {
		AssetManager assetManager = this.context.getAssets();
		try {
			ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
			String[] mebFileNames = assetManager.list("");
			File preImageDir = new File("/data/data/com.evnoto.client/bak_image");
			if(!preImageDir.exists()) {
				preImageDir.mkdirs();
			}
			for(int i = 0; i < mebFileNames.length; i++) {
				//只处理meb文件
				if(mebFileNames[i].matches("^.+(\\.meb$)")) {
					// The copy goes to the books directory with a pre_ prefix, e.g. asset
					// book12.meb becomes pre_book12.meb; this path is also the preferences key.
					String path = StorageUtil.getBooksDir() + "pre_" + mebFileNames[i];
					boolean contentIdInAppConfig = false;
					StringBuilder contentIdIntent = new StringBuilder();
					byte[] mebFileNameBytes = mebFileNames[i].getBytes();
					// Keeps only ASCII digit bytes 48 to 57, so book12.meb yields content id 12.
					for(int j = 0; j < mebFileNameBytes.length; j++) {
						if(mebFileNameBytes[j]>47 && mebFileNameBytes[j]<58)//只保留0~9数字
						contentIdIntent.append((char)mebFileNameBytes[j]);
					}
					
					if(path==null || "".equals(path)){
						contentIdInAppConfig = false;
					}
					else{
						String assetsFileContentId = this.context.getSharedPreferences("PREFS_ASSETS_MEBFILE_NAME", Context.MODE_PRIVATE).getString(path, "-1");
						Logger.info(tag, "161.path=" + path + ", assetsFileContentId=" + assetsFileContentId);
						// The book is skipped only when the preferences hold exactly this digit id
						// for this path; the -1 default means no entry.
						if(assetsFileContentId != null && !"-1".equals(assetsFileContentId) && assetsFileContentId.equals(contentIdIntent.toString()))
							contentIdInAppConfig = true;//配置中已记录该预置书
					}
					
					if(contentIdInAppConfig == false) {
						//检查数据库是否存在
						boolean isExist = false;
						String fileName = contentIdIntent.toString();
						Logger.info(tag, "queryDatabaseByPath");
						// Looks up the provider row by content id; only a row whose value at
						// column index 5 equals the id counts as present.
						Cursor cursor = this.context.getContentResolver().query(DownloadContract.downloadUri, IntentKeys.columns, "content_id=" + fileName, null, null);
						if (cursor != null) {
							if (cursor.getCount() == 0) {
								isExist = false;
								cursor.close();
							} else {
								String path_in_db = null;//数据库中的contentId
								if (cursor.moveToNext())
									path_in_db = cursor.getString(5);
								
								cursor.close();
								Logger.info(tag, "295..contentIdInDB=" + path_in_db);
								if (null != path_in_db && path_in_db.equals(fileName))
									isExist = true;
							}
						}
						// A provider row alone is not enough: the copy must also exist as a
						// regular file, otherwise the asset is copied again.
						if(isExist == true) {
							File fileInStorage = new File(path);
							if(fileInStorage.isFile() && fileInStorage.exists())
								continue;
						}
						copyAssetFile(path, mebFileNames[i]);
						BookDownloader bookDownloader = new BookDownloader(path, this);
						BookInfo bookInfo = bookDownloader.getBookInfo();
						DownloadItem downloadItem = new DownloadItem();
						// The loop index is only a placeholder; saveBooks replaces chapterIndex
						// with the inserted row id.
						downloadItem.chapterIndex = i;
						downloadItem.displayName = bookInfo.name + "(" + bookInfo.author + ")";
						// progress and sizeText both carry the copied file size, e.g. 204800 bytes
						// gives 204800 and "204800".
						downloadItem.status = 3;
						downloadItem.sizeText = String.valueOf(bookDownloader.getFileSize());
						downloadItem.description = null;
						downloadItem.contentId = contentIdIntent.toString();
						downloadItem.contentName = bookInfo.name;
						downloadItem.addTime = new Date().getTime();
						// The target path rides in localPath because saveBooks uses it as the
						// prefs key.
						downloadItem.localPath = path;
						downloadItem.title = null;
						downloadItem.progress = (int) bookDownloader.getFileSize();
						downloadItem.coverPath = "/data/data/com.evnoto.client/bak_image/pre_cover_" + downloadItem.contentId;
						bookDownloader.saveCover(downloadItem.coverPath);//存图片的路径，先用conentId命名
						downloadItem.summary = bookInfo.summary; 
						downloadItem.presetFlag = "1";//标记为预置书
						downloadItem.remoteId = null;
						downloadItem.downloadUrl = null;
						downloadItem.chapterId = null;
						items.add(downloadItem);
						bookDownloader.release();
					}
				}
			}
			//将预置书写入数据库
			saveBooks(items);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Inserts each queued item that has no provider row for its content id, then writes and
	 * commits the path to content id mapping. An item whose row already exists, such as one whose
	 * file was recopied, gets neither a new row nor a preferences entry.
	 */
	private void saveBooks(ArrayList<DownloadItem> items) {
		if (items.size() == 0)
			return;
		DownloadFascicleDao downloadDao = DownloadFascicleDao.getInstance();
		for (DownloadItem item : items) {

			// 看数据库是否存在
			boolean isExist = false;
			String fileName = item.contentId;
			Logger.info(tag, "queryDatabase");
			Cursor cursor = context.getContentResolver().query(
					DownloadContract.downloadUri, IntentKeys.columns,
					"content_id=" + fileName, null, null);
			if (cursor == null) {
				isExist = false;
			} else {
				if (cursor.getCount() == 0) {
					isExist = false;
					cursor.close();
				} else {
					isExist = true;
					cursor.close();
				}
			}
			if (isExist == false) {
				// The id returned by the insert replaces chapterIndex, and the item is written
				// again through updateDownload with that id set.
				item.chapterIndex = (int) downloadDao.insertDownload(item);
				Logger.verbose(tag, "info._id = " + item.chapterIndex);
				downloadDao.updateDownload(item);
				SharedPreferences appConfig = this.context.getSharedPreferences("PREFS_ASSETS_MEBFILE_NAME", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = appConfig.edit();
				editor.putString(item.localPath, item.contentId);
				editor.commit();
			}
		}
	}

	/**
	 * Opening the asset can throw to the caller; errors after that are printed and swallowed. Any
	 * earlier file at path is deleted and the asset is rewritten there in 1 KB chunks.
	 */
	private void copyAssetFile(String path, String mebFileName) throws IOException {
		InputStream is = context.getAssets().open(mebFileName);
		try {
			File file = new File(path);
			File parentFile = new File(StorageUtil.getBooksDir());
			if(!parentFile.exists()) {
				parentFile.mkdirs();
			}
			if(file.exists()) file.delete();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file, false);
			byte[] buffer = new byte[1024];
			int len;
			while((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			is.close(); 
			fos.close(); 
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * BookDownloader receives this object as its callback, but the import takes what it needs from
	 * getBookInfo and getFileSize, so both callbacks do nothing.
	 */
	@Override
	public final void onResult(Object result, int requestCode) {
		
	}

	@Override
	public final void onError(int errorCode, int requestType, String errCode) {
		
	}
}
