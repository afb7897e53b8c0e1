package com.obletec.bplusc.reader;

import android.content.Intent;

/**
 * 阅读器界面：章节列表、书签和笔记列表通过它回到阅读页面
 */
public interface BookNoteOwner {

    /**
     * 关闭章节列表，回到阅读页面
     */
    void onChapterListClose();

    /**
     * 章节列表按返回键，回到阅读页面
     */
    void onChapterListBack();

    /**
     * 跳转到intent指定的章节
     */
    void turnToChapter(Intent intent);

    /**
     * 语音准备好
     */
    default void onVoiceReady() {
    }

    /**
     * 语音停止
     */
    default void onVoiceStopped() {
    }

    /**
     * 章节列表关闭后再处理的intent
     */
    default void setLaunchIntent(Intent intent) {
    }
}
