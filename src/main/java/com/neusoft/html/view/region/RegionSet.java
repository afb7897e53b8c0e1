/*
 * Links an annotation region to the rectangles it covers and tests touch points against them;
 * loading the class registers the BookDigest and FootNote type names.
 */
package com.neusoft.html.view.region;

public class RegionSet {
	private AnnotationRegion owner;
	private Rectangle[] rects;

	public static RegionHandler DIGEST_HANDLER = new DigestRegionHandler();
	public static RegionHandler FOOTNOTE_HANDLER = new FootNoteRegionHandler();

	static {
		SupportedRegionTypes.add("BookDigest");
		SupportedRegionTypes.add("FootNote");
	}

	public RegionSet(AnnotationRegion owner, Rectangle[] rects) {
		super();
		this.owner = owner;
		this.rects = rects;
	}

	public AnnotationRegion getOwner() {
		return owner;
	}

	/**
	 * Each rectangle's distance is its larger axis gap, zero inside; e.g. point (5, 20) against
	 * left 10, top 0, bottom 15 gives 5, a hit when delta is at least 5.
	 */
	public boolean hitTest(int x, int y, int delta) {
		if (rects == null)
			return false;
		float dis = Integer.MAX_VALUE;
		for (Rectangle r : rects) {
			float distX = r.left > x ? r.left - x : r.right < x ? x
					- r.right : 0.0F;
			float distY = r.top > y ? r.top - y : r.bottom < y ? y
					- r.bottom : 0.0F;
			dis = Math.min(dis, Math.max(distX, distY));
			if (dis < delta + 1)
				return true;
		}
		return false;
	}

	public Rectangle[] getRects() {
		return rects;
	}

}
