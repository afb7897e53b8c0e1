package com.obletec.bplusc.reader.paper;

/**
 * The share data of a paper page: the page url, the url to share, the picture, the source code
 * (sr) and the ids of the content.
 */
public final class PaperPageInfo {
    private final String bundleUrl;
    private final String shareUrl;
    private final String picUrl;
    private final String sr;
    private final String ids;

    public PaperPageInfo(String bundleUrl, String shareUrl, String picUrl, String sr, String ids) {
        this.bundleUrl = bundleUrl;
        this.shareUrl = shareUrl;
        this.picUrl = picUrl;
        this.sr = sr;
        this.ids = ids;
    }

    public final String getBundleUrl() {
        return bundleUrl;
    }

    public final String getShareUrl() {
        return shareUrl;
    }

    public final String getPicUrl() {
        return picUrl;
    }

    public final String getSr() {
        return sr;
    }

    public final String getIds() {
        return ids;
    }
}
