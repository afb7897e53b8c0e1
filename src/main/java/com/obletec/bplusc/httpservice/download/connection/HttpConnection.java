/*
 * Contract for one HTTP exchange: set the headers, body and both timeouts first, then call
 * sendRequest with a URL and a HttpRequestConfig method code. Only after that read the status
 * code, headers and response stream. Timeouts and protocol errors surface as IOException.
 */
package com.obletec.bplusc.httpservice.download.connection;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 一次HTTP请求的连接: 设置头部、请求体和超时, 发送请求, 读取响应
 */
public interface HttpConnection {

    void setHeaders(Map headers);

    void setBody(int type, Object body);

    void setConnectTimeout(int connectInterval);

    void setSocketTimeout(int socketInterval);

    /**
     * @param url    请求地址
     * @param method HttpRequestConfig.GET 或 HttpRequestConfig.POST
     * @return 收到响应返回true
     * @throws IOException 连接或读取超时、协议错误
     */
    boolean sendRequest(String url, int method) throws IOException;

    int getStatusCode();

    String getHeader(String headerName);

    InputStream getResponseStream();
}
