/*
 * Opens a bookshelf item in the right reader activity. openBook prefers the downloaded copy and
 * falls back to online reading. startLocalReader handles imported files: PDFs and office documents
 * go to external openers, and everything else goes to the local text reader. createReaderIntent
 * picks the target activity from the numeric contentType. isLargeScreenMode reroutes launches
 * through the book-opening animation, which uses itemLocation and layoutMode, so both must be set
 * before opening. unzipFile extracts a downloaded archive into the books directory.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.util.BookOpenAnimation;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.evnoto.client.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * 启动书架项中的文件操作类:Online\Local\Download\Import
 * 
 */
public final class LocalBookShelfUtil
{
    private final String LOG_TAG = "LocalBookShelfUtil";
    
    /** Database Main Operation Class Instance */
    private DownloadFascicleDao bookDatabase;
    
    private Context context;
    
    /**
     * Static, so all instances share it, and the one-second guard in startLocalReader applies
     * across instances.
     */
    private static long lastStartTime = 0L;
    
    /**action from bookshelf openBook animation*/
    private int[] itemLocation = new int[2];

    /**
     * Only the value 1 allows large-screen mode; set it through setLayoutMode before opening a
     * book.
     */
    private int layoutMode;
    
    /**
     * isLargeScreenMode casts this context to Activity and is reached from createReaderIntent and
     * the reader paths, so the context must be an Activity.
     */
    public LocalBookShelfUtil(Context context)
    {
        this.context = context;
        this.bookDatabase = DownloadFascicleDao.getInstance();
    }
    
    /**
     * Any nonzero result from startDownloadReader (-1 or -2) falls back to online reading with the
     * original item, not the found record.
     */
    public void openBook(DownloadItem localItem)
    {
        BookShelfManager offlineBookshelfManager = BookShelfManager.getInstance(context);
        DownloadItem foundItem = offlineBookshelfManager.findChapterRecord(localItem);
        if (foundItem != null)
        {
            if (startDownloadReader(foundItem) != 0)
            {
                startOnlineReader(localItem);
            }
        }
        else
        {
            startOnlineReader(localItem);
        }
        return;
    }
    /**
     * 启动在线阅读
     */
    public void startOnlineReader(DownloadItem downloadItem)
    {
        Logger.info(LOG_TAG, "startOnlineReader");
        Intent intent = createReaderIntent(downloadItem);
        // createReaderIntent yields null for types 2, 6, unknown or unparsable contentType; then
        // nothing starts. When not logged in, the intent goes to the login dialog instead of being
        // started.
        if (null != intent && context != null)
        {
            intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
            if (LoginModel.isLoggedIn())
            {
                context.startActivity(intent);
            }
            else
            {
                IntentDispatcher.getInstance().showLoginFailedDialog(context, intent);
            }
        }
    }

