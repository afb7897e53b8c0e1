/*
 * Chooses between the two parsing modes PARSE_MEB_BOOK and PARSE_NORMAL.
 */
package com.neusoft.reader.core;

/**
 * 解析选项
 */
public enum ParseOptions {
	PARSE_MEB_BOOK, PARSE_NORMAL
}
