package com.obletec.bplusc.websearch;

/**
 * 搜索结果页标题栏的回调
 */
interface SearchTitleCallback {
}
