/*
 * Body-type codes for HttpConnection.setBody; XML_BODY is 1.
 */
package com.obletec.bplusc.httpservice.download.connection;

/**
 * 请求体类型
 */
public final class HttpBodyParam {

    /** XML请求体 */
    public static final int XML_BODY = 1;

    private HttpBodyParam() {
    }
}
