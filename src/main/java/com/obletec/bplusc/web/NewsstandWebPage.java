package com.obletec.bplusc.web;

/**
 * 我的报刊亭网页
 */
public class NewsstandWebPage extends WebPageActivity {
}
