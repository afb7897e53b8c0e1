/*
 * Builds a ChapterInfoRsp from a parsed response. It takes the first child of Response and steps
 * into its first ChapterInfo child when one exists. It copies the chapter fields by element name,
 * derives the free flag from chargeMode, and collects the StreamList.Stream entries. chapterId is
 * the one field the result cannot do without.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Stream;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;

import java.util.ArrayList;

/**
 * 解析章节信息（getChapterInfo、杂志多段内容中的XML）：
 * Response.XxxRsp[.ChapterInfo]{contentId, chapterId, chapterName, ..., StreamList.Stream}
 */
public final class ChapterInfoLoader
{
    private static final ChapterInfoLoader INSTANCE = new ChapterInfoLoader();

    private ChapterInfoLoader()
    {
    }

    public static ChapterInfoLoader getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return 章节信息；响应中没有章节时为null
     */
    public static ChapterInfoRsp parse(ResponseData responseData)
    {
        if (responseData == null)
        {
            return null;
        }
        // Only the first element under Response is considered, whatever its name.
        ArrayList<ResponseNode> rsps = responseData.getNodes("Response.*");
        if (rsps == null)
        {
            return null;
        }
        ResponseNode rsp = rsps.get(0);
        // From here on every lookup, including StreamList, is made under ChapterInfo when it is
        // present and otherwise directly under the response element.
        ArrayList<ResponseNode> infos = rsp.getChildren("ChapterInfo");
        if (infos != null)
        {
            rsp = infos.get(0);
        }
        String chapterId = ChapterInfoParser2.value(rsp, "chapterId");
        // Every field other than chapterId may end up null.
        if (chapterId == null)
        {
            return null;
        }
        ChapterInfoRsp info = new ChapterInfoRsp();
        info.setChapterId(chapterId);
        // The contentId element is stored as the book ID.
        info.setBookId(ChapterInfoParser2.value(rsp, "contentId"));
        info.setChapterName(ChapterInfoParser2.value(rsp, "chapterName"));
        info.setChapterTitle(ChapterInfoParser2.value(rsp, "chapterTitle"));
        info.setFascicleId(ChapterInfoParser2.value(rsp, "fascicleId"));
        info.setProductId(ChapterInfoParser2.value(rsp, "productId"));
        info.setChargeMode(ChapterInfoParser2.value(rsp, "chargeMode"));
        info.setChapterSize(ChapterInfoParser2.value(rsp, "chapterSize"));
        info.setChapterFormat(ChapterInfoParser2.value(rsp, "chapterFormat"));
        info.setChapterOrder(ChapterInfoParser2.value(rsp, "chapterOrder"));
        info.setChapterUrl(ChapterInfoParser2.value(rsp, "chapterUrl"));
        info.setStatus(ChapterInfoParser2.value(rsp, "status"));
        info.setPrevChapterId(ChapterInfoParser2.value(rsp, "prevChapterId"));
        info.setPrevChapterName(ChapterInfoParser2.value(rsp, "prevChapterName"));
        info.setPrevFeeType(ChapterInfoParser2.value(rsp, "prevFeeType"));
        info.setNextChapterId(ChapterInfoParser2.value(rsp, "nextChapterId"));
        info.setNextChapterName(ChapterInfoParser2.value(rsp, "nextChapterName"));
        info.setNextFeeType(ChapterInfoParser2.value(rsp, "nextFeeType"));
        info.setChapterCategoryId(ChapterInfoParser2.value(rsp, "chapterCategoryId"));
        info.setDataPath(ChapterInfoParser2.value(rsp, "dataPath"));
        // Free means chargeMode is exactly "0". A missing chargeMode or any other value, e.g. "1",
        // gives false; the raw chargeMode is also kept above.
        info.setFree("0".equals(ChapterInfoParser2.value(rsp, "chargeMode")));
        // Streams keep response order, each with its URL, codec and quality strings. Without a
        // StreamList, setStreams is never called.
        ArrayList<ResponseNode> streamNodes = rsp.getChildren("StreamList.Stream");
        if (streamNodes != null)
        {
            ArrayList streams = new ArrayList();
            for (int i = 0; i < streamNodes.size(); i++)
            {
                ChapterInfoRsp_Stream stream = new ChapterInfoRsp_Stream();
                stream.streamUrl = ChapterInfoParser2.value(streamNodes.get(i), "streamUrl");
                stream.streamCodec = ChapterInfoParser2.value(streamNodes.get(i), "streamCodec");
                stream.streamQuality = ChapterInfoParser2.value(streamNodes.get(i), "streamQuality");
                streams.add(stream);
            }
            info.setStreams(streams);
        }
        return info;
    }
}
