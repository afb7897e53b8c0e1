/*
 * Holds one piece of paragraph text with its start and end offsets. Two flags record whether the
 * piece begins at the paragraph head and whether it reaches the paragraph end. The constructor
 * fixes the content and offsets, and only the flags can change afterwards. Offsets default to 0
 * and are returned exactly as given, with no check that start is at most end.
 */
package com.neusoft.reader.core;

/**
 * 段落内容实体类
 */

public class ParagraphEntry {

    /**
     * 段落内容
     */
    private String content;

    /**
     * 段落开始标记
     */
    private boolean fromParaHead;

    /**
     * 段落结束标记
     */
    private boolean toParaEnd;

    /**
     * 段落起始位置
     */
    private int startOffset = 0;

    /**
     * 段落结束位置
     */
    private int endOffset = 0;

    /**
     * Both flags start false and can only be set through setFromParaHead and setToParaEnd.
     */
    public ParagraphEntry(String mContent, int mStartOffset, int mEndOffset) {
        super();
        this.content = mContent;
        this.startOffset = mStartOffset;
        this.endOffset = mEndOffset;
    }

    /**
     * 获取段落内容
     */
    public final String getContent() {
        return content;
    }

    /**
     * 设置段落开始标记
     */
    public final void setFromParaHead(boolean isFromParaHead) {
        this.fromParaHead = isFromParaHead;
    }

    /**
     * 设置段落结束标记
     */
    public final void setToParaEnd(boolean isToParaEnd) {
        this.toParaEnd = isToParaEnd;
    }

    /**
     * 是否是段落开始
     */
    public final boolean isFromParaHead() {
        return fromParaHead;
    }

    /**
     * 是否是段落结束
     */
    public final boolean isToParaEnd() {
        return toParaEnd;
    }

    /**
     * 获取段落起始位置
     */
    public final int getStartOffset() {
        return startOffset;
    }

    /**
     * 获取段落结束位置
     */
    public final int getEndOffset() {
        return endOffset;
    }

    @Override
    public String toString() {
        // The offsets are left out of this text, so two entries with the same content and flags
        // print alike.
        return "ParagraphEntry[" + "mContent = " + content + ", mIsFromParaHead = " + fromParaHead + ", mIsToParaEnd = "
                        + toParaEnd + "]";
    }

}
