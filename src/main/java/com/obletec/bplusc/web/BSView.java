package com.obletec.bplusc.web;

/**
 * 分享/绑定微博等业务网页
 */
public class BSView extends WebPageActivity {
}
