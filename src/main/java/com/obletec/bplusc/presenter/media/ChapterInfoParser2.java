/*
 * Builds a ChapterInfo2Rsp from a chapter content response, given either as a file path or as
 * cached bytes; both entry points end in the package-level parse(ResponseData). That method reads
 * fields straight from the first element under Response. It builds page records from
 * PageInfoList.PageInfo, or a single whole-chapter page when there are none, and stores the
 * content as the page picked by pageOrder. The package-level value helper is shared by the other
 * parsers in this package for first-element text lookups.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * 解析章节内容响应（getChapterInfo2、subscribeContent2、getReloadChapterInfo）：
 * &lt;Response&gt;&lt;XxxRsp&gt;章节字段、content、PageInfoList.PageInfo&lt;/XxxRsp&gt;&lt;/Response&gt;
 */
public final class ChapterInfoParser2
{
    private static final String TAG = "ChapterInfoParser2";

    private ChapterInfoParser2()
    {
    }

    /**
     * 解析响应文件
     * 
     * @return 章节信息；文件无法解析时为null
     */
    public static ChapterInfo2Rsp parse(String path)
    {
        return parse(new ResponseData(path));
    }

    /**
     * 解析缓存的响应内容
     * 
     * @return 章节信息；内容无法解析时为null
     */
    public static ChapterInfo2Rsp parse(byte[] data)
    {
        if (data == null)
        {
            return null;
        }
        try
        {
            // The bytes are parsed with no file path. Any exception is logged and turned into
            // null, so callers of this overload never see it.
            return parse(new ResponseData(null, ResponseData.parse(new ByteArrayInputStream(data))));
        }
        catch (Exception e)
        {
            Logger.error(TAG, "parse chapter bytes failed: " + e.toString());
            return null;
        }
    }

    /**
     * 从响应文档读取章节信息
     */
    static ChapterInfo2Rsp parse(ResponseData doc)
    {
        // A null document, or one without a root, returns null before any node lookup.
        if (doc == null || doc.getRoot() == null)
        {
            return null;
        }
        ArrayList<ResponseNode> rsps = doc.getNodes("Response.*");
        if (rsps == null)
        {
            return null;
        }
        ResponseNode rsp = rsps.get(0);
        // Unlike ChapterInfoLoader there is no ChapterInfo step: fields are read directly under
        // the response element, and a missing chapterId yields null.
        String chapterId = value(rsp, "chapterId");
        if (chapterId == null)
        {
            return null;
        }
        ChapterInfo2Rsp info = new ChapterInfo2Rsp();
        info.setChapterId(chapterId);
        info.setChapterName(value(rsp, "chapterName"));
        info.setFascicleId(value(rsp, "fascicleId"));
        info.setPrevChapterId(value(rsp, "prevChapterId"));
        info.setPrevProductId(value(rsp, "prevProductId"));
        info.setPrevChapterName(value(rsp, "prevChapterName"));
        info.setPrevFascicleId(value(rsp, "prevFascicleId"));
        info.prevChargeMode = value(rsp, "prevChargeMode");
        info.prevFeeDescription = value(rsp, "prevFeeDescription");
        info.prevType = StringUtil.toInt(value(rsp, "prevType"), 0);
        info.prevPrice = value(rsp, "prevPrice");
        info.setNextChapterId(value(rsp, "nextChapterId"));
        info.setNextProductId(value(rsp, "nextProductId"));
        info.setNextChapterName(value(rsp, "nextChapterName"));
        info.setNextFascicleId(value(rsp, "nextFascicleId"));
        info.setNextChargeMode(value(rsp, "nextChargeMode"));
        info.nextFeeDescription = value(rsp, "nextFeeDescription");
        info.nextType = StringUtil.toInt(value(rsp, "nextType"), 0);
        info.nextPrice = value(rsp, "nextPrice");
        info.contentChargeMode = value(rsp, "chargeMode");
        info.chargeFlag = value(rsp, "chargeFlag");
        info.finishedStatus = value(rsp, "isFinished");
        info.mixedFlag = StringUtil.toInt(value(rsp, "isMixed"), 0);
        info.orderNum = StringUtil.toInt(value(rsp, "orderNum"), 0);
        info.contentType = value(rsp, "contentType");
        info.setTitleLevel(value(rsp, "titleLevel"));
        info.setBookTitle(value(rsp, "bookTitle"));
        info.setBookLevel(value(rsp, "bookLevel"));
        // pageOrder falls back to 0. It is kept on the result and is also used below to choose the
        // page that receives the content.
        int pageOrder = StringUtil.toInt(value(rsp, "pageOrder"), 0);
        info.pageOrder = pageOrder;
        String content = value(rsp, "content");
        info.setContent(content);
        // totalCount falls back to the content length, e.g. 1200-character content with no
        // totalCount gives 1200, and 0 when content is also missing.
        info.setTotalCount(StringUtil.toInt(value(rsp, "totalCount"), content == null ? 0 : content.length()));

        ArrayList pages = new ArrayList();
        ArrayList<ResponseNode> pageNodes = rsp.getChildren("PageInfoList.PageInfo");
        if (pageNodes != null)
        {
            for (int i = 0; i < pageNodes.size(); i++)
            {
                ResponseNode node = pageNodes.get(i);
                ChapterInfo2Rsp_PageInfo page = new ChapterInfo2Rsp_PageInfo();
                // A PageInfo without pageIndex takes its list position, e.g. the third one becomes
                // index 2. Missing offset and length become 0.
                page.setPageIndex(StringUtil.toInt(value(node, "pageIndex"), i));
                page.setOffset(StringUtil.toInt(value(node, "offset"), 0));
                page.setLength(StringUtil.toInt(value(node, "length"), 0));
                pages.add(page);
            }
        }
        // The fallback page runs from offset 0 for totalCount characters, e.g. totalCount 1200
        // gives one page of length 1200. With neither content nor PageInfo the list stays empty.
        if (pages.isEmpty() && content != null)
        {
            // 没有分页信息时整章为一页
            ChapterInfo2Rsp_PageInfo page = new ChapterInfo2Rsp_PageInfo();
            page.setPageIndex(0);
            page.setOffset(0);
            page.setLength(info.getTotalCount());
            pages.add(page);
        }
        info.setPageInfoList(pages);
        // totalPage falls back to the number of page records, e.g. 1 when only the fallback page
        // exists, or 0 when the list is empty.
        info.setTotalPage(StringUtil.toInt(value(rsp, "totalPage"), pages.size()));
        // Without content no page text is set, and a negative pageOrder is clamped so the content
        // is stored as page 0.
        if (content != null)
        {
            // content是pageOrder所指的一页
            info.setPageContent(pageOrder < 0 ? 0 : pageOrder, content);
        }
        return info;
    }

    /**
     * 第一个指定子元素的文本，没有该元素时为null
     */
    static String value(ResponseNode node, String name)
    {
        // Only the first matching child is used, and its text may itself be null; node must not be
        // null.
        ArrayList<ResponseNode> list = node.getChildren(name);
        return list == null ? null : list.get(0).getValue();
    }
}
