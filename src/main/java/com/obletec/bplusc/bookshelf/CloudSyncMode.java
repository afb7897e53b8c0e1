/*
 * Sync-mode constants; the reply handler compares syncType against MODE_FULL only.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 同步模式
 */
final class CloudSyncMode
{
    public static final int MODE_FULL = 1;

    public static final int MODE_INCREMENTAL = 2;

    private static final int[] MODES = { MODE_FULL, MODE_INCREMENTAL };
}
