/*
 * Lists the selection container modes LINE_CONTAINER, CHARACTER_CONTAINER and LINE_CONTAINER_MIN.
 */
package com.neusoft.reader.core;

/**
 * 选中模式
 */
public enum SelectMode {
	LINE_CONTAINER, CHARACTER_CONTAINER,LINE_CONTAINER_MIN
}
