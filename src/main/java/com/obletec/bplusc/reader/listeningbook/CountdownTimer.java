/*
 * Counts down to a wall-clock end time on a Handler. startCountdown sets the end and queues this
 * runnable, and each run requeues itself one second later until the end passes, sending ticks and
 * then a finish to the listener.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;

public final class CountdownTimer implements Runnable {
    private long endTime;
    private long remaining;
    private Handler handler = new Handler();
    private boolean running = false;
    private CountdownListener listener;
    /**
     * True while a run is queued, so a repeated startCountdown only moves the end time instead of
     * queuing a second run.
     */
    private boolean posted;

    public final void setListener(CountdownListener countdownListener) {
        this.listener = countdownListener;
    }

    /**
     * The first callback comes after 1000 ms. For example, 3500 ms gives ticks of 2500, 1500 and
     * 500 left, then a finish at -500.
     */
    public final void startCountdown(long durationMillis) {
        long currentTimeMillis = System.currentTimeMillis();
        this.running = true;
        this.endTime = currentTimeMillis + durationMillis;
        if (!this.posted) {
            this.handler.postDelayed(this, 1000);
            this.posted = true;
        }
    }

    @Override
    public final void run() {
        this.posted = false;
        if (this.endTime != 0) {
            long currentTimeMillis = System.currentTimeMillis();
            this.remaining = this.endTime - currentTimeMillis;
            if (this.endTime <= currentTimeMillis) {
                this.running = false;
                if (this.listener != null) {
                    this.listener.onCountdownFinished();
                }
                return;
            }
            // The run is requeued before the tick, so a listener that calls stop inside
            // onCountdownTick removes this pending run.
            this.handler.postDelayed(this, 1000);
            this.posted = true;
            if (this.listener != null) {
                this.listener.onCountdownTick(this.remaining);
            }
        }
    }

    public final void stop() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this);
            this.posted = false;
        }
    }

    /**
     * After release, stop finds no handler and cannot cancel a queued run, so stop has to come
     * first.
     */
    public final void release() {
        this.handler = null;
        this.listener = null;
    }
}
