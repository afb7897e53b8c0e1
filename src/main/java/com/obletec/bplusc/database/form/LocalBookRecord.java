package com.obletec.bplusc.database.form;

import java.io.Serializable;

/**
 * 本地书阅读记录
 */
public class LocalBookRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    public String chapterInfo;

    public int readPosition;
}
