/*
 * Stand-in for the Weibo SDK's exception (com.sina.weibo.sdk.b.c, the short name of WeiboException).
 */
package com.sina.weibo.sdk.b;

public class c extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public c(String message) {
        super(message);
    }

    public c(String message, Throwable cause) {
        super(message, cause);
    }
}
