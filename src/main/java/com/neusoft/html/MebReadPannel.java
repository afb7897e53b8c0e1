/*
 * Implements LayoutView by delegating to two collaborators: an HtmlPageView that parses, lays out
 * and pages HTML, and a SelectTextView that handles selection, highlighting and selection drawing.
 * Both are created in the constructor. Both receive the same size and margins, and they share the
 * current page through setPageContent. After clear() releases and nulls them, most methods become
 * no-ops or return null, 0 or an empty string. The rest dereference the views directly and require
 * that clear() has not run.
 */
package com.neusoft.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.neusoft.html.elements.support.style.FloatSpacing;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.reader.core.ContentSource;
import com.neusoft.reader.core.LayoutContent;
import com.neusoft.reader.core.Page;
import com.neusoft.reader.core.ParseOptions;
import com.neusoft.reader.core.SelectMode;
import com.neusoft.reader.core.SelectedContent;

public class MebReadPannel implements LayoutView
{
	
	/**
	 * Builds both views at once, so the methods below can use them until clear() is called.
	 */
	public MebReadPannel(Context ctx)
	{
		mContext = ctx;
		initView();
	}

	private void initView()
	{
		mPageView = new HtmlPageView(mContext);
		mSelectView = new SelectTextView(mContext);
	}

	/**
	 * One FloatSpacing instance is handed to both views, so the page view and the selection view
	 * work with identical size and margins.
	 */
	@Override
	public void setLayoutScale(int width, int height, float left, float top,
			float right, float bottom)
	{
		FloatSpacing margin = new FloatSpacing(left, top, right, bottom);
		mPageView.setViewSize(width, height, margin);
		mSelectView.setViewport(width, height, margin);
	}

	@Override
	public void setDefaultTextSize(float textSize)
	{
		if (mPageView != null)
			mPageView.setDefaultTextSize(textSize);
	}

	@Override
	public void setDefaultParagraphMargin(float margin)
	{
		if (mPageView != null)
			mPageView.setParagraphMargin(margin);
	}

	@Override
	public void setDefaultLineHeight(float lineHeight)
	{
		if (mPageView != null)
			mPageView.setLineRelativeHeight(lineHeight);
	}

	@Override
	public void setBookNoteFootBitmap(Bitmap bmp)
	{
		if (mPageView != null)
			mPageView.setNoteIcon(bmp);
	}
	
	/**
	 * Has no null check, unlike most setters here, so it must not be called after clear().
	 */
	@Override
	public void setTextColor(int color)
	{
		mPageView.setTextColor(color);
	}

	@Override
	public void setHightlightColor(int color)
	{
		if (mSelectView != null)
			mSelectView.setColor(color);
	}

	@Override
	public void setExtralTitleColor(int color)
	{
		if (mPageView != null)
			mPageView.setTitleColor(color);
	}

	/**
	 * 获取字号大小
	 */
	@Override
	public float getTextSize()
	{
		return mFontSize;
	}

	/**
	 * 设置字号
	 */
	@Override
	public void setFontSize(float fontSize)
	{
		this.mFontSize = fontSize;
		mPageView.setTextSize(mFontSize);
	}

	/**
	 * 行间距
	 */
	@Override
	public float getLineSpace()
	{
		return mLineSpace;
	}

	/**
	 * 设置行间距
	 */
	@Override
	public void setLineSpace(float zoom)
	{
		this.mLineSpace = zoom;
		mPageView.setZoom(zoom);
	}

	/**
	 * 段落间距
	 */
	@Override
	public void setParagraphSpace(float space)
	{
		this.mParagraphSpace = space;
		mPageView.setSpacing(mParagraphSpace);
	}

	@Override
	public void setDefaultFont(String name)
	{
		if (name != null)
			mPageView.setDefaultFont(name);
	}

	@Override
	public void setDefaultImagePath(String rootUrl)
	{
		if (mPageView != null)
			mPageView.setBaseUrl(rootUrl);
	}

