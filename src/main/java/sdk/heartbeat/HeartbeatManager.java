/*
 * Adapts the heartbeat interval through three states driven by heartbeat outcomes. DETECT
 * lengthens the interval by one minute per success up to seven minutes. STABLE keeps it, and
 * PENDING holds four minutes until the next success. Two failures in a row move to the next state,
 * and a network switch from any state restarts DETECT at four minutes. getInterval returns the
 * current value, or one day when SdkMainService.k().o().a() is false or no available network is
 * active.
 */
package sdk.heartbeat;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.igexin.sdk.SdkMainService;

public final class HeartbeatManager {
    private static final long detectMin = 60000L;
    private static final long detectMax = 420000L;
    private static final long stableInterval = 240000L;
    private static final long standbyInterval = 86400000L;
    /**
     * Both thresholds are 2, so two consecutive failures trigger a transition.
     */
    private static final long failStableThreshold = 2L;
    private static final long failPendingThreshold = 2L;
    /**
     * Counts failures since the last setState call; successes and transitions reset it.
     */
    private long failCount;
    private long interval;
    private HeartbeatState state;
    private static HeartbeatManager instance;
    private ConnectivityManager connectivityManager;

    // adapts the heartbeat interval to the outcome of each heartbeat
    public final void onEvent(HeartbeatEvent event) {
        switch (this.state) {
            case DETECT: {
                switch (event) {
                    case HEARTBEAT_OK: {
                        // Example from 240000 ms: successes give 300000, then 360000, then 420000,
                        // where it stays.
                        this.interval += detectMin;
                        if (this.interval >= detectMax) {
                            this.interval = detectMax;
                        }
                        setState(HeartbeatState.DETECT);
                        break;
                    }
                    case HEARTBEAT_TIMEOUT:
                    case NETWORK_ERROR: {
                        // The first failure is only counted; the second takes a minute off and
                        // moves to STABLE, e.g. 420000 to 360000, or 240000 to 180000, which is
                        // clamped back to 240000.
                        if (++this.failCount >= failStableThreshold) {
                            this.interval -= detectMin;
                            this.interval = clampInterval(this.interval);
                            setState(HeartbeatState.STABLE);
                        }
                        break;
                    }
                    case NETWORK_SWITCH: {
                        this.interval = stableInterval;
                        setState(HeartbeatState.DETECT);
                        break;
                    }
                }
                break;
            }

            case STABLE: {
                switch (event) {
                    case HEARTBEAT_OK: {
                        setState(HeartbeatState.STABLE);
                        break;
                    }
                    case HEARTBEAT_TIMEOUT:
                    case NETWORK_ERROR: {
                        // Each failure lowers the interval; because a success resets failCount,
                        // alternating failure and success keeps stepping it down to 240000.
                        this.interval -= detectMin;
                        this.interval = clampInterval(this.interval);
                        if (++this.failCount >= failPendingThreshold) {
                            // On the second failure in a row the interval resets to 240000 and the
                            // state becomes PENDING.
                            this.interval = stableInterval;
                            setState(HeartbeatState.PENDING);
                        }
                        break;
                    }
                    case NETWORK_SWITCH: {
                        this.interval = stableInterval;
                        setState(HeartbeatState.DETECT);
                        break;
                    }
                }
                break;
            }

            case PENDING: {
                switch (event) {
                    case HEARTBEAT_OK: {
                        // Recovery restarts probing from 240000 in DETECT.
                        this.interval = stableInterval;
                        setState(HeartbeatState.DETECT);
                        break;
                    }
                    case HEARTBEAT_TIMEOUT:
                    case NETWORK_ERROR: {
                        setState(HeartbeatState.PENDING);
                        break;
                    }
                    case NETWORK_SWITCH: {
                        this.interval = stableInterval;
                        setState(HeartbeatState.DETECT);
                        break;
                    }
                }
                break;
            }
        }
    }

    private HeartbeatManager() {
        this.interval = stableInterval;
        this.state = HeartbeatState.DETECT;
        this.failCount = 0L;
        // The ConnectivityManager is read once from SdkMainService.k().y and reused by
        // getInterval.
        this.connectivityManager = SdkMainService.k().y;
    }

    /**
     * Raises any value at or below 240000 to 240000: 180000 becomes 240000, while 300000 is kept.
     */
    private static long clampInterval(long ms) {
        if (ms <= stableInterval) {
            return stableInterval;
        }
        return ms;
    }

    public static HeartbeatManager getInstance() {
        if (instance == null) {
            instance = new HeartbeatManager();
        }
        return instance;
    }

    /**
     * Every call, including one that stays in the same state, clears the failure count.
     */
    private void setState(HeartbeatState newState) {
        this.state = newState;
        this.failCount = 0L;
    }

    /**
     * A missing or unavailable active network also falls back to the one-day standby interval.
     */
    public final long getInterval() {
        long result = this.interval;
        if (SdkMainService.k().o().a()) {
            NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                result = standbyInterval;
            }
        } else {
            result = standbyInterval;
        }
        return result;
    }
}
