/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage), with the SDK's
 * size limits for title, description and thumbnail.
 */
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {

    public interface IMediaObject {
        boolean checkArgs();
    }

    private static final int MAX_TITLE = 512;
    private static final int MAX_DESCRIPTION = 1024;
    private static final int MAX_THUMB = 32768;

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    final boolean checkArgs() {
        if (mediaObject == null || !mediaObject.checkArgs()) {
            return false;
        }
        if (title != null && title.length() > MAX_TITLE) {
            return false;
        }
        if (description != null && description.length() > MAX_DESCRIPTION) {
            return false;
        }
        return thumbData == null || thumbData.length <= MAX_THUMB;
    }
}
