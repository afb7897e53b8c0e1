/*
 * Global debug flag, false by default, that any code may set.
 */
package com.obletec.bplusc.httpservice.config;

/**
 * 调试开关
 */
public final class DebugConfig {

    public static boolean debug = false;

    private DebugConfig() {
    }
}
