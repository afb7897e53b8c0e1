/*
 * Static helpers that tie local files to the bookshelf database. createItem turns a File into a
 * DownloadItem keyed by its absolute path, importFile inserts it once and broadcasts a shelf
 * refresh, and deleteFile removes rows by that same path. Extension parsing drives both the
 * importable-type checks and the choice of viewer for PDF and document files.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 本地书籍文件：导入到书架、从书架移除、按扩展名打开 PDF / Office 文件
 */
public final class BookFileUtils {
    private static final String TAG = "BookFileUtils";

    /** Office 文件扩展名：0-1 文档，2-3 演示，4-5 表格 */
    public static final String[] officeExtensions = {"doc", "docx", "ppt", "pptx", "xls", "xlsx"};

    /** 可导入的本地书籍扩展名 */
    private static final String[] bookExtensions = {"txt", "epub", "umd", "pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx"};

    private static final String OFFICE_PACKAGE = "com.ophone.reader.office";
    private static final String OFFICE_READER = "com.ophone.reader.ui.office.OfficeReader";

    private BookFileUtils() {
    }

    /**
     * 扩展名（不含点，小写）；没有扩展名时返回空串
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        // The dot must come after the last slash; example: "/sd/a.b/file" has its dot at 4 and
        // slash at 7, so it has no extension.
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < slash) {
            return "";
        }
        // A trailing dot gives an empty string; "Book.TXT" gives "txt".
        return path.substring(dot + 1).toLowerCase();
    }

    /**
     * 本地导入文件的内容类型即其扩展名
     */
    public static String getContentType(String path) {
        return getFileExtension(path);
    }

    public static boolean isLocalFileType(String contentType) {
        if (contentType == null) {
            return false;
        }
        // Case-insensitive linear match against bookExtensions, which also covers every entry of
        // officeExtensions.
        for (int i = 0; i < bookExtensions.length; i++) {
            if (bookExtensions[i].equalsIgnoreCase(contentType)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSdcardReady() {
        // True only for MEDIA_MOUNTED; a read-only mount counts as not ready.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 书架项没有类型（contentType 为空）或是按路径记录的本地文件：删除时可选同时删除文件
     */
    public static boolean isErrorType(String contentType) {
        return StringUtil.isEmpty(contentType) || isLocalFileType(contentType);
    }

    public static boolean containsBook(Context context, String contentId) {
        // A null id is never looked up; otherwise DownloadFascicleDao.hasDownload gives the
        // answer.
        return contentId != null && DownloadFascicleDao.getInstance().hasDownload(contentId);
    }

    /**
     * 文件大小，如 "512B"、"12.5K"、"3.20M"
     */
    public static String formatFileSize(File file) {
        long size = file.length();
        DecimalFormat format = new DecimalFormat("#.##");
        // Thresholds are powers of 1024 and "#.##" drops trailing zeros; example: 1536 bytes gives
        // "1.5K", and 1048576 bytes gives "1M".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "K";
        }
        return format.format(size / (1024.0 * 1024.0)) + "M";
    }

    /**
     * 由文件生成书架项：路径在 localPath，扩展名在 contentType；本地文件按路径记录，没有 contentId
     */
    public static DownloadItem createItem(File file) {
        DownloadItem item = new DownloadItem();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name like ".hidden" whole as the title; "Novel.txt" becomes "Novel".
        String title = dot > 0 ? name.substring(0, dot) : name;
        item.fileName = title;
        item.contentName = title;
        item.localPath = file.getAbsolutePath();
        // Lower-cased extension taken from the bare name, so contentType compares directly with
        // the bookExtensions entries.
        item.contentType = getFileExtension(name);
        // Stored as the ordinal of DOWNLOAD_FINISH, so reordering that enum would change what
        // existing rows mean.
        item.status = DownloadState.DOWNLOAD_FINISH.ordinal();
        // page -1: not read yet, so recently read lists the file only once it has been opened
        item.position = -1;
        return item;
    }

    /**
     * 文件是否已导入书架（按路径）
     */
    public static boolean isImported(String path) {
        return DownloadDao.getInstance().existsDownload("path=?", new String[] {path});
    }

    /**
     * 把文件加入书架
     */
    public static void importFile(File file, Context context) {
        DownloadFascicleDao dao = DownloadFascicleDao.getInstance();
        // A path already on the shelf is ignored, and then no broadcast is sent.
        if (isImported(file.getAbsolutePath())) {
            return;
        }
        dao.insertDownload(createItem(file));
        if (context != null) {
            // The refresh broadcast goes out only when a context is given; callers passing null
            // get no shelf refresh.
            context.sendBroadcast(new Intent("refresh_bookshelf_broadcast"));
        }
    }

    /**
     * 把文件从书架移除（不删除磁盘上的文件）
     */
    public static void deleteFile(File file) {
        // Matches the absolute path that importFile recorded, so a different path form for the
        // same file removes nothing.
        DownloadFascicleDao.getInstance().deleteDownloads("path=?", new String[] {file.getAbsolutePath()});
    }

    /**
     * PDF：插件已安装时用 PDF 阅读器打开，否则进入 PDF 插件页
     */
    public static void openPdf(Context context, String path) {
        // With the plugin installed, the path travels to PDFMainActivity in the extra named PATH.
        if (PluginUtils.isPdfPluginInstalled()) {
            Intent intent = new Intent(context, PDFMainActivity.class);
            intent.putExtra("PATH", path);
            context.startActivity(intent);
        } else {
            ToastUtil.showToastResource(context, R.string.plug_in_pdf_download_toast, Toast.LENGTH_LONG);
            Intent intent = new Intent(context, PluginInfo.class);
            intent.putExtra("PLUGIN_ID_TAG", "0203");
            context.startActivity(intent);
        }
    }

    /**
     * Office 文件：用 Office 阅读器打开，未安装时进入 Office 插件页
     */
    public static void openDocument(Context context, String path) {
        try {
            Intent intent = new Intent();
            // Explicit component in another package; if it is not installed, startActivity throws
            // and the catch opens the plugin page instead.
            intent.setClassName(OFFICE_PACKAGE, OFFICE_READER);
            intent.setData(Uri.fromFile(new File(path)));
            intent.putExtra("STARTFROMMAINAPP", true);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "openDocument: " + e.getMessage());
            Intent intent = new Intent(context, PluginInfo.class);
            intent.putExtra("PLUGIN_ID_TAG", "0204");
            context.startActivity(intent);
        }
    }
}
