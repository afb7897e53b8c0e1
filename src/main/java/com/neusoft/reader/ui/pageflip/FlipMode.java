/*
 * Integer ids for page-turn effects; CURL, SIMULATE and SIMULATION share the value 1, so a switch
 * can label only one of them.
 */
package com.neusoft.reader.ui.pageflip;

/**
 * Page flip animations as int constants: PageFlipWidget.setFlipMode picks the animator by them.
 */
public final class FlipMode {

	/** No animation to speak of: the new page fades in over the old one (FadeFlip). */
	public static final int NONE = 0;

	/** The page curls like paper (PageCurlAnimation). */
	public static final int CURL = 1;

	public static final int SIMULATE = CURL;

	public static final int SIMULATION = CURL;

	/** Both pages slide side by side (SlideFlip). */
	public static final int SLIDE = 2;

	/** The new page slides in over the old one (ScrollFlip). */
	public static final int COVER = 3;

	/**
	 * Private so the class serves only as a constant holder.
	 */
	private FlipMode() {
	}
}
