/*
 * Base of drawable, touchable page marks; the two constants are the type names the region handlers
 * select on.
 */
package com.neusoft.html.view.region;

import android.graphics.Canvas;

/**
 * Something drawn over a page and found again, by its type name, when the page is touched.
 */
public abstract class Region {

	public static final String BOOK_DIGEST = "BookDigest";

	public static final String FOOT_NOTE = "FootNote";

	public abstract void draw(Canvas canvas);

	public abstract String getTypeName();

	/**
	 * The type name of a region set's owner, or null.
	 */
	public static String typeOf(RegionSet set) {
		// Gives null for a missing set or owner, which never equals a handler's type name, so
		// RegionHandler rejects such sets.
		return set != null && set.getOwner() != null ? set.getOwner().getTypeName() : null;
	}
}
