/*
 * Declares a rendered page of a chapter: its start and end positions in the source data, drawing
 * onto a Canvas, and touch and long-press handling. It also covers extra annotations with a filled
 * flag, image lookup and recovery, and offset transformation. Text access goes through getOrgText,
 * getPageCharacterContent and getCharacterCount, while isMediaPage and isNoneTextPage classify the
 * page.
 */
package com.neusoft.reader.core;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.neusoft.html.layout.nodes.widget.interactive.ClientInteractive;
import com.neusoft.html.view.annotion.Annotation;

public interface Page {
	int getStartInData();

	int getEndInData();

	void draw(Canvas canvas);

	String getChapterId();

	PageType getPageType();

	void setChapterId(String chapterId);

	boolean onTouchEvent(MotionEvent te);

	boolean onLongPress(MotionEvent e);

	boolean hasBorder();

	void addExtraAnnotion(Annotation ant);

	void setHasFillExtraAnt(boolean hasFillExtra);

	boolean hasFillExtraAnt();

	void clear();

	int getContentLength();

	String getOrgText();

	int getCharacterCount();

	boolean hasImage(String imageUrl);

	void recoverImage();

	int transformOffset(int originOffset, boolean transformTolayout);

	int getOffset();

	void setClientInteractive(ClientInteractive clientInteractive);

	void clearExtraAnnotations();

	boolean isMediaPage();

	/**
	 * 获取页面文字内容
	 */
	String getPageCharacterContent();

	boolean isNoneTextPage();
}
