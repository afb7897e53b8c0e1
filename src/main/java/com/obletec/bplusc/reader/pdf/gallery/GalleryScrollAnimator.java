/*
 * Animates a vertical shift of one page view over a fixed 200 ms. It re-posts itself to the
 * gallery's handler until the time is used up, then settles the view's position. The gallery's
 * scrolledDistance holds the offset already applied, so each frame translates only the difference.
 */
package com.obletec.bplusc.reader.pdf.gallery;

final class GalleryScrollAnimator implements Runnable {

    final PDFGallery gallery;
    
    final float duration;
    
    final long startTime;
    
    final PDFGalleryPageView view;
    
    final float distance;
    
    final int index;
    
    GalleryScrollAnimator(final PDFGallery gallery, final long startTime,
            final PDFGalleryPageView view, final float distance, final int pos) {
        this.gallery = gallery;
        this.duration = 200.0f;
        this.startTime = startTime;
        this.view = view;
        this.distance = distance;
        this.index = pos;
    }
    
    public final void run() {
        
        final long interval = System.currentTimeMillis();
        final float elapsed = Math.min(duration, (float) (interval - startTime));
        
        // distance is a rate per millisecond. Example: with distance 2, elapsed 50 and 60 already
        // applied, the view moves by 40 and the total becomes 100.
        view.translate(0, distance * elapsed - gallery.scrolledDistance);
        gallery.scrolledDistance = distance * elapsed;
        gallery.updatePageView(view, index);
        
        if (elapsed < duration) {
            gallery.handler.post(this);
        } else {
            view.adjustPosition();
        }

    }

}
