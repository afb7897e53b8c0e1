/*
 * Reads a chapter list response file into a ChapterListRsp: book totals and titles from the first
 * GetChapterListRsp element, an optional latest-chapter block, then every volume with its chapters
 * in document order. Parsing goes through ResponseData and ResponseNode path lookups, and each
 * field is read with ChapterInfoParser2.value. A static chapter counter is shared by all calls.
 * open() resets it, so call open() before loadFromFile() or the logged count adds onto the
 * previous load's total. Both methods are synchronized on the class, so a reset cannot interleave
 * with a load in progress.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;

import java.util.ArrayList;

/**
 * 读取章节列表（getChapterList的响应，或ChapterListCache保存的同格式缓存文件）：
 * Response.GetChapterListRsp{LastestChapter, totalRecordCount, downloadRecordCount,
 * VolumnInfoList.VolumnInfo{volumnName, ChapterInfoList.ChapterInfo{chapterID, chapterName, type}}}
 */
public final class ChapterListDbHelper
{
    private static final String TAG = "ChapterListDbHelper";

    /**
     * 已读取的章节数，open()时清零
     */
    private static int loadedChapters;

    private ChapterListDbHelper()
    {
    }

    /**
     * 开始一次读取
     */
    public static synchronized void open()
    {
        loadedChapters = 0;
    }

    /**
     * 读取章节列表文件
     * 
     * @return 章节列表；文件无法解析时为null
     */
    public static synchronized ChapterListRsp loadFromFile(String path)
    {
        // A missing or unparsable file leaves the document without a root, so getNodes below
        // returns null and the method returns null instead of throwing.
        ResponseData doc = new ResponseData(path);
        ArrayList<ResponseNode> rsps = doc.getNodes("Response.GetChapterListRsp");
        if (rsps == null)
        {
            Logger.error(TAG, "no GetChapterListRsp in " + path);
            return null;
        }
        // getNodes never returns an empty list, so index 0 exists. Any further GetChapterListRsp
        // elements are ignored.
        ResponseNode rsp = rsps.get(0);
        ChapterListRsp list = new ChapterListRsp();
        list.setChapterCount(StringUtil.toInt(ChapterInfoParser2.value(rsp, "totalRecordCount"), 0));
        list.setVersion(StringUtil.toInt(ChapterInfoParser2.value(rsp, "downloadRecordCount"), 0));
        list.setBookTitle(ChapterInfoParser2.value(rsp, "contentName"));
        list.setBookAuthor(ChapterInfoParser2.value(rsp, "authorName"));
        list.setBookCover(ChapterInfoParser2.value(rsp, "bigLogo"));

        // The block is optional, and when several LastestChapter elements exist only the first is
        // read.
        ArrayList<ResponseNode> latestNodes = rsp.getChildren("LastestChapter");
        if (latestNodes != null)
        {
            // 与ChapterListCache写出的元素一一对应
            ResponseNode node = latestNodes.get(0);
            ChapterListRsp_LastestChapter latest = new ChapterListRsp_LastestChapter();
            latest.latestChapterId = ChapterInfoParser2.value(node, "chapterId");
            latest.setChapterId(latest.latestChapterId);
            latest.latestChapterPrice = ChapterInfoParser2.value(node, "volumnName");
            latest.latestChapterName = ChapterInfoParser2.value(node, "chapterName");
            latest.setChapterTitle(latest.latestChapterName);
            latest.latestChapterUpdateTime = ChapterInfoParser2.value(node, "chapterSize");
            latest.latestChapterProductId = ChapterInfoParser2.value(node, "updateTime");
            list.setLatestChapter(latest);
        }

        // One lookup spans both levels: it returns every VolumnInfo under any VolumnInfoList
        // child, in document order. When there are no volumes, the list is returned with none
        // rather than failing.
        ArrayList<ResponseNode> volumeNodes = rsp.getChildren("VolumnInfoList.VolumnInfo");
        if (volumeNodes != null)
        {
            for (int i = 0; i < volumeNodes.size(); i++)
            {
                ResponseNode volumeNode = volumeNodes.get(i);
                ChapterListRsp_VolumnInfo volume = new ChapterListRsp_VolumnInfo();
                volume.setVolumeName(ChapterInfoParser2.value(volumeNode, "volumnName"));
                // A volume without chapters is still added, empty, so the volume order and count
                // match the file.
                ArrayList<ResponseNode> chapterNodes = volumeNode.getChildren("ChapterInfoList.ChapterInfo");
                if (chapterNodes != null)
                {
                    for (int j = 0; j < chapterNodes.size(); j++)
                    {
                        ResponseNode chapterNode = chapterNodes.get(j);
                        ChapterListRsp_ChapterInfo chapter = new ChapterListRsp_ChapterInfo();
                        chapter.setChapterId(ChapterInfoParser2.value(chapterNode, "chapterID"));
                        chapter.setChapterTitle(ChapterInfoParser2.value(chapterNode, "chapterName"));
                        chapter.setPageCount(StringUtil.toInt(ChapterInfoParser2.value(chapterNode, "type"), 0));
                        volume.addChapter(chapter);
                        // The counter runs across volumes. For example, two volumes of 3 and 5
                        // chapters log 8, provided open() was called first.
                        loadedChapters++;
                    }
                }
                list.addVolume(volume);
            }
        }
        Logger.debug(TAG, "loaded chapters: " + loadedChapters);
        return list;
    }
}
