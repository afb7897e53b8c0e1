/*
 * Copies two values from StatusCodes into mutable statics when this class is first initialized.
 */
package com.obletec.bplusc.util;

/**
 * 埋点日志编码的前缀与基数(与StatusCodes相同)
 */
public final class TrackLogConstants {

    public static String CALL_ACOUNT_ID = StatusCodes.code03;

    public static int SERVICE_BASE_ID = StatusCodes.timeoutLong;

    private TrackLogConstants() {
    }
}
