/*
 * Pulls the share URL text out of a parsed share-link response. The instance has no state, and
 * parseShareUrl is static.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;

import java.util.ArrayList;

/**
 * 解析getShareLink的响应中的分享链接：Response.GetShareLinkRsp.shareUrl
 */
public final class ShareLinkParser
{
    private static final ShareLinkParser INSTANCE = new ShareLinkParser();

    public ShareLinkParser()
    {
    }

    public static ShareLinkParser getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return 分享链接；响应中没有链接时为null
     */
    public static String parseShareUrl(ResponseData data)
    {
        if (data == null)
        {
            return null;
        }
        ArrayList<ResponseNode> nodes = data.getNodes("Response.GetShareLinkRsp.shareUrl");
        if (nodes == null)
        {
            return null;
        }
        // Trimming strips whitespace collected around the text. An element with only whitespace or
        // no text is reported as null, never as an empty string; for example, a value of two
        // spaces gives null.
        String url = nodes.get(0).getValue().trim();
        return url.length() == 0 ? null : url;
    }
}
