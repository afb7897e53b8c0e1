/*
 * An image page that holds its URL and an optional bitmap it owns. reset recycles the bitmap and
 * clears both fields on top of Page.reset.
 */
package com.obletec.bplusc.reader.page;

import android.graphics.Bitmap;

public final class ImagePage extends Page {
    private String imageUrl = null;
    private Bitmap bitmap = null;

    public ImagePage(String imageUrl) {
        this.imageUrl = imageUrl;
        // Type 1 makes isTextPage false, so isBlankPage and isMediaContent report true.
        this.pageType = 1;
    }

    @Override
    public final void reset() {
        super.reset();
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
        this.imageUrl = null;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
