/*
 * Runs an Android Looper on its own thread so that work can be posted to it through the handler
 * field, which MySurfaceView fills in. run prepares the Looper, publishes it under the thread's
 * monitor, wakes any waiting caller, then loops until the Looper quits. getLooper returns null for
 * a thread that is not alive, and otherwise blocks until run has published the Looper.
 */
package com.neusoft.reader.ui.pageflip;

import android.os.Handler;
import android.os.Looper;

public class LooperThread extends Thread {

    final MySurfaceView surface;
    Handler handler;
    private Looper looper;

    public LooperThread(MySurfaceView surface, String threadName) {
        super(threadName);
        this.surface = surface;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            looper = Looper.myLooper();
            try {
				notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        Looper.loop();
    }

    public final Looper getLooper() {
        if (!isAlive()) {
            return null;
        }
        // If the thread has been started, wait until the looper has been created.
        synchronized (this) {
            // isAlive is checked again after each wake-up, so once the thread has ended the caller
            // gets null instead of waiting again. Interrupts are ignored and waiting resumes.
            while (isAlive() && looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // Ignore.
                }
            }
        }
        return looper;
    }
}
