/*
 * Turns a content-info response into a BookInfo. It takes the first element under Response,
 * whatever its name, and reads fields from that element's ContentInfo child or, if there is none,
 * from the element itself. The shared instance holds no state, and parse is static, so it can be
 * called directly.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.reader.ui.model.BookInfo;

import java.util.ArrayList;

/**
 * 解析内容信息（getContentInfo）：
 * Response.GetContentInfoRsp.ContentInfo{contentId, contentName, authorName, bigLogo, catalogName,
 * description, chapterId, chapterName, note}
 */
public final class ContentInfoLoader
{
    private static final ContentInfoLoader INSTANCE = new ContentInfoLoader();

    private ContentInfoLoader()
    {
    }

    public static ContentInfoLoader getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return 书籍信息；响应中没有内容时为null
     */
    public static BookInfo parse(ResponseData responseData)
    {
        if (responseData == null)
        {
            return null;
        }
        // "*" matches any child name, so the first response element is accepted regardless of its
        // type.
        ArrayList<ResponseNode> rsps = responseData.getNodes("Response.*");
        if (rsps == null)
        {
            return null;
        }
        ResponseNode rsp = rsps.get(0);
        ArrayList<ResponseNode> infos = rsp.getChildren("ContentInfo");
        // When no ContentInfo wrapper exists, the response element itself is used, so both flat
        // and wrapped layouts are read.
        if (infos != null)
        {
            rsp = infos.get(0);
        }
        String contentId = ChapterInfoParser2.value(rsp, "contentId");
        // contentId is the only required field. Without it no BookInfo is built, and the method
        // returns null.
        if (contentId == null)
        {
            return null;
        }
        BookInfo info = new BookInfo(null);
        info.bookId = contentId;
        info.setBookName(ChapterInfoParser2.value(rsp, "contentName"));
        info.setAuthor(ChapterInfoParser2.value(rsp, "authorName"));
        info.setCoverUrl(ChapterInfoParser2.value(rsp, "bigLogo"));
        info.setCategory(ChapterInfoParser2.value(rsp, "catalogName"));
        info.setDescription(ChapterInfoParser2.value(rsp, "description"));
        info.setChapterId(ChapterInfoParser2.value(rsp, "chapterId"));
        info.setChapterName(ChapterInfoParser2.value(rsp, "chapterName"));
        info.setNote(ChapterInfoParser2.value(rsp, "note"));
        return info;
    }
}
