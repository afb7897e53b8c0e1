/*
 * Lets the user browse external storage and add supported book files to the shelf or take them off
 * again, one at a time or for a whole directory. scanDirectory lists a directory on a background
 * task, and only its main-thread onPostExecute replaces items and currentDir; refreshList then
 * rebuilds importedPaths from BookFileUtils so the adapter can mark imported files. Single clicks
 * go through onFileClicked to the file listener, while the bulk labels show the import dialog and
 * start worker threads, with addItem and removeItem keeping importedPaths in step. Receivers
 * registered in onCreate are unregistered in onDestroy, which also nulls handler so a late scan
 * result is dropped.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 导入本地文件：浏览存储卡目录，点击文件导入书架（已导入的再点移除），批量模式下全部导入 / 全部移除
 */
public class LocalFileActivity extends CMActivity {
    private static final String TAG = "LocalFileActivity";

    /** 选中等待打开的文件 */
    static File pendingFile;

    Context context;
    LocalFileActivity hostActivity;
    Handler handler;
    File currentDir;
    /** 当前目录下显示的项（目录与可导入文件） */
    List items = new ArrayList();
    /** 已导入书架的文件路径 */
    private final List importedPaths = new ArrayList();
    FileListAdapter adapter;
    LocalFileImportDialog importDialog;
    FilterPopupWindow filterPopup;
    /** 文件类型过滤（扩展名），null 表示全部 */
    String filterExtension;

    TextView importAllLabel;
    TextView removeAllLabel;
    Button selectAllButton;
    View selectionBar;
    private TextView titleText;
    private TextView pathText;

    boolean selectionMode = false;
    boolean sdcardMounted;
    boolean scanCancelled = false;
    boolean officePaused = false;
    /**
     * Only the latest scan is kept: starting a new one cancels the previous one, so a slower
     * listing of an older directory cannot overwrite the newer one.
     */
    AsyncTask<Void, Void, List> scanTask;

    private FileScanListener fileListener;
    private SdCardStateReceiver sdcardReceiver;
    private OfficePauseReceiver officePauseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        hostActivity = this;
        // handler also serves as an alive flag: onDestroy nulls it, and onPostExecute drops its
        // result when it is null.
        handler = new ImportResultHandler(this);
        fileListener = new FileOperationCallback(this);
        importDialog = new LocalFileImportDialog(this);
        sdcardMounted = BookFileUtils.isSdcardReady();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(this);
        titleText = new TextView(this);
        // Zero width with weight 1 lets the title take whatever width the two buttons leave.
        header.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        Button filterButton = new Button(this);
        filterButton.setText("筛选");
        filterButton.setOnClickListener(new ShowPopupClickListener(this));
        header.addView(filterButton);
        Button modeButton = new Button(this);
        modeButton.setText("批量");
        modeButton.setOnTouchListener(new ToggleModeTouchListener(this));
        header.addView(modeButton);
        root.addView(header);
        pathText = new TextView(this);
        root.addView(pathText);

