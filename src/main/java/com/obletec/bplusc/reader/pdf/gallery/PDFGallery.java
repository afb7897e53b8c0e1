/*
 * Extends the platform Gallery and splits gestures between panning a zoomed page and moving
 * between pages. dispatchTouchEvent records the selected page view before every event, so
 * onTouchEvent, onScroll and onFling act on the page the user sees. Single-finger touches also go
 * to a PageFlipControl, whose tap areas come from setEdgeAreas. reloadPages and applyZoom change
 * the adapter's cached pages and count down the caller's latch in finally, so a waiting thread is
 * released even when they throw. release clears pending callbacks, listeners and child views.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.obletec.bplusc.reader.pdf.PageFlipControl;
import com.obletec.bplusc.reader.pdf.PageFlipListener;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The PDF page strip. In page mode a tap goes to the page flip control (left, right and centre
 * areas) and a drag pans a zoomed page; in scroll mode the gallery swipes between pages. Pinch zoom
 * goes through GalleryPinchListener.
 */
public class PDFGallery extends Gallery {
    final Context context;
    /**
     * Created on the constructing thread; it runs the fling scroll animation, and release clears
     * its queue.
     */
    final Handler handler = new Handler();
    private final PageFlipControl flipControl;
    PDFGalleryPageView currentPageView;
    View selectedView;
    /**
     * While true, scroll and fling are consumed without effect and single-finger taps skip the
     * flip control.
     */
    boolean multiTouch;
    float scrolledDistance;
    boolean scrolling;
    boolean zoomEnabled = true;
    int direction = PageMode.NONE;
    boolean scrollMode;
    boolean atFirstPage = true;
    boolean atLastPage;

    public PDFGallery(Context context) {
        super(context);
        this.context = context;
        this.flipControl = new PageFlipControl(context);
        setOnTouchListener(new GalleryPinchListener(this));
        setOnItemSelectedListener(new GalleryItemSelectedListener(this));
    }

    public final void setPageFlipListener(PageFlipListener listener) {
        flipControl.setListener(listener);
    }

    /**
     * The four tap areas: top left, bottom left, top right and bottom right.
     */
    public final void setEdgeAreas(Rect topLeft, Rect bottomLeft, Rect topRight, Rect bottomRight) {
        flipControl.setRects(topLeft, bottomLeft, topRight, bottomRight);
    }

