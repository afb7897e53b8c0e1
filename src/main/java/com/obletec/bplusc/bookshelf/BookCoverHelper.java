/*
 * Resolves where a book's cover image is stored on disk and builds the cover drawable or bitmap
 * for the bookshelf. getCoverPath reads a DownloadItem's cover location from md5, or from
 * extraInfo when md5 is empty, and probes fixed image directories for a downloaded copy. The
 * resulting path, possibly null, can be passed with the book's format to getCoverDrawable or
 * getCoverBitmap. Those pick a per-format default resource from ThemeResources and hand the path
 * along, with getDefaultCover supplying a cover without a path when no file is known. The
 * directory fields match those in CoverImageCache, which downloads the files these lookups search
 * for.
 */
package com.obletec.bplusc.bookshelf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

public final class BookCoverHelper
{

    /**
     * 封面图片文件缓存根目录
     */
    public static String imageDir = StorageUtil.sdcardRoot + "com.evnoto.client/.Images/";

    private static String internalImageDir = "/data/data/com.evnoto.client/com.evnoto.client/.Images/";

    /**
     * Third lookup root, consulted only for covers taken from the md5 field.
     */
    private static String bakImageDir = "/data/data/com.evnoto.client/bak_image/";

    public static String getCoverPath(DownloadItem item)
    {
        String coverPath = null;
        // md5 takes precedence: extraInfo is read only when md5 is empty, and a non-empty md5 that
        // matches no file yields null without falling back to extraInfo.
        if (StringUtil.isEmpty(item.md5))
        {
            if (!StringUtil.isEmpty(item.extraInfo))
            {
                if (item.extraInfo.startsWith("http://"))
                {
                    // 封面是网路路径
                    String imageFile = StorageUtil.getImageFileName(item.extraInfo);
                    // Both candidates use the file name StorageUtil derives from the URL, so a
                    // download stored under either root is found by name alone.
                    String cachePath = imageDir + imageFile;
                    String internalPath = internalImageDir + imageFile;
                    // For extraInfo the internal directory is checked before imageDir, the reverse
                    // of the md5 branch below, and no backup directory is checked.
                    if (FileUtil.fileExists(internalPath))
                    {
                        coverPath = internalPath;
                    } else if (FileUtil.fileExists(cachePath))
                    {
                        coverPath = cachePath;
                    }
                } else if (FileUtil.fileExists(item.extraInfo))
                {
                    // 封面是本地路径
                    coverPath = item.extraInfo;
                }
            }
        } else
        {
            if (item.md5.startsWith("http://"))
            {
                // 封面是网路路径
                String imageFile = StorageUtil.getImageFileName(item.md5);
                String cachePath = imageDir + imageFile;
                String internalPath = internalImageDir + imageFile;
                String bakPath = bakImageDir + imageFile;
                // For md5 covers the order is imageDir, then internal, then backup, and the first
                // existing file is returned, so a copy in imageDir hides any in the other two.
                if (FileUtil.fileExists(cachePath))
                {
                    coverPath = cachePath;
                } else if (FileUtil.fileExists(internalPath))
                {
                    coverPath = internalPath;
                } else if (FileUtil.fileExists(bakPath))
                {
                    coverPath = bakPath;
                }
            } else if (FileUtil.fileExists(item.md5))
            {
                // 封面是本地路径
                coverPath = item.md5;
            }
        }

        return coverPath;
    }

