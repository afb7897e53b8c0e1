/*
 * Imports one preset book described by a JSON index file in the app's assets. The text is read,
 * cut to start at the first brace, and parsed into a CatalogDetail. Unless that id is the one
 * already saved in AppPrefs, or a download row already has it as content id, the loader takes a
 * png or jpg asset whose name contains the id as the cover. It then picks where the cover should
 * live, inserts the bookmark if the book is not on the shelf, saves the id in AppPrefs, and writes
 * the cover image if the target file is missing. Any exception ends the import silently.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.database.DownloadContract;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * coverFileName and coverExtension are set by the asset scan during an import and coverTargetPath
 * right after it, so these fields describe the most recent import only.
 */
public final class PresetCoverLoader {
	private String coverFileName;

	private String coverTargetPath;

	private String assetDir;

	private AssetManager assetManager;

	private Context context;

	private String indexFileName;

	private String coverExtension;

	private final int kindCustom = 2;

	private final int kindPreset = 1;

	/**
	 * Instantiates loader with specified context information.
	 */
	public PresetCoverLoader(Context context) {
		this.context = context;
		this.assetDir = "presetcover";
		this.indexFileName = "presetcover.txt";
		this.assetManager = this.context.getResources().getAssets();
	}

	/**
	 * Imports preset covers in asset.
	 */
	public final void loadPresetCovers() {
		final String fileStr = new StringBuilder().append(assetDir).append("/")
				.append(indexFileName).toString();
		importCoverFromAsset(fileStr);
	}

	/**
	 * Imports book cover and saves in bookshelf.
	 */
	private void importCoverFromAsset(String indexFileName) {
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		StringBuilder sb = null;

		try {
			String intputStr = null;
			inputStream = this.assetManager.open(indexFileName);
			inputStreamReader = new InputStreamReader(inputStream,
					Charset.forName("UTF-8"));
			bufferedReader = new BufferedReader(inputStreamReader);

			sb = new StringBuilder();
			char[] buf = new char[1024];
			int offset = 0;
			while ((offset = bufferedReader.read(buf)) != -1) {
				sb.append(new String(buf, 0, offset));
			}
			intputStr = sb.toString();

			// Removes data before "{".
			int startIdx = (intputStr.indexOf("{") == 0) ? 0 : intputStr.indexOf("{");
			intputStr = intputStr.substring(startIdx, intputStr.length());

			inputStream.close();
			inputStreamReader.close();

			CatalogDetail coverInfo = PresetCoverLoader.parseCoverInfo(intputStr);

			// A null id, or one that differs from the saved preset id, goes on with the import;
			// the same id as last time skips everything.
			if (coverInfo.name == null
					|| !coverInfo.name.equals(AppPrefs.getSavePresetbookInfo())) {
				boolean alreadyExists = false;

				Uri uri = DownloadContract.downloadUri;
				String[] columns = IntentKeys.columns;
				String name = coverInfo.name;

				// Checks for existence.
				StringBuilder where = new StringBuilder();
				where.append("content_id").append("=?");
				// Only column 5 of the first returned row is read and compared with the id; a
				// match stops the import.
				Cursor cursor = this.context.getContentResolver().query(uri,
						columns, where.toString(),
						new String[] { String.valueOf(name) }, null);
				if (cursor != null) {
					if (cursor.getCount() == 0) {
						cursor.close();
						cursor = null;
						alreadyExists = false;
					} else {
						String dbContentId = null;
						while (cursor.moveToNext()) {
							dbContentId = cursor.getString(5);
							break;
						}
						cursor.close();

						if ((dbContentId != null) && dbContentId.equals(name)) {
							alreadyExists = true;
						}
					}
				}

				if (alreadyExists) {
					return;
				}

				String[] list = this.assetManager.list(this.assetDir);
				String coverFilePath = "";
				for (String strCover : list) {
					// The first asset whose name contains the id and ends in png or jpg is used;
					// names with neither ending are skipped.
					boolean matches = strCover.contains(coverInfo.name);
					if (matches) {
						if (strCover.endsWith("png")) {
							this.coverExtension = "png";
							coverFilePath = strCover;
							this.coverFileName = coverFilePath;
							break;
						} else if (strCover.endsWith("jpg")) {
							this.coverExtension = "jpg";
							coverFilePath = strCover;
							this.coverFileName = coverFilePath;
							break;
						}
					}
				}

				// An http image path leaves coverInfo.imagePath as it is and only sets a target in
				// the image cache folder. Otherwise a found asset's local target becomes the
				// imagePath.
				if (coverInfo.imagePath != null
						&& coverInfo.imagePath.startsWith("http")) {
					this.coverTargetPath = new StringBuilder().append(
							StorageUtil.sdcardRoot).append(
							"com.evnoto.client/.Images/").append(
							StorageUtil.getImageFileName(coverInfo.imagePath))
							.toString();
				} else {
					if (null != this.coverFileName) {
						this.coverTargetPath = new StringBuilder().append("/data/data/com.evnoto.client/bak_image")
								.append(coverFileName).toString();
						coverInfo.imagePath = this.coverTargetPath;
					}
				}

				// Adds book into database if it is not on the shelf yet.
				ShelfBookmarkDao bookMarkDao = ShelfBookmarkDao.getInstance();
				alreadyExists = bookMarkDao.isOnShelf(coverInfo.name);
				if (!alreadyExists) {
					bookMarkDao.insertBookmark(coverInfo);
				}

				// The id is saved even when the shelf already had the book, so the next run
				// returns early at the prefs check.
				AppPrefs.setSavePresetbookInfo(coverInfo.name);

				if (null != this.coverFileName) {
					File file = new File(coverInfo.imagePath);
					// An existing cover file is never overwritten.
					if (!file.exists()) {
						inputStream = this.assetManager
								.open(new StringBuilder().append(this.assetDir).append("/").append(this.coverFileName).toString());
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						FileOutputStream out = new FileOutputStream(file);
						if (bitmap != null) {
							if (this.coverExtension == "png") {
								bitmap.compress(Bitmap.CompressFormat.PNG, 100,
										out);
							} else if (this.coverExtension == "jpg") {
								bitmap.compress(Bitmap.CompressFormat.JPEG,
										100, out);
							}
							// Frees the decoded pixels once they have been compressed to the file
							// at quality 100.
							bitmap.recycle();
						}
					}
				}
			}

		} catch (Exception e) {
			// A missing index or asset, an I/O error or any other exception ends the import
			// without a report.
			return;
		}
	}

	/**
	 * Parses bookshelf item information from the given JSON text.
	 */
	private static CatalogDetail parseCoverInfo(String resultStr) {
		CatalogDetail info = new CatalogDetail();
		try {
			resultStr = resultStr.trim();
			JSONObject jsonInfo = new JSONObject(resultStr);
			info.author = jsonInfo.optString("author_name"); // author
			info.name = jsonInfo.optString("content_id"); // book id
			// url holds the content name; BookShelfManager maps it to both fileName and
			// contentName.
			info.url = jsonInfo.optString("content_name");
            info.contentType = jsonInfo.optString("content_type");
			// pageNumber and maxPage are fixed values, not read from the JSON.
			info.pageNumber = 1;
			info.info.chapterId = jsonInfo.optString("chapter_id");
			info.maxPage = "99999";
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error returns the detail as filled so far rather than throwing, so the caller
			// goes on with whatever fields were set.
			return info;
		}
		return info;
	}
}
