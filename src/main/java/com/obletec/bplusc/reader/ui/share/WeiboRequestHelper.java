package com.obletec.bplusc.reader.ui.share;

import android.text.TextUtils;

/**
 * Sends SDK requests with the access token added under "access_token".
 */
public class WeiboRequestHelper {

    private final String tokenKey = "access_token";    //请求参数中accessToken的字段名
    
    protected com.sina.weibo.sdk.a.a_2 authInfo;    //认证相关的数据

    /**
     * 带参数构造函数
     * 
     * @param authInfo 认证数据对象
     */
    public WeiboRequestHelper(com.sina.weibo.sdk.a.a_2 authInfo) {
        this.authInfo = authInfo;
    }
    
    /**
     * 根据参数发起异步请求
     * 
     * @param url 资源地址
     * @param params 请求参数
     * @param httpMethod http请求类型
     * @param requestListener 请求监听对象
     */
    protected final void request
    (
        String url,
        com.sina.weibo.sdk.net.i params,
        String httpMethod,
        com.sina.weibo.sdk.net.h requestListener
    ) {
        // 参数检查工作
        if (this.authInfo == null || TextUtils.isEmpty(url) 
                || TextUtils.isEmpty(httpMethod) || requestListener == null) {
            // Returns without a request or any listener callback when the auth data, url, method
            // or listener is missing. params is not checked and must be non-null.
            return;
        }
        
        // 将acess token 放入参数中
        params.a(tokenKey, this.authInfo.c());
        
        // 发起异步请求
        com.sina.weibo.sdk.net.a_2.a(url, params, httpMethod, requestListener);
    }
}
