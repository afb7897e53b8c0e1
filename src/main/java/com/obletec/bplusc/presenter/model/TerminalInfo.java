/*
 * Serializable, cloneable description of the device and client: screen size, resolution, model and
 * brand, device and subscriber identifiers, client version and OS. Every value is kept as a string
 * and stored unchanged by its setter. Nothing here checks format or derives one field from
 * another, so screenWidth, screenHeight and resolution can disagree unless callers keep them
 * consistent.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * 终端信息，uploadTerminalInfo请求中的一个TerminalInfo
 */
public class TerminalInfo implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    /**
     * 屏幕高度
     */
    private String screenHeight;

    /**
     * 屏幕宽度
     */
    private String screenWidth;

    /**
     * 分辨率
     */
    private String resolution;

    /**
     * 手机型号
     */
    private String phoneModel;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * IMEI
     */
    private String imei;

    /**
     * 客户端版本
     */
    private String clientVersion;

    /**
     * IMSI
     */
    private String subscriberId;

    /**
     * 厂商名称
     */
    private String manufacturer;

    /**
     * 品牌型号
     */
    private String model;

    /**
     * 操作系统
     */
    private String os;

    /**
     * 操作系统版本
     */
    private String osVersion;

    public final String getScreenHeight()
    {
        return screenHeight;
    }

    public final void setScreenHeight(String screenHeight)
    {
        this.screenHeight = screenHeight;
    }

    public final String getScreenWidth()
    {
        return screenWidth;
    }

    public final void setScreenWidth(String screenWidth)
    {
        this.screenWidth = screenWidth;
    }

    public final String getResolution()
    {
        return resolution;
    }

    public final void setResolution(String resolution)
    {
        this.resolution = resolution;
    }

    public final String getPhoneModel()
    {
        return phoneModel;
    }

    public final void setPhoneModel(String phoneModel)
    {
        this.phoneModel = phoneModel;
    }

    public final String getDeviceId()
    {
        return deviceId;
    }

    public final void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public final String getImei()
    {
        return imei;
    }

    public final void setImei(String imei)
    {
        this.imei = imei;
    }

    public final String getClientVersion()
    {
        return clientVersion;
    }

    public final void setClientVersion(String clientVersion)
    {
        this.clientVersion = clientVersion;
    }

    public final String getSubscriberId()
    {
        return subscriberId;
    }

    public final void setSubscriberId(String subscriberId)
    {
        this.subscriberId = subscriberId;
    }

    public final String getManufacturer()
    {
        return manufacturer;
    }

    public final void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;
    }

    public final String getModel()
    {
        return model;
    }

    public final void setModel(String model)
    {
        this.model = model;
    }

    public final String getOs()
    {
        return os;
    }

    public final void setOs(String os)
    {
        this.os = os;
    }

    public final String getOsVersion()
    {
        return osVersion;
    }

    public final void setOsVersion(String osVersion)
    {
        this.osVersion = osVersion;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone makes a shallow field copy, and since every field is an immutable String,
        // setters on the copy never affect the original. Because the class implements Cloneable,
        // Object.clone does not throw here, though callers must still catch or declare
        // CloneNotSupportedException.
        return super.clone();
    }
}
