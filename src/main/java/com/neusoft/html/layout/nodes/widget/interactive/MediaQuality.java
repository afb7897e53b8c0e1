/*
 * Pairs a quality's display name with its address; both fields are public and changeable.
 */
package com.neusoft.html.layout.nodes.widget.interactive;

/**
 * One quality a medium is offered in: its name and its address.
 */
public class MediaQuality {

	public String name;

	public String url;

	public MediaQuality(String name, String url) {
		this.name = name;
		this.url = url;
	}
}
