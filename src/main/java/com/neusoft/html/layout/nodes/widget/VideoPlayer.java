/*
 * A layout node that holds the MediaUrl of its video in a public, changeable field, beside the box
 * that ContainerNode keeps.
 */
package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.nodes.ContainerNode;
import com.neusoft.html.layout.nodes.widget.interactive.MediaUrl;

/**
 * A video placed on a page; the page hands its url to the client to play.
 */
public class VideoPlayer extends ContainerNode {

	public MediaUrl url;

	public VideoPlayer(LayoutBox box, MediaUrl url) {
		super(box);
		this.url = url;
	}
}
