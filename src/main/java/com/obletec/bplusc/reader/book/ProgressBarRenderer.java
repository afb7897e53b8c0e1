/*
 * Draws the reader's bottom status strip into an off-screen bitmap and copies that bitmap to the
 * bottom of the view. The strip holds progress text at textX, an optional centered text, a time
 * text on the right, a battery-shaped icon filled to a level, and a ProgressBarPainter bar. Each
 * setter stores its value and sets needsRedraw; draw rebuilds the bitmap only while that flag is
 * set and otherwise reuses it. setLayout must run before the first draw, because the bitmap is
 * sized from viewWidth, which starts at zero. After release the paints are null and draw returns
 * at once.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.evnoto.client.R;

import java.text.DecimalFormat;

public final class ProgressBarRenderer implements ProgressRenderer {

    /**
     *  height of the battery.
     */
    private int  iconHeight = 0;

    /**
     * width of the battery.
     */
    private int  iconWidth = 0;

    /**
     * paint fills.
     */
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * draw text.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * draw battery path.
     */
    private Path batteryPath = new Path();

    /**
     * each level step.
     */
    private float segmentStep = 0;

    /**
     * width of the view.
     */
    private int  viewWidth = 0;

    /**
     * height of the view.
     */
    private int  viewHeight = 0;

    /**
     * X coordinate of the progress text.
     */
    private float textX = 0;

    /**
     * blank between the battery and text.
     */
    private float rightPadding = 0;

    /**
     * raw data of the progress.
     */
    private String rawProgress = null;

    /**
     * show progress text.
     */
    private String displayText = null;

    /**
     * center text.
     */
    private String centerText = null;

    /**
     * level drawn in the battery icon.
     */
    private int progressLevel = 0;

    /**
     * time text.
     */
    private String timeText = "";

    /**
     * distance of the text baseline from the bottom.
     */
    private int topPadding = 6;

    /**
     * padding below the battery.
     */
    private int bottomPadding = 5;

    /**
     * region of the time text.
     */
    private int timeWidth = 0;

    /**
     * whether anything is drawn.
     */
    private boolean isValidate = true;

    /**
     * HALF_DIP.
     */
    private float thinSpace = 0;

    /**
     * DIP.
     */
    private float strokeWidth = 0;

    /**
     * The bar painter is driven by setProgress and setColors, and is painted onto the cached
     * bitmap only while showIndicator is true.
     */
    private ProgressBarPainter progressIndicator;

    /**
     * show indicator ?
     */
    private boolean showIndicator = true;

    /**
     * context.
     */
    private Context context = null;

    /**
     * total view height.
     */
    private int contentHeight = 24;

    /**
     * cache for views.
     */
    private Bitmap offScreenImage = null;

    /**
     * Decimal Format.
     */
    private DecimalFormat percentFormat = new DecimalFormat("#.##");

    /**
     * need refesh.
     */
    private boolean needsRedraw = false;

    /**
     * Constructor.
     * @param context context
     */
    public ProgressBarRenderer(final Context context) {
        this.context = context;
        // These replace the field defaults with scaled pixels; at density 2, 12 dp and 11 dp
        // become 24 and 22 px.
        topPadding = dpToPx(this.context, 12.0f);
        bottomPadding = dpToPx(this.context, 11.0f);
        progressIndicator = new ProgressBarPainter();
        progressIndicator.resetMax();
        textPaint.setTextSize(dpToPx(context, 13.0f));
    }

    /**
     * set layout.
     * @param width width
     * @param height height
     * @param textX textX
     * @param rightPadding rightPadding
     */
    @Override
    public final void setLayout(final int width, final int height,
            final float textX, final float rightPadding) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.textX = textX;
        this.rightPadding = rightPadding;
        thinSpace = dpToPx(context, 0.5f);
        strokeWidth = dpToPx(context, 1);

        iconHeight = dpToPx(context, 11);
        iconWidth = dpToPx(context, 20);

        int progressHeight = context
                .getResources().getDimensionPixelSize(
                        R.dimen.reader_bottom_progress_height);
        // The strip height is the text offset plus the icon height: at density 2 that is 24 + 22 =
        // 46 px. This is also the height of the cached bitmap and the reference for the
        // indicator's bounds.
        contentHeight = topPadding + iconHeight;
        progressIndicator.setBounds(contentHeight - progressHeight,
                viewWidth, progressHeight);

        needsRedraw = true;
    }

    /**
     * draw.
     * @param canvas Canvas
     */
    @Override
    public final void draw(final Canvas canvas) {

        // A hidden renderer keeps its cached bitmap and leaves the canvas untouched.
        if (fillPaint == null || !isValidate) {
            return;
        }

        if (needsRedraw) {
            // create offScreenImage from cache
            if (offScreenImage != null && !offScreenImage.isRecycled()
                    && offScreenImage.getWidth() == viewWidth
                    && offScreenImage.getHeight() == contentHeight) {
                offScreenImage.eraseColor(0);
            } else {
                if (offScreenImage != null && !offScreenImage.isRecycled()) {
                    offScreenImage.recycle();
                }
                offScreenImage = Bitmap.createBitmap(viewWidth,
                        contentHeight, Bitmap.Config.ARGB_8888);
            }
            Canvas offScreenCanvas = new Canvas(offScreenImage);

            if (displayText != null && !"".equals(displayText)) {
                try {
                    offScreenCanvas.drawText(displayText, textX,
                            contentHeight - topPadding, textPaint);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
             // draw minute / hour time.
            timeWidth = (int) textPaint.measureText("00:00");
            if (timeText != null) {
                // The baseline is topPadding above the strip bottom, which is 46 - 24 = 22 at
                // density 2.
                offScreenCanvas.drawText(timeText, viewWidth - rightPadding - timeWidth, contentHeight - topPadding, textPaint);
            }

            // These offsets combine the stroke with a half-dp gap. At density 2 (stroke 2, gap 1)
            // they are 3, 4, 5, 6, 7, 6 and 8 px, in declaration order.
            float batteryWidthPlus = strokeWidth + thinSpace;
            float batteryWidthPlus2 = strokeWidth + 2 * thinSpace;
            float batteryHeightPlus = 2 * strokeWidth + thinSpace;
            float batteryW1W2Top = 2 * (strokeWidth + thinSpace);
            float batteryHeightPlusTwo = 3 * strokeWidth + thinSpace;
            float batteryHeightPlus3Stroke = 3 * strokeWidth;
            float batteryHeightPlusVerticalDistance = 2 * thinSpace + batteryHeightPlus3Stroke;

            // battery header position.
            float right = viewWidth - timeWidth - rightPadding - iconWidth / 2;
            float bottom = contentHeight - bottomPadding;
            float top = bottom - iconHeight; 
            float left = right - iconWidth + batteryWidthPlus;
            float center = right - iconWidth;

            // The outline is made of four closed shapes filled with fillPaint, not a stroked
            // rectangle: the top edge with the upper left side, the terminal reaching left toward
            // center, the lower left side, and the bottom and right edges.
            batteryPath.reset(); 
            // draw battery outline.
            batteryPath.moveTo(right, top); 
            batteryPath.lineTo(left, top);
            batteryPath.lineTo(left, top + batteryHeightPlusTwo);
            batteryPath.lineTo(left + strokeWidth, top + batteryHeightPlusTwo);
            batteryPath.lineTo(left + strokeWidth, top + strokeWidth);
            batteryPath.lineTo(right, top + strokeWidth);
            batteryPath.lineTo(right, top);
            batteryPath.close();
            batteryPath.moveTo(left + strokeWidth, top + batteryHeightPlus);
            batteryPath.lineTo(center, top + batteryHeightPlus);
            batteryPath.lineTo(center, bottom - batteryHeightPlus);
            batteryPath.lineTo(left  - thinSpace, bottom - batteryHeightPlus);
            batteryPath.lineTo(left  - thinSpace, top + batteryHeightPlusTwo);
            batteryPath.lineTo(left + strokeWidth, top + batteryHeightPlusTwo);
            batteryPath.close();
            batteryPath.moveTo(center, bottom - batteryHeightPlusTwo);
            batteryPath.lineTo(center, bottom - batteryHeightPlus);
            batteryPath.lineTo(left, bottom  - batteryHeightPlus);
            batteryPath.lineTo(left, bottom);
            batteryPath.lineTo(left + strokeWidth, bottom);
            batteryPath.lineTo(left + strokeWidth, bottom - batteryHeightPlusTwo);
            batteryPath.close();
            batteryPath.moveTo(left, bottom  - strokeWidth);
            batteryPath.lineTo(left, bottom);
            batteryPath.lineTo(right, bottom);
            batteryPath.lineTo(right, top);
            batteryPath.lineTo(right - strokeWidth, top);
            batteryPath.lineTo(right - strokeWidth, bottom - strokeWidth);
            batteryPath.close();

            offScreenCanvas.drawPath(batteryPath, fillPaint);

            // battery level calculation.
            segmentStep = (iconWidth - batteryW1W2Top) / 100.0f;

            float segment = 0;
            segment = progressLevel * segmentStep;

            // The fill grows leftward from the right inner edge. With right - left = 37, a segment
            // below 31 draws a partial bar (level 50 spans x 600 to 617), and 31 to 33 fills the
            // body. Just above 33, a narrower strip is added, and 34 or more (level 100 gives
            // exactly 34) also fills the terminal.
            if (segment < right - left - batteryW1W2Top) {
                offScreenCanvas.drawRect(right - batteryWidthPlus - segment,
                        top + batteryWidthPlus, right - batteryWidthPlus,
                        bottom - batteryWidthPlus, fillPaint);
            } else if (segment >= right - left - batteryW1W2Top
                    && segment <= right - left - batteryWidthPlus2) {
                offScreenCanvas.drawRect(left + batteryWidthPlus, top
                        + batteryWidthPlus, right - batteryWidthPlus, bottom
                        - batteryWidthPlus, fillPaint);
            } else if (segment > right - left - batteryWidthPlus2
                    && segment < right - left - batteryWidthPlus) {
                offScreenCanvas.drawRect(left + batteryWidthPlus, top
                        + batteryWidthPlus, right - batteryWidthPlus, bottom
                        - batteryWidthPlus, fillPaint);
                offScreenCanvas.drawRect(right - batteryWidthPlus - segment, top
                        + batteryHeightPlusVerticalDistance, left + batteryWidthPlus, bottom
                        - batteryHeightPlusVerticalDistance, fillPaint);
            } else if (segment >= right - left - batteryWidthPlus) {
                // full level also fills the battery head.
                offScreenCanvas.drawRect(left + batteryWidthPlus, top
                        + batteryWidthPlus, right - batteryWidthPlus, bottom
                        - batteryWidthPlus, fillPaint);
                offScreenCanvas.drawRect(left, top
                        + batteryHeightPlusVerticalDistance, left + batteryWidthPlus, bottom
                        - batteryHeightPlusVerticalDistance, fillPaint);
            }
            
             // draw text in center. 
            if (centerText != null) {
                // The measured width is truncated before centering, so a text 100 px wide on a 720
                // px strip starts at x 310.
                float count = (int) textPaint.measureText(centerText);
                offScreenCanvas.drawText(centerText,(viewWidth - count) / 2.0f,
                        contentHeight - topPadding, textPaint);
            }
            // The indicator is painted last, so it lies over the texts and the battery.
            if (progressIndicator != null && showIndicator) {
                progressIndicator.draw(offScreenCanvas);
            }
            needsRedraw = false;
        }
        if (offScreenImage != null && !offScreenImage.isRecycled()) {
            // Drawing at viewHeight - contentHeight pins the strip to the bottom edge: 1280 - 46 =
            // 1234.
            canvas.drawBitmap(offScreenImage, 0, viewHeight - contentHeight, null);
        }
    }

    /**
     * set color.
     * @param mainColor mainColor
     * @param textColor textColor
     */
    @Override
    public final void setColors(final int mainColor, final int textColor) {

        // The battery uses the text color; mainColor reaches only the indicator.
        fillPaint.setColor(textColor);

        textPaint.setColor(textColor);

        if (progressIndicator != null) {
            progressIndicator.setTheme(mainColor);
        }

        needsRedraw = true;
        
    }

    /**
     * set the level drawn in the battery icon.
     * @param progress progress
     */
    @Override
    public final void setProgressLevel(final int progress) {
        this.progressLevel = progress;
        needsRedraw = true;
    }
    
    /**
     * set progress.
     * @param progress progress
     */
    @Override
    public final void setProgress(final String progress) {
        
        // Every '%' is removed and the number is formatted with at most two decimals and no
        // trailing zeros, so "45.678%" shows as "45.68%" and "50" as "50%". If parsing fails, no
        // text is drawn and the indicator goes to 0. Null or empty input clears the text and
        // leaves the indicator as it was.
        this.displayText = null;
        this.rawProgress = progress;
        if (this.rawProgress != null && this.rawProgress.length() > 0) {
            try {
                float percent = Float.valueOf(this.rawProgress.replace("%", "")).floatValue();
                this.displayText = percentFormat.format(percent) + "%";
                String progressT = this.rawProgress.replace("%", "");
                progressIndicator.setProgress(Float.parseFloat(progressT));
            } catch (Exception e) {
                e.printStackTrace();
                progressIndicator.setProgress(0);
            }

        }
        needsRedraw = true;
    }

    /**
     * format dp.
     * @param context context
     * @param dp dp
     * @return dp value to px
     */
    private static int dpToPx(Context context, final float dp) {
        // Adds 0.5 and truncates to round to the nearest pixel: 13 dp at density 1.5 is 19.5 +
        // 0.5, which gives 20.
        return (int) (0.5f + dp
                * context.getResources().getDisplayMetrics().density);
    }

    /**
     * set time.
     * @param timeText timeText
     */
    @Override
    public final void setTimeText(final String timeText) {
        this.timeText = timeText;
        needsRedraw = true;
    }

    /**
     * set center text.
     * @param text centerText.
     */
    @Override
    public final void setCenterText(final String text) {
        this.centerText = text;
        needsRedraw = true;
    }

    /**
     * set visible or invisible.
     * @param isEnabled isEnabled.
     */
    @Override
    public final void setVisible(final boolean isEnabled) {
        // No redraw is marked here: turning the strip back on shows the cached bitmap, unless a
        // setter flagged a rebuild in the meantime.
        isValidate = isEnabled;
    }

    /**
     * release resources.
     */
    @Override
    public final void release() {
        // Nulling fillPaint is what makes any later draw return early; the bitmap is recycled so
        // its pixel memory is freed right away.
        context = null;
        fillPaint = null;
        textPaint = null;
        rawProgress = null;
        centerText = null;
        batteryPath = null;
        percentFormat = null;
        if (offScreenImage != null && !offScreenImage.isRecycled()) {
            offScreenImage.recycle();
        }
        offScreenImage = null;
    }

    /**
     * @param show show ?
     */
    @Override
    public final void setShowIndicator(final boolean show) {
        this.showIndicator = show;
        needsRedraw = true;
    }
}
