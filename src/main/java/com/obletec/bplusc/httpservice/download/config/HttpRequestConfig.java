/*
 * Request-method codes: GET is 0 and POST is 1. Every other constant is an alias, and all of them
 * are GET except TYPE_POST. Code that compares against any of those aliases therefore also matches
 * plain GET.
 */
package com.obletec.bplusc.httpservice.download.config;

/**
 * HTTP请求方式
 */
public final class HttpRequestConfig {

    public static final int GET = 0;

    public static final int POST = 1;

    /** 业务请求的请求方式 */
    public static final int TYPE_GET = GET;

    public static final int TYPE_POST = POST;

    /** 下载类请求(GET) */
    public static final int TYPE_DOWNLOAD = GET;

    /** 下载、图片、分段内容使用的请求方式(GET) */
    public static final int DEFAULT = GET;

    public static final int HTTPCONNECTION_DOWNLOAD = GET;

    public static final int REQUEST_TYPE_DEFAULT = GET;

    private HttpRequestConfig() {
    }
}
