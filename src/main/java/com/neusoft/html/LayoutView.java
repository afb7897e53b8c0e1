/*
 * Contract for a paginated HTML reading surface, implemented by MebReadPannel in this package.
 * Callers set the page geometry, fonts, colours and spacing. They parse a document into a
 * LayoutContent and pull Page objects forward or backward from it. They then hand the chosen page
 * to setPageContent so that drawing, text selection, voice highlighting and annotations work
 * against that page. Several parameters are typed Object or the general Page and LayoutContent
 * types, and the implementation casts them to its own concrete node classes.
 */
package com.neusoft.html;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.neusoft.reader.core.LayoutContent;
import com.neusoft.reader.core.Page;
import com.neusoft.reader.core.ParseOptions;
import com.neusoft.reader.core.SelectMode;
import com.neusoft.reader.core.SelectedContent;
import com.neusoft.reader.core.ContentSource;

public interface LayoutView 
{
	/**
	 * Width and height are the view size. The four floats are margins in the order left, top,
	 * right, bottom.
	 */
	public abstract void setLayoutScale(int width, int height, float left, float top,
			float right, float bottom);
	
	public abstract void setDefaultFont(String name);

	public abstract void setDefaultTextSize(float textSize);

	public abstract void setDefaultParagraphMargin(float margin);

	public abstract void setDefaultLineHeight(float lineHeight);
	
	public abstract void setDefaultImagePath(String rootUrl);
	
	public abstract void setBookNoteFootBitmap(Bitmap bmp);
	
	public abstract void setTextColor(int color);
	
	public abstract void setHightlightColor(int color);
	
	public abstract void setUnderLineColor(int color);
	
	public abstract void setExtralTitleColor(int color);
	
	public abstract float getTextSize();

	public abstract void setFontSize(float fontSize);

	public abstract float getLineSpace();

	public abstract void setLineSpace(float zoom);

	public abstract void setParagraphSpace(float space);
	
	/**
	 * MebReadPannel calls the first parameter htmlContent and the fourth offset, and passes all
	 * six values straight to its page view.
	 */
	public abstract LayoutContent parseHtmlDocument(String zipPath, ParseOptions opts, boolean forward, int pageStatus,
			String base, boolean needLayout);

	/**
	 * In MebReadPannel, neither boolean reaches the page lookup, which always receives false for
	 * its last argument.
	 */
	public abstract Page seekToPageByOffset(LayoutContent content,
			int offset, boolean needTitle, boolean forward);

	/**
	 * MebReadPannel names the third boolean forward and passes it ahead of needReverse, so
	 * argument order matters here.
	 */
	public abstract Page layoutParagraph(ContentSource cs,
			boolean needReverse, boolean needTitle, HtmlViewerObserver observer);

	public abstract Page nextPage(LayoutContent content, int pageViewStatus,
			boolean needTitle);

	public abstract Page prePage(LayoutContent content, int pageViewStatus,
			boolean needTitle);

	public abstract void clearPage(Page pageNode);
	
	public abstract void setPageContent(Page pageContent);

	/**
	 * MebReadPannel names these parameters recordTime, offset, type and resetSeekBar and forwards
	 * them unchanged to its selection view.
	 */
	public abstract void caculateVoiceArea(int startOffset, int endIndex,
			int type, boolean popup);

	public abstract void clearVoiceArea();

	public abstract void setHightLightArea(int appStartLineIndex,
			int offsetInline);

	public abstract void resetFontSize(LayoutContent content);

	public abstract void resetFontColor(LayoutContent content);

	public abstract void resetFontFamily(LayoutContent content);

	public abstract void clear();

	/**
	 * Returns an Object, so callers must cast it; MebReadPannel returns its HtmlPageView, or null
	 * after clear().
	 */
	public abstract Object getLayoutLibrary();

	public abstract boolean touchEvent(MotionEvent event);

	public abstract float getDrawWidth();

	public abstract float getDrawHeight();

	public abstract float getLineHeight();

	public abstract SelectedContent getSelectedContent();


	public abstract int getCurPageWordCount();

	public abstract String getPartText(int pos, int selectWordCount);

	public abstract void setSelectAble(boolean b);

	/**
	 * Returns a two-element array filled in by the implementation's selection view.
	 */
	public abstract int[] getLocation();

	public abstract void setDragArea(int i);

	public abstract void setNeedReverseColor(boolean reverse);

	public abstract void drawTextSelector(Canvas canvas);

	public abstract void setSelectMode(SelectMode mode);
	
	/**
	 * Typed Object, but MebReadPannel casts the argument to SelectStatusNotify, so any other type
	 * throws ClassCastException.
	 */
	public abstract void registSelectObserver(Object state);

	public abstract String getSelectText();

	public abstract void drawBookAnnotations(Canvas canvas, Page rootNode, boolean startTouch);

	public abstract boolean setTouchSelect(MotionEvent event);

	public abstract Paint getPaint();
}