    /**
     * 启动已下载书籍的阅读。
     *
     * 返回值：
     *  0 == 启动成功
     * -1 == 启动失败
     * -2 == 启动失败,UMS链接状态
     */
    public int startDownloadReader(DownloadItem bookItem)
    {
        // localPath is the whole-book path. contentType must be non-null and the status
        // DOWNLOAD_FINISH before either open path is tried.
        Logger.info(LOG_TAG, "startDownloadReader");
        // 判断要打开的杂志或图书文件是否存在
        boolean isFileExist = isLocalFileExists(bookItem.localPath);
        // 状态为下载完毕
        if (bookItem.contentType != null && bookItem.status == DownloadState.DOWNLOAD_FINISH.ordinal())
        {
            // 图书、杂志
            if (isFileExist)
            {
                Intent intent = createReaderIntent(bookItem);
                if (null != intent && context != null)
                {
                    intent.putExtra("COME_FROM_OFFLINE", true);
                    intent.putExtra("DOWNLOAD_FLAG", true);
                    intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
                    context.startActivity(intent);
                }
                // Returns 0 as soon as the file exists, even when createReaderIntent yields null
                // and nothing is started.
                return 0;
            }
            else if ("1".equalsIgnoreCase(bookItem.contentType))
            {
                // 整本文件不存在时，尝试打开第一个分册
                DownloadItem downloadItem = bookDatabase.getDownloadWithFascicles(bookItem.contentId);
                // Only the first segment's file is checked; if it exists, the book opens at once.
                if (downloadItem.segments.size() > 0
                        && isLocalFileExists(downloadItem.segments.get(0).filePath))
                {
                    Intent intent;
                    // Large-screen mode launches the animation activity with the cover image and
                    // item location; otherwise BookReader starts directly.
                    if (isLargeScreenMode())
                    {
                        intent = new Intent(context, BookOpenAnimation.class);
                        intent.putExtra("bookshelf_item_location", itemLocation);
                        String coverImgPath = BookCoverHelper.getCoverPath(bookItem);
                        intent.putExtra("image_path", coverImgPath);
                        intent.putExtra("open_book_animation", true);
                    }
                    else
                    {
                        intent = new Intent(context, BookReader.class);
                    }
                    // Type 1 matches the contentType "1" tested above.
                    intent.putExtra("CONTENT_TYPE_TAG", 1);
                    intent.putExtra("CONTENT_ID_TAG", downloadItem.contentId);
                    intent.putExtra("BOOKNAME_TAG", downloadItem.contentName);
                    intent.putExtra("PATH", downloadItem.localPath);

                    if (null != downloadItem.chapterId)
                    {
                        intent.putExtra("CHAPTER_ID_TAG", downloadItem.chapterId);
                    }
                    intent.putExtra("CHAPTER_NUM_TAG", downloadItem.position);
                    intent.putExtra("DOWNLOAD_FLAG", true);
                    intent.putExtra("BIG_LOGO_TAG", downloadItem.md5);
                    intent.putExtra("SMALL_LOGO_TAG", downloadItem.extraInfo);
                    intent.putExtra("COME_FROM_OFFLINE", true);
                    intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
                    context.startActivity(intent);
                    return 0;
                }
            }
        }

        // Reached when the item isn't finished, contentType is null, or both the file and the
        // first segment are missing. -2 means external storage is shared over USB while books live
        // in phone storage, and a toast says so.
        int returnValue = -1;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)
                && StorageUtil.isPhoneStorage())
        {
            returnValue = -2;
            ToastUtil.showToastWithDuration(context, context.getString(R.string.download_complete_UMSMode),
                    Toast.LENGTH_SHORT);
        }

        return returnValue;
    }

    /**
     * 启动本地导入文件的阅读
     *
     * @param downloadItem 本地书籍项，包含文件路径、上次阅读的章节与偏移
     */
    public void startLocalReader(DownloadItem downloadItem)
    {
        Logger.info(LOG_TAG, "startLocalReader");
        String fullPath = downloadItem.localPath;
        String chapterId = downloadItem.chapterId;
        int offset = downloadItem.position;

        Logger.info(LOG_TAG, "LocalBookShelfUtil startLocalReader path=" + fullPath);
        Logger.info(LOG_TAG, "LocalBookShelfUtil startLocalReader chapterId=" + chapterId);
        Logger.info(LOG_TAG, "LocalBookShelfUtil startLocalReader offset=" + offset);
        // Launches within one second of the last accepted one are ignored; for example, a second
        // tap 400 ms later does nothing. lastStartTime is set before the file checks, so a failed
        // attempt also opens the window.
        if (System.currentTimeMillis() - lastStartTime > 1000)
        {
            lastStartTime = System.currentTimeMillis();
            // A negative saved offset is clamped to 0, the start of the chapter.
            if (offset < 0)
            {
                offset = 0;
            }
            if (isLocalFileExists(fullPath))
            {
                File file = new File(fullPath);
                // An existing but zero-length file only shows a toast and opens no reader.
                if (file.length() == 0)
                {
                    ToastUtil.showToastResource(context, R.string.open_empty_file, Toast.LENGTH_LONG);
                }
                else
                {
                    // For imported files contentType holds the file extension. Past the "pdf" test it
                    // is dereferenced directly, so it must be non-null there.
                    if ("pdf".equals(downloadItem.contentType))
                    {
                        BookFileUtils.openPdf(context, fullPath);
                    }
                    else if (downloadItem.contentType.equals("doc") || downloadItem.contentType.equals("docx")
                            || downloadItem.contentType.equals("xls") || downloadItem.contentType.equals("xlsx")
                            || downloadItem.contentType.equals("ppt") || downloadItem.contentType.equals("pptx"))
                    {
                        BookFileUtils.openDocument(context, fullPath);
                    }
                    else
                    {
                        TrackHelper.getInstance();
                        TrackHelper.onEvent(context, "bs_enter_locImpRead", "");
                        // This repeats createReaderIntent's large-screen choice by hand: the
                        // animation activity gets content type 1 plus the local reader's extras.
                        Intent intent;
                        if (isLargeScreenMode())
                        {
                            intent = new Intent(context, BookOpenAnimation.class);
                            intent.putExtra("open_book_animation", true);
                            String coverImgPath = BookCoverHelper.getCoverPath(downloadItem);
                            intent.putExtra("image_path", coverImgPath);
                            intent.putExtra("CONTENT_TYPE_TAG", 1);
                            intent.putExtra("bookshelf_item_location", itemLocation);
                        }
                        else
                        {
                            intent = new Intent(context, LocalBookReader.class);
                        }
                        intent.putExtra(LocalBookReader.fromKey, "OfflineOperation");
                        intent.putExtra(LocalBookReader.filePathKey, fullPath);
                        intent.putExtra(LocalBookReader.chapterNameKey, chapterId);
                        intent.putExtra(LocalBookReader.offsetInChapterKey, offset);
                        context.startActivity(intent);
                    }
                }
            }
            else
            {
                // For a missing file, the USB-shared message is shown when storage is shared and
                // on phone storage; otherwise a generic file error is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)
                        && StorageUtil.isPhoneStorage())
                {
                    ToastUtil.showToastWithDuration(context, context.getString(R.string.download_complete_UMSMode),
                            Toast.LENGTH_SHORT);
                }
                else
                {
                    ToastUtil.showToastWithDuration(context, context.getString(R.string.toast_file_exception),
                            Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * 解压下载好的zip文件
     * 
     * @param fullPath
     *            下载好的zip文件路径
     * @return 最后解压出的文件路径
     */
    public static String unzipFile(String fullPath)
    {
        // One 4 KB copy buffer is reused for every entry.
        int buffered = 4 * 1024;
        String filePathName = null;

        byte[] buffer = new byte[buffered];

        BufferedInputStream fileInputStream = null;

        FileOutputStream fileOutputStream = null;
        ZipFile zipFile = null;

        try
        {
            // Entry names are decoded as UTF-8. Returns the path of the last accepted file entry,
            // set before its data is written. Returns null when no file entry is accepted or
            // extraction fails.
            zipFile = new ZipFile(fullPath, "UTF-8");
            Enumeration<ZipArchiveEntry> emu = zipFile.getEntries();
            ZipArchiveEntry zipArchiveEntry = null;
            while (emu.hasMoreElements())
            {
                zipArchiveEntry = emu.nextElement();
                // The entry name is appended to this string directly. If the directory string
                // lacks a trailing separator, entries resolve beside the directory and isInsideDir
                // skips them.
                String booksDir = String.valueOf(StorageUtil.getBooksDir());
                String entryPath = booksDir + zipArchiveEntry.getName();

                // 写文件至SD卡
                File extractFile = new File(entryPath);
                // Entries whose canonical path falls outside the books directory, such as names
                // containing ../, are skipped.
                if (!isInsideDir(new File(booksDir), extractFile))
                {
                    continue;
                }
                if (zipArchiveEntry.isDirectory())
                {
                    extractFile.mkdirs();
                    continue;
                }
                filePathName = entryPath;
                File fileDirs = extractFile.getParentFile();
                if (!fileDirs.exists())
                {
                    fileDirs.mkdirs();
                }
                // An existing file with the same name is deleted first, so extraction replaces it.
                if (extractFile.exists())
                {
                    extractFile.delete();
                }

                fileOutputStream = new FileOutputStream(extractFile);
                fileInputStream = new BufferedInputStream(zipFile.getInputStream(zipArchiveEntry));
                // /< 一次缓存解压(字节缓存)
                int bCurrentCount = 0;

                // read returns -1 at the end of the entry, which ends the copy loop.
                while ((bCurrentCount = fileInputStream.read(buffer)) > 0)
                {
                    fileOutputStream.write(buffer, 0, bCurrentCount);
                }

                // Closing the streams per entry keeps one pair open at a time; if a copy throws,
                // the finally block closes the last pair.
                fileOutputStream.close();
                fileInputStream.close();

            }
            zipFile.close();

        }
        catch (IOException e)
        {
            // On any IOException the remaining entries are skipped and null is returned.
            e.printStackTrace();
            filePathName = null;
        }
        finally
        {
            try
            {
                if (null != fileInputStream)
                {
                    fileInputStream.close();
                }
                if (null != fileOutputStream)
                {
                    fileOutputStream.close();
                }

                if (null != zipFile)
                {
                    zipFile.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return filePathName;
    }

    /**
     * Compares canonical paths, which resolves .. and symbolic links. The added trailing separator
     * stops a sibling like /books2/x from matching base /books. The base itself, /books, fails
     * too, because its canonical form has no trailing separator.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException
    {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator))
        {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * 根据书籍的类型，创建不同的Intent
     * 
     * @param bookItem
     * @return
     */
    private Intent createReaderIntent(DownloadItem bookItem)
    {
        Intent intent = null;

        int bookType = -1;

        String typeStr = bookItem.contentType;
        try
        {
            // A null or non-numeric contentType throws NumberFormatException, which leaves bookType at
            // -1.
            bookType = Integer.valueOf(typeStr);
        }
        catch (NumberFormatException e)
        {
            // nothing to do
        }

        // In large-screen mode every type except 5 goes to the animation activity, carrying the
        // parsed type (possibly -1) and the local-file extras. Type 5 and normal screens use the
        // switch.
        if(isLargeScreenMode() && bookType != 5)
        {
            intent = new Intent(context, BookOpenAnimation.class);
            intent.putExtra("open_book_animation", true);
            intent.putExtra("CONTENT_TYPE_TAG", bookType);
            intent.putExtra(LocalBookReader.fromKey, LocalBookReader.localFileImportAction);
            String coverImgPath = BookCoverHelper.getCoverPath(bookItem);
            intent.putExtra("image_path", coverImgPath);
            intent.putExtra(LocalBookReader.filePathKey, bookItem.localPath);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("bookshelf_item_location", itemLocation);
        }
        else switch (bookType)
        {
            case 1:
                String filePath = bookItem.localPath;
                // Type 1 with a txt extension (any case) opens the local text reader; any other
                // extension opens BookReader.
                String fileType = BookFileUtils.getFileExtension(filePath);
                if(fileType.equalsIgnoreCase("txt")){
                    intent = new Intent(context, LocalBookReader.class);                
                    intent.putExtra(LocalBookReader.fromKey, LocalBookReader.localFileImportAction);
                    intent.putExtra(LocalBookReader.filePathKey, bookItem.localPath);
                }else{
                    intent = new Intent( context, BookReader.class);
                }
                break;

            // Types 2 and 6, and any unlisted value including -1, leave intent null, so callers
            // start nothing.
            case 2:
            case 6:
                break;

            case 3:
                intent = new Intent(context, MagazineReader.class);
                break;

            default:
                break;
        }

        // Fields map to extras as they stand: contentName → BOOKNAME_TAG, md5/extraInfo → logos,
        // bookDesc → BOOK_DESC_TAG, description → AUTHOR_NAME_TAG.
        if (null != intent)
        {
            intent.putExtra("CONTENT_ID_TAG", bookItem.contentId);
            intent.putExtra("BOOKNAME_TAG", bookItem.contentName);
            if (null != bookItem.chapterId)
            {
                intent.putExtra("CHAPTER_ID_TAG", bookItem.chapterId);
            }
            intent.putExtra("CHAPTER_NAME_TAG", bookItem.title);
            intent.putExtra("CHAPTER_NUM_TAG", bookItem.position);
            intent.putExtra("BIG_LOGO_TAG", bookItem.md5);
            intent.putExtra("SMALL_LOGO_TAG", bookItem.extraInfo);
            intent.putExtra("BOOK_DESC_TAG", bookItem.bookDesc);
            intent.putExtra("PATH", bookItem.localPath);
            intent.putExtra("AUTHOR_NAME_TAG", bookItem.description);
            // 判断是否是预置图书
            if(null != bookItem.author && bookItem.author.contains("isPreSetBook=1")){
                intent.putExtra(IntentKeys.bookName, bookItem.fileName);
                intent.putExtra("IS_PRESET", true);
            }
        }

        return intent;
    }

    /**
     * True only when the animation preference is on, layoutMode is 1 and the display is wider than
     * 480 px. For example, 720 px passes and exactly 480 px fails.
     */
    private boolean isLargeScreenMode()
    {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        boolean isOpenAnimation = AppPrefs.isOpenAnimation();
        return isOpenAnimation && layoutMode == 1 && dm.widthPixels > 480;
    }
    
    /**
     * 检查本地文件是否存在
     * 
     * @param fullPath
     *            本地文件路径
     * @return true表示本地文件存在，false表示不存在
     */
    private static boolean isLocalFileExists(String fullPath)
    {
        // A null or empty path counts as missing without touching the file system.
        if(StringUtil.isEmpty(fullPath))
        {
            return false;
        }
        File file = null;
        file = new File(fullPath);
        return file.exists();
    }
    
    private int clickedPosition = -1;

    public void setLayoutMode(int layoutMode)
    {
        this.layoutMode = layoutMode;
    }

    /**
     * 书架上被点击的书的位置
     */
    public void setClickedPosition(int position)
    {
        this.clickedPosition = position;
    }

    /**
     * The array is stored as given and sent as bookshelf_item_location on animation launches, so
     * set it before opening a book.
     */
    public void setItemLocation(int[] itemLocation)
    {
        this.itemLocation = itemLocation;
    }
}
