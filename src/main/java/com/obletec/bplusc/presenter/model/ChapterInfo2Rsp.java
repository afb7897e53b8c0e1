/*
 * Holds one chapter for the presentation layer. This covers its own and its neighbours' IDs,
 * names, fascicle IDs and charge details, the chapter content, and an ArrayList of
 * ChapterInfo2Rsp_PageInfo pages. Each page carries a pageIndex, character offset, length, content
 * and a LayoutContent renderer. Page lookups scan the list and match each page's own pageIndex,
 * not its list position. The length-based methods instead walk pages in list order and add up
 * lengths, so they rely on the list being in reading order. mergeFrom copies page text from
 * another instance of the same chapter, release and markColorsDirty pass through to each page, and
 * many fields are public and set directly.
 */
package com.obletec.bplusc.presenter.model;

import com.obletec.bplusc.reader.book.ChapterType;
import com.neusoft.reader.core.LayoutContent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 章节信息，Adapter返回数据对应到表现层的数据封装对象。
 */
public class ChapterInfo2Rsp
{

    /**
     * 章节ID <br>
     */
    private String chapterId;

    /**
     * 章节名称 <br>
     */
    private String chapterName;

    /**
     * 章节对应所属期号 <br>
     *
     */
    private String fascicleId;

    /**
     * 上一章节ID <br>
     *
     */
    private String prevChapterId;

    /**
     * 上一章节所属商品ID<br>
     *
     */
    private String prevProductId;

    /**
     * 上一章节名称 <br>
     *
     */
    private String prevChapterName;

    /**
     * 上一章节对应所属期号 <br>
     *
     */
    private String prevFascicleId;

    /**
     * 下一章节ID<br>
     *
     */
    private String nextChapterId;

    /**
     * 下一章节所属商品ID<br>
     */
    private String nextProductId;

    /**
     * 下一章节名称 <br>
     *
     */
    private String nextChapterName;

    /**
     * 下一章节对应所属期号 <br>
     *
     */
    private String nextFascicleId;

    /**
     * 下一章计费模式<br>
     */
    private String nextChargeMode;

    /**
     * 章节内容<br>
     */
    private String content;

    /**
     * 章节页码 <br>
     */
    private int totalCount;

    /**
     * 总页数 <br>
     */
    private int totalPage;

    /**
     * 页面信息列表
     */
    private ArrayList pageInfoList;

    /**
     * 书名
     */
    private String bookTitle;

    /**
     * 当前内容计费模式
     */
    public String contentChargeMode;

    /**
     * 上一章计费模式
     */
    public String prevChargeMode;

    /**
     * 书本等级
     */
    private String bookLevel;

    /**
     * 完结标志
     */
    public String finishedStatus;

    /**
     * 存放章节的绝对路径
     */
    public String chapterPath;

    /**
     * 连载标志
     */
    public int mixedFlag;

    /**
     * 订购序号
     */
    public int orderNum;

    /**
     * 上一章计费描述
     */
    public String prevFeeDescription;

    /**
     * 上一章计费类型
     */
    public int prevType;

    /**
     * 上一章内容价格
     */
    public String prevPrice;

    /**
     * 下一章计费描述
     */
    public String nextFeeDescription;

    /**
     * 下一章计费类型
     */
    public int nextType;

    /**
     * 下一章内容价格
     */
    public String nextPrice;

    /**
     * 获取内容的顺序终端往后台发送时的顺序
     */
    public int pageOrder;

    /**
     * 章节是否可用
     */
    public boolean available;

    /**
     * 章节标识
     */
    public String extraInfo;

    /**
     * 章节标记
     */
    public String chapterTag;

    /**
     * 章节扩展字段
     */
    public String chapterExtra;

    /**
     * 阅读章节的模式
     */
    public int readMode;

    /**
     * 该章节是否被锁定
     */
    public boolean locked;

    /**
     * 章节的说明信息
     */
    private String chapterNote;

    /**
     * 错误时的提示信息
     */
    public String errorMessage;

    /**
     * 计费标识，"0"为免费章节
     */
    public String chargeFlag;

    /**
     * 内容来源：0为门户章节，1为本地文章
     */
    public int sourceType;

    /**
     * 当前页索引
     */
    public int pageIndex;

