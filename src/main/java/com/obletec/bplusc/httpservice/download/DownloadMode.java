/*
 * Int codes for the two download behaviours, default 0 and silent 1. getValues returns a fresh
 * copy, so callers cannot alter the stored order.
 */
package com.obletec.bplusc.httpservice.download;

/**
 * 下载的用户行为: 默认(有提示)或静默
 */
public final class DownloadMode {

    public static final int DEFAULT = 0;

    public static final int SILENT = 1;

    private static final int[] VALUES = { DEFAULT, SILENT };

    private DownloadMode() {
    }

    /**
     * 按序号取行为值
     */
    public static int[] getValues() {
        return VALUES.clone();
    }
}
