/*
 * Stores chapter lists on disk as one XML file per content id, named contentId plus
 * "_chapterlist.xml". The file sits in a fixed phone directory or in a directory under the SD card
 * root. StorageUtil.isPhoneStorage picks the directory that saves go to and that reads try first;
 * reads fall back to the other directory, and removal and clearing cover both. Saves serialise the
 * response with toXml, first trim the target directory once it reaches maxCacheSize, and write
 * through a temp file that is then renamed into place. Reads pass the file to ChapterListDbHelper
 * and bump its modification time, so trimming removes the lists least recently saved or read
 * first.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.media.ChapterListDbHelper;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

public final class ChapterListCache
{
    /**
     * 0x1800000 is 25,165,824 bytes (24 MiB); trimCache compares the whole directory size,
     * subfolders included, against this value.
     */
    private final int maxCacheSize = 0x1800000;
    private final String externalCacheDir;
    private String cacheDir;
    /**
     * Shared instance returned by getInstance; the constructor also writes it.
     */
    private static ChapterListCache instance;

    public ChapterListCache()
    {
        this.cacheDir = "/data/data/com.evnoto.client/com.evnoto.client/Online/Chapterlist/";
        this.externalCacheDir = StorageUtil.computeSdcardRoot() + "com.evnoto.client/Online/Chapterlist/";
        // Assigning here means any directly constructed cache replaces the one getInstance
        // returned before.
        ChapterListCache.instance = this;
    }

    /**
     * Creates the shared cache on first use; the method is synchronized on the class, so two first
     * callers cannot both create one through it.
     */
    public static synchronized ChapterListCache getInstance()
    {
        if (ChapterListCache.instance == null)
            ChapterListCache.instance = new ChapterListCache();

        return ChapterListCache.instance;
    }

    /**
     * Removes both directory trees, including the directories themselves. deleteRecursively
     * catches its own exceptions, so a failure inside the phone directory does not stop the
     * external one from being cleared.
     */
    public final void clearCache()
    {
        // 删除cache目录
        try
        {
            String dirPathString = this.cacheDir;
            File file = new File(dirPathString);
            deleteRecursively(file);

            dirPathString = this.externalCacheDir;
            file = new File(dirPathString);
            deleteRecursively(file);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void deleteRecursively(File subDir)
    {
        try
        {
            if (subDir.exists())
            {
                if (subDir.isDirectory())
                {
                    // Children are deleted first because File.delete only removes a directory that
                    // is already empty.
                    File[] children = subDir.listFiles();
                    for (int i=0; i<children.length; i++)
                    {
                        deleteRecursively(children[i]);
                    }
                    subDir.delete();
                }
                else
                {
                    subDir.delete();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final synchronized ChapterListRsp loadChapterList(String contentId)
    {
        ChapterListRsp response = null;
        // A null or empty id returns null without touching the disk.
        if ((contentId != null) && (contentId.length() > 0))
        {
            boolean sdcard;
            String filePath;
            // sdcard is true when phone storage is primary, and that sends the fallback lookup to
            // externalCacheDir; when it is false, the fallback is cacheDir.
            if (StorageUtil.isPhoneStorage())
            {
                filePath = this.cacheDir;
                sdcard = true;
            }
            else
            {
                filePath = this.externalCacheDir;
                sdcard = false;
            }

            filePath += contentId + "_chapterlist.xml";
            File file = new File(filePath);
            // A zero-length file counts as missing, so an empty file is never handed to the parser
            // and the lookup moves to the other directory.
            if (file.exists() && file.length() > 0L)
            {
                // 缓存文件已存在
            }
            else if (sdcard)
            {
                // 从外部缓存查找
                filePath = this.externalCacheDir + contentId + "_chapterlist.xml";
                file = new File(filePath);
                if (file.exists() && file.length() > 0L)
                {
                    // 说明已经有了
                }
                else
                {
                    return response;
                }
            }
            else
            {
                // 从手机缓存中查找
                filePath = this.cacheDir + contentId + "_chapterlist.xml";
                file = new File(filePath);
                if (file.exists() && file.length() > 0L)
                {
                    // 说明已经有了
                }
                else
                {
                    return response;
                }
            }

            // open is called before every load, and the helper is given the resolved file path
            // rather than the content id.
            ChapterListDbHelper.open();
            response = ChapterListDbHelper.loadFromFile(filePath);
            touchFile(filePath);
        }

        return response;
    }

    public final synchronized boolean saveChapterList(final ChapterListRsp responseData, final String contentId)
    {
        boolean saved = false;

        // Any null argument or empty id returns false with nothing written.
        if ((responseData != null) && (contentId != null) && (contentId.length() > 0))
        {
            Logger.info("", "zxc cacheChapterList contentId = " + contentId);
            long lTime = System.currentTimeMillis();

            String fileDir;
            if (StorageUtil.isPhoneStorage())
                fileDir = this.cacheDir;
            else
                fileDir = this.externalCacheDir;

            // 缓存超出上限时删除最旧的文件
            trimCache(new File(fileDir));

            // Content goes to a ".temp" sibling first. The final file is deleted and replaced only
            // after the writer is closed, so an exception while writing leaves the previously
            // cached list in place.
            String filePath = fileDir + contentId + "_chapterlist.xml.temp";

            File file = new File(fileDir);
            File tempFile = new File(filePath);
            FileWriter writer;
            try
            {
                String xmlString = toXml(responseData);

                if (null == xmlString)
                {
                    // 内存不足时为null
                    return saved;
                }

                // 如果临时文件存在，先删除掉
                if (tempFile.exists())
                    tempFile.delete();

                // mkdirs creates every missing parent, so the first save into an empty storage
                // location works.
                if (!file.exists())
                    file.mkdirs();

                // 创建空文件用于存放内容
                tempFile.createNewFile();
                writer = new FileWriter(tempFile);
                writer.write(xmlString);
                writer.flush();
                writer.close();

                // 写入完毕后重命名此文件
                File file2 = new File(fileDir + contentId + "_chapterlist.xml");
                if (file2.exists())
                    file2.delete();

                tempFile.renameTo(file2);
                saved = true;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            Logger.info("", "zxc cacheChapterList() time = " + (System.currentTimeMillis() - lTime));
        }

        return saved;
    }

    public final synchronized boolean removeChapterList(String contentId)
    {
        boolean removed = false;

        // removed becomes true for any non-empty id, even when neither file existed or a delete
        // threw.
        if ((contentId != null) && (contentId.length() > 0))
        {
            // 从两个地方都要删掉
            try
            {
                String filePath = cacheDir + contentId + "_chapterlist.xml";
                File file = new File(filePath);
                if (file.exists())
                    file.delete();

                filePath = externalCacheDir +  contentId + "_chapterlist.xml";
                file = new File(filePath);
                if (file.exists())
                    file.delete();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            removed = true;
        }

        return removed;
    }

    /**
     * Runs before each save on the directory being written. It does nothing when the directory is
     * missing or its total size is still under maxCacheSize.
     */
    private synchronized void trimCache(File dirFile)
    {
        if (dirFile.exists() && dirFile.isDirectory())
        {
            File files[] = dirFile.listFiles();
            long folderSize = getFolderSize(dirFile);
            if (folderSize >= maxCacheSize)
            {
                // 按修改时间从旧到新排序
                for (int i = 0; i < files.length; i++)
                    for (int j = i + 1; j <= files.length - 1; j++)
                        if (files[i].lastModified() > files[j].lastModified())
                        {
                            // Each outer pass leaves the oldest remaining entry at position i, so
                            // the array ends in ascending modification-time order.
                            File tmpFile = files[i];
                            files[i] = files[j];
                            files[j] = tmpFile;
                        }

                // Deletes from the oldest entry forward and subtracts each entry's size until the
                // total drops below the limit. Example: a total of 25,200,000 against 25,165,824;
                // deleting a 50,000-byte oldest file leaves 25,150,000 and the loop stops.
                for (int k = 0; k < files.length; k++)
                {
                    long folderSize2 = getFolderSize(files[k]);
                    files[k].delete();
                    folderSize -= folderSize2;
                    if (folderSize < maxCacheSize)
                        break;
                }

            }
        }
    }

    /**
     * Sums file lengths recursively; a path that does not exist counts as 0, and a plain file
     * returns its own length.
     */
    private long getFolderSize(File file)
    {
        long size = 0L;
        if (file.exists())
            if (file.isDirectory())
            {
                File files[] = file.listFiles();
                for (File file2 : files)
                    size += getFolderSize(file2);

            }
            else
            {
                size += file.length();
            }
        return size;
    }

    /**
     * Builds the whole document in a StringBuilder and returns null when that runs out of memory,
     * which saveChapterList treats as a failed save.
     */
    private static String toXml(ChapterListRsp rsp)
    {
        String retString = null;
        try
        {
            StringBuilder tmpStringBuilder = new StringBuilder();
            // Chapter and volume names are escaped; other values are appended as they are. The
            // element names written here form the file that
            // loadChapterList reads back through ChapterListDbHelper.
            tmpStringBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?> ");
            tmpStringBuilder.append("<Response>");
            tmpStringBuilder.append("<GetChapterListRsp>");

            ChapterListRsp_LastestChapter lastestChapter = rsp.getLatestChapter();
            // The LastestChapter element is written only when the latest chapter has an id; each
            // of its other fields is optional and is skipped when null.
            if (lastestChapter != null)
            {
                String tmp = lastestChapter.latestChapterId;
                if (tmp != null)
                    if (tmp != null)
                    {

                        tmpStringBuilder.append("<LastestChapter>");

                        tmpStringBuilder.append("<chapterId>");
                        tmpStringBuilder.append(tmp);
                        tmpStringBuilder.append("</chapterId>");

                        tmp = lastestChapter.latestChapterPrice;
                        if (tmp != null)
                        {
                            tmpStringBuilder.append("<volumnName>");
                            tmpStringBuilder.append(tmp);
                            tmpStringBuilder.append("</volumnName>");
                        }

                        tmp = lastestChapter.latestChapterName;
                        if (tmp != null)
                        {
                            tmpStringBuilder.append("<chapterName>");
                            tmpStringBuilder.append(escapeXml(tmp));
                            tmpStringBuilder.append("</chapterName>");
                        }

                        tmp = lastestChapter.latestChapterUpdateTime;
                        if (tmp != null)
                        {
                            tmpStringBuilder.append("<chapterSize>");
                            tmpStringBuilder.append(tmp);
                            tmpStringBuilder.append("</chapterSize>");
                        }

                        tmp = lastestChapter.latestChapterProductId;
                        if (tmp != null)
                        {
                            tmpStringBuilder.append("<updateTime>");
                            tmpStringBuilder.append(tmp);
                            tmpStringBuilder.append("</updateTime>");
                        }

                        tmpStringBuilder.append("</LastestChapter>");
                    }
            }

            int chapterCount = rsp.getChapterCount();
            tmpStringBuilder.append("<totalRecordCount>");
            tmpStringBuilder.append(chapterCount);
            tmpStringBuilder.append("</totalRecordCount>");

            int recordCount = rsp.getVersion();
            tmpStringBuilder.append("<downloadRecordCount>");
            tmpStringBuilder.append(recordCount);
            tmpStringBuilder.append("</downloadRecordCount>");

            ArrayList volumes = rsp.getVolumes();
            appendVolumnList(tmpStringBuilder, volumes);
            tmpStringBuilder.append("</GetChapterListRsp>");
            tmpStringBuilder.append("</Response>");
            retString = tmpStringBuilder.toString();
        }
        catch (OutOfMemoryError ex)
        {
            ex.printStackTrace();
            retString = null;
        }
        return retString;
    }

    /**
     * Writes nothing when volumes is null or empty, and null volume entries are skipped; each
     * non-null volume's getChapters list is iterated without a null check, so it must not be null.
     */
    private static void appendVolumnList(StringBuilder xmlDoc, ArrayList volumes)
    {
        if ((volumes != null) && (volumes.size() > 0))
        {
            xmlDoc.append("<VolumnInfoList>");
            ArrayList volumesArrayList = volumes;
            for (Iterator volumeIter = volumesArrayList.iterator(); volumeIter.hasNext();)
            {
                Object volume = volumeIter.next();
                ChapterListRsp_VolumnInfo volumnInfo = (ChapterListRsp_VolumnInfo) volume;
                if (volumnInfo != null)
                {
                    xmlDoc.append("<VolumnInfo>");
                    String volumnName = volumnInfo.getVolumeName();
                    if (volumnName != null)
                    {
                        xmlDoc.append("<volumnName>");
                        xmlDoc.append(escapeXml(volumnName));
                        xmlDoc.append("</volumnName>");
                    }

                    xmlDoc.append("<ChapterInfoList>");
                    ArrayList chapters = volumnInfo.getChapters();
                    for (Iterator chapterIter = chapters.iterator(); chapterIter.hasNext();)
                    {
                        Object chapter = chapterIter.next();
                        ChapterListRsp_ChapterInfo chapterInfo = (ChapterListRsp_ChapterInfo) chapter;
                        xmlDoc.append("<ChapterInfo>");
                        xmlDoc.append("<chapterID>");
                        xmlDoc.append(chapterInfo.getId());
                        xmlDoc.append("</chapterID>");

                        xmlDoc.append("<chapterName>");
                        xmlDoc.append(escapeXml(chapterInfo.getName()));
                        xmlDoc.append("</chapterName>");

                        // The type element carries getPageCount, the value the adapter tests
                        // against 0 to show or hide freeView.
                        xmlDoc.append("<type>");
                        xmlDoc.append(chapterInfo.getPageCount());
                        xmlDoc.append("</type>");
                        xmlDoc.append("</ChapterInfo>");
                    }

                    xmlDoc.append("</ChapterInfoList>");
                    xmlDoc.append("</VolumnInfo>");
                }
            }

            xmlDoc.append("</VolumnInfoList>");
        }
    }

    /**
     * "&" is replaced first so the entities added afterwards are not escaped again: "a<b&c"
     * becomes "a&lt;b&amp;c". Null passes through unchanged.
     */
    private static String escapeXml(String s)
    {
        if (s == null)
            return s;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // 更新修改时间，避免最近查看过的文件被优先清理
    private synchronized void touchFile(String path)
    {
        File file = new File(path);
        file.setLastModified(System.currentTimeMillis());
    }
}
