/*
 * Serializable, cloneable description of one content product: catalogue metadata, download URL,
 * link, size and checksum, a chapter list, charge details, reading counters and synchronous
 * download settings. The setters for concurrency, retry count and timeout replace any value at or
 * below zero with 1, 3 and 4 respectively. Every other setter stores its argument as given. clone
 * is a shallow Object.clone, so a clone shares the chapter list with the original. release nulls
 * most reference fields and empties the chapter list in place.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implementing Cloneable lets the clone override below call Object.clone without it throwing
 * CloneNotSupportedException.
 */
public class ContentProductInfo implements Serializable, Cloneable
{
    /**
     * 书的名称
     */
    private String productName;

    /**
     * 书的作者
     */
    private String productAuthor;

    /**
     * 书的描述信息
     */
    private String productDescription;

    /**
     *  书的分类信息
     */
    private String productCategory;

    /**
     * 书的状态
     */
    private String productStatus;

    /**
     * 书的定价
     */
    private String productPrice;

    /**
     *  书的下载地址
     */
    private String productUrl;

    /**
     * 书的ID
     */
    private String productId;

    /**
     * 章节信息
     */
    private ArrayList productChapters;

    /**
     * 书的版本
     */
    private String productVersion;

    /**
     * 书的语言
     */
    private String productLanguage;

    /**
     * 书的格式
     */
    private String productFormat;

    /**
     * 书的优先级
     */
    public int priority;

    /**
     * 书的文件大小
     */
    private String productSize;

    /**
     * 书的文件校验码
     */
    private String productMd5;

    /**
     * 书的网盘下载路径
     */
    private String productLink;

    /**
     * 书的备注信息
     */
    private String productNote;

    /**
     * 书的扩展字段
     */
    private String productExtra;

    /**
     * 是否启用的标志
     */
    private boolean enabled;

    /**
     * 当前地址指针(云上阅读)
     */
    private int pageCounter;

    /**
     * 下载数(云上阅读)
     */
    private int downloadCount;

    /**
     * 读取进度(云上阅读)
     */
    private int readProgress;

    /**
     * 最近阅读时间(云上阅读)
     */
    private int readTime;

    /**
     * 书的排序顺序
     */
    public int sortOrder;

    /**
     * 是否连载标志
     */
    public int mixedFlag;

    /***
     * 最大同步下载task数
     */
    private int concurrency;

    /**
     * 单个内容的重试次数
     */
    private int retryCount;

    /**
     * 同步下载的超时时间设置
     */
    private int timeoutSeconds;

    /**
     * 内容类型
     */
    public int contentType;

    /**
     * 内容ID
     */
    public String contentId;

    /**
     * 内容路径
     */
    public String contentPath;

    /**
     * 内容URL
     */
    public String contentUrl;

    /**
     * 内容名称
     */
    public String contentName;

    /**
     * 内容来源
     */
    private String productSource;

    /**
     * 内容封面URL
     */
    private String productCoverUrl;

    /**
     * 原书名称
     */
    private String productTitle;

    /**
     * 丛书名称
     */
    private String productSeries;

    /**
     * 内容出版商
     */
    private String productPublisher;
    
    /**
     * 内容发行商
     */
    private String productDistributor;

    /**
     * 内容ISBN号
     */
    private String productIsbn;



    /**
     * @param aEnabled 是否启用的标志。
     */
    public final void setEnabled(final boolean aEnabled)
    {
        // enabled defaults to false, and release does not reset it.
        enabled = aEnabled;
    }

    /**
     * @param aProductId 书的ID
     */
    public final void setProductId(final String aProductId)
    {
        productId = aProductId;
    }

    /**
     * @param aProductName 书的名称
     */
    public final void setProductName(final String aProductName)
    {
        productName = aProductName;
    }

    /**
     * @param aProductAuthor 书的作者
     */
    public final void setProductAuthor(final String aProductAuthor)
    {
        productAuthor = aProductAuthor;
    }

    /**
     * @param aProductDescription 书的描述信息
     */
    public final void setProductDescription(final String aProductDescription)
    {
        productDescription = aProductDescription;
    }

    /**
     * @param aProductCategory 书的分类信息
     */
    public final void setProductCategory(final String aProductCategory)
    {
        productCategory = aProductCategory;
    }

    /**
     * @param aProductStatus 书的状态
     */
    public final void setProductStatus(final String aProductStatus)
    {
        productStatus = aProductStatus;
    }

    /**
     * @param aProductPrice 书的定价
     */
    public final void setProductPrice(final String aProductPrice)
    {
        productPrice = aProductPrice;
    }

    /**
     * @param aProductUrl
     *            书的下载地址
     */
    public final void setProductUrl(final String aProductUrl)
    {
        productUrl = aProductUrl;
    }

    /**
     * @param aProductChapters
     *            章节信息
     */
    public final void setProductChapters(final ArrayList aProductChapters)
    {
        // The list is kept by reference. release calls clear on it, which empties the caller's
        // list as well.
        productChapters = aProductChapters;
    }

