/*
 * Holds the rendered size of one page and its own copy of the image matrix, so scale and
 * translation can be read and changed before layout. translate, setScale, zoomTo and refresh each
 * build a new matrix and store it through setImageMatrix, and adjustPosition then centres the page
 * or pulls it back to fill the view. onTouchEvent either passes touches on when box editing is
 * off, or drags and taps the crop box and reports the result to the highlight callback. onDraw
 * skips a recycled bitmap.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obletec.bplusc.reader.pdf.PageFlipListener;
import com.obletec.bplusc.reader.pdf.annotation.FlipCallback;
import com.obletec.bplusc.reader.pdf.annotation.HighlightAnnotation;
import com.foxit.service.FoxitDoc;

import java.util.ArrayList;
import java.util.List;

/**
 * One rendered PDF page in the gallery. The bitmap is placed through the image matrix, so zoom and
 * pan are a scale and a translation of that matrix. Annotations (the crop highlight box) are drawn
 * above the page.
 */
public class PDFGalleryPageView extends ImageView {
    /**
     * The list is public and untyped, so anything can be added, but only HighlightAnnotation
     * entries are drawn or hit-tested.
     */
    public List<Object> annotations = new ArrayList<Object>();
    private final int imageWidth;
    private final int imageHeight;
    private FoxitDoc document;
    private int position;
    private float offsetX;
    private float offsetY;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float zoomScale = 1.0f;
    private boolean touchEnabled = true;
    private boolean highlightEnabled = false;
    private ImageRecycleListener recycleListener;
    private PageFlipListener touchListener;
    private FlipCallback highlightCallback;
    private HighlightAnnotation dragged;
    private float lastX;
    private float lastY;
    private boolean moved;
    private final Matrix pageMatrix = new Matrix();

    public PDFGalleryPageView(Context context, int width, int height) {
        super(context);
        this.imageWidth = width;
        this.imageHeight = height;
        setScaleType(ScaleType.MATRIX);
    }

    public final void setDocument(FoxitDoc document) {
        this.document = document;
    }

