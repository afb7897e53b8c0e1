package com.obletec.bplusc.preset;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;

import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.network.callback.DataCallback;
import com.obletec.bplusc.database.form.BookInfo;
import com.obletec.bplusc.database.DownloadContract;
import com.obletec.bplusc.database.DownloadDao2;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Copies the books and cover images bundled under the PresetBooks assets into storage and records
 * them as downloads. This runs again only when the GUID in guid.txt changes.
 */
public final class PresetBookLoader implements DataCallback {
	private String						presetDir		= "PresetBooks";
	private final String						booksPath;
	private final String					imagesPath;
	private final String					sqlPath;
	private final String					guidKey;
	private final String					guidFilePath;
	private final String					assetsGuidKey;

	private Context						context;
	private String						booksDestDir;
	private String						imagesDestDir;
	private AssetManager				assets;


	public PresetBookLoader(Context application) {
		booksPath = presetDir + "/books";
		imagesPath = presetDir + "/images";
		sqlPath = presetDir + "/db/sql.txt";
		guidKey = "guid";
		assetsGuidKey = "preset_book_assets_guid";
		guidFilePath = presetDir + "/db/guid.txt";
		context = application;
		booksDestDir = StorageUtil.getBooksDir();
		imagesDestDir = StorageUtil.getImagesDir();
		File file = new File(booksDestDir);

		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(imagesDestDir);

		if (!file.exists()) {
			file.mkdirs();
		}

		// Covers taken from book files in insertContents are saved in this folder.
		file = new File("/data/data/com.evnoto.client/bak_image");
		if (!file.exists()) {
			file.mkdirs();
		}

		assets = context.getAssets();

	}