    // 获取默认封面
    private static Drawable getDefaultCover(String format)
    {
        // Matching is case-insensitive, so "EPUB" and "epub" select the same resource; a null
        // format matches nothing and ends in the blank text cover.
        Drawable coverDrawable = null;
        if ("txt".equalsIgnoreCase(format))
        {
            coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_txt);
        } else if ("epub".equalsIgnoreCase(format))
        {
            coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_epub);
        } else if ("umd".equalsIgnoreCase(format))
        {
            coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_umd);
        } else if ("pdf".equalsIgnoreCase(format))
        {
            coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_pdf);
        } else if (BookFileUtils.officeExtensions[0].equalsIgnoreCase(format) || BookFileUtils.officeExtensions[1].equalsIgnoreCase(format))
        {
            // Entries 0 and 1 of BookFileUtils.officeExtensions share the word resource, entries 2
            // and 3 the ppt one, and entries 4 and 5 the excel one; the same pairing repeats in
            // both methods below.
            coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_word);
        } else if (BookFileUtils.officeExtensions[2].equalsIgnoreCase(format) || BookFileUtils.officeExtensions[3].equalsIgnoreCase(format))
        {
            coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_ppt);
        } else if (BookFileUtils.officeExtensions[4].equalsIgnoreCase(format) || BookFileUtils.officeExtensions[5].equalsIgnoreCase(format))
        {
            coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_excel);
        } else
        {
            // 其他类型使用空白默认封面
            coverDrawable = ThemeResources.createTextDrawable("");
        }

        return coverDrawable;
    }

    /**
     * <p>
     * Method: getCoverDrawable
     * <p>
     * Description: 获取具体封面图片
     * <p>
     * Parameters: @param format
     * <p>
     * Parameters: @param coverPath
     * <p>
     * Parameters: @return
     * <p>
     * Returns: Drawable
     */
    public static Drawable getCoverDrawable(String format, String coverPath)
    {
        // With an empty coverPath this returns exactly what getDefaultCover gives. Otherwise it
        // picks the same per-format resource but also passes coverPath, so format "pdf" with a
        // found path calls createLabeledDrawable with the pdf default and that path.
        Drawable coverDrawable = null;

        if (StringUtil.isEmpty(coverPath))
        {
            coverDrawable = getDefaultCover(format);
        } else
        {
            if ("txt".equalsIgnoreCase(format))
            {
                coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_txt,
                        coverPath);
            } else if ("epub".equalsIgnoreCase(format))
            {
                coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_epub,
                        coverPath);
            } else if ("umd".equalsIgnoreCase(format))
            {
                coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_umd,
                        coverPath);
            } else if ("pdf".equalsIgnoreCase(format))
            {
                coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_pdf,
                        coverPath);
            } else if (BookFileUtils.officeExtensions[0].equalsIgnoreCase(format) || BookFileUtils.officeExtensions[1].equalsIgnoreCase(format))
            {
                coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_word,
                        coverPath);
            } else if (BookFileUtils.officeExtensions[2].equalsIgnoreCase(format) || BookFileUtils.officeExtensions[3].equalsIgnoreCase(format))
            {
                coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_ppt,
                        coverPath);
            } else if (BookFileUtils.officeExtensions[4].equalsIgnoreCase(format) || BookFileUtils.officeExtensions[5].equalsIgnoreCase(format))
            {
                coverDrawable = ThemeResources.createLabeledDrawable(R.drawable.bookshelf_defaultbook_excel,
                        coverPath);
            } else
            {
                // 其他类型的封面
                coverDrawable = ThemeResources.createTextDrawable(coverPath);
            }
            // If ThemeResources returns null for the cover built from the path, the default for
            // the format is used instead, so failing to build from the file still yields whatever
            // getDefaultCover gives.
            if (coverDrawable == null)
            {
                coverDrawable = getDefaultCover(format);
            }
        }
        return coverDrawable;
    }

    /**
     * Bitmap counterpart of getCoverDrawable with the same format mapping, but it has no
     * empty-path branch and no null fallback: coverPath goes to ThemeResources unchanged and a
     * null result reaches the caller.
     */
    public static Bitmap getCoverBitmap(String format, String coverPath)
    {
        Bitmap coverBitmap = null;
        if ("txt".equalsIgnoreCase(format))
        {
            coverBitmap = ThemeResources.createLabeledBitmap(R.drawable.bookshelf_defaultbook_txt,
                    coverPath);
        } else if ("epub".equalsIgnoreCase(format))
        {
            coverBitmap = ThemeResources.createLabeledBitmap(R.drawable.bookshelf_defaultbook_epub,
                    coverPath);
        } else if ("umd".equalsIgnoreCase(format))
        {
            coverBitmap = ThemeResources.createLabeledBitmap(R.drawable.bookshelf_defaultbook_umd,
                    coverPath);
        } else if ("pdf".equalsIgnoreCase(format))
        {
            coverBitmap = ThemeResources.createLabeledBitmap(R.drawable.bookshelf_defaultbook_pdf,
                    coverPath);
        } else if (BookFileUtils.officeExtensions[0].equalsIgnoreCase(format) || BookFileUtils.officeExtensions[1].equalsIgnoreCase(format))
        {
            coverBitmap = ThemeResources.createLabeledBitmap(R.drawable.bookshelf_defaultbook_word,
                    coverPath);
        } else if (BookFileUtils.officeExtensions[2].equalsIgnoreCase(format) || BookFileUtils.officeExtensions[3].equalsIgnoreCase(format))
        {
            coverBitmap = ThemeResources.createLabeledBitmap(R.drawable.bookshelf_defaultbook_ppt,
                    coverPath);
        } else if (BookFileUtils.officeExtensions[4].equalsIgnoreCase(format) || BookFileUtils.officeExtensions[5].equalsIgnoreCase(format))
        {
            coverBitmap = ThemeResources.createLabeledBitmap(R.drawable.bookshelf_defaultbook_excel,
                    coverPath);
        } else
        {
            // 其他类型的封面
            coverBitmap = ThemeResources.createTextBitmap(coverPath);
        }

        return coverBitmap;
    }
}
