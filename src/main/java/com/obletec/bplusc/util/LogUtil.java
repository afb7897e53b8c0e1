/*
 * Forwards tagged messages to Logger: debug to debug, error and e both to error, log to info,
 * passing back Logger's int result.
 */
package com.obletec.bplusc.util;

/**
 * 日志输出, 交给Logger
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static int debug(String tag, String msg) {
        return Logger.debug(tag, msg);
    }

    public static int error(String tag, String msg) {
        return Logger.error(tag, msg);
    }

    public static int e(String tag, String msg) {
        return Logger.error(tag, msg);
    }

    public static int log(String tag, String msg) {
        return Logger.info(tag, msg);
    }
}
