/*
 * The ways an image may be fitted into its layout box.
 */
package com.neusoft.html.layout.nodes.widget.interactive;

/**
 * How an image is fitted into its box.
 */
public enum ScaleType {
	FIT_CENTER, FILL, MATCH_WIDTH, MATCH_HEIGHT
}
