/*
 * A RegionHandler fixed to Region.BOOK_DIGEST, accepting only while that name is registered.
 */
package com.neusoft.html.view.region;

/**
 * Takes the underlined book digests.
 */
public class DigestRegionHandler extends RegionHandler {

	public DigestRegionHandler() {
		super(Region.BOOK_DIGEST);
	}
}
