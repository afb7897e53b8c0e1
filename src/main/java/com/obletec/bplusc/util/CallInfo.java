/*
 * Carries the category, error code and URL for one logged call.
 */
package com.obletec.bplusc.util;

/**
 * 类用于记录调用信息
 * 
 */
public final class CallInfo {
    /**
     * 错误类型分类
     */
    public String category;

    public String errorCode;

    public String url;

    public CallInfo(String _category, String _errorCode) {
        // A case-insensitive match such as "system" gives "System", and anything else, even null,
        // becomes "Service".
        category = "System".equalsIgnoreCase(_category) ? "System" : "Service";
        errorCode = _errorCode;
        url = null;
    }
}
