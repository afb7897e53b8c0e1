/*
 * Sends stop and start events to the service around a configured daily quiet window. scheduleNext
 * checks whether now falls inside the window and sends an event only when the standby flag
 * changes. It then hands the delay to the next window edge to Scheduler.schedule. With a zero
 * duration it sends start and uses a one-day delay.
 */
package sdk.heartbeat;

import com.igexin.sdk.SdkMainService;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import sdk.core.push.service.config.QuietWindow;
import sdk.core.push.service.event.ServiceEvent;
import sdk.core.push.service.event.ServiceEventType;

/**
 * Uses a daily window of QuietWindow.duration hours starting at QuietWindow.startHour; each delay runs
 * to the next window boundary.
 */
public final class DailyAlarmScheduler extends Scheduler {
    private static final long INTERVAL = 86400000L;
    /**
     * True while inside the window; it keeps stop or start from being sent again on every call.
     */
    private boolean standby;
    SdkMainService service;

    // stops the service inside the configured daily window and restarts it afterwards
    public final void scheduleNext() {
        long delay = INTERVAL;
        if (QuietWindow.duration != 0) {
            long now = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            if (QuietWindow.isInWindow(now)) {
                if (!standby) {
                    standby = true;
                    ServiceEvent event = new ServiceEvent();
                    event.type = ServiceEventType.stop;
                    this.service.B.a(event);
                }
                // The window end can wrap past midnight: startHour 22 with duration 8 gives 30, so
                // the end is set to 06:00.
                if (QuietWindow.startHour + QuietWindow.duration > 24) {
                    calendar.set(Calendar.HOUR_OF_DAY, QuietWindow.startHour + QuietWindow.duration - 24);
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, QuietWindow.startHour + QuietWindow.duration);
                }
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // At 23:00 today's 06:00 has passed, so tomorrow's is used and the delay is 7
                // hours; at 02:00 the delay is 4 hours.
                if (calendar.getTimeInMillis() < now) {
                    calendar.add(Calendar.DATE, 1);
                }
            } else {
                if (standby) {
                    standby = false;
                    ServiceEvent event = new ServiceEvent();
                    event.type = ServiceEventType.start;
                    this.service.B.a(event);
                }
                // Outside the window the next edge is the window start, today if it is still
                // ahead, otherwise tomorrow.
                calendar.set(Calendar.HOUR_OF_DAY, QuietWindow.startHour);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                if (calendar.getTimeInMillis() < now) {
                    calendar.add(Calendar.DATE, 1);
                }
            }
            delay = calendar.getTimeInMillis() - now;
        } else {
            // A zero duration turns the window off: standby is cleared, start is sent on every
            // call and the next check is a day away.
            standby = false;
            ServiceEvent event = new ServiceEvent();
            event.type = ServiceEventType.start;
            SdkMainService.k().B.a(event);
        }
        super.schedule(delay, TimeUnit.MILLISECONDS);
    }

    public DailyAlarmScheduler(SdkMainService sdkMainService) {
        // The one-day interval is only the default; scheduleNext passes its own delay to schedule.
        super(INTERVAL, (byte) 0);
        this.standby = false;
        this.service = sdkMainService;
        this.repeat = true;
    }

    @Override
    public final int getType() {
        return 40811;
    }

    @Override
    protected final void onTick() {
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The first delay is computed only when the inherited started flag is false after
        // super.onStart.
        if (!this.started) {
            scheduleNext();
        }
    }
}
