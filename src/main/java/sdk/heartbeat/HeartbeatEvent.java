/*
 * Lists the heartbeat and network outcomes the heartbeat logic reacts to.
 */
package sdk.heartbeat;

/**
 * What happened to the last heartbeat, or to the network.
 */
public enum HeartbeatEvent {
    HEARTBEAT_OK,
    HEARTBEAT_TIMEOUT,
    NETWORK_ERROR,
    NETWORK_SWITCH
}
