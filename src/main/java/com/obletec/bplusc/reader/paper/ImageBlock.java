/*
 * Image kind of content block, holding the image source and caption that the article page renders.
 */
package com.obletec.bplusc.reader.paper;

/**
 * An image of a paper article: its source and its caption.
 */
public final class ImageBlock extends BaseBlock {
    private String src;
    private String caption;

    public ImageBlock() {
        // Sets the inherited type, so code that checks BlockType sees an image.
        type = BlockType.image;
    }

    public final String getSrc() {
        return src;
    }

    public final void setSrc(String src) {
        this.src = src;
    }

    public final String getCaption() {
        return caption;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public final String toString() {
        // Unlike BaseBlock.toString, this leaves out type and bodyTag.
        return "ImageBlock [src=" + src + ", caption=" + caption + ", orderNum=" + orderNum + "]";
    }
}
