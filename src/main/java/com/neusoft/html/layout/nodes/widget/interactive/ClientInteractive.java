/*
 * Implemented by the reader that hosts laid-out pages, and called back by the page layer with
 * page-level values: Page objects to redraw, MediaUrl addresses with play counts, MediaQuality
 * choices, book note annotations and the Rectangle a touched item occupies. The two book note
 * methods return a boolean to their caller, while the others return nothing.
 */
package com.neusoft.html.layout.nodes.widget.interactive;

import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.reader.core.Page;

/**
 * What a laid-out page asks of the reader that shows it: redraw, play media, show notes and
 * zoomed images.
 */
public interface ClientInteractive {

	/**
	 * Asks the client to draw the given page again, for example after its annotations changed.
	 */
	void invalidatePage(Page page);

	void playVideo(MediaUrl mediaUrl, int playVideoCounts);

	void playAudio(MediaUrl mediaUrl, int playAudioCounts);

	void changeVideoQuality(MediaUrl mediaUrl);

	void changeAudioQuality(MediaUrl mediaUrl, MediaQuality[] mediaQualities);

	void onAudioProgressChanged(String msgType, int mediaId, boolean showAll, int duration);

	boolean showBookNote(BookNoteAnnotation bookNoteAnnotation, Rectangle rectangle);

	boolean operateBookNote(BookNoteAnnotation bookNoteAnnotation, Rectangle rectangle);

	void showNote(String note, Rectangle rectangle);

	void showZoomedImage(String picName, Rectangle rectangle, String imgNoteText);
}
