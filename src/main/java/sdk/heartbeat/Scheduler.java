/*
 * Runs a job's onTick on one shared daemon Timer, once per schedule call, or over and over while
 * repeat is set. schedule replaces any pending tick. The timer task clears started and pending,
 * calls onTick, then schedules the next tick interval ms later unless cancel ran meanwhile.
 * started, pending and cancelled are guarded by the instance lock, but onTick runs outside it.
 */
package sdk.heartbeat;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * A timed job: schedule() runs onTick once after the delay; with repeat set, it is scheduled again
 * after the interval.
 */
public abstract class Scheduler {

    /**
     * Shared by every Scheduler: all jobs tick one after another on this one daemon thread, so a
     * slow onTick delays the others, and the thread never keeps the process alive.
     */
    private static final Timer TIMER = new Timer("sdk-scheduler", true);

    /** Interval in milliseconds between repeated ticks. */
    protected final long interval;

    /** Schedule again after each tick. */
    protected boolean repeat;

    /** A tick is scheduled and has not run yet. */
    protected boolean started;

    private TimerTask pending;

    private boolean cancelled;

    Scheduler(long interval, byte unused) {
        this.interval = interval;
    }

    public abstract int getType();

    protected abstract void onTick();

    /**
     * Called when the job is started; subclasses schedule their first tick here.
     */
    public void onStart() {
    }

    protected final synchronized void schedule(long delay, TimeUnit unit) {
        // Only one tick is ever pending; calling schedule again pushes the tick back instead of
        // adding a second one.
        if (pending != null) {
            pending.cancel();
        }
        cancelled = false;
        pending = new TimerTask() {
            @Override
            public void run() {
                synchronized (Scheduler.this) {
                    started = false;
                    pending = null;
                }
                // Called without the lock, so onTick may call schedule or cancel; a cancel made
                // during onTick stops the repeat below.
                onTick();
                synchronized (Scheduler.this) {
                    if (repeat && !cancelled) {
                        schedule(interval, TimeUnit.MILLISECONDS);
                    }
                }
            }
        };
        started = true;
        // Negative delays become 0, because Timer.schedule rejects them.
        TIMER.schedule(pending, Math.max(0L, unit.toMillis(delay)));
    }

    public final synchronized void cancel() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
        cancelled = true;
        started = false;
    }
}
