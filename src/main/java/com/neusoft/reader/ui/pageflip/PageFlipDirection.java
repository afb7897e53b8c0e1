/*
 * Direction ids used for getPageBitmap lookups, flipDirection and listener checks; FRONT and BACK
 * are plain aliases, so PREVIOUS equals FRONT and NEXT equals BACK.
 */
package com.neusoft.reader.ui.pageflip;

/**
 * Page positions around a flip, as int constants so they can serve as cache keys and switch
 * labels. NONE is 0, the key PageBitmapCache treats as a free slot.
 */
public final class PageFlipDirection {

	public static final int NONE = 0;

	public static final int PREVIOUS = 1;

	/**
	 * FadeFlip and ScrollFlip treat CURRENT as no turn at all in setFlipState.
	 */
	public static final int CURRENT = 2;

	public static final int NEXT = 3;

	/** The page in front of the current one, that is the previous page. */
	public static final int FRONT = PREVIOUS;

	/** The page behind the current one, that is the next page. */
	public static final int BACK = NEXT;

	private PageFlipDirection() {
	}
}
