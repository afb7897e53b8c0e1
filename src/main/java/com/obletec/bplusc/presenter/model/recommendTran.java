/*
 * Carries one recommendation record from a share-link response as a serializable bean: transaction
 * number, recommender and recommended party, time, type, way, status, portal type, and the content
 * and catalog it refers to. Every field is a String that is stored and returned unchanged, so
 * times, types and statuses are never parsed or checked here, and each stays null until it is set.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * 分享链接响应中的推荐记录（GetShareLinkRsp.recommendTrand）
 */
public class recommendTran implements Serializable
{
    /**
     * Fixed version id; keeping it at 1 lets records serialized before a field change still load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 推荐流水号
     */
    private String transId;

    /**
     * 推荐人
     */
    private String recommender;

    /**
     * 被推荐人
     */
    private String recommended;

    /**
     * 推荐时间
     */
    private String recommendTime;

    /**
     * 推荐类型
     */
    private String recommendType;

    /**
     * 推荐方式
     */
    private String recommendWay;

    /**
     * 状态
     */
    private String status;

    /**
     * 门户类型
     */
    private String portalType;

    /**
     * 内容ID
     */
    private String contentId;

    /**
     * 目录ID
     */
    private String catalogId;

    /**
     * All accessors are final and copy nothing: a setter keeps the reference passed in, and its
     * getter hands back that same reference.
     */
    public final String getTransId()
    {
        return transId;
    }

    public final void setTransId(String transId)
    {
        this.transId = transId;
    }

    public final String getRecommender()
    {
        return recommender;
    }

    public final void setRecommender(String recommender)
    {
        this.recommender = recommender;
    }

    public final String getRecommended()
    {
        return recommended;
    }

    public final void setRecommended(String recommended)
    {
        this.recommended = recommended;
    }

    /**
     * The time comes back in whatever text form the setter received; no format is imposed.
     */
    public final String getRecommendTime()
    {
        return recommendTime;
    }

    public final void setRecommendTime(String recommendTime)
    {
        this.recommendTime = recommendTime;
    }

    public final String getRecommendType()
    {
        return recommendType;
    }

    public final void setRecommendType(String recommendType)
    {
        this.recommendType = recommendType;
    }

    public final String getRecommendWay()
    {
        return recommendWay;
    }

    public final void setRecommendWay(String recommendWay)
    {
        this.recommendWay = recommendWay;
    }

    /**
     * Status is free text here; any meaning of its values lies with the code that reads it.
     */
    public final String getStatus()
    {
        return status;
    }

    public final void setStatus(String status)
    {
        this.status = status;
    }

    public final String getPortalType()
    {
        return portalType;
    }

    public final void setPortalType(String portalType)
    {
        this.portalType = portalType;
    }

    public final String getContentId()
    {
        return contentId;
    }

    public final void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public final String getCatalogId()
    {
        return catalogId;
    }

    public final void setCatalogId(String catalogId)
    {
        this.catalogId = catalogId;
    }
}
