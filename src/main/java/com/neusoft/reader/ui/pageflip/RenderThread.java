/*
 * Named LooperThread bound to the surface; apart from the thread name, it adds nothing to its
 * superclass.
 */
package com.neusoft.reader.ui.pageflip;

/**
 * The thread the surface's frames are drawn on.
 */
final class RenderThread extends LooperThread {

    RenderThread(MySurfaceView surface) {
        super(surface, "RenderThread");
    }
}
