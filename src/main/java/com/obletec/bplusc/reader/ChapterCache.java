/*
 * Stores downloaded chapter bytes on disk in encrypted form and reads them back as parsed
 * ChapterInfo2Rsp objects. It uses two base directories: a fixed path when
 * StorageUtil.isPhoneStorage() is true and cachePath otherwise, each laid out as
 * base/contentID/chapterID. cacheChapter hands the fetch to ChapterDownloadTask, whose writer
 * thread later calls writeChapter. isChapterCached and loadChapter look in the preferred base
 * first and then in the other one. Each path built from ids passes isEntryPath, writes first trim
 * the tree by deleting the oldest content folders, and a failed load deletes that content's
 * folders in both bases.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.presenter.media.ChapterInfoParser2;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ChapterCache {
    /**
     * Base directory used when phone storage is not selected; it is computed once, when the class
     * loads, from the SD card root.
     */
    public static final String cachePath = StorageUtil.computeSdcardRoot() + "com.evnoto.client/Books/Cache/";

    /**
     * Returns at once: the download and the later writeChapter call happen on the task's handler
     * and on a ChapterWriterThread.
     */
    public static synchronized void cacheChapter(String contentType, String contentID, String oi) {
        new ChapterDownloadTask(contentType, contentID, oi).start();
    }

    /**
     * Returns true after the encrypted bytes are stored as base/contentID/chapterID. Returns false
     * when any argument is null or empty, when the ids fail isEntryPath, or when writing throws.
     */
    static boolean writeChapter(String contentID, String chapterID, byte[] data) {
        boolean result = false;
        if (data != null && data.length > 0 && contentID != null && contentID.length() > 0 && chapterID != null && chapterID.length() > 0) {
            Logger.info("", "zxc cacheChapter contentId = " + contentID + " chapterId = " + chapterID);
            new StringBuilder().append(contentID).append(chapterID);
            // The stored bytes are the DesCipher output, which loadChapter passes back through
            // DesCipher.decrypt before parsing.
            data = DesCipher.encrypt(data);
            String cachePath;
            if (StorageUtil.isPhoneStorage()) {
                cachePath = "/data/data/com.evnoto.client/com.evnoto.client/Boosk/Cache/";
            } else {
                cachePath = ChapterCache.cachePath;
            }

            // Rejects ids such as "../x", or an empty chapterID, whose resolved path would not sit
            // strictly inside the chosen base.
            if (!isEntryPath(cachePath, contentID, chapterID)) {
                return false;
            }

            // Trimming runs before this write, so the chapter being written is not counted or
            // deleted in this pass.
            trimCache(new File(cachePath));
            // The data goes to a .temp file first and takes the final name only after the stream
            // is closed. Lookups use the name without .temp, so they do not find a partly written
            // chapter.
            String tmpFilePath = cachePath + contentID + "/" + chapterID + ".temp";
            File cacheDir = new File(cachePath + contentID + "/");
            File tmpFile = new File(tmpFilePath);

            try {
                FileOutputStream outputStream;

                // A leftover .temp from an earlier failed write is removed, so createNewFile
                // starts from an empty file.
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }

                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }

                tmpFile.createNewFile();
                outputStream = new FileOutputStream(tmpFile);
                outputStream.write(data);
                outputStream.flush();
                outputStream.close();
                File cacheFile = new File(cachePath + contentID + "/" + chapterID);
                // The old chapter file is deleted first because File.renameTo onto an existing
                // file is platform dependent.
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }

                tmpFile.renameTo(cacheFile);
                result = true;
                Logger.info("", "zxc cacheChapter success file = " + cacheFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            Logger.info("", "zxc DownloadBookChapter() cache end!");
        }

        return result;
    }

    /**
     * Returns true only when contentType is "1" (compared ignoring case), the ids pass isEntryPath
     * against both bases, and either base holds a non-empty file at contentID/chapterID.
     */
    public static boolean isChapterCached(String contentType, String contentID, String chapterID) {
        boolean result = true;
        if (contentType == null || !contentType.equalsIgnoreCase("1")) {
            result = false;
        } else if (!isEntryPath(ChapterCache.cachePath, contentID, chapterID)
                || !isEntryPath("/data/data/com.evnoto.client/com.evnoto.client/Boosk/Cache/", contentID, chapterID)) {
            result = false;
        } else {
            // sdCard holds the isPhoneStorage() result, so true means the fixed phone path is
            // checked first and cachePath second. For example, with phone storage on and only the
            // SD copy present, the first check fails and the fallback returns true.
            String cachePath;
            boolean sdCard = StorageUtil.isPhoneStorage();
            String cacheFullPath;
            if (sdCard) {
                cachePath = "/data/data/com.evnoto.client/com.evnoto.client/Boosk/Cache/";
                sdCard = true;
            } else {
                cachePath = ChapterCache.cachePath;
                sdCard = false;
            }

            cacheFullPath = cachePath + contentID + "/" + chapterID;
            File cacheFile = new File(cacheFullPath);
            // A zero-length file counts as missing, which matches writeChapter refusing empty
            // data.
            if (!cacheFile.exists() || cacheFile.length() <= 0L) {
                // Fall back to the other storage location
                if (sdCard) {
                    cacheFullPath = ChapterCache.cachePath + contentID + "/" + chapterID;
                    cacheFile = new File(cacheFullPath);
                    if (cacheFile.exists() && cacheFile.length() > 0L) {
                        return result;
                    }
                } else {
                    cacheFullPath = "/data/data/com.evnoto.client/com.evnoto.client/Boosk/Cache/" + contentID + "/" + chapterID;
                    cacheFile = new File(cacheFullPath);
                    if (cacheFile.exists() && cacheFile.length() > 0L) {
                        return result;
                    }
                }

                // Neither base holds a non-empty file for this chapter.
                result = false;
            }

        }

        return result;
    }


    /**
     * Deletes the whole contentID folder, with every chapter of that content, in both bases;
     * chapterId is only checked for being non-empty. Returns true whenever both ids are non-empty,
     * even if a delete failed, because exceptions are caught and printed.
     */
    private static synchronized boolean clearContentCache(String contentID, String chapterId) {
        boolean result = false;
        if (contentID != null && contentID.length() > 0 && chapterId != null && chapterId.length() > 0) {

            try {
                String baseDir = "/data/data/com.evnoto.client/com.evnoto.client/Boosk/Cache/";
                String cachePath = baseDir + contentID + "/";
                // isInside stops a contentID such as ".." from turning the delete onto the base or
                // its parent.
                if (isInside(baseDir, cachePath)) {
                    deleteRecursive(new File(cachePath));
                }
                cachePath = ChapterCache.cachePath + contentID + "/";
                if (isInside(ChapterCache.cachePath, cachePath)) {
                    deleteRecursive(new File(cachePath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            result = true;
        }

        return result;
    }


    // Deletes the least recently used entries once the cache reaches 12 MB.
    private static synchronized void trimCache(File cacheDir) {
        long maxSize = 12582912L;
        if (cacheDir.exists() && cacheDir.isDirectory()) {

            // Entries are the direct children of the base, which writeChapter creates as one
            // folder per contentID, so eviction removes whole contents.
            File[] folders = cacheDir.listFiles();
            long currSize = getDirSize(cacheDir);
            if (currSize >= maxSize) {

                // Orders the entries by lastModified, oldest first, by swapping each later pair
                // that is out of order.
                for (int i = 0; i < folders.length; i++) {
                    for (int j = i + 1; j <= folders.length - 1; j++) {
                        File temp;

                        if (folders[i].lastModified() > folders[j].lastModified()) {
                            temp = folders[i];
                            folders[i] = folders[j];
                            folders[j] = temp;
                        }
                    }
                }

                // Deletes the oldest entries one at a time and stops as soon as the running total
                // falls under maxSize. For example, a 13 MB tree whose oldest folder holds 2 MB
                // drops to 11 MB after one deletion, and the loop ends.
                for (int i = 0; i < folders.length; i++) {
                    long folderSize = getDirSize(folders[i]);
                    deleteRecursive(folders[i]);
                    currSize -= folderSize;
                    if (currSize < maxSize) {
                        break;
                    }
                }

            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The target must begin with the base plus a separator, so the base itself and a sibling such
     * as Cache2 beside Cache are not inside. An IOException while resolving either path counts as
     * outside.
     */
    private static boolean isInside(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Needs baseDir to end with a separator, as both bases here do. An empty contentID gives base
     * plus "/", which resolves to the base itself and fails; an empty chapterID fails the second
     * check in the same way.
     */
    private static boolean isEntryPath(String baseDir, String contentID, String chapterID) {
        String contentDir = baseDir + contentID + "/";
        return isInside(baseDir, contentDir) && isInside(contentDir, contentDir + chapterID);
    }

    /**
     * Adds up file lengths recursively; a missing path counts as 0, and a directory adds nothing
     * for itself.
     */
    private static long getDirSize(File file) {
        long size = 0L;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();

                for (File f : files) {
                    size += getDirSize(f);
                }
            } else {
                size += file.length();
            }
        }

        return size;
    }


    /**
     * Children are deleted before their directory because File.delete removes a directory only
     * when it is empty.
     */
    private static void deleteRecursive(File file) {
        if (file != null && file.exists()) {
            try {
                if (file.isDirectory()) {
                    File[] lFileList = file.listFiles();
                    for (File f : lFileList) {
                        deleteRecursive(f);
                    }

                    file.delete();
                } else {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the parsed chapter, or null in three cases: isChapterCached is false, no non-empty
     * file can be read, or parsing yields null. In the last two cases the content's folders are
     * deleted from both bases, so isChapterCached reports false afterwards.
     */
    public static ChapterInfo2Rsp loadChapter(String contentType, String contentID, String chapterID) {
        ChapterInfo2Rsp result = null;
        if (isChapterCached(contentType, contentID, chapterID)) {
            byte[] bytes = null;
            File cacheFile;

            if (!contentType.equalsIgnoreCase("1")) {
                bytes = null;
            } else {

                String cachePath;
                boolean phoneStorage = StorageUtil.isPhoneStorage();
                String cacheFullPath;
                if (phoneStorage) {
                    cachePath = "/data/data/com.evnoto.client/com.evnoto.client/Boosk/Cache/";
                    phoneStorage = true;
                } else {
                    cachePath = ChapterCache.cachePath;
                    phoneStorage = false;
                }

                cacheFullPath = cachePath + contentID + "/" + chapterID;
                cacheFile = new File(cacheFullPath);
                // Reads from the preferred base first; the block below retries in the other base
                // when this read gave null, the same order isChapterCached uses.
                if (cacheFile.exists() && cacheFile.length() > 0L) {
                    bytes = readFileBytes(cacheFile);
                } else {
                    bytes = null;
                }

                if (bytes == null) {
                    if (phoneStorage) {
                        cacheFullPath = ChapterCache.cachePath + contentID + "/" + chapterID;
                        cacheFile = new File(cacheFullPath);
                        if (cacheFile.exists() && cacheFile.length() > 0L) {
                            bytes = readFileBytes(cacheFile);
                        }
                    } else {
                        cacheFullPath = "/data/data/com.evnoto.client/com.evnoto.client/Boosk/Cache/" + contentID + "/" + chapterID;
                        cacheFile = new File(cacheFullPath);
                        if (cacheFile.exists() && cacheFile.length() > 0L) {
                            bytes = readFileBytes(cacheFile);
                        }
                    }
                }

                if (bytes != null) {
                    new StringBuilder().append(contentID).append(chapterID);
                    // Reverses the DesCipher.encrypt applied in writeChapter.
                    bytes = DesCipher.decrypt(bytes);
                }
            }

            if (bytes != null && bytes.length > 0) {
                result = ChapterInfoParser2.parse(bytes);
            } else {
                result = null;
            }

            // Unreadable or unparsable entries are removed from the cache
            if (result == null || bytes == null) {
                clearContentCache(contentID, chapterID);
            }

        }

        return result;
    }

    /**
     * Returns the whole file as a byte array, or null if opening or reading throws. The loop is
     * needed because read may return fewer bytes than asked; it stops once size bytes are in or
     * the stream ends. size is file.length() cast to int.
     */
    private static byte[] readFileBytes(File file) {
        byte[] result = null;
        if (file.exists()) {
            int size = (int) file.length();
            result = new byte[size];
            int numRead = 0;
            int numSingleRead = 0;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                while ((numRead < size) && ((numSingleRead = fis.read(result, numRead, size - numRead)) != -1)) {
                    numRead += numSingleRead;
                }

            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            } finally {
                try {
                    if (null != fis) {
                        fis.close();
                        fis = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Runs after each read attempt, even a failed one, and sets the file's lastModified to
            // now.
            touchFile(file);
        }

        return result;
    }

    private static synchronized void touchFile(File file) {
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }
}