    /**
     * @param aProductVersion
     *            书的版本
     */
    public final void setProductVersion(final String aProductVersion)
    {
        productVersion = aProductVersion;
    }

    /**
     * @param aProductLanguage
     *            书的语言
     */
    public final void setProductLanguage(final String aProductLanguage)
    {
        productLanguage = aProductLanguage;
    }

    /**
     * @param aProductFormat
     *            书的格式
     */
    public final void setProductFormat(final String aProductFormat)
    {
        productFormat = aProductFormat;
    }

    /**
     * @param aProductSize
     *            书的文件大小
     */
    public final void setProductSize(final String aProductSize)
    {
        // Size is a String stored without any numeric check.
        productSize = aProductSize;
    }

    /**
     * @param aProductMd5
     *            书的文件校验码
     */
    public final void setProductMd5(final String aProductMd5)
    {
        // The checksum is stored as given. Nothing in this class computes it or compares it
        // against file data.
        productMd5 = aProductMd5;
    }

    /**
     * @param aProductLink
     *            书的网盘下载路径
     */
    public final void setProductLink(final String aProductLink)
    {
        productLink = aProductLink;
    }

    /**
     * @param aProductCoverurl the productCoverUrl to set
     */
    public final void setProductCoverUrl(final String aProductCoverurl)
    {
        this.productCoverUrl = aProductCoverurl;
    }

    /**
     * @return productId
     */
    public final String getProductId()
    {
        return productId;
    }

    /**
     * @return productName
     */
    public final String getProductName()
    {
        return productName;
    }

    /**
     * @return productAuthor
     */
    public final String getProductAuthor()
    {
        return productAuthor;
    }

    /**
     * @return productDescription
     */
    public final String getProductDescription()
    {
        return productDescription;
    }

    /**
     * @return productCategory
     */
    public final String getProductCategory()
    {
        return productCategory;
    }

    /**
     * @return productStatus
     */
    public final String getProductStatus()
    {
        return productStatus;
    }

    /**
     * @return productPrice
     */
    public final String getProductPrice()
    {
        return productPrice;
    }

    /**
     * @return productUrl
     */
    public final String getProductUrl()
    {
        return productUrl;
    }

    /**
     * @return productLink
     */
    public final String getProductLink()
    {
        return productLink;
    }

    /**
     * @return productChapters
     */
    public final ArrayList getProductChapters()
    {
        return productChapters;
    }

    /**
     * @return productVersion
     */
    public final String getProductVersion()
    {
        return productVersion;
    }

    /**
     * @return productLanguage
     */
    public final String getProductLanguage()
    {
        return productLanguage;
    }

    /**
     * @return productFormat
     */
    public final String getProductFormat()
    {
        return productFormat;
    }

    /**
     * 重置当前地址信息(云上阅读)
     */
    public final void resetPageCounter()
    {
        // Has the same effect as setPageCounter(0).
        pageCounter = 0;
    }

    /**
     * 设置当前地址信息(云上阅读)
     */
    public final void setPageCounter(final int aPageCounter)
    {
        pageCounter = aPageCounter;
    }

    /**
     * 获取当前地址信息(云上阅读)
     * @return pageCounter
     */
    public final int getPageCounter()
    {
        return pageCounter;
    }

    /**
     * 重置下载次数(云上阅读)
     */
    public final void resetDownloadCount()
    {
        // Sets the download count to 0, which is also its value in a new instance.
        downloadCount = 0;
    }

    /**
     * 获取下载次数(云上阅读)
     * @return int
     */
    public final int getDownloadCount()
    {
        return downloadCount;
    }

    /**
     * 设置阅读分页进度(云上阅读)
     * @param aReadProgress
     */
    public final void setReadProgress(final int aReadProgress)
    {
        // Progress and read time are ints stored as given, with no range check.
        readProgress = aReadProgress;
    }

    /**
     * 获取阅读分页进度(云上阅读)
     * @return int
     */
    public final int getReadProgress()
    {
        return readProgress;
    }

    /**
     * 设置阅读时间(云上阅读)
     * @param aReadTime
     */
    public final void setReadTime(final int aReadTime)
    {
        readTime = aReadTime;
    }

    /**
     * 获取阅读时间(云上阅读)
     * @return int
     */
    public final int getReadTime()
    {
        return readTime;
    }

    /**
     * @param aProductTitle 原书名称
     */
    public final void setProductTitle(final String aProductTitle)
    {
        this.productTitle = aProductTitle;
    }

    /**
     * @return 原书名
     */
    public final String getProductTitle()
    {
        return this.productTitle;
    }

    /**
     * @param aProductSeries 丛书名称
     */
    public final void setProductSeries(final String aProductSeries)
    {
        this.productSeries = aProductSeries;
    }

    /**
     * @return 丛书名称
     */
    public final String getProductSeries()
    {
        return this.productSeries;
    }

    /**
     * @param aProductPublisher 出版商名称
     */
    public final void setProductPublisher(final String aProductPublisher)
    {
        this.productPublisher = aProductPublisher;
    }

    /**
     * @return 出版商名称
     */
    public final String getProductPublisher()
    {
        return this.productPublisher;
    }