	@Override
	public LayoutContent parseHtmlDocument(String htmlContent, ParseOptions opts, boolean forward,
			int offset, String base, boolean needLayout)
	{
		return mPageView != null ? mPageView.parseHtml(htmlContent, opts, forward, offset,
				base, needLayout) : null;
	}
	/**
	 * Only the offset is used; the lookup always receives false, whatever needTitle and the last
	 * flag say.
	 */
	@Override
	public Page seekToPageByOffset(LayoutContent content, int offset, boolean needTitle,
			boolean needReverseColor)
	{
		return mPageView != null ? mPageView.getPage((HtmlPage) content, offset,
				false) : null;
	}

	@Override
	public Page layoutParagraph(ContentSource cs, boolean needReverse, boolean forward,
			HtmlViewerObserver observer)
	{
		return mPageView != null ? mPageView.layoutText(cs, forward, needReverse, observer)
				: null;
	}

	/**
	 * Uses the same getPage call as seekToPageByOffset, with pageViewStatus in the offset
	 * position.
	 */
	@Override
	public Page nextPage(LayoutContent content, int pageViewStatus, boolean needTitle)
	{
		return mPageView != null ? mPageView.getPage((HtmlPage) content, pageViewStatus, false)
				: null;
	}

	@Override
	public Page prePage(LayoutContent content, int pageViewStatus, boolean needTitle)
	{
		return mPageView != null ? mPageView.getPageBefore((HtmlPage) content, pageViewStatus, false)
				: null;
	}

	/**
	 * The cast to PageNode throws ClassCastException for any other Page implementation.
	 */
	@Override
	public void clearPage(Page pageNode)
	{
		if (mPageView != null)
			mPageView.releaseNode((PageNode) pageNode);
	}

	/**
	 * The selection is reset only when a different page object arrives, compared by reference. For
	 * that reason the comparison must run before mPageInfo is overwritten at the end. Setting the
	 * same page again keeps the current selection.
	 */
	@Override
	public void setPageContent(Page mPageInfo)
	{
		if(this.mPageInfo != mPageInfo && mSelectView != null)
		{
			mSelectView.clear();
		}
		
		if (mPageView != null)
			mPageView.setCurrentPage((PageNode) mPageInfo);
		if (mSelectView != null)
			mSelectView.setLayoutRoot((PageNode) mPageInfo);
		this.mPageInfo = mPageInfo;
	}

	@Override
	public void caculateVoiceArea(int recordTime, int offset, int type, boolean resetSeekBar)
	{
		if (mSelectView != null)
			mSelectView.selectCharRange(recordTime, offset, type, resetSeekBar);
	}

	@Override
	public void clearVoiceArea()
	{
		if (mSelectView != null)
			mSelectView.resetSelection();
	}

	/**
	 * 高亮显示，nodeIndex和offsetInLine共同决定一个高亮区域
	 */
	@Override
	public void setHightLightArea(int nodeIndex, int offsetInLine)
	{
		if (mSelectView != null)
			mSelectView.selectNodeRange(nodeIndex, offsetInLine);
	}

	@Override
	public void resetFontSize(LayoutContent content)
	{
		if (mPageView != null)
			mPageView.refreshFontSizes((HtmlPage) content);
	}

	@Override
	public void resetFontColor(LayoutContent content)
	{
		if (mPageView != null)
			mPageView.refreshPage((HtmlPage) content);
	}

	@Override
	public void resetFontFamily(LayoutContent content)
	{
		if (mPageView != null)
			mPageView.refreshFontFamilies((HtmlPage) content);
	}

	/**
	 * The selection view is recycled and the page view released, and both are nulled. After this,
	 * the guarded methods do nothing, while touchEvent, getDrawWidth, setTextColor and the other
	 * unguarded calls throw NullPointerException.
	 */
	@Override
	public void clear()
	{
		if (mSelectView != null) {
			mSelectView.recycle();
			mSelectView = null;
		}

		if (mPageView != null) {
			mPageView.release();
			mPageView = null;
		}
		mPageInfo = null;
	}

	@Override
	public Object getLayoutLibrary()
	{
		return mPageView;
	}

	/**
	 * The event is passed to the selection view only while a selection is active. In that case
	 * this returns true, so the caller knows the event was consumed.
	 */
	@Override
	public boolean touchEvent(MotionEvent event)
	{
		boolean isSelecting = false;
		if (mSelectView.isSelecting()) {
			mSelectView.onTouchEvent(event);
			isSelecting = true;
		}
		return isSelecting;
	}