    public final FoxitDoc getDocument() {
        return this.document;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setOffsetAndScale(float offsetX, float offsetY, float scaleX, float scaleY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public final void setZoomScale(float zoomScale) {
        // A zero or negative scale becomes 1, so refresh always gets a usable factor.
        this.zoomScale = zoomScale <= 0f ? 1.0f : zoomScale;
    }

    public final void setRecycleListener(ImageRecycleListener listener) {
        this.recycleListener = listener;
    }

    public final void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public final void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public final void setTouchListener(PageFlipListener listener) {
        this.touchListener = listener;
    }

    public final void setHighlightCallback(FlipCallback callback) {
        this.highlightCallback = callback;
    }

    public final int getImageWidth() {
        return this.imageWidth;
    }

    public final int getImageHeight() {
        return this.imageHeight;
    }

    public final int getPageWidth() {
        return this.imageWidth;
    }

    public final int getPageHeight() {
        return this.imageHeight;
    }

    /**
     * The matrix set last. ImageView hands back its draw matrix, which stays the identity until the
     * view is laid out, so a page zoomed or moved before its layout (a page turned to) lost its zoom.
     */
    @Override
    public Matrix getImageMatrix() {
        return pageMatrix;
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // The copy is stored before the platform call, so getImageMatrix returns the new matrix at
        // once, even before layout.
        pageMatrix.set(matrix);
        super.setImageMatrix(matrix);
    }

    /**
     * Current scale of the image matrix (1 is the rendered size).
     */
    public final float getScale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        // Only the x scale is read; every matrix built in this class scales both axes equally.
        return values[Matrix.MSCALE_X];
    }

    public final void translate(float dx, float dy) {
        // Working on a copy and storing it through setImageMatrix keeps the stored matrix and the
        // platform's draw matrix in step.
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        invalidate();
    }

    /**
     * Scales the page to the given factor around its top left corner, keeping the translation.
     */
    public final void setScale(float scale) {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        Matrix matrix = new Matrix();
        // The new matrix is a pure scale plus the old translation, e.g. translation (-100, 0) with
        // scale 2 puts a page twice as wide at x -100.
        matrix.setScale(scale, scale);
        matrix.postTranslate(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
        setImageMatrix(matrix);
        invalidate();
    }

    /**
     * Scales the page to the given factor around the focus point (x, y).
     */
    public final void zoomTo(float scale, float x, float y) {
        float current = getScale();
        // A non-positive current or target scale leaves the matrix unchanged, which avoids a
        // division by zero.
        if (current <= 0f || scale <= 0f) {
            return;
        }
        Matrix matrix = new Matrix(getImageMatrix());
        // The factor is relative: going from scale 2 to 3 around (x, y) post-scales by 1.5, and
        // the focus point stays where it is.
        matrix.postScale(scale / current, scale / current, x, y);
        setImageMatrix(matrix);
        adjustPosition();
    }

    /**
     * Keeps the page on screen: a side smaller than the view is centred, a larger side may not
     * leave a gap at either edge.
     */
    public final void adjustPosition() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Before layout the view has no size, so nothing is adjusted; onLayout runs this again
        // once the size is known.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float width = values[Matrix.MSCALE_X] * imageWidth;
        float height = values[Matrix.MSCALE_Y] * imageHeight;
        float x = values[Matrix.MTRANS_X];
        float y = values[Matrix.MTRANS_Y];
        float dx = 0f;
        float dy = 0f;
        // Each axis is handled on its own. On x with a view 1000 wide: a page 600 wide at x 0 gets
        // dx 200 to centre it, and a page 1500 wide at x -600 ends at 900, so dx 100 closes the
        // gap on the right.
        if (width <= viewWidth) {
            dx = (viewWidth - width) / 2f - x;
        } else if (x > 0f) {
            dx = -x;
        } else if (x + width < viewWidth) {
            dx = viewWidth - (x + width);
        }
        if (height <= viewHeight) {
            dy = (viewHeight - height) / 2f - y;
        } else if (y > 0f) {
            dy = -y;
        } else if (y + height < viewHeight) {
            dy = viewHeight - (y + height);
        }
        if (dx != 0f || dy != 0f) {
            translate(dx, dy);
        }
    }

    /**
     * Applies the zoom scale from the top left corner of the page, then fits the page on screen.
     */
    public final void refresh() {
        Matrix matrix = new Matrix();
        // The translation is reset too, so the page starts at the top left before it is centred or
        // clamped.
        matrix.setScale(zoomScale, zoomScale);
        setImageMatrix(matrix);
        adjustPosition();
    }

    public final void resetZoom() {
        this.zoomScale = 1.0f;
        refresh();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-clamping only on a change of size or place means a page zoomed before layout is
        // fitted once its size is known.
        if (changed) {
            adjustPosition();
        }
    }

    /**
     * Recycles this page's bitmap only.
     */
    public final void recycleImage() {
        Drawable drawable = getDrawable();
        // The view lets go of the drawable first, so it no longer points at the bitmap when it is
        // recycled.
        setImageBitmap(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Drops this page's bitmap and annotations; the pages still cached keep theirs.
     */
    public final void release() {
        recycleImage();
        annotations.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            // Drawing a recycled bitmap throws, so the page and its annotations are skipped until
            // a new bitmap is set.
            return;
        }
        super.onDraw(canvas);
        for (Object annotation : annotations) {
            if (annotation instanceof HighlightAnnotation) {
                ((HighlightAnnotation) annotation).draw(canvas);
            }
        }
    }

    /**
     * With the highlight on, a drag moves the box and a tap answers the highlight callback: a tap
     * inside the box confirms it, a tap outside cancels it. Other touches are the page's only while
     * its touches are on (applyScreenMode); they then go on to the gallery.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightEnabled || annotations.isEmpty()) {
            // Without an editable box, ImageView handles touches only while touchEnabled is set;
            // otherwise false lets them go on to the parent.
            return touchEnabled && super.onTouchEvent(event);
        }
        // If several HighlightAnnotation entries are present, the last one in the list is edited.
        HighlightAnnotation box = null;
        for (Object annotation : annotations) {
            if (annotation instanceof HighlightAnnotation) {
                box = (HighlightAnnotation) annotation;
            }
        }
        if (box == null) {
            return touchEnabled && super.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            moved = false;
            // Only a press inside the box starts a drag. A press outside still returns true, so
            // the rest of the gesture comes back here.
            dragged = box.contains(lastX, lastY) ? box : null;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (dragged != null) {
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // Moves of 2 pixels or less are ignored, so a shaky tap still counts as a tap.
                // lastX and lastY advance only after a real move, so small steps add up until one
                // passes the threshold.
                if (Math.abs(dx) > 2f || Math.abs(dy) > 2f) {
                    moved = true;
                    dragged.offset(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
            }
            return true;
        case MotionEvent.ACTION_UP:
            // A drag that starts outside the box never sets moved, so its release also counts as a
            // tap outside and cancels. Both branches turn editing off before the callback runs,
            // and a cancel also removes the box.
            if (!moved && highlightCallback != null) {
                if (box.contains(event.getX(), event.getY())) {
                    highlightEnabled = false;
                    highlightCallback.onHighlightConfirmed();
                } else {
                    highlightEnabled = false;
                    annotations.remove(box);
                    invalidate();
                    highlightCallback.onHighlightCanceled();
                }
            }
            dragged = null;
            return true;
        default:
            // Any other action, such as a second pointer, is consumed here and ignored while the
            // box is being edited.
            return true;
        }
    }
}
