/*
 * Wraps one medium address in a public, changeable mUrl field.
 */
package com.neusoft.html.layout.nodes.widget.interactive;

/**
 * The address of a medium embedded in a page, handed to the client to play.
 */
public class MediaUrl {

	public String mUrl;

	public MediaUrl(String url) {
		this.mUrl = url;
	}
}
