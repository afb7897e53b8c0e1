/*
 * Copies bundled book and cover image assets into app storage and registers them as finished
 * downloads, but only when a GUID asset differs from the one last stored. loadPresetBooks checks
 * the GUID, stores the new one, and copies matching book files. It then copies images and parses a
 * line-per-record JSON asset into DownloadItems. Finally it inserts the items the download
 * provider does not yet hold. Maps from asset file name to copied path link the JSON "Path" and
 * "CoverPath" fields to the files just copied. The DataCallback methods are empty, so results
 * reported through this object are dropped.
 */
package com.obletec.bplusc.preset;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;

import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.network.callback.DataCallback;
import com.obletec.bplusc.database.form.BookInfo;
import com.obletec.bplusc.database.DownloadContract;
import com.obletec.bplusc.database.DownloadFascicleDao;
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


	/**
	 * Builds asset-relative paths under presetDir and creates the destination directories up
	 * front, including the backup image directory where insertContents later saves extracted
	 * covers.
	 */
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

		file = new File("/data/data/com.evnoto.client/bak_image");
		if (!file.exists()) {
			file.mkdirs();
		}

		assets = context.getAssets();

	}

	public final void loadPresetBooks() {
		try {
			// The default "-1" makes the first run differ from any real asset GUID, so presets
			// load once.
			String storedGuid = context.getSharedPreferences("guid", Context.MODE_PRIVATE).getString(assetsGuidKey, "-1");
			String assetsGuid = readGuid();


			// When the GUID asset cannot be read, readGuid gives null and nothing is copied or
			// inserted.
			if (storedGuid != null && assetsGuid != null && storedGuid.equals(assetsGuid)) {
				Logger.debug(presetDir, "GUID is same");
			} else if (assetsGuid != null) {
				// The new GUID is committed before copying, so if copying fails later in this
				// call, later calls with the same asset GUID will not retry it.
				android.content.SharedPreferences.Editor editor = context
						.getSharedPreferences("guid", Context.MODE_PRIVATE).edit();

				editor.putString(assetsGuidKey, assetsGuid);
				editor.commit();
				HashMap<String,String> filePathMap = new HashMap<String, String>();
				String files[] = assets.list(booksPath);
				int bookSize = files.length;

				for (int i = 0; i < bookSize; i++) {
					String bookName = files[i];

					// Only names with text before a .meb, .dmh, .vmag or .mp3 ending are copied;
					// "a.meb" matches, "a.meb.txt" does not.
					if (bookName.matches("^.+(\\.meb$|\\.dmh$|\\.vmag$|\\.mp3$)")) {
						// No separator is added, so the result relies on booksDestDir already
						// ending with one.
						String destBookPath = booksDestDir + bookName;

						copyAsset(destBookPath, booksPath + "/" + bookName);
						// Keys are bare asset file names, so a JSON "Path" must equal one exactly
						// for buildContentMap to find the copied file.
						filePathMap.put(bookName, destBookPath);
						Logger.debug(presetDir, "book: " + destBookPath);
					}
				}

				// Images are copied after all books, then both name-to-path maps feed the JSON
				// parse, and its items go to the database.
				insertContents(buildContentMap(filePathMap, copyImages()));
			}
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}

	/**
	 * Returns the first line of the GUID asset, or null when the file is empty or any error
	 * occurs.
	 */
	private String readGuid() {
		InputStream input = null;
		BufferedReader reader;
		String guid;

		guid = null;
		try {
			input = assets.open(guidFilePath);

			if (input != null) {
				reader = new BufferedReader(new InputStreamReader(input, "utf-8"));
				guid = reader.readLine();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return guid;
	}

	/**
	 * Same copy pattern as books, limited to .png and .jpg names, returning file name to
	 * destination path.
	 */
	private HashMap copyImages() throws IOException {
		String destPath;
		HashMap<String,String> map;
		String imageNames[];
		int i;
		int j;

		map = new HashMap<String, String>();
		imageNames = assets.list(imagesPath);

		for (i = 0, j = imageNames.length; i < j; i++) {
			String imageName = imageNames[i];

			if (imageName.matches("^.+(\\.png$|\\.jpg$)")) {
				destPath = imagesDestDir + imageName;

				copyAsset(destPath, imagesPath + "/" + imageName);
				map.put(imageName, destPath);
				Logger.debug(presetDir, "image: " + destPath);
			}
		}

		return map;
	}

	/**
	 * Copies asset assetPath to file destPath, replacing any existing file. Only failure to open
	 * the asset is thrown; later errors are printed and swallowed.
	 */
	private void copyAsset(String destPath, String assetPath) throws IOException {
		InputStream input = null;
		FileOutputStream output = null;

		// Opened outside the try, so a missing asset propagates as IOException to loadPresetBooks.
		input = assets.open(assetPath);
		try {
			File file = new File(destPath);

			// Deleting, recreating and opening with append false ensures stale content from an
			// earlier copy is replaced.
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();
			output = new FileOutputStream(file, false);
			byte buffer[] = new byte[1024];
			int read;

			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}

			input.close();
			output.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Returns items keyed by ContentId; several lines may share one ContentId and are merged into
	 * one item. A malformed line or missing key throws, stopping the parse and returning what was
	 * built so far.
	 */
	private HashMap buildContentMap(HashMap bookmap, HashMap imgmap) {
		BufferedReader read;
		HashMap map;
		JSONObject json;
		DownloadItem existing;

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
				existing = (DownloadItem) map.get(json.getString("ContentId"));
				// If download Item is null, then create one
				if (null == existing) {
					DownloadItem item = new DownloadItem();
					item.contentName = json.getString("ContentName");
					item.contentId = json.getString("ContentId");
					item.chapterId = json.getString("ChapterId");
					item.title = json.getString("ChapterName");
					item.bookDesc = json.getString("Desc");
					item.contentType = json.getString("ContentType");
					// Example: ContentName "Book", ChapterName "Ch1", Author "Ann" gives "Book Ch1
					// ( Ann )"; with an empty ContentName, fileName is left unset.
					String fileName = item.contentName;
					if (!StringUtil.isEmpty(fileName)) {
						if (!StringUtil.isEmpty(item.title)) {
							fileName = fileName + " " + item.title;
						}
						data = json.getString("Author");
						if (!StringUtil.isEmpty(data)) {
							fileName = fileName + "  ( " + data + " )";
						}
						item.fileName = fileName;
					}
					// Null when CoverPath names no copied image.
					item.imagePath = (String) imgmap.get(json.getString("CoverPath"));
					item.imageUri = item.imagePath;
					item.localPath = (String) bookmap
							.get(json.getString("Path"));
					item.nameInitial = json.getString("Initial");
					item.startTime = (new Date()).getTime();
					item.status = 3;
					item.author = "preset";
					if (item.contentType.equals("2")) {
						item.mimeType = "dmh";
					}

					// With a non-empty FascicleId the file becomes a segment record rather than
					// the item's own path, so localPath is cleared.
					data = json.getString("FascicleId");
					// Each such line adds one DownloadRecord pointing at its copied file, marked
					// with fileUrl "preset".
					if (data != null && data.trim().length() != 0) {
						item.localPath = null;
						DownloadRecord record = new DownloadRecord();
						record.bookId = data;
						record.contentId = item.contentId;
						record.filePath = (String)
								bookmap.get(json.getString("Path"));
						record.fileUrl = "preset";
						record.status = 3;
						item.segments.add(record);
					}
					map.put(item.contentId, item);
				} else {
					// A later line without FascicleId overwrites localPath but keeps any segments
					// already added; one with a FascicleId adds a further segment.
					String fascicleId = json.getString("FascicleId");
					if (fascicleId == null || fascicleId.trim().length() == 0) {
						existing.localPath = (String) bookmap.get(json.getString("Path"));
					} else {
						existing.localPath = null;
						DownloadRecord record = new DownloadRecord();
						record.bookId = fascicleId;
						record.contentId = existing.contentId;
						record.filePath = (String) bookmap.get(json.getString("Path"));
						record.fileUrl = "preset";
						record.status = 3;
						existing.segments.add(record);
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
	 * For each parsed item, checks the download provider for an existing row and inserts only when
	 * none is found, choosing the insert by whether the item has segments.
	 */
	private void insertContents(HashMap items) {
		if (items != null && items.size() != 0) {
			DownloadFascicleDao dao = DownloadFascicleDao.getInstance();
			for (Iterator iterator = items.values().iterator(); iterator.hasNext();) {
				DownloadItem item = (DownloadItem) iterator.next();
				String contentId = item.contentId;
				String chapterId = item.chapterId;
				String selection = null;
				boolean exists = false;

				// Types 1 and 3 match on content id alone, 2 and 5 also on chapter id; an
				// unparseable type maps to -1 and falls to default.
				switch (StringUtil.toInt(item.contentType, -1)) {
					case 1:
					case 3:
						selection = "content_id=" + contentId;
						break;

					case 2:
					case 5:
						selection = "content_id=" + contentId + " and chapter_id=" + chapterId;
						break;

					default:
						break;
				}

				// Other content types are not looked up and count as not yet stored
				if (selection != null) {
					Cursor cur = context.getContentResolver().query(DownloadContract.downloadUri, IntentKeys.columns, selection, null, null);

					if (null != cur && cur.getCount() != 0) {
						exists = true;
						cur.close();
					}
				}

				if (!exists) {

					if (item.segments.size() == 0) {
						// The row id returned by the insert is stored truncated to int.
						item.chapterIndex = (int) dao.insertDownload(item);
					} else {

						// A type "1" item with no ContentName gets its name, author, size and
						// cover from the first segment's file. The cover is saved to a per-content
						// path in the backup image directory.
						if (item.contentType.equals("1") && StringUtil.isEmpty(item.contentName)) {
							String filePath = item.segments.get(0).filePath;
							BookDownloader bookDownload = new BookDownloader(filePath, this);
							BookInfo bookInfo = bookDownload.getBookInfo();
							item.fileName = bookInfo.name + "(" + bookInfo.author + ")";
							item.contentName = bookInfo.name;
							item.errorCode = bookInfo.errorCode;
							item.totalSize = String.valueOf(bookDownload.getFileSize());
							item.progress = (int) bookDownload.getFileSize();
							item.imagePath = "/data/data/com.evnoto.client/bak_image/pre_cover_" + item.contentId;
							bookDownload.saveCover(item.imagePath);
							bookDownload.close();

						}
						item.chapterIndex =
								(int) dao.insertDownloadWithFascicles(item);
					}
				}

			}

		}
	}

	/**
	 * Required by DataCallback because this object is passed to BookDownloader; errors are not
	 * acted on.
	 */
	@Override
	public final void onError(int status, int statusCode, String extra) {

	}

	/**
	 * Progress reports from BookDownloader are ignored.
	 */
	@Override
	public final void onResult(Object progress, int percent) {

	}
}
