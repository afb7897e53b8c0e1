/*
 * Gives each image in a laid-out chapter a cache file in the shared images directory, and makes
 * sure that file exists. The constructor writes a fallback image into that directory once, if it
 * is absent, and hands its path to the layout view. loadChapterImages walks the inline and
 * background image lists and stores on each ImageInfo the path that buildImagePath derives from
 * the URL hash. When that file is missing, a local chapter asks the hosting BookReader for the
 * URL, while any other chapter gets the bytes from the BookDownloader through downloadImage and
 * writes them to the same path. The context must be a BookReader whenever a file is missing,
 * because both of those paths cast it.
 */
package com.obletec.bplusc.reader.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.neusoft.html.LayoutView;
import com.neusoft.reader.core.ImageInfo;
import com.neusoft.reader.core.LayoutContent;
import com.evnoto.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * when navigation to an chapter, this class will handle the image load.
 */
public final class ChapterImageLoader {

    /**
     * image Directory.
     */
    private String cacheDir = "";

    /**
     * default image Path.
     */
    public String defaultImagePath = "";

    /**
     * android Context.
     */
    private Context context = null;

    /**
     * constructor for chapter image loader.
     * @param context
     *          reader activity context.
     * @param layoutView
     *          layout view.
     */
    public ChapterImageLoader(final Context context, final LayoutView layoutView) {
        this.context = context;
        // Paths below are built by plain string concatenation onto this directory, so it must
        // already end with a separator for the files to land inside it.
        this.cacheDir = StorageUtil.getImagesDir();
        this.defaultImagePath = this.cacheDir + "default.jpg";
        File file = new File(this.defaultImagePath);
        // The fallback is decoded and written only when the file is absent, so later loaders reuse
        // the existing file instead of decoding the drawable again.
        if (!file.exists()) {
            Bitmap drawableImage = null;
            // Screens narrower than 480 pass 2 instead of 1 as the compression argument of the
            // resource decode.
            if (ErrorMessages.getScreenWidth() < 480) {
                drawableImage = BitmapUtil.decodeResourceCompressed(
                        R.drawable.compose_default_image, 2);
            } else {
                drawableImage = BitmapUtil.decodeResourceCompressed(
                        R.drawable.compose_default_image, 1);
            }
            saveBitmap(drawableImage, this.defaultImagePath);
        }
        layoutView.setDefaultImagePath(this.defaultImagePath);
    }

    /**
     * image loading function.
     * @param chapterId
     *          chapter id.
     * @param contentId
     *          content id.
     * @param layoutContent
     *          layoutContent.
     * @param isLocalChapter
     *          is local chapter.
     * @param downloader
     *          BookDownloader.
     */
    public final void loadChapterImages(final String chapterId, final String contentId,
            final LayoutContent layoutContent, final boolean isLocalChapter,
            final BookDownloader downloader) {
        List<ImageInfo> images = layoutContent.getImageList();
        if (images != null) {
            for (Iterator<ImageInfo> it = images.iterator(); it.hasNext();) {
                ImageInfo image = it.next();
                String imageURL = image.getUrl();
                String cachePath = "";
                // A null URL leaves cachePath empty and sets no local path on the image.
                if (imageURL != null) {
                    cachePath = buildImagePath(this.cacheDir, chapterId, imageURL, isLocalChapter);
                    image.setLocalPath(cachePath);
                }
                // Local chapters never download here; a missing file is requested through
                // BookReader.requestUrl, and a log line is written only when that call returns
                // true.
                if (isLocalChapter) {
                    File f = new File(cachePath);
                    if (!f.exists()) {
                        if (((BookReader) context).requestUrl(imageURL)) {
                            Logger.info(
                                    "",
                                    "zxc "
                                            + "fetchImageFromPortal() chapterId = "
                                            + "+ " + chapterId + " imageURL =" + imageURL);
                        }

                    }
                } else {
                    // The size attributes are read before the download so that only the ones the
                    // markup left out are filled in below.
                    String width = image.getWidthAtrr();
                    String height = image.getHeightAttr();
                    if (imageURL != null) {
                        downloadImage(this.cacheDir, chapterId, contentId, imageURL,
                                isLocalChapter, downloader);
                    }
                    // The file header is decoded without allocating pixels, and only the missing
                    // attribute is set: width "300" with height null sets only the height. If the
                    // file can't be decoded, Android reports -1 for both bounds, so the attribute
                    // becomes "-1".
                    if (width == null || height == null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(cachePath, options);
                        if (width == null) {
                            image.setWidthAttr(options.outWidth + "");
                        }
                        if (height == null) {
                            image.setHeightAttr(options.outHeight + "");
                        }
                    }
                }
            }
        }

        // Background images use the same path scheme and fetch rules, but no size attributes are
        // filled in for them.
        List<ImageInfo> backgroundImages = layoutContent.getBackgroundImageList();
        if (backgroundImages != null) {
            for (Iterator<ImageInfo> it = backgroundImages.iterator(); it.hasNext();) {
                ImageInfo image = it.next();
                String imageURL = image.getUrl();
                String backgroundCachePath = "";
                if (imageURL != null) {
                    backgroundCachePath = buildImagePath(this.cacheDir, chapterId,
                            imageURL, isLocalChapter);
                    image.setLocalPath(backgroundCachePath);
                }

                if (isLocalChapter) {
                    File f = new File(backgroundCachePath);
                    if (!f.exists()) {
                        if (((BookReader) context).requestUrl(imageURL)) {
                            Logger.info(
                                    "",
                                    "zxc "
                                            + "fetchImageFromPortal() chapterId = "
                                            + "+ " + chapterId + " imageURL =" + imageURL);
                        }
                    }
                } else if (imageURL != null) {
                    downloadImage(this.cacheDir, chapterId, contentId, imageURL, isLocalChapter,
                            downloader);
                }
            }
        }
    }

