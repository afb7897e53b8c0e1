/*
 * A named volume holding an ArrayList of ChapterListRsp_ChapterInfo entries. The list is created
 * on the first addChapter call or replaced by reference through setChapters.
 */
package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

/**
 * 分卷的信息
 */
public class ChapterListRsp_VolumnInfo
{
    /**
     * volumnName 分卷名称
     */
    private String volumeName;
    

    /**
     * 分卷的下属章节信息
     */
    private ArrayList chapters;

    /**
     * 构造函数
     */
    public ChapterListRsp_VolumnInfo()
    {
        // getChapters returns null until a chapter is added or a list is set.
        chapters = null;
    }


    /**
     * @param aVolumeName　待设置的值
     */
    public final void setVolumeName(final String aVolumeName)
    {
        volumeName = aVolumeName;
    }

    /**
     * @param aChapters　待设置的值
     */
    public final void setChapters(final ArrayList aChapters)
    {
        // The caller's list is kept as is, so later addChapter calls append to that same list.
        chapters = aChapters;
    }

    /**
     * @param aChapterInfo　待设置的值
     */
    public final void addChapter(final ChapterListRsp_ChapterInfo aChapterInfo)
    {
        if (chapters == null)
        {
            chapters = new ArrayList();
        }
        chapters.add(aChapterInfo);
    }

    /**
     * @return volumeName
     */
    public final String getVolumeName()
    {
        return volumeName;
    }


    /**
     * @return chapters
     */
    public final ArrayList getChapters()
    {
        return chapters;
    }

}
