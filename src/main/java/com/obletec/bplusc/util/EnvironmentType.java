/*
 * A two-value choice of server environment that carries no data or behavior of its own.
 */
package com.obletec.bplusc.util;

/**
 * 服务器环境
 */
public enum EnvironmentType {
    DEBUG,
    RELEASE
}