	public final void loadPresetBooks() {
		try {
			// The stored GUID defaults to "-1", so a first run imports unless the first line of
			// guid.txt is also "-1".
			String s = context.getSharedPreferences("guid", 0).getString(assetsGuidKey, "-1");
			String s1 = readGuid();


			if (s != null && s1 != null && s.equals(s1)) {
				Logger.debug(presetDir, "GUID is same");
			} else if (s1 != null) {
				android.content.SharedPreferences.Editor editor = context
						.getSharedPreferences("guid", 0).edit();

				// The GUID is committed before any copying. If a copy fails after this, the next
				// start sees matching GUIDs and does not retry.
				editor.putString(assetsGuidKey, s1);
				editor.commit();
				HashMap<String,String> filePathMap = new HashMap<String, String>();
				String files[] = assets.list(booksPath);
				int bookSize = files.length;

				for (int i = 0; i < bookSize; i++) {
					String bookName = files[i];

					// Only .meb, .dmh, .vmag and .mp3 files are copied. Map keys are bare asset
					// names, which are matched later against the "Path" field of sql.txt.
					if (bookName.matches("^.+(\\.meb$|\\.dmh$|\\.vmag$|\\.mp3$)")) {
						// The name is appended with no separator, so booksDestDir must end with
						// one.
						String destBookPath = booksDestDir + bookName;

						copyAsset(destBookPath, booksPath + "/" + bookName);
						filePathMap.put(bookName, destBookPath);
						Logger.debug(presetDir, "book: " + destBookPath);
					}
				}

				// Images are copied first because buildContentMap resolves each "CoverPath"
				// through the image map.
				insertContents(buildContentMap(filePathMap, copyImages()));
			}
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}

	/**
	 * Returns the first line of guid.txt, or null if the asset cannot be opened or read or has no
	 * lines.
	 */
	private String readGuid() {
		InputStream inputstream = null;
		BufferedReader bufferedreader;
		String s;

		s = null;
		try {
			inputstream = assets.open(guidFilePath);

			if (inputstream != null) {
				bufferedreader = new BufferedReader(new InputStreamReader(inputstream, "utf-8"));
				s = bufferedreader.readLine();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (Exception exception2) {
					exception2.printStackTrace();
				}
			}
		}
		return s;
	}

	/**
	 * Copies each .png and .jpg image and returns a map from asset name to destination path.
	 */
	private HashMap copyImages() throws IOException {
		String s;
		HashMap<String,String> map;
		String as[];
		int i;
		int j;

		map = new HashMap<String, String>();
		as = assets.list(imagesPath);

		for (i = 0, j = as.length; i < j; i++) {
			String s1 = as[i];

			if (s1.matches("^.+(\\.png$|\\.jpg$)")) {
				s = imagesDestDir + s1;

				copyAsset(s, imagesPath + "/" + s1);
				map.put(s1, s);
				Logger.debug(presetDir, "image: " + s);
			}
		}

		return map;
	}

	/**
	 * Copies asset s1 to file s, replacing any existing file. Only failure to open the asset is
	 * thrown; later errors are printed and swallowed.
	 */
	private void copyAsset(String s, String s1) throws IOException {
		InputStream inputstream = null;
		FileOutputStream fileoutputstream = null;

		inputstream = assets.open(s1);
		try {
			File file = new File(s);

			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();
			fileoutputstream = new FileOutputStream(file, false);
			byte buffer[] = new byte[1024];
			int read;

			while ((read = inputstream.read(buffer)) != -1) {
				fileoutputstream.write(buffer, 0, read);
			}

			inputstream.close();
			fileoutputstream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Reads sql.txt as one JSON object per line into DownloadItems keyed by ContentId. Several
	 * lines can share a ContentId, one per fascicle. Parsing stops at the first failing line, and
	 * the items built so far are returned.
	 */
	private HashMap buildContentMap(HashMap bookmap, HashMap imgmap) {
		BufferedReader read;
		HashMap map;
		JSONObject json;
		DownloadItem downloaditem;

		InputStream inputstream = null;
		map = new HashMap();
		try {
			inputstream = assets.open(sqlPath);
			read = new BufferedReader(new InputStreamReader(inputstream, "utf-8"));
			do {
				String data = read.readLine();
				if (null == data) {
					break;
				}
				json = new JSONObject(data);

				//Each book Have multi nodes
				downloaditem = (DownloadItem) map.get(json.getString("ContentId"));
				// If download Item is null, then create one
				if (null == downloaditem) {
					DownloadItem downloaditem1 = new DownloadItem();
					downloaditem1.checksum = json.getString("ContentName");
					downloaditem1.contentId = json.getString("ContentId");
					downloaditem1.format = json.getString("ChapterId");
					downloaditem1.title = json.getString("ChapterName");
					downloaditem1.serialNo = json.getString("Desc");
					downloaditem1.cdnUrl = json.getString("ContentType");
					// fileName is set only when ContentName is non-empty. For example, "A", "B"
					// and "C" give "A B  ( C )".
					String s = downloaditem1.checksum;
					if (!StringUtil.isEmpty(s)) {
						if (!StringUtil.isEmpty(downloaditem1.title)) {
							s = s + " " + downloaditem1.title;
						}
						data = json.getString("Author");
						if (!StringUtil.isEmpty(data)) {
							s = s + "  ( " + data + " )";
						}
						downloaditem1.fileName = s;
					}
					// Cover and file paths are looked up by asset name. A name that was not copied
					// gives null.
					downloaditem1.albumId = (String) imgmap.get(json.getString("CoverPath"));
					downloaditem1.language = downloaditem1.albumId;
					downloaditem1.categoryName = (String) bookmap
							.get(json.getString("Path"));
					downloaditem1.resourceUrl = json.getString("Initial");
					downloaditem1.startTime = (new Date()).getTime();
					downloaditem1.status = 3;
					downloaditem1.author = "preset";
					if (downloaditem1.cdnUrl.equals("2")) {
						downloaditem1.mimeType = "dmh";
					}

					// With a non-empty FascicleId the file becomes a segment record rather than
					// the item's own path, so categoryName is cleared.
					data = json.getString("FascicleId");
					if (data != null && data.trim().length() != 0) {
						downloaditem1.categoryName = null;
						DownloadRecord downloadrecord = new DownloadRecord();
						downloadrecord.bookId = data;
						downloadrecord.contentId = downloaditem1.contentId;
						downloadrecord.filePath = (String)
								bookmap.get(json.getString("Path"));
						downloadrecord.fileUrl = "preset";
						downloadrecord.status = 3;
						downloaditem1.segments.add(downloadrecord);
					}
					map.put(downloaditem1.contentId, downloaditem1);
				} else {
					String s1 = json.getString("FascicleId");
					// A later line without FascicleId sets the item's own path, replacing any
					// earlier one.
					if (s1 == null || s1.trim().length() == 0) {
						downloaditem.categoryName = (String) bookmap.get(json.getString("Path"));
					} else {
						downloaditem.categoryName = null;
						DownloadRecord downloadrecord = new DownloadRecord();
						downloadrecord.bookId = s1;
						downloadrecord.contentId = downloaditem.contentId;
						downloadrecord.filePath = (String) bookmap.get(json.getString("Path"));
						downloadrecord.fileUrl = "preset";
						downloadrecord.status = 3;
						downloaditem.segments.add(downloadrecord);
					}
				}
			} while (true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputstream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Inserts each item the download provider does not already hold. A null or empty map does
	 * nothing.
	 */
	private void insertContents(HashMap hashmap) {
		if (hashmap != null && hashmap.size() != 0) {
			DownloadDao2 downloaddao = DownloadDao2.getInstance();
			for (Iterator iterator = hashmap.values().iterator(); iterator.hasNext();) {
				DownloadItem downloaditem = (DownloadItem) iterator.next();
				String s = downloaditem.contentId;
				String s1 = downloaditem.format;
				String selection = null;
				boolean flag = false;
				byte byte0 = -1;

				// ContentType 1 and 3 match on content id; 2 and 5 match on content and chapter
				// id.
				switch (StringUtil.toInt(downloaditem.cdnUrl, byte0)) {
					case 1:
					case 3:
						selection = "content_id=" + s;
						break;

					case 2:
					case 5:
						selection = "content_id=" + s + " and chapter_id=" + s1;
						break;

					default:
						break;
				}

				// Other content types are not looked up and count as not yet stored
				if (selection != null) {
					Cursor cur = context.getContentResolver().query(DownloadContract.downloadUri, IntentKeys.columns, selection, null, null);

					if (null != cur && cur.getCount() != 0) {
						flag = true;
						cur.close();
					}
				}

				if (!flag) {

					// The row id returned by the insert is kept in chapterIndex.
					if (downloaditem.segments.size() == 0) {
						downloaditem.chapterIndex = (int) downloaddao.insertDownload(downloaditem);
					} else {

						// For ContentType "1" with no ContentName, the name, author, size and
						// cover are read from the first segment's file.
						if (downloaditem.cdnUrl.equals("1") && StringUtil.isEmpty(downloaditem.checksum)) {
							String s2 = ((DownloadRecord) downloaditem.segments.get(0)).filePath;
							BookDownloader bookDownload = new BookDownloader(s2, this);
							BookInfo bookInfo = bookDownload.getBookInfo();
							downloaditem.fileName = bookInfo.name + "(" + bookInfo.author + ")";
							downloaditem.checksum = bookInfo.name;
							downloaditem.errorCode = bookInfo.errorCode;
							downloaditem.cachePath = String.valueOf(bookDownload.getFileSize());
							downloaditem.progress = (int) bookDownload.getFileSize();
							downloaditem.albumId = "/data/data/com.evnoto.client/bak_image/pre_cover_" + downloaditem.contentId;
							bookDownload.saveCover(downloaditem.albumId);
							bookDownload.close();

						}
						downloaditem.chapterIndex =
								(int) downloaddao.insertDownloadWithFascicles(downloaditem);
					}
				}

			}

		}
	}

	/**
	 * BookDownloader requires these callbacks; this class does nothing with them.
	 */
	@Override
	public final void onError(int status, int statusCode, String extra) {

	}

	@Override
	public final void onResult(Object progress, int percent) {

	}
}
