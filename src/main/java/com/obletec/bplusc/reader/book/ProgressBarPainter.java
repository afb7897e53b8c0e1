/*
 * Draws a flat horizontal progress bar on a canvas as two rectangles. The first is a full-width
 * background, and the second is filled in proportion to progress over a maximum of 100. Callers
 * set the bounds and the progress, may pick a color theme, then call draw. One anti-aliased paint
 * is reused for both rectangles.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class ProgressBarPainter {
    private float left;
    private float width;
    private int backColor = -1644829;
    private float top;
    private float maxValue = 100F;
    private float progressValue;
    private int progressColor = -15547966;
    private float height;
    private Paint paint = new Paint();

    public ProgressBarPainter() {
        this.progressValue = 0.0F;
        this.paint.setAntiAlias(true);
    }

    public final void setBounds(float top, float width, float height) {
        this.width = width;
        this.height = height;
        // The bar always starts at the left edge, and only its vertical position can be set.
        this.left = 0.0F;
        this.top = top;
    }

    public final void draw(Canvas canvas) {
        this.paint.setColor(this.backColor);
        canvas.drawRect(this.left, this.top, this.left + this.width, this.top + this.height, this.paint);
        this.paint.setColor(this.progressColor);
        // With width 300 and progress 40 of 100, the fill is 300 * 40 / 100 = 120 pixels wide.
        float fillWidth = this.width * this.progressValue / this.maxValue;
        canvas.drawRect(this.left, this.top, this.left + fillWidth, this.top + this.height, this.paint);
    }

    public final void resetMax() {
        this.maxValue = 100.0F;
    }

    public final void setProgress(float progress) {
        // Values above the maximum are clamped, so the fill never runs past the bar. Lower values
        // are stored as given.
        if (progress > this.maxValue)
            progress = this.maxValue;
        this.progressValue = progress;
    }

	/**
	 * Themes 0 and 3 and any unknown value share one color pair. Themes 1, 2, 4 and 5 each set
	 * their own pair.
	 */
	public final void setTheme(int type) {
		switch (type) {
		case 0:
			backColor = -1644829;
			progressColor = -15547966;
			break;
		case 1:
			backColor = -9472134;
			progressColor = -7631470;
			break;
		case 2:
			backColor = -2900573;
			progressColor = -7572910;
			break;
		case 3:
			backColor = -1644829;
			progressColor = -15547966;
			break;
		case 4:
			backColor = -13555167;
			progressColor = -12634322;
			break;
		case 5:
			backColor = -12961222;
			progressColor = -11974584;
			break;
		default:
			backColor = -1644829;
			progressColor = -15547966;
			break;
		}
	}
}