    public final void setScrollMode(boolean scrollMode) {
        this.scrollMode = scrollMode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the selected view is some other kind, currentPageView keeps the last page view
        // seen.
        selectedView = getSelectedView();
        if (selectedView instanceof PDFGalleryPageView) {
            currentPageView = (PDFGalleryPageView) selectedView;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            scrolledDistance = 0f;
        }
        if (!multiTouch && event.getPointerCount() <= 1) {
            // The flip control is told whether the gallery is in page mode rather than scroll
            // mode.
            flipControl.onTouch(event, !scrollMode);
        }
        boolean handled = super.onTouchEvent(event);
        // When the finger lifts or the gesture is cancelled, the page is pulled back into bounds,
        // so a pan cannot leave a gap at an edge.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrolling = false;
            if (currentPageView != null) {
                currentPageView.adjustPosition();
            }
        }
        return handled;
    }

    /**
     * A zoomed page is panned first; the gallery only moves to the next page once the page edge is
     * reached, or in scroll mode.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (multiTouch) {
            return true;
        }
        scrolling = true;
        if (!scrollMode && currentPageView != null && currentPageView.getWidth() > 0) {
            float[] values = new float[9];
            currentPageView.getImageMatrix().getValues(values);
            float width = currentPageView.getScale() * currentPageView.getImageWidth();
            float height = currentPageView.getScale() * currentPageView.getImageHeight();
            float x = values[android.graphics.Matrix.MTRANS_X];
            // Horizontal pan needs a page wider than the view and room on the side being revealed,
            // with 1 pixel of slack. Example: view 1000 and page 1500 at x -500 put the right edge
            // at 1000, so a further drag left (distanceX > 0) goes to the gallery and turns the
            // page.
            boolean canPanX = width > currentPageView.getWidth()
                    && ((distanceX > 0 && x + width > currentPageView.getWidth() + 1f) || (distanceX < 0 && x < -1f));
            boolean canPanY = height > currentPageView.getHeight();
            // Vertical pan needs a page taller than the view and a mostly vertical drag. The
            // distances are negated because the gesture detector reports them as old minus new
            // position.
            if (canPanX || (canPanY && Math.abs(distanceY) > Math.abs(distanceX))) {
                currentPageView.translate(canPanX ? -distanceX : 0f, canPanY ? -distanceY : 0f);
                currentPageView.adjustPosition();
                return true;
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * A mostly vertical fling on a page taller than the screen scrolls it for a moment; other
     * flings move one page at a time.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (multiTouch) {
            return true;
        }
        // A mostly vertical fling on a page taller than the view hands velocityY / 2000, e.g. 4000
        // px/s gives 2, to GalleryScrollAnimator together with the start time and the selected
        // position.
        if (currentPageView != null && Math.abs(velocityY) > Math.abs(velocityX)
                && currentPageView.getScale() * currentPageView.getImageHeight() > currentPageView.getHeight()) {
            scrolledDistance = 0f;
            handler.post(new GalleryScrollAnimator(this, System.currentTimeMillis(), currentPageView,
                    velocityY / 2000f, getSelectedItemPosition()));
            return true;
        }
        if (!scrollMode) {
            // A positive velocityX is a fling to the right, turned into a left arrow key that
            // moves the selection back one page; onKeyDown gets a null event.
            int keyCode = velocityX > 0 ? android.view.KeyEvent.KEYCODE_DPAD_LEFT : android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
            onKeyDown(keyCode, null);
            return true;
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    /**
     * Redraws a page view after its matrix changed and keeps it as the current one.
     */
    final void updatePageView(PDFGalleryPageView view, int index) {
        if (view != null) {
            currentPageView = view;
            view.invalidate();
        }
    }

    /**
     * Rebuilds the page views from the adapter, then counts the latch down.
     */
    public final void reloadPages(boolean clearCache, CountDownLatch latch) {
        // With any other adapter this does nothing, but the latch is still released.
        try {
            if (getAdapter() instanceof PdfGalleryAdapter) {
                PdfGalleryAdapter adapter = (PdfGalleryAdapter) getAdapter();
                if (clearCache) {
                    adapter.clearCache();
                }
                adapter.notifyDataSetChanged();
            }
        } finally {
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    /**
     * Applies the activity's zoom scale to every cached page (zoom in) or resets them (zoom out),
     * then counts the latch down.
     */
    public final void applyZoom(boolean zoomIn, CountDownLatch latch) {
        try {
            if (getAdapter() instanceof PdfGalleryAdapter) {
                Map cache = ((PdfGalleryAdapter) getAdapter()).getCache();
                float scale = context instanceof PDFMainActivity ? ((PDFMainActivity) context).getZoomScale() : 1.0f;
                if (cache != null) {
                    // Every cached view is changed, not only the visible one, so a page turned to
                    // next already shows the same zoom.
                    for (Object value : cache.values()) {
                        PDFGalleryPageView view = (PDFGalleryPageView) value;
                        if (view == null) {
                            continue;
                        }
                        if (zoomIn) {
                            // Zooming in stores the scale and rebuilds the matrix from the top
                            // left through refresh; zooming out resets the scale to 1 the same
                            // way.
                            view.setZoomScale(scale);
                            view.refresh();
                        } else {
                            view.resetZoom();
                        }
                    }
                }
            }
        } finally {
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public final void release() {
        // Pending fling animation steps are removed first, so none runs on a released gallery.
        handler.removeCallbacksAndMessages(null);
        flipControl.setListener(null);
        setOnTouchListener(null);
        setOnItemSelectedListener(null);
        currentPageView = null;
        selectedView = null;
        removeAllViewsInLayout();
    }
}
