/*
 * Declares two callbacks that take no arguments, so the implementer has to keep track of its own
 * paging position.
 */
package com.obletec.bplusc.reader;

/**
 * 章节目录列表的翻页请求：刷新（加载前面的章节）和加载更多
 */
public interface ChapterListListener {

    void onRefresh();

    void onLoadMore();
}
