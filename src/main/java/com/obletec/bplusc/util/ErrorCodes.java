/*
 * Copies two StatusCodes values into two pairs of mutable static fields. Each pair matches at
 * class load, but assigning one field later does not change its twin.
 */
package com.obletec.bplusc.util;

/**
 * 日志错误编码的前缀与基数(与StatusCodes相同)
 */
public final class ErrorCodes {

    public static String PREFIX = StatusCodes.code03;

    public static String prefix = StatusCodes.code03;

    public static int BOOKSHELF = StatusCodes.timeoutLong;

    public static int systemBase = StatusCodes.timeoutLong;

    private ErrorCodes() {
    }
}
