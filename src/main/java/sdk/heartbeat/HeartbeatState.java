/*
 * Names the three phases of the heartbeat interval.
 */
package sdk.heartbeat;

/**
 * Heartbeat interval phase: DETECT grows the interval, STABLE keeps it, PENDING waits at 240 s.
 */
public enum HeartbeatState {
    DETECT,
    STABLE,
    PENDING
}
