package com.obletec.bplusc.httpservice.config;

/**
 * 调试开关
 */
public final class BuildConfig {

    public static boolean debug = false;

    private BuildConfig() {
    }
}
