/*
 * Built with an image element and its widget; a click asks the widget's page to show the image
 * zoomed with its alt text.
 */
package com.neusoft.html.elements.block;

import com.neusoft.html.layout.nodes.widget.ExclusionWidget;

/**
 * Opens a tapped image in the zoomed view, with the image element's note text as caption.
 */
public class ImagePopupListener implements ExclusionWidget.ClickHandler {

	private final ImageElement image;

	private final ExclusionWidget widget;

	public ImagePopupListener(ImageElement image, ExclusionWidget widget) {
		this.image = image;
		this.widget = widget;
	}

	@Override
	public void onClick(ExclusionWidget clicked) {
		// Uses the widget that reported the click, else the one given at construction; without a
		// page nothing happens.
		ExclusionWidget target = clicked != null ? clicked : widget;
		if (target != null && target.getPage() != null) {
			// A filepath attribute takes priority over the widget's own source.
			String path = image.getAttribute("filepath");
			target.getPage().showZoomedImage(target, path != null ? path : target.getSrc(),
					target.getBounds(), image.getAttribute("alt"));
		}
	}
}
