package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * 企业信息
 */
public class EnterpriseInfo implements Serializable
{
    /**
     * 企业名称
     */
    private String enterpriseName;

    /**
     * 企业编号
     */
    private String enterpriseCode;

    /**
     * 是否已审核
     */
    private boolean verified;

    /**
     * @return the enterpriseName
     */
    public final String getEnterpriseName()
    {
        return enterpriseName;
    }

    /**
     * @param aEnterpriseName the enterpriseName to set
     */
    public final void setEnterpriseName(final String aEnterpriseName)
    {
        // Name and code are stored as given; null and empty values are accepted.
        this.enterpriseName = aEnterpriseName;
    }

    /**
     * @return the enterpriseCode
     */
    public final String getEnterpriseCode()
    {
        return enterpriseCode;
    }

    /**
     * @param aEnterpriseCode the enterpriseCode to set
     */
    public final void setEnterpriseCode(final String aEnterpriseCode)
    {
        this.enterpriseCode = aEnterpriseCode;
    }

    /**
     * @return the verified
     */
    public final boolean isVerified()
    {
        // verified is false until setVerified(true) is called, since it is a plain boolean field.
        return verified;
    }

    /**
     * @param aVerified the verified to set
     */
    public final void setVerified(final boolean aVerified)
    {
        this.verified = aVerified;
    }
}
