/*
 * A one-value enum, so every recorded layout version is the same constant.
 */
package com.neusoft.html;

/**
 * Layout engine versions; HtmlPageView records the one it lays out with.
 */
public enum Version {
	LAYOUT_2014_01
}
