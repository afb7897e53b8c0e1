/*
 * Builds the cloud bookshelf backup request by turning a nested map from the Bundle into an XML
 * POST body. setRequestParams stores that map, a batch number and the header map. getXMLParam
 * writes three top-level values and then a ContentInfoList, and appendValue recursively renders
 * maps as child elements and lists as repeated elements. The batch number is not part of the body
 * and is only exposed through getBatch_id.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 备份云书架。Bundle中"bakCloudBookShelfData"为HashMap：onlineOrdownload、uploadTime、isfinish，
 * 以及"bak_cloud_list"（书架条目列表，每个条目为以XML元素名为键的Map）
 */
public class bakCloudBookShelf extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private HashMap mBakData;

    /**
     * 备份批次号，回应按批次对应请求
     */
    private long batch_id;

    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        mBakData = (HashMap) bundle.getSerializable("bakCloudBookShelfData");
        // Bundle.getLong gives 0 when "batch_id" is absent.
        batch_id = bundle.getLong("batch_id");
        // Only the "hesders" key is read here; there is no "headers" lookup.
        mHeaders = (HashMap) bundle.getSerializable("hesders");
    }

    public long getBatch_id()
    {
        return batch_id;
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
        {
            headers.putAll(mHeaders);
        }
    }

    /**
     * &lt;BakCloudBookShelfReq&gt;&lt;onlineOrdownload/&gt;&lt;uploadTime/&gt;&lt;isfinish/&gt;
     * &lt;ContentInfoList&gt;&lt;ContentInfo&gt;...&lt;/ContentInfo&gt;&lt;/ContentInfoList&gt;
     */
    @Override
    public String getXMLParam()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(REQUEST_COMMON_HEADER);
        sb.append("<BakCloudBookShelfReq>");
        // A null data map yields an empty BakCloudBookShelfReq with no ContentInfoList; a map
        // without "bak_cloud_list" still yields an empty ContentInfoList element.
        if (mBakData != null)
        {
            appendValue(sb, "onlineOrdownload", mBakData.get("onlineOrdownload"));
            appendValue(sb, "uploadTime", mBakData.get("uploadTime"));
            appendValue(sb, "isfinish", mBakData.get("isfinish"));
            List items = (List) mBakData.get("bak_cloud_list");
            sb.append("<ContentInfoList>");
            if (items != null)
            {
                for (int i = 0; i < items.size(); i++)
                {
                    // Each list item is rendered under the ContentInfo tag; a map item such as
                    // {contentID=42, position=7} gives one ContentInfo element with contentID and
                    // position children, in the map's iteration order, which a HashMap does not
                    // fix.
                    appendValue(sb, "ContentInfo", items.get(i));
                }
            }
            sb.append("</ContentInfoList>");
        }
        sb.append("</BakCloudBookShelfReq>");
        sb.append(REQUEST_COMMON_TAIL);
        return sb.toString();
    }

    /**
     * Map写成子元素，List写成重复的同名元素，其余写成转义后的文本；null不写出
     */
    private static void appendValue(StringBuilder sb, String tag, Object value)
    {
        if (value == null)
        {
            return;
        }
        // A list has no element of its own: each member is written under the same tag, so a list
        // of two strings under "isfinish" gives two isfinish elements.
        if (value instanceof List)
        {
            List list = (List) value;
            for (int i = 0; i < list.size(); i++)
            {
                appendValue(sb, tag, list.get(i));
            }
            return;
        }
        sb.append("<").append(tag).append(">");
        if (value instanceof Map)
        {
            Iterator it = ((Map) value).entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry entry = (Map.Entry) it.next();
                appendValue(sb, String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        else
        {
            // Non-map values are turned to text with String.valueOf before escaping, so an Integer
            // 5 becomes "5" and a Boolean true becomes "true".
            sb.append(StringUtil.escapeXml(String.valueOf(value)));
        }
        sb.append("</").append(tag).append(">");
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
