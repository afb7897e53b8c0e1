/*
 * One-method interface whose implementers receive the text recognized from speech.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 搜索栏：接收语音识别出的文本
 */
public interface SearchBarCallback {
    void onVoiceSearchResult(String text);
}
