package com.obletec.bplusc.web;

/**
 * Receiver of an embedded web page's title (InnerWebPage, LocalWebView).
 */
public interface ITitleCallBack {
}
