/*
 * Keeps bookshelf covers on disk by downloading any cover image not yet stored locally. For a
 * DownloadItem or CatalogDetail it derives a file name from the cover URL with StorageUtil and
 * probes the sdcard, internal and backup image directories. Only when none of them holds the file
 * does it start a DownloadPresenter request, and results go to one static CoverImageHandler. That
 * handler calls findCoverPath after a download to confirm the file is where lookups expect it. The
 * Handler is created when this class is first initialized, so it is bound to that thread's Looper.
 */
package com.obletec.bplusc.bookshelf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;

/**
 * 封面辅助工具，主要功能提供用户本地书架中的封面的缓存策略。
 */
public final class CoverImageCache
{
    /**
     * 封面图片文件缓存根目录
     */
    public static String imageDir = StorageUtil.sdcardRoot + "com.evnoto.client/.Images/";

    private static String internalImageDir = "/data/data/com.evnoto.client/com.evnoto.client/.Images/";
    
    private static String backupImageDir = "/data/data/com.evnoto.client/bak_image/";

    // 获取封面的处理类
    private static Handler messageHandler = new CoverImageHandler();

    /**
     * <p>
     * Method: downloadCoverIfMissing
     * <p>
     * Description: 下载缺失的封面图片
     * <p>
     * Parameters: @param thisBook
     */
    public static void downloadCoverIfMissing(final DownloadItem thisBook)
    {
        String cachePath = null;
        // As in BookCoverHelper.getCoverPath, md5 is the preferred source and extraInfo is used
        // only when md5 is empty.
        if (StringUtil.isEmpty(thisBook.md5))
        {
            if (!StringUtil.isEmpty(thisBook.extraInfo) && thisBook.extraInfo.startsWith("http://"))
            {
                String imagePath = imageDir + StorageUtil.getImageFileName(thisBook.extraInfo);
                String internalPath = internalImageDir + StorageUtil.getImageFileName(thisBook.extraInfo);
                // Same probe order as BookCoverHelper uses for extraInfo: internal before
                // imageDir, with no backup directory.
                if (FileUtil.fileExists(internalPath))
                {
                    cachePath = internalPath;
                } else if (FileUtil.fileExists(imagePath))
                {
                    cachePath = imagePath;
                }
                if (cachePath == null)
                {
                    if (thisBook.extraInfo != null)
                    {
                        // A URL with a scheme and host but nothing after the host parses to an
                        // empty path, so no request is sent for it.
                        Uri uri = Uri.parse(thisBook.extraInfo);
                        String path = uri.getPath();
                        if (path == null || "".equals(path)) return;
                    }

                    HttpUtils.getContext();
                    // The request carries only the URL under the "url" key; completion is reported
                    // to the shared messageHandler, not to the caller of this method.
                    DownloadPresenter asyncTask = new DownloadPresenter(messageHandler,
                            DownloadAction.DOWNLOAD_IMAGE_HTTP);
                    Bundle params = new Bundle();
                    params.putString("url", thisBook.extraInfo);
                    asyncTask.sendRequest(params);
                }
            }
        } else
        {
            if (thisBook.md5.startsWith("http://"))
            {
                String imagePath = imageDir + StorageUtil.getImageFileName(thisBook.md5);
                String internalPath = internalImageDir + StorageUtil.getImageFileName(thisBook.md5);
                String bakPath = backupImageDir + StorageUtil.getImageFileName(thisBook.md5);
                // For md5 the order is imageDir, internal, backup, matching BookCoverHelper's md5
                // branch, so both classes agree on which copy counts as present.
                if (FileUtil.fileExists(imagePath))
                {
                    cachePath = imagePath;
                } else if (FileUtil.fileExists(internalPath))
                {
                    cachePath = internalPath;
                } else if (FileUtil.fileExists(bakPath))
                {
                    cachePath = bakPath;
                }
                if (cachePath == null)
                {
                    if (thisBook.md5 != null)
                    {
                        Uri uri = Uri.parse(thisBook.md5);
                        String path = uri.getPath();
                        if (path == null || "".equals(path)) return;
                    }

                    HttpUtils.getContext();
                    DownloadPresenter asyncTask = new DownloadPresenter(messageHandler,
                            DownloadAction.DOWNLOAD_IMAGE_HTTP);
                    Bundle params = new Bundle();
                    params.putString("url", thisBook.md5);
                    asyncTask.sendRequest(params);
                }
            }
        }
    }

    public static void resolveCoverImage(CatalogDetail book)
    {
        if (!StringUtil.isEmpty(book.imageUrl))
        {
            if (book.imageUrl.startsWith("http://"))
            {
                String cachePath = imageDir + StorageUtil.getImageFileName(book.imageUrl);
                String internalPath = internalImageDir + StorageUtil.getImageFileName(book.imageUrl);
                String bakPath = backupImageDir + StorageUtil.getImageFileName(book.imageUrl);
                // cachePath starts as the imageDir candidate and is overwritten only when that
                // file is missing, giving the order imageDir, internal, backup, then null.
                if (!FileUtil.fileExists(cachePath))
                {
                    if (FileUtil.fileExists(internalPath))
                    {
                        cachePath = internalPath;
                    } else if (FileUtil.fileExists(bakPath))
                    {
                        cachePath = bakPath;
                    } else
                    {
                        cachePath = null;
                    }
                }
                if (cachePath == null)
                {
                    if (book.imageUrl != null)
                    {
                        Uri uri = Uri.parse(book.imageUrl);
                        String path = uri.getPath();
                        if (path == null || "".equals(path)) return;
                    }

                    HttpUtils.getContext();
                    DownloadPresenter asyncTask = new DownloadPresenter(messageHandler,
                            DownloadAction.DOWNLOAD_IMAGE_HTTP);
                    Bundle params = new Bundle();
                    params.putString("url", book.imageUrl);
                    asyncTask.sendRequest(params);
                } else
                {
                    book.imagePath = cachePath;
                }
            } else
            {
                book.imagePath = book.imageUrl;
            }
        }
    }

    public static String findCoverPath(String imageUrl)
    {
        String path = null;
        if (imageUrl != null)
        {
            if (imageUrl.startsWith("http://"))
            {
                String cachePath = imageDir + StorageUtil.getImageFileName(imageUrl);
                String internalPath = internalImageDir + StorageUtil.getImageFileName(imageUrl);
                String bakPath = backupImageDir + StorageUtil.getImageFileName(imageUrl);
                String defaultImg = StorageUtil.getImagesDir() + "0.jpg";
                if (FileUtil.fileExists(cachePath))
                {
                    path = cachePath;
                } else if (FileUtil.fileExists(internalPath))
                {
                    path = internalPath;
                } else if (FileUtil.fileExists(bakPath))
                {
                    path = bakPath;
                }else if (FileUtil.fileExists(defaultImg))
                {
                    path = defaultImg;
                }
            } else
            {
                if (FileUtil.fileExists(imageUrl))
                {
                    path = imageUrl;
                }
            }
        }
        return path;
    }
}
