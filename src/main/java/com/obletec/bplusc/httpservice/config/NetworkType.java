package com.obletec.bplusc.httpservice.config;

/**
 * 网络接入类型
 */
public enum NetworkType {
    /** 无网络 */
    NONE,
    /** WLAN */
    WIFI,
    /** 移动网络 CMNET */
    MOBILE_NET,
    /** 移动网络 CMWAP(经代理) */
    MOBILE_WAP
}
