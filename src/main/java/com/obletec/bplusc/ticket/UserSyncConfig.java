/*
 * Holds the last synchronized user id in a public mutable static field with no synchronization. It
 * is null until assigned.
 */
package com.obletec.bplusc.ticket;

/**
 * The user whose tickets and bookmarks were last synchronized.
 */
public final class UserSyncConfig {

    public static String userId;

    private UserSyncConfig() {
    }
}
