/*
 * Keeps a crop box in page coordinates and maps it through a stored matrix to view coordinates
 * each time it is hit-tested or drawn. setup must run first; until then the matrix is the identity
 * and pageRect is empty. A drag moves the box in page units and holds it inside pageRect, and draw
 * darkens the page around it.
 */
package com.obletec.bplusc.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop box drawn over a PDF page. bounds is in page coordinates; the matrix maps it onto the
 * view. A selected box is drawn with a stronger frame.
 */
public class HighlightAnnotation {
    public RectF bounds = new RectF();
    private final View view;
    private Matrix matrix = new Matrix();
    private Rect pageRect = new Rect();
    private boolean selected;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    public HighlightAnnotation(View view) {
        this.view = view;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(0xFFFF8C00);
        shadePaint.setColor(Color.argb(0x60, 0, 0, 0));
    }

    public final void setup(Matrix matrix, Rect pageRect, RectF box) {
        // All three arguments are copied, so later changes to the caller's matrix or rects do not
        // move the box.
        this.matrix = new Matrix(matrix);
        this.pageRect = new Rect(pageRect);
        this.bounds = new RectF(box);
    }

    public final void select() {
        this.selected = true;
        if (view != null) {
            view.invalidate();
        }
    }

    public final boolean isSelected() {
        return selected;
    }

    private RectF screenRect() {
        RectF r = new RectF(bounds);
        matrix.mapRect(r);
        return r;
    }

    /**
     * Whether the view point (x, y) falls inside the box.
     */
    public final boolean contains(float x, float y) {
        return screenRect().contains(x, y);
    }

    /**
     * Moves the box by a view distance, kept inside the page.
     */
    public final void offset(float dx, float dy) {
        float[] values = new float[9];
        matrix.getValues(values);
        // A zero scale would divide by zero, so it is treated as 1. Example: at scale 2, a 40
        // pixel drag moves the box 20 page units.
        float sx = values[Matrix.MSCALE_X] == 0f ? 1f : values[Matrix.MSCALE_X];
        float sy = values[Matrix.MSCALE_Y] == 0f ? 1f : values[Matrix.MSCALE_Y];
        float moveX = dx / sx;
        float moveY = dy / sy;
        // Each axis is clamped to the page edge it would cross, e.g. a box with left 10 and moveX
        // -15 on a page starting at 0 gets moveX -10.
        if (bounds.left + moveX < pageRect.left) {
            moveX = pageRect.left - bounds.left;
        } else if (bounds.right + moveX > pageRect.right) {
            moveX = pageRect.right - bounds.right;
        }
        if (bounds.top + moveY < pageRect.top) {
            moveY = pageRect.top - bounds.top;
        } else if (bounds.bottom + moveY > pageRect.bottom) {
            moveY = pageRect.bottom - bounds.bottom;
        }
        bounds.offset(moveX, moveY);
    }

    /**
     * Shades the page outside the box and frames the box.
     */
    public final void draw(Canvas canvas) {
        RectF box = screenRect();
        RectF page = new RectF(pageRect);
        matrix.mapRect(page);
        // Four bands cover the page around the box: top and bottom span the full page width, left
        // and right only the box height, so no area is shaded twice.
        canvas.drawRect(page.left, page.top, page.right, box.top, shadePaint);
        canvas.drawRect(page.left, box.bottom, page.right, page.bottom, shadePaint);
        canvas.drawRect(page.left, box.top, box.left, box.bottom, shadePaint);
        canvas.drawRect(box.right, box.top, page.right, box.bottom, shadePaint);
        framePaint.setStrokeWidth(selected ? 5f : 3f);
        canvas.drawRect(box, framePaint);
    }
}
