/*
 * Serializable client update details: new version, download URL, update message and a
 * forced-update flag. The setters store values unchanged, and nothing here compares versions.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * 客户端升级信息（CheckUpdateRsp.ClientInfo、鉴权响应中的ClientInfo）
 */
public class Register_ClientInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 新版本号
     */
    private String updateVersion;

    /**
     * 新版本下载地址
     */
    private String updateUrl;

    /**
     * 是否强制升级
     */
    private boolean mustUpdate;

    /**
     * 升级说明
     */
    private String updateMessage;

    public final String getUpdateVersion()
    {
        return updateVersion;
    }

    public final void setUpdateVersion(String updateVersion)
    {
        this.updateVersion = updateVersion;
    }

    public final String getUpdateUrl()
    {
        return updateUrl;
    }

    public final void setUpdateUrl(String updateUrl)
    {
        this.updateUrl = updateUrl;
    }

    /**
     * @return 是否强制升级
     */
    public final boolean isForceUpdate()
    {
        // The getter name differs from the field and setter: setMustUpdate writes the flag that
        // isForceUpdate reads. The flag is false until set.
        return mustUpdate;
    }

    public final void setMustUpdate(boolean mustUpdate)
    {
        this.mustUpdate = mustUpdate;
    }

    public final String getUpdateMessage()
    {
        return updateMessage;
    }

    public final void setUpdateMessage(String updateMessage)
    {
        this.updateMessage = updateMessage;
    }
}