    /**
     * 内容类型
     */
    public String contentType;

    /**
     * 标题级别
     */
    private String titleLevel;

    /**
     * 构造函数。
     */
    public ChapterInfo2Rsp()
    {
        // A new chapter starts available, unlocked, in ChapterType.DEFAULT read mode, with no note
        // and no error message. Every other field keeps its Java default of null, 0 or false.
        available = true;
        readMode = ChapterType.DEFAULT;
        locked = false;
        chapterNote = null;
        errorMessage = null;
    }

    /**
     * @param aChapterId 章节ID
     */
    public final void setChapterId(final String aChapterId)
    {
        this.chapterId = aChapterId;
    }

    /**
     * @param aChapterName 章节名称
     */
    public final void setChapterName(final String aChapterName)
    {
        this.chapterName = aChapterName;
    }

    /**
     * @param aFascicleId 章节对应所属期号
     */
    public final void setFascicleId(final String aFascicleId)
    {
        this.fascicleId = aFascicleId;
    }

    /**
     * @param aPrevChapterId 上一章ID
     */
    public final void setPrevChapterId(final String aPrevChapterId)
    {
        this.prevChapterId = aPrevChapterId;
    }

    /**
     * @param aPrevProductId 上一章所属商品ID
     */
    public final void setPrevProductId(final String aPrevProductId)
    {
        this.prevProductId = aPrevProductId;
    }

    /**
     * @param aPrevChapterName 上一章名称
     */
    public final void setPrevChapterName(final String aPrevChapterName)
    {
        this.prevChapterName = aPrevChapterName;
    }

    /**
     * @param aPrevFascicleId 上一章节对应所属期号
     */
    public final void setPrevFascicleId(final String aPrevFascicleId)
    {
        this.prevFascicleId = aPrevFascicleId;
    }

    /**
     * @param aNextChapterId 下一章节ID
     */
    public final void setNextChapterId(final String aNextChapterId)
    {
        this.nextChapterId = aNextChapterId;
    }

    /**
     * @param aNextProductId 下一章节所属商品ID
     */
    public final void setNextProductId(final String aNextProductId)
    {
        this.nextProductId = aNextProductId;
    }

    /**
     * @param aNextChapterName 下一章节名称
     */
    public final void setNextChapterName(final String aNextChapterName)
    {
        this.nextChapterName = aNextChapterName;
    }

    /**
     * @param aNextFascicleId 下一章节对应所属期号
     */
    public final void setNextFascicleId(final String aNextFascicleId)
    {
        this.nextFascicleId = aNextFascicleId;
    }

    /**
     * @param aNextChargeMode 下一章计费模式
     */
    public final void setNextChargeMode(final String aNextChargeMode)
    {
        this.nextChargeMode = aNextChargeMode;
    }

    /**
     * @param aContent 章节内容
     */
    public final void setContent(final String aContent)
    {
        // This is the whole-chapter text. Each page keeps its own separate content, which this
        // setter does not touch.
        this.content = aContent;
    }

    /**
     * @param aTotalCount 章节页码
     */
    public final void setTotalCount(final int aTotalCount)
    {
        this.totalCount = aTotalCount;
    }

    /**
     * @param aTotalPage 章节总页数
     */
    public final void setTotalPage(final int aTotalPage)
    {
        // totalCount and totalPage are stored independently and are not checked against the size
        // of pageInfoList. mergeFrom uses the source object's totalPage as its loop bound.
        this.totalPage = aTotalPage;
    }

    /**
     * @param aPageInfoList 页面信息列表
     */
    public final void setPageInfoList(final ArrayList aPageInfoList)
    {
        // The list is kept by reference, so the caller and this object share the same pages.
        // release later clears that list in place.
        this.pageInfoList = aPageInfoList;
    }

    /**
     * @return 获取章节ID
     */
    public final String getChapterId()
    {
        return chapterId;
    }

    /**
     * @return 获取章节名称
     */
    public final String getChapterName()
    {
        return chapterName;
    }

    /**
     * @return 获取上一章节ID
     */
    public final String getPrevChapterId()
    {
        return prevChapterId;
    }

    /**
     * @return 获取上一章节对应所属商品ID
     */
    public final String getPrevProductId()
    {
        return prevProductId;
    }

