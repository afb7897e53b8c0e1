/*
 * Implements pinch zoom on the gallery's selected page view. A touch-down records the page's
 * current scale. The first two-finger move stores the finger distance as a baseline, and later
 * moves scale the page by the ratio of the current distance to that baseline, then pass the scale
 * to the activity and refresh the view. The listener returns false so the gallery still handles
 * the event.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.reader.pdf.PDFMainActivity;

final class GalleryPinchListener implements View.OnTouchListener {

    final PDFGallery gallery;
    
    float startDistance;
    
    float startScale;

    GalleryPinchListener(final PDFGallery gallery) {
        this.gallery = gallery;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (gallery.zoomEnabled && !gallery.scrolling && gallery.selectedView instanceof PDFGalleryPageView) {
            gallery.currentPageView = (PDFGalleryPageView) gallery.selectedView;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startDistance = 0f;
                startScale = gallery.currentPageView.getScale();
                gallery.multiTouch = false;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE
                    && event.getPointerCount() == 2) {
                gallery.multiTouch = true;
                float dx = event.getX(0) - event.getX(1);
                float dy = event.getY(0) - event.getY(1);
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                // Zero means no baseline yet, so the first two-finger move after a touch-down only
                // measures and does not zoom.
                if (startDistance == 0.0f) {
                    startDistance = distance;
                } else {
                    // Example: fingers start 200 px apart at scale 1.5; at 300 px the factor is
                    // 1.5, giving scale 2.25.
                    float factor = distance / startDistance;
                    // The x of pointer 1 plus dx equals the x of pointer 0, so the zoom is
                    // anchored at the first finger.
                    gallery.currentPageView.zoomTo(startScale * factor, event.getX(1) + dx,
                            event.getY(1) + dy);
                    ((PDFMainActivity) gallery.context)
                            .setZoomScale(startScale * factor);
                    gallery.updatePageView(gallery.currentPageView, gallery.direction);
                }
            }
        }
        return false;
    }

}
