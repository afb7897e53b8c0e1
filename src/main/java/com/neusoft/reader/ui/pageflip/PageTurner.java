/*
 * Seam between rendering and effects: RenderTask passes drawFrame a locked canvas and posts it
 * afterwards.
 */
package com.neusoft.reader.ui.pageflip;

import android.graphics.Canvas;

/**
 * Draws one frame of the page-turn effect onto the surface's canvas.
 */
public interface PageTurner {

    void drawFrame(Canvas canvas);
}
