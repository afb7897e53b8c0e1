/*
 * Stand-in for the Weibo SDK's authorization listener (com.sina.weibo.sdk.a.d, the short name of
 * WeiboAuthListener): complete, cancel, error.
 */
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface d {

    void a(Bundle values);

    void a();

    void a(com.sina.weibo.sdk.b.c e);
}
