/*
 * Carries a start or stop request for the push service in its public type field.
 */
package sdk.core.push.service.event;

/**
 * An event handed to the push service's event queue.
 */
public class ServiceEvent {

    public ServiceEventType type;
}
