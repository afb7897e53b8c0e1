package com.obletec.bplusc.presenter.model;

import java.io.Serializable;
import java.util.List;

/**
 * 企业列表结构体
 */
public class EnterpriseListObject implements Serializable
{
    /**
     * 企业列表
     */
    private List enterprises;

    /**
     * @return the enterprises
     */
    public final List getEnterprises()
    {
        return enterprises;
    }

    /**
     * @param aEnterprises the enterprises to set
     */
    public final void setEnterprises(final List aEnterprises)
    {
        // The list is stored by reference, not copied; getEnterprises returns null until this is
        // called.
        this.enterprises = aEnterprises;
    }
}
