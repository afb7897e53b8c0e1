/*
 * Screen that shows downloaded files as rows built from plain maps in fileItems, which a
 * SimpleAdapter renders. onCreate and onResume both clear fileItems and scan two directories into
 * it, so the list is rebuilt each time the screen comes back. A long press goes through
 * FileItemLongClickListener to showDeleteDialog, whose confirm button calls deleteFile. deleteFile
 * removes the same map from fileItems and refreshes the adapter. The static helpers take the
 * activity as a parameter because they work on its fileItems and adapter fields.
 */
package com.obletec.bplusc.downloadmanager;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookFileUtils;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the files in the configured store directory and in the books folder, each newest first,
 * showing only names that match one of the known suffix arrays. A long press on a row offers to delete that file.
 */
public class DownloadFileList extends CMActivity {
	private ListView fileList;
	private RelativeLayout emptyLayout;
	SimpleAdapter adapter;
	/**
	 * Each entry maps "filestyle_img", "filename", "fileinfo", "time" and "filePath"; the adapter
	 * shows the first three, and deletion uses "filePath".
	 */
	List fileItems = new ArrayList();
	ImageView backButton = null;
	private String downloadPath;
	/**
	 * Built during construction with this activity and installed on the ListView in onCreate.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new FileItemLongClickListener(this);

	/**
	 * position must be a valid index into fileItems. The row's map is taken when the dialog opens
	 * and given to DeleteClickListener, which passes that same map back to deleteFile for removal.
	 */
	static void showDeleteDialog(DownloadFileList list, int position) {
		ReaderDialog dialog = new ReaderDialog(list, 2);
		dialog.setTitleText(list.getResources().getString(R.string.dialog_delete_title));
		int paddingY = (int) list.getResources().getDimension(R.dimen.wlan_login_padding_y);
		int paddingX = (int) list.getResources().getDimension(R.dimen.wlan_login_padding_x_common);
		dialog.setTitleMargins(paddingX, paddingY / 2, paddingY);
		dialog.setMessagePadding(paddingX, 35, paddingX, 35);
		dialog.setMessageText(R.string.delete_current_downloading);
		Map fileInfo = (Map) list.fileItems.get(position);
		dialog.setPositiveButton(R.string.confirm_button, new DeleteClickListener(list, fileInfo, dialog))
				.setNegativeButton(R.string.boutique_reserve_cancel, new DismissClickListener(list, dialog));
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//set the title property,this should be before the super.oncreate method
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		downloadPath = AppPrefs.getFileStorePosition();
		setContentView(R.layout.download_filelist_title_style);
		fileList = (ListView) findViewById(R.id.downloadfile_list);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);

		
		// The store directory is scanned first, then the books folder. Each is sorted on its own,
		// so rows are newest first within each directory but not across both.
		fileItems.clear();
		loadFileList(AppPrefs.getFileStorePosition());
		// downloaded documents (pdf, office, txt) are kept in the books folder
		loadFileList(StorageUtil.getBooksDir());
		Logger.error("mira", "download files stored in path:"+ AppPrefs.getFileStorePosition());
		//set the titlebar text
		setTitleBarText(getResources().getString(R.string.download_filelist));
		setTitleBarBookStoreVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.titlebar_level_2_back_button)).setOnClickListener(new FinishClickListener(this));
		// Keys map to views by position: the icon id goes to file_style_img, the name to
		// file_name, and the size and time text to file_info.
		adapter = (new SimpleAdapter(this, fileItems,
				R.layout.download_filelist_item, new String[] {
						"filestyle_img", "filename", "fileinfo" }, new int[] {
						R.id.file_style_img, R.id.file_name, R.id.file_info })) 
		;
		
		fileList.setAdapter(adapter);
		fileList.setOnItemClickListener(new FileItemClickListener(this));
		fileList.setOnItemLongClickListener(itemLongClickListener);
		// The empty layout shows in place of the list whenever fileItems has no rows.
		fileList.setEmptyView(emptyLayout);

	}

	/**
	 * listFiles returns null when the path is not a readable directory, and then nothing is added.
	 * Rows are appended to fileItems, so callers clear it first.
	 */
	private void loadFileList(String storePath) {
		File[] fileArray = new File(storePath).listFiles();
		if (fileArray != null) {
			int length = fileArray.length;
			// The array is sorted in place before filtering, so the kept files stay newest first.
			Arrays.sort(fileArray, new FileDateComparator(DownloadFileList.this));
			for (int i = 0; i < length; i++) {
				if (!fileArray[i].isFile())
						continue;
				long itemTime = fileArray[i].lastModified();
				// The pattern gives year/month/day, two spaces, then 24-hour hours:minutes; it is
				// appended to the size text after four spaces.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
				Date modifiedDate = new Date(itemTime);
				String srcStr = sdf.format(modifiedDate);

				BookFileUtils.formatFileSize(fileArray[i]);
				// Suffix groups are tried in a fixed order and the first match wins, so a name
				// matching two groups gets the earlier group's icon. Names that match no group are
				// left out of the list.
				if (hasSuffix(fileArray[i].getName(), getResources()
						.getStringArray(R.array.fileEndingPdf))) {
					Map map = new HashMap();
					map.put("filestyle_img", R.drawable.pdf);
					map.put("filename", fileArray[i].getName());
					map.put("fileinfo", BookFileUtils.formatFileSize(fileArray[i]) + "    " + srcStr);
					map.put("time", itemTime);
					map.put("filePath", fileArray[i].getAbsoluteFile());
					fileItems.add(map);
				} else if (hasSuffix(fileArray[i].getName(), getResources()
						.getStringArray(R.array.fileEndingExcel))) {
					Map map = new HashMap();
					map.put("filestyle_img", R.drawable.xls);
					map.put("filename", fileArray[i].getName());
					map.put("fileinfo", BookFileUtils.formatFileSize(fileArray[i]) + "    " + srcStr);
					map.put("time", itemTime);
					map.put("filePath", fileArray[i].getAbsoluteFile());
					fileItems.add(map);
				} else if (hasSuffix(fileArray[i].getName(), getResources()
						.getStringArray(R.array.fileEndingPackage))) {
					Map map = new HashMap();
					map.put("filestyle_img", R.drawable.rar);
					map.put("filename", fileArray[i].getName());
					map.put("fileinfo", BookFileUtils.formatFileSize(fileArray[i]) + "    " + srcStr);
					map.put("time", itemTime);
					map.put("filePath", fileArray[i].getAbsoluteFile());
					fileItems.add(map);
				} else if (hasSuffix(fileArray[i].getName(), getResources()
						.getStringArray(R.array.fileEndingApk))) {
					// APK files share the archive icon.
					Map map = new HashMap();
					map.put("filestyle_img", R.drawable.rar);
					map.put("filename", fileArray[i].getName());
					map.put("fileinfo", BookFileUtils.formatFileSize(fileArray[i]) + "    " + srcStr);
					map.put("time", itemTime);
					map.put("filePath", fileArray[i].getAbsoluteFile());
					fileItems.add(map);
				} else if (hasSuffix(fileArray[i].getName(), getResources()
						.getStringArray(R.array.fileEndingPPT))) {
					Map map = new HashMap();
					map.put("filestyle_img", R.drawable.ppt);
					map.put("filename", fileArray[i].getName());
					map.put("fileinfo", BookFileUtils.formatFileSize(fileArray[i]) + "    " + srcStr);
					map.put("time", itemTime);
					map.put("filePath", fileArray[i].getAbsoluteFile());
					fileItems.add(map);
				} else if (hasSuffix(fileArray[i].getName(), getResources()
						.getStringArray(R.array.fileEndingWord))) {
					Map map = new HashMap();
					map.put("filestyle_img", R.drawable.doc);
					map.put("filename", fileArray[i].getName());
					map.put("fileinfo", BookFileUtils.formatFileSize(fileArray[i]) + "    " + srcStr);
					map.put("time", itemTime);
					map.put("filePath", fileArray[i].getAbsoluteFile());
					fileItems.add(map);
				} else if (hasSuffix(fileArray[i].getName(), getResources()
						.getStringArray(R.array.fileEndingText))) {
					Map map = new HashMap();
					map.put("filestyle_img", R.drawable.txt);
					map.put("filename", fileArray[i].getName());
					map.put("fileinfo", BookFileUtils.formatFileSize(fileArray[i]) + "    " + srcStr);
					map.put("time", itemTime);
					map.put("filePath", fileArray[i].getAbsoluteFile());
					fileItems.add(map);
				} else if (hasSuffix(fileArray[i].getName(), getResources()
						.getStringArray(R.array.fileEndingImg))) {
					Map map = new HashMap();
					map.put("filestyle_img", R.drawable.img);
					map.put("filename", fileArray[i].getName());
					map.put("fileinfo", BookFileUtils.formatFileSize(fileArray[i]) + "    " + srcStr);
					map.put("time", itemTime);
					map.put("filePath", fileArray[i].getAbsoluteFile());
					fileItems.add(map);
				}
			}
		}
	}
	

	/**
	 * Uses a case-sensitive endsWith against each ending and stops at the first hit. For example,
	 * "report.pdf" with {".pdf"} is true, while an empty array gives false.
	 */
	static boolean hasSuffix(String filePath, String[] endings) {
		boolean hasSuffix = false;
		for (String ending : endings) {
			if (filePath.endsWith(ending)) {
				hasSuffix = true;
				break;
			}
		}
		return hasSuffix;
	}

	/**
	 * Runs right after onCreate as well as on each return. Clearing first stops rows from
	 * doubling, and files changed elsewhere in the meantime are picked up.
	 */
	@Override
	protected void onResume() {
		fileItems.clear();
		loadFileList(AppPrefs.getFileStorePosition());
		loadFileList(StorageUtil.getBooksDir());
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * An empty path does nothing. Only when the file existed and File.delete succeeded is the map
	 * removed from fileItems (by equals) and the adapter refreshed. Otherwise a failure toast
	 * appears and the row stays.
	 */
	static void deleteFile(DownloadFileList list, String deletePath, Map fileInfo) {
		if (!StringUtil.isEmpty(deletePath)) {
			File f = new File(deletePath);
			boolean success = f.exists() && f.delete();
			if (success) {
				list.fileItems.remove(fileInfo);
				list.adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToastWithDuration(list,
						"删除文件失败，请查看",
						500);
			}
		}
	}
}