    /**
     * @param bitmap = bitmap
     * @param path = path
     * @return isSaved=
     */
    private static boolean saveBitmap(final Bitmap bitmap, final String path) {
        // Writes PNG data at quality 100 whatever the extension of the path. A null bitmap or an
        // I/O error goes to the catch block and returns false.
        boolean isSaved = false;
        OutputStream bosk = null;
        try {
            bosk = new FileOutputStream(path);
            isSaved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bosk);
            bosk.close();
        } catch (Exception e) {
            e.printStackTrace();
            isSaved = false;
        }
        return isSaved;
    }

    /**
     * @param cacheDir = cacheDir
     * @param chapterId = chapterId
     * @param url = url
     * @param isLocalChapter = isLocalChapter
     * @return url or path
     */
    @SuppressLint("DefaultLocale")
    private static String buildImagePath(final String cacheDir,
            final String chapterId, final String url, final boolean isLocalChapter) {
        // The extension is the suffix from the last '.' anywhere in the URL, dot included, with
        // ".jpg" when there is no dot. Example: ".../p.png" with hashCode -123 gives cacheDir +
        // "-123.png" for a local chapter, and cacheDir + chapterId + "-123.png" otherwise, so the
        // same URL in two remote chapters gets two different files.
        String imageName = null;
        int lastIndex = url.lastIndexOf(".");
        if (lastIndex >= 0) {
            imageName = url.substring(lastIndex);
        }
        if (imageName == null) {
            imageName = ".jpg";
        }
        return isLocalChapter
            ? cacheDir + url.hashCode() + imageName
            : cacheDir + chapterId + url.hashCode() + imageName;
    }

    /**
     * download Image.
     * @param cacheDir = cacheDir
     * @param chapterId = chapterId
     * @param contentId = contentId
     * @param url = url
     * @param isLocalChapter  is Local Chapter 
     * @param downloader  Book Downloader
     */
    private void downloadImage(final String cacheDir, final String chapterId, final String contentId,
            final String url, final boolean isLocalChapter, final BookDownloader downloader) {
        // The path is built the same way loadChapterImages builds it, so the file written here is
        // the one already stored on the ImageInfo. An existing file counts as cached and skips the
        // fetch entirely.
        File f = new File(buildImagePath(cacheDir, chapterId, url, isLocalChapter));
        if (!f.exists()) {
            ((BookReader) context).checkFreeMemory();
            FileOutputStream fos = null;
            try {
                byte[] imageData = null;
                if (downloader != null) {
                    // The download key is contentId and URL joined with no separator. A null
                    // downloader or a null result writes nothing.
                    imageData = downloader.download(contentId + url);
                }
                if (imageData != null) {
                    // The second argument false makes this stream replace any existing bytes
                    // instead of appending to them.
                    fos = new FileOutputStream(f, false);
                    fos.write(imageData);
                    fos.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, so it is also closed when write or flush
                // throws. The exception is only printed and never reaches the caller.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
