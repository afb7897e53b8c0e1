package com.obletec.bplusc.database.form;

import java.io.Serializable;

/**
 * 书籍信息: 预置书、本地导入书与报纸的基本信息
 */
public class BookInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;

    public String title;

    public String author;

    public String publisher;

    public String summary;

    public String issueDate;

    public String cdnUrl;

    public int chargeMode;

    public int errorCode;
}
