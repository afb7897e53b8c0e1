/*
 * Lists the two kinds of ServiceEvent the push service handles.
 */
package sdk.core.push.service.event;

/**
 * Start or stop the push service.
 */
public enum ServiceEventType {
    start,
    stop
}
