/*
 * Picks the WeChat scene: session for SHARE_TO_FRIEND, timeline otherwise.
 */
package com.evnoto.client.wxapi;

public enum ShareType
{
    SHARE_TO_FRIEND, SHARE_TO_CROWD;
}
