/*
 * Distinguishes an ordinary page from an image page.
 */
package com.neusoft.reader.core;

/**
 * 页面类型
 */
public enum PageType {
	NORMAL, IMGPAGE
}