        ListView listView = new ListView(this);
        adapter = new FileListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileClicked((File) items.get(position));
            }
        });
        // Zero height with weight 1 makes the list fill the space between the header and the
        // bottom bar.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));

        LinearLayout bar = new LinearLayout(this);
        importAllLabel = new TextView(this);
        importAllLabel.setText("全部导入");
        importAllLabel.setPadding(20, 20, 20, 20);
        importAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the worker thread starts, so it is already up while
                // the bulk work runs off the UI thread; type 1 is used here for importing and type
                // 2 below for removing.
                importDialog.showMessageForType(1);
                new Thread(new ImportViewRunnable(LocalFileActivity.this)).start();
            }
        });
        bar.addView(importAllLabel);
        removeAllLabel = new TextView(this);
        removeAllLabel.setText("全部移除");
        removeAllLabel.setPadding(20, 20, 20, 20);
        removeAllLabel.setVisibility(View.GONE);
        removeAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importDialog.showMessageForType(2);
                new Thread(new RemoveViewRunnable(LocalFileActivity.this)).start();
            }
        });
        bar.addView(removeAllLabel);
        selectAllButton = new Button(this);
        selectAllButton.setText("全选");
        selectAllButton.setClickable(false);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSelectionMode();
            }
        });
        bar.addView(selectAllButton);
        selectionBar = bar;
        selectionBar.setVisibility(View.GONE);
        root.addView(bar);
        setContentView(root);
        // The title starts as the all-types label because filterExtension starts as null, which
        // lets every supported type through.
        setTitleText(getString(R.string.local_file_style_all));

        sdcardReceiver = new SdCardStateReceiver(this);
        IntentFilter sdFilter = new IntentFilter();
        sdFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        sdFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        sdFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media broadcasts carry a file: data URI, so without this scheme the filter would not
        // match them.
        sdFilter.addDataScheme("file");
        registerReceiver(sdcardReceiver, sdFilter);
        officePauseReceiver = new OfficePauseReceiver(this);
        registerReceiver(officePauseReceiver, new IntentFilter("office_onPause"));

        // currentDir must be set before the scan, since scanDirectory returns at once for null.
        onMediaMounted();
        scanDirectory(currentDir);
    }

    final void setTitleText(String text) {
        titleText.setText(text);
        setTitleBarText(text);
    }

    /**
     * 存储卡就绪后回到其根目录
     */
    final void onMediaMounted() {
        currentDir = Environment.getExternalStorageDirectory();
    }

    /**
     * True whenever the last scan listed at least one entry, which includes the parent-directory
     * entry.
     */
    final boolean hasCachedFiles() {
        return items != null && !items.isEmpty();
    }

    /**
     * 列出目录：子目录在前，之后是可导入的文件（按过滤条件）
     */
    final void scanDirectory(final File dir) {
        if (dir == null) {
            return;
        }
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        scanCancelled = false;
        scanTask = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return listDirectory(dir);
            }

            @Override
            protected void onPostExecute(List result) {
                // Covers both a scan that was replaced by a newer one and an activity that has
                // already been destroyed.
                if (isCancelled() || handler == null) {
                    return;
                }
                // currentDir, items and the path label change together and only here, so a failed
                // or cancelled scan leaves the old directory on screen.
                currentDir = dir;
                items = result;
                pathText.setText(dir.getAbsolutePath());
                refreshList();
            }
        };
        scanTask.execute();
    }

    /**
     * Runs on the background thread. The parent comes first unless dir is the storage root or the
     * parent is unreadable, and it is shown as "../". The remaining entries are sorted with
     * directories first, then by name ignoring case: b.txt, A (a directory) and a.txt become A,
     * a.txt, b.txt. Hidden entries are skipped. Files must be a supported type and, when
     * filterExtension is set, must have exactly that extension.
     */
    private List listDirectory(File dir) {
        List result = new ArrayList();
        File parent = dir.getParentFile();
        if (parent != null && parent.canRead() && !dir.equals(Environment.getExternalStorageDirectory())) {
            result.add(parent);
        }
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable path or one that is not a directory, and then
        // only the parent entry is listed.
        if (files == null) {
            return result;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isHidden()) {
                continue;
            }
            String ext = BookFileUtils.getFileExtension(file.getName());
            if (file.isDirectory()
                    || (BookFileUtils.isLocalFileType(ext) && (filterExtension == null || filterExtension.equals(ext)))) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Rebuilds the imported set from scratch for the current listing and checks only files, so a
     * directory is never marked as imported.
     */
    final void refreshList() {
        importedPaths.clear();
        for (int i = 0; i < items.size(); i++) {
            File file = (File) items.get(i);
            if (file.isFile() && BookFileUtils.isImported(file.getAbsolutePath())) {
                importedPaths.add(file.getAbsolutePath());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Directories, including the "../" entry, navigate. An already imported file goes to onRemove,
     * and any other file goes to onImport only if the listener accepts its name.
     */
    private void onFileClicked(File file) {
        if (file.isDirectory()) {
            scanDirectory(file);
            return;
        }
        pendingFile = file;
        if (importedPaths.contains(file.getAbsolutePath())) {
            fileListener.onRemove(file);
        } else if (fileListener.isImportable(file.getName())) {
            fileListener.onImport(file);
        }
    }

    /**
     * 可导入：支持的类型，且当前目录中尚未导入
     */
    final boolean checkImportable(String fileName) {
        if (!BookFileUtils.isLocalFileType(BookFileUtils.getFileExtension(fileName))) {
            return false;
        }
        return currentDir == null || !importedPaths.contains(new File(currentDir, fileName).getAbsolutePath());
    }

    /**
     * Synchronized because the bulk import calls it from a worker thread. The contains check keeps
     * one entry per path.
     */
    final synchronized void addItem(DownloadItem item) {
        if (!importedPaths.contains(item.localPath)) {
            importedPaths.add(item.localPath);
        }
    }

    /**
     * List.remove(Object) removes the first match and does nothing when the path is absent.
     */
    final synchronized void removeItem(DownloadItem item) {
        importedPaths.remove(item.localPath);
    }

    /**
     * Only redraws the list; imported status is not re-read from BookFileUtils.
     */
    final void onImportFinished() {
        adapter.notifyDataSetChanged();
    }

    final void setSelectionMode(boolean mode) {
        adapter.selectionMode = mode;
        adapter.notifyDataSetChanged();
    }

    /**
     * 批量模式：当前目录有未导入的文件时提供“全部导入”，否则提供“全部移除”
     */
    final void enterSelectionMode() {
        boolean hasNew = false;
        for (int i = 0; i < items.size(); i++) {
            File file = (File) items.get(i);
            if (file.isFile() && !importedPaths.contains(file.getAbsolutePath())) {
                hasNew = true;
                break;
            }
        }
        importAllLabel.setVisibility(hasNew ? View.VISIBLE : View.GONE);
        removeAllLabel.setVisibility(hasNew ? View.GONE : View.VISIBLE);
    }

    final void importAllFiles() {
        // Copying items means that a scan finishing meanwhile, which swaps in a new list, does not
        // change which files this loop walks.
        List snapshot = new ArrayList(items);
        for (int i = 0; i < snapshot.size(); i++) {
            File file = (File) snapshot.get(i);
            if (file.isFile() && !importedPaths.contains(file.getAbsolutePath())) {
                // Each file is imported first and then recorded; the adapter is not notified here.
                BookFileUtils.importFile(file, context);
                addItem(BookFileUtils.createItem(file));
            }
        }
    }

    final void removeAllFiles() {
        // Works on a copy for the same reason as importAllFiles, and acts only on files that are
        // currently marked as imported.
        List snapshot = new ArrayList(items);
        for (int i = 0; i < snapshot.size(); i++) {
            File file = (File) snapshot.get(i);
            if (file.isFile() && importedPaths.contains(file.getAbsolutePath())) {
                BookFileUtils.deleteFile(file);
                removeItem(BookFileUtils.createItem(file));
            }
        }
        // Sent once after the whole loop, so receivers of this action reload once.
        sendBroadcast(new Intent("refresh_bookshelf_broadcast"));
    }

    @Override
    public void onBackPressed() {
        // Back climbs one directory at a time until the storage root and only then leaves the
        // screen.
        if (currentDir != null && !currentDir.equals(Environment.getExternalStorageDirectory())
                && currentDir.getParentFile() != null) {
            scanDirectory(currentDir.getParentFile());
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopen the office reader once if it was paused while this screen was hidden
        if (officePaused) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.ophone.reader.office", "com.ophone.reader.ui.office.OfficeReader");
                intent.putExtra("STARTFROMMAINAPP", true);
                startActivity(intent);
                // The flag is cleared only after startActivity succeeds, so a failed launch is
                // retried on the next resume.
                officePaused = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Nulled before the cancel so that an onPostExecute already queued still drops its result.
        handler = null;
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        try {
            unregisterReceiver(sdcardReceiver);
            unregisterReceiver(officePauseReceiver);
        } catch (Exception e) {
            Logger.error(TAG, "onDestroy: " + e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * 文件列表：目录名后加 "/"，已导入的文件标“已导入”
     */
    final class FileListAdapter extends BaseAdapter {
        boolean selectionMode = false;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            view.setPadding(20, 24, 20, 24);
            File file = (File) items.get(position);
            if (file.isDirectory()) {
                // Matching the parent of currentDir identifies the entry that listDirectory added
                // for going up.
                boolean up = currentDir != null && file.equals(currentDir.getParentFile());
                view.setText(up ? "../" : file.getName() + "/");
            } else {
                String state = importedPaths.contains(file.getAbsolutePath()) ? "  (已导入)" : "";
                view.setText(file.getName() + "  " + BookFileUtils.formatFileSize(file) + state);
            }
            return view;
        }
    }
}