    /**
     * @return 获取下一章节ID
     */
    public final String getNextChapterId()
    {
        return nextChapterId;
    }

    /**
     * @return 获取下一章节对应所属期号
     */
    public final String getFascicleId()
    {
        return fascicleId;
    }

    public final String getTitleLevel()
    {
        return titleLevel;
    }

    public final void setTitleLevel(final String aTitleLevel)
    {
        this.titleLevel = aTitleLevel;
    }

    public final String getNextFascicleId()
    {
        return nextFascicleId;
    }

    /**
     * @return 获取下一章节计费模式
     */
    public final String getNextChargeMode()
    {
        return nextChargeMode;
    }

    /**
     * @return 获取章节内容
     */
    public final String getContent()
    {
        return content;
    }

    /**
     * @return 获取章节页码
     */
    public final int getTotalCount()
    {
        return totalCount;
    }

    /**
     * @return 获取章节总页数
     */
    public final int getTotalPage()
    {
        return totalPage;
    }

    /**
     * @param aBookLevel the bookLevel to set
     *
     */
    public final void setBookLevel(final String aBookLevel)
    {
        this.bookLevel = aBookLevel;
    }

    /**
     * @return pageInfoList
     */
    public final ArrayList getPageInfoList()
    {
        return pageInfoList;
    }

    /**
     * clear
     */
    public final void release()
    {
        // Drops the chapter IDs and the page list. The other fields, including the chapter
        // content, are left as they are.
        this.chapterId = null;
        this.nextChapterId = null;
        this.prevChapterId = null;
        if (null != this.pageInfoList)
        {
            ChapterInfo2Rsp_PageInfo aPage = null;
            for (int i = 0; i < pageInfoList.size(); i++)
            {
                aPage = (ChapterInfo2Rsp_PageInfo)pageInfoList.get(i);
                // Each page frees and drops its renderer before the list is emptied.
                aPage.release();
            }
            pageInfoList.clear();
            // With pageInfoList null, findPage, the page content and renderer accessors,
            // findPageIndexByOffset and the two length-based lookups all behave as if there were
            // no pages.
            pageInfoList = null;
        }
    }

    /**
     * @param index 页面中对应的段落编号
     * @return offset 段落对应的偏移量
     */
    public final int getPageOffset(final int index)
    {
        // Returns 0 both when no page carries this index and when the matching page starts at
        // offset 0, so the result alone cannot tell these apart. Null entries are skipped.
        int offset = 0;
        Iterator it = pageInfoList.iterator();
        ChapterInfo2Rsp_PageInfo aPage = null;

        while (it.hasNext())
        {
            aPage = (ChapterInfo2Rsp_PageInfo)it.next();
            if (null != aPage && index == aPage.getPageIndex())
            {
                offset = aPage.getOffset();
                break;
            }
        }
        return offset;
    }

    /**
     * @param index 页面中对应的段落编号
     * @return iTotalLength 段落包含文字的总个数
     */
    public final int getPageLength(final int index)
    {
        // As in getPageOffset, an index no page carries gives 0, the same result as a page of
        // length 0.
        int iTotalLength = 0;
        Iterator it = pageInfoList.iterator();
        ChapterInfo2Rsp_PageInfo aPage = null;

        while (it.hasNext())
        {
            aPage = (ChapterInfo2Rsp_PageInfo)it.next();
            if (index == aPage.getPageIndex())
            {
                iTotalLength = aPage.getLength();
                break;
            }
        }
        return iTotalLength;
    }

