/*
 * Callbacks around a text selection: start, a change carrying both handle positions, finish, plus
 * requests to redraw and to drop the selection.
 */
package com.neusoft.html;

import android.graphics.PointF;

/**
 * Told by the text selection view how a selection goes, so the reader can show its selection
 * menu and redraw.
 */
public interface SelectStatusNotify {

	void notifySelectStart();

	/**
	 * The selection's start and end handles (points and line heights) moved.
	 */
	void notifySelectChange(PointF selectStart, float startHeight, PointF selectEnd,
			float endHeight);

	void notifySelectFinish();

	void invalidate();

	void clearSelection();
}
