/*
 * Serializable record of one preset book with public string fields and a fixed serialVersionUID.
 * Saved instances are read back through Java serialization against this field layout.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * 服务端下发的预置书，按对象序列化保存在本地
 */
public class GetPreSetBooks implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 内容ID
     */
    public String contentId;

    /**
     * 书名
     */
    public String contentName;

    /**
     * 作者
     */
    public String authorName;

    /**
     * 封面地址
     */
    public String bigLogo;

    /**
     * 简介
     */
    public String description;

    /**
     * 标签
     */
    public String tag;
}
