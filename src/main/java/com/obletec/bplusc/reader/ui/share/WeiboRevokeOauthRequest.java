/*
 * Sends a POST to the Weibo OAuth revoke endpoint through the inherited request method and hands
 * the outcome to the caller's listener.
 */
package com.obletec.bplusc.reader.ui.share;

public final class WeiboRevokeOauthRequest extends WeiboRequestHelper
{
    private final String revokeUrl;
    
    public WeiboRevokeOauthRequest(final com.sina.weibo.sdk.a.a_2 token) {
        super(token);
        this.revokeUrl = "https://api.weibo.com/oauth2/revokeoauth2";
    }
    
    public final void revokeOauth(final com.sina.weibo.sdk.net.h listener) {
        this.request(this.revokeUrl, new com.sina.weibo.sdk.net.i(), "POST", listener);
    }
}
