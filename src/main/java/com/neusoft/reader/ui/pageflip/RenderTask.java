/*
 * Runnable that reads the surface's turner and holder on every run, locks a canvas, lets the
 * turner draw, and then posts the canvas back.
 */
package com.neusoft.reader.ui.pageflip;

import android.graphics.Canvas;

/**
 * Draws one frame with the surface's page turner, on the render thread.
 */
final class RenderTask implements Runnable {

    final MySurfaceView surface;

    RenderTask(MySurfaceView surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        PageTurner turner = surface.turner;
        if (turner == null || surface.holder == null) {
            return;
        }
        // lockCanvas returns null while the surface is not ready, so the frame is simply skipped.
        Canvas canvas = surface.holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            turner.drawFrame(canvas);
        } finally {
            // Inside finally so a turner that throws still releases the canvas lock.
            surface.holder.unlockCanvasAndPost(canvas);
        }
    }
}
