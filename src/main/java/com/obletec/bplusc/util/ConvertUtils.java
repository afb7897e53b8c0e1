/*
 * Thin wrapper that passes the string and default straight to StringUtil.parseInt.
 */
package com.obletec.bplusc.util;

/**
 * 类型转换
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int toInt(String str, int defaultValue) {
        return StringUtil.parseInt(str, defaultValue);
    }
}
