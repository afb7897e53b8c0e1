package com.obletec.bplusc.reader.book;

import android.graphics.Canvas;

/**
 * Renders the reader's bottom progress strip. Setters only record state, and the result appears on
 * the next draw. setLayout comes before drawing, and release ends use of the renderer.
 */
public interface ProgressRenderer {

    /**
     * @param width  view width
     * @param height view height
     * @param textX  x
     * @param rightPadding rightPadding
     */
    void setLayout(int width, int height, float textX, float rightPadding);

    /**
     * draw progress.
     * @param canvas canvas.
     */
    void draw(Canvas canvas);

    /**
     * @param mainColor main color
     * @param textColor text color
     */
    void setColors(int mainColor, int textColor);

    /**
     * set progress.
     * @param progress progress
     */
    void setProgress(String progress);
    
    /**
     * set progress.
     * @param progress percent
     */
    void setProgressLevel(int progress);
    
    /**
     * set time.
     * @param text text
     */
    void setTimeText(String text);
    /**
     * set center text.
     * @param text centerText
     */
    void setCenterText(String text);

    /**
     * release.
     */
    void release();

    /**
     * @param enabled set visible or invisible
     */
    void setVisible(boolean enabled);
    
    /**
     * show indicator or not.
     * @param show show ?
     */
    void setShowIndicator(boolean show);
}
