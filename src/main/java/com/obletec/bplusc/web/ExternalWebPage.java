package com.obletec.bplusc.web;

/**
 * 外部网页（离线/第三方页面），结果码由页面决定
 */
public class ExternalWebPage extends WebPageActivity {
}
