package com.obletec.bplusc.bootlogo;

import java.io.Serializable;

/**
 * Bean
 */
public final class BootLogoBean implements Serializable {

    // 其他url
    private String linkUrl;

    // 图片地址
    private String imageUrl;

    // 图片更新时间
    private String updateTime;

    // 其他url
    private String secondLinkUrl;

    // 图片地址2
    private String secondImageUrl;

    // 图片更新时间2
    private String secondUpdateTime;

    // 图片其他信息
    private String extraInfo;

    /**
     * @return the linkUrl
     */
    public String getLinkUrl() {
        // Saved whole in AppPrefs, so adding, renaming or retyping a field changes the computed
        // serial form and can make beans saved earlier unreadable.
        return linkUrl;
    }

    /**
     * @param linkUrl
     *            the linkUrl to set
     */
    public void setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * @return the imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @param imageUrl
     *            the imageUrl to set
     */
    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @return the updateTime
     */
    public String getUpdateTime() {
        // Compared by isEarlierThan as "yyyy-MM-dd HH:mm:ss". Null or any other format makes the
        // comparison false, so the cached image is kept.
        return updateTime;
    }

    /**
     * @param updateTime
     *            the updateTime to set
     */
    public void setUpdateTime(final String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * @return the secondLinkUrl
     */
    public String getSecondLinkUrl() {
        return secondLinkUrl;
    }

    /**
     * @param secondLinkUrl
     *            the secondLinkUrl to set
     */
    public void setSecondLinkUrl(final String secondLinkUrl) {
        this.secondLinkUrl = secondLinkUrl;
    }

    /**
     * @return the secondImageUrl
     */
    public String getSecondImageUrl() {
        // The second slot mirrors the first (URL, link, time) and is reconciled separately from
        // it.
        return secondImageUrl;
    }

    /**
     * @param secondImageUrl
     *            the secondImageUrl to set
     */
    public void setSecondImageUrl(final String secondImageUrl) {
        this.secondImageUrl = secondImageUrl;
    }

    /**
     * @return the secondUpdateTime
     */
    public String getSecondUpdateTime() {
        return secondUpdateTime;
    }

    /**
     * @param secondUpdateTime
     *            the secondUpdateTime to set
     */
    public void setSecondUpdateTime(final String secondUpdateTime) {
        this.secondUpdateTime = secondUpdateTime;
    }

    /**
     * @return the extraInfo
     */
    public String getExtraInfo() {
        // Goes with the second image. It is copied and cleared together with the second URL, link
        // and update time, never with the first.
        return extraInfo;
    }

    /**
     * @param extraInfo
     *            the extraInfo to set
     */
    public void setExtraInfo(final String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