	@Override
	public float getDrawWidth()
	{
		return mPageView.getContentWidth();
	}

	@Override
	public float getDrawHeight()
	{

		return mPageView.getContentHeight();
	}

	@Override
	public float getLineHeight()
	{

		return mPageView.getScaledLineHeight();
	}

	@Override
	public SelectedContent getSelectedContent()
	{
		if (mSelectView != null)
			return mSelectView.getSelection();
		else
			return null;
	}

	/**
	 * Counts the characters of the page's text content rather than words, and returns 0 before any
	 * page is set.
	 */
	@Override
	public int getCurPageWordCount()
	{
		return mPageInfo != null ? ((Page) mPageInfo).getPageCharacterContent().length() : 0;
	}

	/**
	 * The end position is derived as offset plus length; for example, offset 10 and length 5
	 * request the range 10 to 15.
	 */
	@Override
	public String getPartText(int offset, int length)
	{
		if (mPageView != null)
			return mPageView.getTextRange(offset, offset + length);
		return "";
	}

	@Override
	public void setSelectAble(boolean b)
	{
		mSelectView.setSelecting(b);
		
	}

	/**
	 * If the selection view has been cleared, the array stays {0, 0}.
	 */
	@Override
	public int[] getLocation()
	{
		int[] position = new int[2];
		if(mSelectView != null)
			mSelectView.resetLocation(position);
		
		return position;
	}

	@Override
	public void setDragArea(int areaHeight)
	{
		if(mSelectView != null)
			mSelectView.setHandle(areaHeight);
		
	}

	@Override
	public void setUnderLineColor(int color)
	{
		if (mPageView != null)
			mPageView.setUnderlineColor(color);
	}

	@Override
	public void setNeedReverseColor(boolean reverse)
	{
		if (mPageView != null)
			mPageView.setDebugMode(reverse);
	}

	@Override
	public void drawTextSelector(Canvas canvas)
	{
		if(mSelectView != null)
			mSelectView.draw(canvas);
		
	}

	@Override
	public void setSelectMode(SelectMode mode)
	{
		if (mSelectView != null)
			mSelectView.setMode(mode);
		
	}

	@Override
	public String getSelectText()
	{
		return mSelectView.getSelectedText();
	}

	@Override
	public void registSelectObserver(Object status)
	{
		mSelectView.setStatusNotify((SelectStatusNotify) status);
		
	}

	/**
	 * Draws through the static HtmlPageView.getInstance() rather than mPageView, so this call does
	 * not depend on this panel's own view.
	 */
	@Override
	public void drawBookAnnotations(Canvas canvas, Page rootNode, boolean showInsertImage)
	{
		HtmlPageView.getInstance().drawAnnotations(canvas, (PageNode)rootNode, showInsertImage);
		
	}

	/**
	 * The hit test uses raw event coordinates against the selection view's rectangle. The point is
	 * then made view-local by subtracting the view location. For example, a touch at (300, 500)
	 * with location (0, 100) selects at (300, 400).
	 */
	@Override
	public boolean setTouchSelect(MotionEvent event)
	{
		boolean result = false;
		Rect rect = new Rect();
		mSelectView.fillViewRect(rect);
		if(rect.contains((int)event.getX(), (int)event.getY()))
		{
			int[] pos = new int[2];
			mSelectView.resetLocation(pos);
			pos[0] = (int) event.getX() - pos[0];
			pos[1] = (int) event.getY() - pos[1];
			result = mSelectView.selectAt(new PointF(pos[0], pos[1]));
		}
		
		return result;
	}

	@Override
	public Paint getPaint()
	{
		return mPageView.getPaint();
	}

	/**
	 * The three spacing and size fields cache the last values set; mLineSpace and mFontSize back
	 * the getters.
	 */
	private float mLineSpace;
	private float mParagraphSpace;
	private float mFontSize;

	private HtmlPageView mPageView;
	private Context mContext;
	/**
	 * Holds the last page passed to setPageContent. It is used for the identity check there and
	 * for the character count, and set to null by clear().
	 */
	private Object mPageInfo;
	private SelectTextView mSelectView;
}
