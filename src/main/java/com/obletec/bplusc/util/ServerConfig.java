/*
 * Holds the process-wide server environment, a mutable static that starts as RELEASE.
 */
package com.obletec.bplusc.util;

/**
 * 服务器配置
 */
public final class ServerConfig {

    /** 当前服务器环境 */
    public static EnvironmentType environment = EnvironmentType.RELEASE;

    private ServerConfig() {
    }
}
