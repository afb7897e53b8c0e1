/*
 * Builds a batch chapter download request. setRequestParams copies the book ID, chapter ID list,
 * download items, voice code rate, behaviour, two flags and extra headers out of a Bundle.
 * getXMLParam later turns the book ID, chapter IDs, rate and behaviour into a
 * BatchDownloadChapterReq body placed between the common header and tail. The download items and
 * flags never appear in that body and are only handed back to callers through the getters.
 * setRequestParams must run before the body is built, and the request is always a POST of kind
 * GENERALIZATION_HTTP with a null URL.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量下载章节：请求各章节的下载地址。
 * Bundle：bookId、chapterId（要下载的章节ID列表）、datas（DownloadItem列表）、voiceCodeRate、user_behaviour、
 * isHaveOrdered、isCloudHandler
 */
public class batchDownloadChapter extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String bookId;

    /**
     * Raw list, so any element type works: each element is written with String.valueOf, meaning
     * numbers and strings both end up as text.
     */
    private List chapterIds;

    private ArrayList<DownloadItem> datas;

    private String voiceCodeRate;

    /**
     * -1 means no behaviour. It is both the field default and the Bundle fallback, and it
     * suppresses the userBehaviour element.
     */
    private int behaviour = -1;

    private boolean cloudHandler;

    private boolean ordered;

    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        bookId = bundle.getString("bookId");
        chapterIds = (List) bundle.getSerializable("chapterId");
        datas = (ArrayList<DownloadItem>) bundle.getSerializable("datas");
        voiceCodeRate = bundle.getString("voiceCodeRate");
        behaviour = bundle.getInt("user_behaviour", -1);
        cloudHandler = bundle.getBoolean("isCloudHandler");
        ordered = bundle.getBoolean("isHaveOrdered");
        // Extra headers are read only from the key "hesders". When that key is absent the field
        // stays null and addCustomHeaders adds nothing.
        mHeaders = (HashMap) bundle.getSerializable("hesders");
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
        {
            // putAll lets these entries replace any same-named header already in the map.
            headers.putAll(mHeaders);
        }
    }

    public ArrayList<DownloadItem> getBatchDownloadDatas()
    {
        return datas;
    }

    public int getBehaviour()
    {
        return behaviour;
    }

    public boolean isCloudHandler()
    {
        return cloudHandler;
    }

    public boolean isOrdered()
    {
        return ordered;
    }

    /**
     * &lt;BatchDownloadChapterReq&gt;&lt;bookId/&gt;&lt;ChapterIdList&gt;&lt;chapterId/&gt;...
     * &lt;/ChapterIdList&gt;&lt;voiceCodeRate/&gt;&lt;userBehaviour/&gt;&lt;/BatchDownloadChapterReq&gt;
     */
    @Override
    public String getXMLParam()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(REQUEST_COMMON_HEADER);
        sb.append("<BatchDownloadChapterReq>");
        if (bookId != null)
        {
            sb.append("<bookId>").append(StringUtil.escapeXml(bookId)).append("</bookId>");
        }
        // ChapterIdList is written even when the list is null or empty, which gives an empty
        // <ChapterIdList></ChapterIdList> element.
        sb.append("<ChapterIdList>");
        if (chapterIds != null)
        {
            for (int i = 0; i < chapterIds.size(); i++)
            {
                // For chapterIds [12, "a&b"], this yields <chapterId>12</chapterId> followed by a
                // chapterId element holding the escaped form of a&b.
                sb.append("<chapterId>").append(StringUtil.escapeXml(String.valueOf(chapterIds.get(i))))
                    .append("</chapterId>");
            }
        }
        sb.append("</ChapterIdList>");
        if (voiceCodeRate != null)
        {
            sb.append("<voiceCodeRate>").append(voiceCodeRate).append("</voiceCodeRate>");
        }
        // With the default -1 the element is left out. A Bundle value of 0 is written as
        // <userBehaviour>0</userBehaviour>.
        if (behaviour != -1)
        {
            sb.append("<userBehaviour>").append(behaviour).append("</userBehaviour>");
        }
        sb.append("</BatchDownloadChapterReq>");
        sb.append(REQUEST_COMMON_TAIL);
        return sb.toString();
    }

    @Override
    public String getRequestURL()
    {
        return null;
    }

    @Override
    public int getRequestType()
    {
        return HttpRequestConfig.TYPE_POST;
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }
}
