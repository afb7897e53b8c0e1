/*
 * Base type of the article content blocks; subclasses set the type in their constructors and add
 * their own data.
 */
package com.obletec.bplusc.reader.paper;

/**
 * One content block of a paper article, in reading order: text, image or video. bodyTag is the
 * tag the block came from.
 */
public class BaseBlock {
    /**
     * Kinds of blocks.
     */
    public enum BlockType {
        text, image, video
    }

    /**
     * Defaults to text; ImageBlock, for example, sets image in its constructor.
     */
    public BlockType type = BlockType.text;
    /**
     * Position of the block in the article; the setter checks no range.
     */
    protected int orderNum;
    protected String bodyTag;

    public final int getOrderNum() {
        return orderNum;
    }

    public final void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public final String getBodyTag() {
        return bodyTag;
    }

    public final void setBodyTag(String bodyTag) {
        this.bodyTag = bodyTag;
    }

    @Override
    public String toString() {
        return "BaseBlock [type=" + type + ", orderNum=" + orderNum + ", bodyTag=" + bodyTag + "]";
    }
}
