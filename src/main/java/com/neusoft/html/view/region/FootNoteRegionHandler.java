/*
 * A RegionHandler fixed to Region.FOOT_NOTE, accepting only while that name is registered.
 */
package com.neusoft.html.view.region;

/**
 * Takes the note icons drawn at the end of book digests.
 */
public class FootNoteRegionHandler extends RegionHandler {

	public FootNoteRegionHandler() {
		super(Region.FOOT_NOTE);
	}
}
