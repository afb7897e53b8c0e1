/*
 * Describes one page of a chapter: its pageIndex, the character offset and length it covers,
 * optional page text, and a LayoutContent renderer. ChapterInfo2Rsp looks pages up by pageIndex.
 * When mapping positions to pages, it treats offset and length as the half-open range [offset,
 * offset + length).
 */
package com.obletec.bplusc.presenter.model;

import com.neusoft.reader.core.LayoutContent;

/**
 * 页面信息。
 */
public class ChapterInfo2Rsp_PageInfo
{

    /**
     * 页码
     */
    private int pageIndex;

    /**
     * 段落偏移量
     */
    private int offset;

    /**
     * 段落文字总长
     */
    private int length;

    /**
     * 页面内容。
     */
    private String content;

    /**
     * 文本渲染对象
     */
    private LayoutContent renderer;

    /**
     * 章节扩展字段
     */
    private String extra;

    /**
     * 页面资源（图片等）相对路径的基准目录
     */
    private String basePath;

    /**
     * @param pageIndex 页码
     */
    public final void setPageIndex(final int pageIndex)
    {
        // pageIndex is the lookup key for ChapterInfo2Rsp. If two pages share it, only the first
        // in the list is ever found.
        this.pageIndex = pageIndex;
    }

    /**
     * @param offset 段落偏移量
     */
    public final void setOffset(final int offset)
    {
        // offset and length are stored as given, and negative values are not rejected.
        this.offset = offset;
    }

    /**
     * @param length 段落文字总长
     */
    public final void setLength(final int length)
    {
        this.length = length;
    }

    /**
     * @return pageIndex
     */
    public final int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * @return offset
     */
    public final int getOffset()
    {
        return offset;
    }

    /**
     * @return length
     */
    public final int getLength()
    {
        return length;
    }

    /**
     * @return 获取页面内容
     */
    public final String getContent()
    {
        return content;
    }

    /**
     * @param aContent 页面内容
     */
    public final void setContent(final String aContent)
    {
        this.content = aContent;
    }

    /**
     * @param renderer 文本渲染
     */
    public final void setRenderer(final LayoutContent renderer)
    {
        this.renderer = renderer;
    }

    /**
     * @return 文本渲染对象
     */
    public final LayoutContent getRenderer()
    {
        return renderer;
    }

    /**
     * 标记当前页文本渲染的颜色需要刷新，不删除缓存
     */
    public final void markColorsDirty()
    {
        // Only sets the renderer's colour-dirty flag. With no renderer this does nothing.
        if (renderer != null)
        {
            renderer.setIsColorDirty(true);
        }
    }

    public final void release()
    {
        // The renderer is cleared before the reference is dropped. Content, offset, length,
        // pageIndex and basePath are kept.
        if (null != renderer)
        {
            renderer.clear();
            renderer = null;
        }
        this.extra = null;

    }

    /**
     * @param extra 章节扩展字段
     */
    public final void setExtra(final String extra)
    {
        this.extra = extra;
    }

    /**
     * @return 章节扩展字段
     */
    public final String getExtra()
    {
        return this.extra;
    }

    public final void setBasePath(final String aBasePath)
    {
        this.basePath = aBasePath;
    }
}