    /**
     * @param aProductIsbn ISBN号
     */
    public final void setProductIsbn(final String aProductIsbn)
    {
        this.productIsbn = aProductIsbn;
    }

    /**
     * @return ISBN号
     */
    public final String getProductIsbn()
    {
        return this.productIsbn;
    }

    /**
     * @param aProductDistributor the productDistributor to set
     */
    public final void setProductDistributor(final String aProductDistributor)
    {
        this.productDistributor = aProductDistributor;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Makes a shallow copy: primitive fields are duplicated, but references such as
        // productChapters are shared. Calling release on either copy therefore empties the chapter
        // list seen by both.
        return super.clone();
    }

    /**
     * 设置最大同步下载任务数
     * @param aMaxRequest
     */
    public final void setConcurrency(final int aMaxRequest)
    {
        // Once set, concurrency is at least 1: 0 or -5 becomes 1, and 4 stays 4. Before the setter
        // runs, the field is 0 and getConcurrency returns 0.
        if (aMaxRequest <= 0)
        {
            concurrency = 1;
        }
        else
        {
            concurrency = aMaxRequest;
        }
    }

    /**
     * 获取最大同步下载任务数
     * @return int
     */
    public final int getConcurrency()
    {
        return concurrency;
    }

    /**
     * 设置单个内容的重试次数
     * @param aRetryCount
     */
    public final void setRetryCount(final int aRetryCount)
    {
        // Non-positive input falls back to 3 retries: 0 gives 3, and 2 stays 2. Until the setter
        // runs, the getter reports 0.
        if (aRetryCount <= 0)
        {
            retryCount = 3;
        }
        else
        {
            retryCount = aRetryCount;
        }
    }

    /**
     * @return retryCount
     */
    public final int getRetryCount()
    {
        return retryCount;
    }

    /**
     * 设置同步下载的超时时间设置
     * @param aTimeoutSeconds
     */
    public final void setTimeoutSeconds(final int aTimeoutSeconds)
    {
        // Non-positive input falls back to 4 seconds: -1 gives 4, and 10 stays 10. Until the
        // setter runs, getTimeoutSeconds returns 0.
        if (aTimeoutSeconds <= 0)
        {
            timeoutSeconds = 4;
        }
        else
        {
            timeoutSeconds = aTimeoutSeconds;
        }
    }

    /**
     * @return timeoutSeconds
     */
    public final int getTimeoutSeconds()
    {
        return timeoutSeconds;
    }
    /**
     * clear
     */
    public final void release()
    {
        // Nulls the catalogue, download and content references listed here, so their getters
        // return null afterwards. Several fields are left untouched: enabled, priority, the
        // counters, sortOrder, mixedFlag, contentType, the download settings, and the charge mode,
        // charge text, fascicle, promotion, catalogue and type strings.
        this.productName = null;
        this.productAuthor = null;
        this.productDescription = null;
        this.productCategory = null;
        this.productStatus = null;
        this.productPrice = null;
        this.productUrl = null;

        productId = null;
        if (null != this.productChapters)
        {
            // clear empties the shared list object before the reference is dropped, so any clone
            // or caller holding that list also sees it empty.
            productChapters.clear();
            productChapters = null;
        }
        productSize = null;
        productMd5 = null;
        productLink = null;
        productNote = null;
        productExtra = null;
        productVersion = null;
        productLanguage = null;
        productFormat = null;
        productSource = null;
        productCoverUrl = null;
        contentId = null;
        productTitle = null;
        productSeries = null;
        productPublisher = null;
        productDistributor = null;
        productIsbn = null;
        contentName = null;

        contentPath = null;
        contentUrl = null;
    }

    /**
     * 计费方式
     */
    private String chargeMode;

    /**
     * 计费说明
     */
    private String chargeText;

    /**
     * 分册ID
     */
    private String fascicleId;

    /**
     * 促销类型
     */
    private String promotionType;

    /**
     * 目录ID
     */
    private String catalogId;

    /**
     * 产品类型
     */
    private String type;

    /**
     * The charge, fascicle, promotion, catalogue and type accessors below store and return strings
     * unchanged, and release leaves these fields as they are.
     */
    public final String getChargeMode()
    {
        return chargeMode;
    }

    public final void setChargeMode(final String aChargeMode)
    {
        this.chargeMode = aChargeMode;
    }

    public final String getChargeText()
    {
        return chargeText;
    }

    public final void setChargeText(final String aChargeText)
    {
        this.chargeText = aChargeText;
    }

    public final String getFascicleId()
    {
        return fascicleId;
    }

    public final void setFascicleId(final String aFascicleId)
    {
        this.fascicleId = aFascicleId;
    }

    public final String getPromotionType()
    {
        return promotionType;
    }

    public final void setPromotionType(final String aPromotionType)
    {
        this.promotionType = aPromotionType;
    }

    public final String getCatalogId()
    {
        return catalogId;
    }

    public final void setCatalogId(final String aCatalogId)
    {
        this.catalogId = aCatalogId;
    }

    public final String getType()
    {
        return type;
    }

    public final void setType(final String aType)
    {
        this.type = aType;
    }
}
