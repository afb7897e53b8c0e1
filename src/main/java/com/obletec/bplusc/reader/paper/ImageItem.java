/*
 * Immutable value holder for one picture of a group: the four values come from the constructor and
 * have only getters.
 */
package com.obletec.bplusc.reader.paper;

/**
 * One picture of a paper picture group: the image url, its title, and a description or summary
 * used as the caption.
 */
public final class ImageItem {
    private String imageUrl;
    private String title;
    private String description;
    /**
     * Kept beside the description so the caption can come from either one.
     */
    private String summary;

    /**
     * Any value may be null; nothing here checks it.
     */
    public ImageItem(String imageUrl, String title, String description, String summary) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.summary = summary;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getSummary() {
        return summary;
    }
}
