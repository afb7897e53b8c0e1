/*
 * Serializable holder for one batch block, filled by ChapterDataFactory from each BatchBlock's
 * blockNo and html elements, in response order.
 */
package com.obletec.bplusc.presenter.media;

import java.io.Serializable;

/**
 * 批量订购页中的一个区块：区块序号和区块HTML
 */
public final class BatchBlockItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 区块序号
     */
    public int blockNo;

    /**
     * 区块HTML
     */
    public String html;
}
