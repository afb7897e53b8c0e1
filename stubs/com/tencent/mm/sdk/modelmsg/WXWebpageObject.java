/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXWebpageObject): a web page link.
 */
package com.tencent.mm.sdk.modelmsg;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {

    private static final int MAX_URL = 10240;

    public String webpageUrl;

    public WXWebpageObject() {
    }

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= MAX_URL;
    }
}
