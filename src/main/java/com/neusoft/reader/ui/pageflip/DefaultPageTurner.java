/*
 * Fallback PageTurner that clears the canvas and then draws the cached current-page bitmap at the
 * top-left corner, drawing nothing when the cache is missing or empty or the bitmap is null or
 * recycled.
 */
package com.neusoft.reader.ui.pageflip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

/**
 * The plain effect: the current page as it is.
 */
final class DefaultPageTurner implements PageTurner {

    final MySurfaceView surface;

    DefaultPageTurner(MySurfaceView surface) {
        this.surface = surface;
    }

    @Override
    public void drawFrame(Canvas canvas) {
        // CLEAR wipes the previous frame, so with no usable page the frame stays transparent
        // instead of showing stale content.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        PageBitmapCache cache = PageBitmapCache.getInstance();
        if (cache != null && !cache.isEmpty()) {
            Bitmap page = cache.getPage(PageFlipDirection.CURRENT).bitmap;
            if (page != null && !page.isRecycled()) {
                canvas.drawBitmap(page, 0.0F, 0.0F, null);
            }
        }
    }
}
