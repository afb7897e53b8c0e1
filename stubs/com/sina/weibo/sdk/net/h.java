/*
 * Stand-in for the Weibo SDK's request listener (com.sina.weibo.sdk.net.h, the short name of
 * RequestListener): the JSON answer, or an error.
 */
package com.sina.weibo.sdk.net;

public interface h {

    void a(String response);

    void a(com.sina.weibo.sdk.b.c e);
}
