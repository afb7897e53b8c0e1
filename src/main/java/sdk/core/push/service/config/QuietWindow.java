/*
 * Decides whether a timestamp falls inside the push service's daily quiet hours, set through the
 * two static fields and compared by hour of day in the default time zone.
 */
package sdk.core.push.service.config;

import java.util.Calendar;

/**
 * The daily quiet window of the push service: duration hours from startHour. A duration of 0
 * means no window.
 */
public final class QuietWindow {

    public static int startHour = 0;

    public static int duration = 0;

    private QuietWindow() {
    }

    /**
     * The time lies inside the window; a window may run past midnight.
     */
    public static boolean isInWindow(long time) {
        if (duration <= 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // With start 22 and duration 4, end is 26, so hours 22, 23, 0 and 1 count; with start 9
        // and duration 3, end is 12, so hours 9 to 11 count.
        int end = startHour + duration;
        if (end > 24) {
            return hour >= startHour || hour < end - 24;
        }
        return hour >= startHour && hour < end;
    }
}
