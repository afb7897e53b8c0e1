/*
 * Reported by touched widgets, each passing itself first so the receiver can tell which widget
 * fired, along with the data the widget holds and the Rectangle it occupies on the page.
 */
package com.neusoft.html.layout.nodes.widget.interactive;

import com.neusoft.html.layout.nodes.widget.BookNoteWidget;
import com.neusoft.html.layout.nodes.widget.ExclusionWidget;
import com.neusoft.html.layout.nodes.widget.NoteWidget;
import com.neusoft.html.layout.nodes.widget.VideoPlayer;
import com.neusoft.html.view.region.Rectangle;

/**
 * What a widget on a page reports when it is touched; the page passes it on to the client.
 */
public interface EventCallback {

	void playVideo(VideoPlayer mediaPlayer, MediaUrl url, int quality);

	void changeVideoQuality(VideoPlayer mediaPlayer, MediaUrl url);

	void showBookNote(BookNoteWidget widget, String data, Rectangle target);

	void showNote(NoteWidget widget, String data, Rectangle target);

	void showZoomedImage(ExclusionWidget image, String anchor, Rectangle target, String altText);
}