    @Override
    public String toString()
    {
        StringBuilder sb;
        String s = "";
        // Builds a one-line dump of the chapter fields, including the full content text, with the
        // page list printed after the closing bracket by the list's own toString. If anything
        // throws, the stack trace is printed and an empty string is returned.
        try
        {
            sb = new StringBuilder();
            sb.append("ChapterInfo2Rsp [chapterID=");
            sb.append(chapterId);
            sb.append(", chapterName=");
            sb.append(chapterName);
            sb.append(", fascicleID=");
            sb.append(fascicleId);
            sb.append(", prevChapterID=");
            sb.append(prevChapterId);
            sb.append(", prevProductID=");
            sb.append(prevProductId);
            sb.append(", prevChapterName=");
            sb.append(prevChapterName);
            sb.append(", prevFascicleID=");
            sb.append(prevFascicleId);
            sb.append(", nextChapterID=");
            sb.append(nextChapterId);
            sb.append(", nextProductID=");
            sb.append(nextProductId);
            sb.append(", nextChapterName=");
            sb.append(nextChapterName);
            sb.append(", nextFascicleID=");
            sb.append(nextFascicleId);
            sb.append(", nextChargeMode=");
            sb.append(nextChargeMode);
            sb.append(", contentChargeMode=");
            sb.append(contentChargeMode);
            sb.append(", prevChargeMode=");
            sb.append(prevChargeMode);
            sb.append(",bookLevel=");
            sb.append(bookLevel);
            sb.append(", totalCount=");
            sb.append(totalCount);
            sb.append(", totalPage=");
            sb.append(totalPage);
            sb.append(", isFinished=");
            sb.append(finishedStatus);
            sb.append(", isMixed=");
            sb.append(mixedFlag);
            sb.append(", orderNum=");
            sb.append(orderNum);
            sb.append(", prevFeeDescription=");
            sb.append(prevFeeDescription);
            sb.append(", prevType=");
            sb.append(prevType);
            sb.append(", prevPrice=");
            sb.append(prevPrice);
            sb.append(", nextFeeDescription=");
            sb.append(nextFeeDescription);
            sb.append(", nextType=");
            sb.append(nextType);
            sb.append(", nextPrice=");
            sb.append(nextPrice);
            sb.append(", pageOrder=");
            sb.append(pageOrder);
            sb.append(", content=");
            sb.append(content);
            sb.append("]");
            sb.append(", mPageInfoList=");
            sb.append(pageInfoList);

            s = sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns the first page whose pageIndex equals the argument, or null when there is none or
     * the list is null or empty. For pages indexed 3, 4 and 5, findPage(0) is null even though the
     * list has an element at position 0.
     */
    public final ChapterInfo2Rsp_PageInfo findPage(final int pageIndex)
    {
        if (null != pageInfoList && pageInfoList.size() > 0)
        {
            for (int i = 0; i < pageInfoList.size(); i++)
            {
                if (pageIndex == ((ChapterInfo2Rsp_PageInfo)pageInfoList.get(i))
                    .getPageIndex())
                {
                    return (ChapterInfo2Rsp_PageInfo)pageInfoList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * True only when the page exists and its content is neither null nor an empty string.
     */
    public final boolean hasPageContent(final int pageIndex)
    {
        ChapterInfo2Rsp_PageInfo aPage = findPage(pageIndex);
        if (null != aPage && null != aPage.getContent()
            && !"".equals(aPage.getContent()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns null both for a missing page and for a page whose content is null; findPage tells
     * these cases apart.
     */
    public final String getPageContent(final int pageIndex)
    {
        ChapterInfo2Rsp_PageInfo aPage = findPage(pageIndex);

        if (null != aPage)
        {
            return aPage.getContent();
        }
        else
        {
            return null;
        }
    }

    /**
     * Finds the page whose half-open range [offset, offset + length) contains the argument. For a
     * page at offset 100 with length 50, offsets 100 and 149 match and 150 does not. A page of
     * length 0 never matches, and -1 means no page covers the offset.
     */
    public final int findPageIndexByOffset(final int offset)
    {
        ChapterInfo2Rsp_PageInfo pageInfo = null;
        if (null != pageInfoList && pageInfoList.size() > 0)
        {
            for (int i = 0; i < pageInfoList.size(); i++)
            {
                pageInfo = (ChapterInfo2Rsp_PageInfo)pageInfoList.get(i);
                if (offset >= pageInfo.getOffset() && offset
                    < pageInfo.getOffset() + pageInfo.getLength())
                {
                    return pageInfo.getPageIndex();
                }
            }
        }
        return -1;
    }

    /**
     * Does nothing when no page has this index; it never adds a page.
     */
    public final void setPageContent(final int pageIndex, final String content)
    {
        ChapterInfo2Rsp_PageInfo aPage = findPage(pageIndex);

        if (null != aPage)
        {
            aPage.setContent(content);
        }
    }

    /**
     * Walks pages in list order, adds each length to a running total, and returns the pageIndex of
     * the first page whose total exceeds lenth. With lengths 100, 80 and 60, lenth 150 fails at
     * 100, passes at 180 and gives the second page's index. lenth 240 reaches the end and gives
     * -2, and a negative lenth gives the first page.
     */
    public final int getPageIndexByLength(final int lenth)
    {
        int totalLength = 0;
        for (int i = 0; null != pageInfoList && i < pageInfoList.size(); i++)
        {
            ChapterInfo2Rsp_PageInfo aPage = (ChapterInfo2Rsp_PageInfo)pageInfoList
                .get(i);
            totalLength += aPage.getLength();
            if (lenth < totalLength)
            {
                return aPage.getPageIndex();
            }
        }
        return -2; // total length too large
    }

    /**
     * Converts a position counted through the pages in list order into that page's offset plus the
     * remainder. With page offsets 0 and 500 and lengths 100 and 80, lenth 150 passes the first
     * page and leaves 50. Since 50 is less than 80, the result is 500 + 50 = 550. A lenth of 180
     * or more gives -2.
     */
    public final int getAbsoluteOffsetByLength(final int lenth)
    {
        int newLength = lenth;
        for (int i = 0; null != pageInfoList && i < pageInfoList.size(); i++)
        {
            ChapterInfo2Rsp_PageInfo aPage = (ChapterInfo2Rsp_PageInfo)pageInfoList
                .get(i);
            int pageLength = aPage.getLength();
            if (newLength < pageLength)
            {
                return aPage.getOffset() + newLength;
            }
            newLength -= pageLength;
        }
        return -2; // total length too large
    }

    /**
     * @param data
     */
    public final void mergeFrom(final ChapterInfo2Rsp data)
    {
        // Merges only data for the same chapter ID, ignoring case. If this object's chapterId is
        // null, equalsIgnoreCase returns false and nothing is merged.
        if (null == data || null == data.chapterId
            || !data.chapterId.equalsIgnoreCase(chapterId))
        {
            return;
        }
        // Tries page indices 0 to data.totalPage - 1, matching by pageIndex in both objects. A
        // null source content is skipped. A page that does not exist here is ignored, because
        // setPageContent never creates pages.
        for (int i = 0; i < data.totalPage; i++)
        {
            String cnt = data.getPageContent(i);
            if (null != cnt)
            {
                setPageContent(i, cnt);
            }
        }

        // Unlike page contents, these three fields are copied even when the source values are
        // null.
        available = data.available;
        prevPrice = data.prevPrice;
        nextPrice = data.nextPrice;
    }

    /**
     * @param iIndex 段落索引下标
     * @return 返回段落渲染
     */
    public final LayoutContent getPageRenderer(final int iIndex)
    {
        // Returns null when the page is missing or has no renderer yet.
        LayoutContent aRenderer = null;
        ChapterInfo2Rsp_PageInfo aPageInfo = findPage(iIndex);

        if (null != aPageInfo)
        {
            aRenderer = aPageInfo.getRenderer();
        }
        return aRenderer;
    }

    /**
     * @param index 段落索引下标
     * @param renderer 文本渲染
     */
    public final void setPageRenderer(final int index,
        final LayoutContent renderer)
    {

        // Does nothing when the page is missing, so a renderer for an unknown index is not kept.
        ChapterInfo2Rsp_PageInfo aPageInfo = findPage(index);
        if (null != aPageInfo)
        {
            aPageInfo.setRenderer(renderer);
        }
    }

    public final void setBookTitle(final String bookTitle)
    {
        this.bookTitle = bookTitle;
    }

    public final String getBookTitle()
    {
        return bookTitle;
    }

    public final void markColorsDirty()
    {
        // Only asks each page to flag its renderer for a colour refresh. Pages, contents and
        // renderers all stay in place.
        if (null != pageInfoList && pageInfoList.size() > 0)
        {
            int size = pageInfoList.size();
            for (int i = 0; i < size; ++i)
            {
                ((ChapterInfo2Rsp_PageInfo)pageInfoList.get(i))
                    .markColorsDirty();
            }
        }

    }

    public final void setChapterNote(final String chapterNote)
    {
        this.chapterNote = chapterNote;
    }

}
