package com.obletec.bplusc.database.form;

import java.io.Serializable;

/**
 * 目录项: 鉴权返回的目录信息
 */
public class CatalogItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String catalogId;

    public String catalogName;

    public int catalogType;

    public String catalogUrl;

    public int hasChildCatalog;

    public String imageUrl;

    public int isRecommend;

    public String parentId;

    public int sortIndex;
}
