/*
 * Lays HTML and plain text out into fixed-size reader pages and draws annotation marks on them.
 * parseHtml cuts the input into body segments. loadPages parses each segment into a root element,
 * groups its children and records running character offsets and heights. getPage, getPageBefore
 * and getPageAt find the segment holding a position and, when the cache is on, paginate it once
 * with updateSegments. createPage then lays one page out with layoutNode and aligns it with
 * fillForward or fillBackward. All of these share the view and content sizes, the padding and one
 * root ComputedStyle that the setters write into, and the class keeps the most recently
 * constructed view in a static field.
 */
package com.neusoft.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.neusoft.graphics.ColorState;
import com.neusoft.html.elements.ElementFactory;
import com.neusoft.html.elements.block.BoxedElement;
import com.neusoft.html.elements.block.ContainerElement;
import com.neusoft.html.elements.block.ImageElement;
import com.neusoft.html.elements.block.SpanElement;
import com.neusoft.html.elements.block.TitleElement;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.elements.support.style.FloatSpacing;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.LayoutResult;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.html.layout.nodes.RenderNode;
import com.neusoft.html.layout.nodes.widget.ExclusionWidget;
import com.neusoft.html.layout.nodes.widget.LayoutWidget;
import com.neusoft.html.layout.nodes.widget.NoteWidget;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;
import com.neusoft.html.elements.support.style.StyleParser;
import com.neusoft.html.parser.dom.HtmlParser;
import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.view.annotion.Annotation;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.region.BookDigestRegion;
import com.neusoft.html.view.region.FootNoteRegion;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.html.view.region.RegionSet;
import com.neusoft.reader.core.BackgroundImage;
import com.neusoft.reader.core.ContentSource;
import com.neusoft.reader.core.PageType;
import com.neusoft.reader.core.ParseOptions;
import com.neusoft.html.text.TextBlock;
import com.neusoft.text.parser.TextParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlPageView
{
	/**
	 * Base paint whose font metrics define lineHeight; setTextSize stores its pixel size here.
	 */
	private ColorState fontPaint;

	protected Paint textPaint;

	/**
	 * Height of one text line from fontPaint (descent minus ascent), recomputed whenever the text
	 * size changes.
	 */
	private float lineHeight;

	//通用的DisplayMetrics
	private DisplayMetrics displayMetrics;

	/**
	 * Group 1 is the opening body tag with its attributes and group 2 the body's inner markup. The
	 * lazy quantifiers make each match end at the first closing body tag that follows, so several
	 * bodies in one string give several matches.
	 */
	public static final Pattern bodyPattern = Pattern
		.compile("(<body\\s*?[\\s\\S]*?>)([\\s\\S]*?)</body>",Pattern.CASE_INSENSITIVE);//Html分页

	public static Alignment defaultMode = Alignment.NORMAL;

	/**
	 * Latest constructed view; release clears it only while it still points at the view being
	 * released.
	 */
	private static HtmlPageView instance;

	private ComputedStyle styleConfig;

	public static float maxZoom = 2f;

	private static boolean debugMode = false;

	private FloatSpacing padding = new FloatSpacing(0f,0f,0f,0f);

	private Context context;

	private float viewWidth = 480f;

	private float viewHeight = 854f;

	/**
	 * The content size is the view size minus padding and is recomputed by setViewSize. resetState
	 * sets contentWidth to 0 during construction, so it stays 0 until setViewSize is called.
	 */
	private float contentWidth = 480f;

	private float contentHeight = 854f;

	private float zoom = 1f;

	private int textColor;

	private int titleColor;

	private float fontSize;

	private boolean dirty = false;

	/**
	 * Shared by every instance; extractBodies and wrapHtml both overwrite it on each call.
	 */
	public static Matcher matcher;

	public String baseUrl = "";

	private float spacing = 0f;

	public static boolean isDebugMode()
	{
		return HtmlPageView.debugMode;
	}

	/**
	 * Multiplies by scaledDensity, which also carries the user's font scale, and truncates toward
	 * zero; for example 1.75 dip at a scaledDensity of 2 gives 3 px.
	 */
	public int toPixels(Context context, final float dip)
	{
		return (int)(context.getResources().getDisplayMetrics().scaledDensity * dip);
	}

	public static HtmlPageView getInstance()
	{
		return HtmlPageView.instance;
	}

	private HtmlParser htmlParser;

	public HtmlPageView(final Context context)
	{
		if (HtmlPageView.instance != this)
		{
			HtmlPageView.instance = null;
		}
		// Registers this object as the static instance, replacing any earlier view, before
		// initViews builds the paints and the style.
		HtmlPageView.instance = this;
		initViews(context);
	}

	// Returns the deepest node whose content range contains the offset, or null if the element does not contain it.
	private LayoutItem findLeaf(LayoutItem element,final int offset) {
		LayoutItem node = null;
		int startOffset = element.getOffset();
		int size = element.getContentLength();
		// The range is half-open: an element at offset 10 with length 5 covers offsets 10 to 14,
		// so offset 15 falls outside it.
		if (startOffset <= offset && startOffset + size  > offset) {

			List<LayoutItem> children = element.getChildren();
			if (children != null && children.size() > 0) {
				for (LayoutItem child : children) {
					// The first child in list order that holds the offset wins, and the search
					// goes on into that child.
					node = findLeaf(child, offset);
					if (node != null) break;
				}
			}
			// If no child holds the offset, the element itself is the deepest match and is
			// returned.
			if (node != null) element = node;
		} else {
			element = null;
		}
		return element;
	}


	/**
	 * Lays out one page of a segment, starting at an offset relative to the HtmlPage. The box
	 * takes the view bounds with the padding as margins, and the root element is laid into the
	 * page first so the page has its style and box before its children are placed. It returns null
	 * when the root or the child list is null.
	 */
	private synchronized PageNode createPage(
		final HtmlPage htmlPage,
		final BoxedElement rootElement,
		final List<LayoutItem> childNodes,
		final int offset,
		final boolean forward,
		final boolean optimal
		)
	{
		PageNode page = null;

		if (rootElement != null && childNodes != null)
		{
			final int pageOffset = htmlPage.startOffset;
			final int pageLength = htmlPage.contentLength;

			final LayoutBox box = new LayoutBox(null);
			box.setLeft(0f);
			box.setTop(0f);

			box.setMargins(padding.left,padding.top,padding.right,padding.bottom);
			box.setBoundHeight(viewHeight);
			box.setBoundWidth(viewWidth);

			page = new PageNode(box,styleConfig,rootElement.getOffset(),rootElement.getContentLength());

			box.page = page;
			page.contentWidth = contentWidth;
			page.contentHeight = contentHeight;
			page.fillFlag = optimal;

			rootElement.setStyle(styleConfig);
			rootElement.layoutBlock(page,box,styleConfig);

			page.leftEdge = box.left;
			// The edge values are stored on the page so that later layoutChildren calls in
			// fillBackward can shift children against them.
			page.topEdge = viewHeight - box.bottom;

			page.setHtmlPage(htmlPage);

			Object child;
			int index = 0;
			// Children store absolute offsets, so the page-relative offset is shifted by the
			// HtmlPage start before the scan.
			int startOffset = pageOffset + offset;

			if (forward)
			{
				for (final Iterator<LayoutItem> i = childNodes.iterator(); i.hasNext();)
				{
					child = i.next();
					final int start = ((LayoutItem)child).getOffset();
					final int size = ((LayoutItem)child).getContentLength();
					// Forward skips children that end at or before the start. With children
					// [0,100) and [100,250) and a start of 100, the first child ends exactly at
					// 100, so the forward scan settles on index 1.
					if (!(start + size <= startOffset))
					{
						break;
					}
					index++;
				}
			}
			else
			{
				for (Iterator<LayoutItem> iterator = childNodes.iterator(); iterator.hasNext();)
				{
					child = iterator.next();

					final int start = ((LayoutItem)child).getOffset();
					final int size = ((LayoutItem)child).getContentLength();
					// Backward skips only children that end strictly before the start. For a start
					// of 100 the child [0,100) is kept, so the scan stops at index 0 and the page
					// grows upward from the text just before the offset.
					if (!(start + size < startOffset))
					{
						break;
					}
					index++;
				}
			}

			page.setLayoutIndex(startOffset);

			// When the offset lies past every child, the page is left empty and its start and end
			// are clamped to the last character. With a page length of 300 and an offset of 320
			// both become 299; with a page length of 0 both become 0.
			if (childNodes == null || childNodes.size() <= 0 || index >= childNodes.size())
			{
				int startInPage = offset;
				if (startInPage >= pageLength)
				{
					startInPage = pageLength - 1;
					if (startInPage < 0)
					{
						startInPage = 0;
					}
				}
				page.setStartInData(startInPage);
				page.setEndInData(startInPage);
			}
			else
			{
				page.setForward(forward);

				if (forward)
				{
					page = fillForward(page,box,childNodes,index,startOffset,optimal);
				}
				else
				{
					page = fillBackward(page,box,childNodes,index,startOffset);
				}

				// The laid-out absolute offset is converted back to a page-relative start. The end
				// is start plus the page's content length, and updateSegments uses that end as the
				// next page's start.
				page.setStartInData(page.getOffset() - pageOffset);
				page.setEndInData(page.getStartInData() + page.getContentLength());
				page.setTTSTag(rootElement.getBackgroundImage2());
			}
		}
		return page;

	}

	/**
	 * Lays children out from index toward the beginning, adding their heights until the page flags
	 * itself or the sum exceeds the view's content height. The local contentHeight shadows the
	 * field. Unless the page is an image page, it then places the kept children top to bottom so
	 * that the last one ends at the bottom.
	 */
	private synchronized PageNode fillBackward(
		final PageNode pageNode,
		final LayoutBox box,
		final List<LayoutItem> childNodes,
		final int index,
		final int offset)
	{
		float contentHeight = 0f;
		int i = index;

		while (i >= 0)
		{
			final LayoutBox childBox = layoutNode(pageNode,childNodes.get(i),null,LayoutStage.STAGE2,styleConfig);
			contentHeight += childBox.getHeight();
			if (pageNode.isFlagged() || contentHeight > this.contentHeight)
			{
				break;
			}
			--i;
		}

		if (pageNode.getPageType() != PageType.IMGPAGE)
		{
			pageNode.selectNextChild(pageNode,true,false);
			// The qualified name is needed to reach the field past the local variable of the same
			// name. With a field value of 800, a summed height of 900 and a measured height of 60
			// the result is -40, so the first child starts 40 above the top edge; a positive
			// result starts it at 0.
			final float pageHeight = HtmlPageView.this.contentHeight - contentHeight + pageNode.measureHeight();
			float topEdge = pageHeight > 0 ? 0 : pageHeight;
			boolean firstFlag = true;
			final List<LayoutItem> children = pageNode.getChildren();
			Object lastChildNode = null;

			if (children.size() > 0)
			{
				lastChildNode = children.get(children.size() - 1);
			}
			FloatSpacing floatSpacing = null;
			BlockNode firstChild = null;
			for (LayoutItem child:children)
			{
				final boolean lastFlag = lastChildNode == child;
				final LayoutBox childBox = child.getBox();
				// The height is read before layoutChildren runs, so topEdge advances by the
				// child's height from the earlier pass.
				final float height = childBox.getHeight();
				floatSpacing = ((BlockNode)child).getFloatSpacing();
				LayoutResult layoutResult = child.layoutChildren(pageNode,0f,topEdge,pageNode.leftEdge,pageNode.topEdge,true,lastFlag);
				if (firstChild == null && child.getBox() != null)
				{
					firstChild = ((BlockNode)child);
				}
				if (layoutResult == null || layoutResult.lineCount == 0)
				{
					// A leading child that produced no lines is still pulled up past its float top
					// spacing, so floats above the first text don't leave a gap.
					if (firstFlag && firstChild != null && null != floatSpacing && floatSpacing.enabled && floatSpacing.top != 0)
					{
						final float shift = childBox.offsetY + floatSpacing.top - pageNode.leftEdge;
						child.layoutChildren(pageNode,0f,-shift,pageNode.leftEdge,pageNode.topEdge,false,lastFlag);
						topEdge -= shift;
					}
				}
				else
				{
					float offsetY = 0f;
					// If layoutChildren left the child without a box, its whole earlier height is
					// shifted out instead of just its top offset.
					if (null == child.getBox())
					{
						offsetY = childBox.offsetY + height - pageNode.leftEdge;
					}
					else
					{
						offsetY = childBox.offsetY - pageNode.leftEdge;
						if (firstFlag && null != firstChild && floatSpacing != null
							&& floatSpacing.enabled && floatSpacing.top != 0f)
						{
							offsetY += floatSpacing.top;
						}
					}

					if (offsetY > 0f)
					{
						child.layoutChildren(pageNode,0,-offsetY,pageNode.leftEdge,pageNode.topEdge,false,lastFlag);
						topEdge -= offsetY;
					}
				}

				topEdge += height;
				// firstFlag stays true until some child has a box, so float spacing is only added
				// for children up to and including the first one that keeps a box.
				if (null != firstChild)
				{
					firstFlag = false;
				}
			}
		}

		// The page goes back to STAGE1 and is relaid out with the original box, so the shifts
		// above are turned into final positions.
		pageNode.onStageChange(pageNode,pageNode.getBox(),LayoutStage.STAGE1,styleConfig);
		pageNode.relayout(pageNode,box,pageNode.getStyle());
		return pageNode;
	}

	/**
	 * Lays children out from index onward until the page flags itself full, a single child's own
	 * height exceeds the content height, or the list ends. The stop test compares each child's
	 * height, not a running sum. Float clearance is then checked against the full view height
	 * before the final relayout.
	 */
	private synchronized PageNode fillForward(
			final PageNode pageNode,
			final LayoutBox box,
			final List<LayoutItem> childNodes,
			final int index,
			final int offset,
			final boolean optimal)
	{
		final int count = childNodes.size();
		int i = index;

		LayoutBox childBox = null;
		for (; i < count; i++) {
			childBox = layoutNode(pageNode, childNodes.get(i), null,
				LayoutStage.STAGE2, styleConfig);

			if (pageNode.isFlagged() || childBox.getHeight() > contentHeight) {
				break;
			}
		}

		pageNode.onStageChange(pageNode, box, LayoutStage.STAGE1, pageNode.getStyle());
		pageNode.checkFloatClearance(pageNode, viewHeight, true);
		pageNode.relayout(pageNode, box, pageNode.getStyle());

		return pageNode;
	}

	/**
	 * The order matters: the context must be set before resetState, because setTextSize reads the
	 * display metrics, and styleConfig must exist because every setter writes into it.
	 */
	private void initViews(Context context)
	{
		this.context = context;

		textPaint = new Paint();

		styleConfig = new ComputedStyle(null);

		htmlParser = HtmlParser.create();
		resetState(styleConfig);

		underlinePaint = new Paint();
		underlinePaint.setColor(Color.parseColor("#cc3300"));
		underlinePaint.setStrokeWidth(toPixels(this.context,1.75f));

		noteIconPaint = new Paint();
		noteIconPaint.setAntiAlias(true);
		noteIconPaint.setFilterBitmap(true);

		// Bitmaps left from an earlier init are recycled before a new note icon is drawn.
		if (spareBitmap != null && !spareBitmap.isRecycled())
		{
			spareBitmap.recycle();
			spareBitmap = null;
		}

		if (noteIcon != null && !noteIcon.isRecycled())
		{
			noteIcon.recycle();
			noteIcon = null;
		}

		// The icon is a square 14 dip wide, filled as a rounded rectangle in the underline colour
		// with one white character on it.
		int noteSize = toPixels(this.context,14f);

		noteIcon = Bitmap.createBitmap(noteSize,noteSize,Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(noteIcon);

		Paint paint = new Paint();

		paint.setColor(Color.parseColor("#cc3300"));
		paint.setAntiAlias(true);
		paint.setTextSize(toPixels(this.context,10f));
		RectF rectF = new RectF(0f,0f,noteSize,noteSize);

		// The radius is half the side in integer division, so a 28 px icon gets radius 14 and
		// becomes a circle; a 29 px icon also gets 14.
		canvas.drawRoundRect(rectF,noteSize / 2,noteSize / 2,paint);
		paint.setColor(Color.WHITE);
		float top = paint.getTextSize();
		String text = "笔";

		canvas.drawText(text,3f,top + 1f,paint);

		// Cached for getDensity, which falls back to 1.5 until this line has run.
		displayMetrics = this.context.getResources().getDisplayMetrics();
	}


	/**
	 * Lays one item and its subtree out. It creates a box when none is passed, computes the item's
	 * style from the parent style, and descends only when attach accepts the item. Each child gets
	 * a fresh box and is wrapped in appendNodes and buildNodes around its own recursive layout.
	 * The closing layoutNodes call passes STAGE2.
	 */
	public synchronized LayoutBox layoutNode(PageNode page, LayoutItem child,
		LayoutBox box, LayoutStage stage, ComputedStyle style) {
		if (null == box) {
			box = new LayoutBox(page, child);
		}
		ComputedStyle computed = child.computeStyle(style);

		if (child.attach(page, box, computed)) {
			List<LayoutItem> nodes = child.getChildren();
			Iterator<LayoutItem> iterator = null;
			LayoutStage mStage = LayoutStage.STAGE2;

			if (null != nodes) {
				iterator = nodes.iterator();
			}

			if (null != iterator) {
				// Descent stops as soon as the page reports itself flagged, so the remaining
				// children keep no box from this pass.
				while (iterator.hasNext() && !page.isFlagged()) {
					LayoutItem node = iterator.next();
					LayoutBox nodeBox = new LayoutBox(page, node);
					child.appendNodes(page, box, computed, node, nodeBox, false);
					layoutNode(page, node, nodeBox, LayoutStage.STAGE1, computed);
					child.buildNodes(page, box, computed, node, nodeBox);
				}
			}
			child.layoutNodes(page, box, mStage, computed);

		}

		return box;
	}

	/**
	 * Second pass over a tree that layoutNode has already boxed: it reuses each item's existing
	 * box instead of making new ones, and it attaches without checking the result. If any child
	 * box is still in STAGE1, the parent is laid out as STAGE1 too; otherwise it is laid out as
	 * STAGE2.
	 */
	public LayoutBox layoutNodeStage(PageNode page, LayoutItem child,
		LayoutStage stage, ComputedStyle style) {
		LayoutBox box = child.getBox();
		ComputedStyle computed = child.computeStyle(style);
		child.attach(page, box, computed);
		List<LayoutItem> nodes = child.getChildren();
		Iterator<LayoutItem> iterator = null;
		LayoutStage mStage = LayoutStage.STAGE2;

		if (null != nodes) {
			iterator = nodes.iterator();
		}

		if (null != iterator) {
			while (iterator.hasNext() && !page.isFlagged()) {
				LayoutItem node = iterator.next();
				child.appendNodes(page, box, computed, node, node.getBox(), false);
				LayoutBox nodeBox = layoutNodeStage(page, node, LayoutStage.STAGE1, computed);
				if (LayoutStage.STAGE1.equals(nodeBox.stage)) {
					mStage = LayoutStage.STAGE1;
				}

				child.buildNodes(page, box, computed, node, nodeBox);
			}
		}
		child.layoutNodes(page, box, mStage, computed);

		return box;
	}


	public synchronized PageNode getPage(
			final HtmlPage htmlPage,
			final int position,
			final boolean forward) {

		// Searches forward; this method's forward argument is passed as getPageAt's optimal flag.
		return getPageAt(htmlPage, position, true, forward);
	}

	/**
	 * Paginates a whole segment by building forward, optimal pages one after another, each
	 * starting where the previous one ended. A segment covering 0 to 1000 whose pages end at 380,
	 * 760 and 1000 is stored as the ranges [0,380), [380,760) and [760,1000) under its root
	 * element.
	 */
	private void updateSegments(final HtmlPage htmlPage, final BoxedElement rootElement, final List<LayoutItem> childElements) {
		final int pageOffset = htmlPage.startOffset;
		final int elementStart = rootElement.getOffset() - pageOffset;
		final int elementEnd = (rootElement.getOffset() + rootElement
			.getContentLength()) - pageOffset;
		int start = elementStart;

		// Font bases are reset before the pages are measured, so the ranges match the current font
		// settings.
		htmlPage.resetFontBases();

		final List<OffsetRange> positions = new ArrayList<OffsetRange>();

		while (start < elementEnd) {
			final PageNode pageNode = createPage(htmlPage, rootElement, childElements, start,
				true, true);
			start = pageNode.getEndInData();
			positions.add(new OffsetRange(pageNode.getStartInData(), pageNode.getEndInData()));
		}
		htmlPage.positionMap.put(rootElement, positions);
		// Clearing both dirty flags keeps getPageAt from repaginating until something marks the
		// page dirty again.
		htmlPage.setIsDirty(false);
		htmlPage.setIsColorDirty(false);
	}

	/**
	 * With the cache on, it repaginates when the page is dirty or optimal is set, looks up the
	 * cached range holding the position in the requested direction, and repaginates once more if
	 * nothing is found. It then lays out from that range's start. If the built page does not end
	 * where the range says, the cache is rebuilt and the page is made again from the new range.
	 */
	public synchronized PageNode getPageAt(final HtmlPage htmlPage, final int position, final boolean forward, final boolean optimal) {

		boolean forwardFlag = true;
		PageNode pageNode = null;
		final BoxedElement rootElement = htmlPage.findSegment(forward, position);

		if (rootElement != null) {
			final List<LayoutItem> childElements = (List<LayoutItem>) htmlPage.nameMap.get(rootElement);

			if (useCache) {
				if (htmlPage.isDirty() || optimal) {
					htmlPage.clearPositions();
					updateSegments(htmlPage, rootElement, childElements);
				}

				OffsetRange range = htmlPage
					.findPosition(rootElement, forward, position);

				if (range == null) {
					updateSegments(htmlPage, rootElement, childElements);
					range = htmlPage.findPosition(rootElement, forward, position);
				}

				int getPosition;

				// A cached range is laid out forward from its start; only when no range exists is
				// the raw position laid out in the requested direction.
				if (range != null) {
					getPosition = range.start;
				} else {
					forwardFlag = forward;
					getPosition = position;
				}

				pageNode = createPage(htmlPage, rootElement, childElements,
					getPosition, forwardFlag, false);

				if (range != null) {
					// A mismatch between the built page's end and the cached end means the stored
					// ranges no longer match the layout.
					if (pageNode != null && range.end != pageNode.getEndInData()) {
						htmlPage.clearPositions();
						updateSegments(htmlPage, rootElement, childElements);
						range = htmlPage.findPosition(rootElement, forwardFlag, position);
						if (range != null) {
							pageNode = createPage(htmlPage, rootElement, childElements,
								range.start, true, false);
						}
					}
				}
			} else {
				pageNode = createPage(htmlPage, rootElement, childElements, position, forward, false);
			}
		}

		return pageNode;
	}

	public synchronized PageNode getPageBefore(
			final HtmlPage htmlPage,
			final int position,
			final boolean forward)
	{
		// Same as getPage but searches backward from the position; the forward argument again
		// becomes the optimal flag.
		return getPageAt(htmlPage, position, false, forward);
	}

	public String getTextRange(final int start,final int end)
	{
		// Offsets are those of the page set through setCurrentPage; with no page set the result is
		// empty.
		return currentPage != null ? currentPage.getTextInRange(start,end) :"";
	}

	/**
	 * Parses each HTML string into a root element and registers it as a segment. The root's top is
	 * the running extent and its offset the running character position, both carried across all
	 * segments. The child list stored for layout groups runs of children that are not replaced
	 * into ContainerElements, while each replaced child stands alone.
	 */
	private synchronized void loadPages(
			final HtmlPage htmlPage,
			final List<String> strings,
			final int offset,
			final String extra_title,
			boolean childTitle)
	{
		htmlPage.setStartOffset(offset);
		int o = offset;

		int totalLength = 0;

		int totalHeight = 0;

		boolean first = true;

		int position = offset;

		BoxedElement element = null;
		String html = null;
		for (int i = 0; i < strings.size(); i++)
		{
			html = strings.get(i);
			element = (BoxedElement) htmlParser.load(html,"").getBlock().getContent().getBlock().getElement();
			element.top = o;
			element.offset = position;

			htmlPage.segments.add(element);
			// Only the first segment gets the optional extra title, and only it checks whether the
			// leaf at the starting position is an image that marks the HtmlPage as an image page.
			if (first)
			{
				if (extra_title != null && extra_title.length() > 0 && element.elements != null)
				{
					htmlPage.extraTitle = extra_title;
					element.elements.add(0,new TitleElement(extra_title));
				}
				LayoutItem leaf = findLeaf(element,position);

				if (leaf != null && leaf instanceof ImageElement)
				{
					htmlPage.pageImage = ((ImageElement)leaf).isImgPage();

				}
				first = false;

			}
			List<LayoutItem> containers = element.getChildren();

			List<LayoutItem> nodes = new ArrayList<LayoutItem>();
			List<LayoutItem> children = new ArrayList<LayoutItem>();
			int length = 0;
			int height = 0;
			int size = 0;
			ContainerElement container = null;
			int groupExtent = 0;
			for (LayoutItem child : containers)
			{
				// Both values are taken before position and o advance, so each child is measured
				// at its own start.
				int lineLength = child.getLineLength(position,o,false);
				int extent = child.getLeftExtent();

				if (child.isReplaced())
				{
					nodes.add(child);

					// A replaced child ends the current group, so the next child that is not
					// replaced opens a new container.
					if (container != null)
					{
						container = null;
						size = 0;
						groupExtent = 0;
						children = null;
					}
				}
				else
				{
					if (container == null)
					{
						container = new ContainerElement();

						children = new ArrayList<LayoutItem>();
						container.setChildList(children);
						container.setOffset(position);
						container.setLeft(o);

						nodes.add(container);
						size = 0;
						groupExtent = 0;
					}

					// A container's length is the sum of its children's line lengths and its top
					// the sum of their extents. Text children of length 40 and 60 with extents 2
					// and 3 give one container of length 100 and top 5.
					size += lineLength;
					groupExtent += extent;

					children.add(child);

					container.setContentLength(size);
					container.setTop(groupExtent);
				}

				o += extent;
				height += extent;
				length += lineLength;
				position += lineLength;
			}

			// These segment totals are added into the page-wide totals; the container grouping
			// does not change them.
			element.height = height;
			element.contentLength = length;
			htmlPage.nameMap.put(element,nodes);
			totalLength += length;
			totalHeight += height;

			if (childTitle)
			{
				// The span tree walks the original children, not the grouped list.
				addRootSpan(element,containers);
			}
		}

		htmlPage.contentLength = totalLength;
		htmlPage.visibleLength = totalHeight;

	}

	/**
	 * Walks the subtree depth first. A SpanElement with non-empty text becomes a BackgroundImage
	 * covering [offset, offset + length), added under the nearest enclosing span, and its
	 * descendants attach under it. Spans without text and other elements pass their parent span on
	 * unchanged.
	 */
	private void addSpans(final BoxedElement rootElement, final LayoutItem child,final BackgroundImage rootSpan)
	{
		if (null != child)
		{
			String spanText = null;
			BackgroundImage span = rootSpan;

			List<LayoutItem> children = child.getChildren();
			if (child instanceof SpanElement)
			{
				spanText = ((SpanElement)child).getSpanText();
				if (spanText != null && spanText.length() > 0)
				{
					int start = child.getOffset();
					int end = start + child.getContentLength();
					span = new BackgroundImage(rootSpan,"span",spanText,start,end);
					rootSpan.addChild(span);
				}
			}

			if (children != null && children.size() > 0)
			{

				for (LayoutItem c: children )
				{
					addSpans(rootElement,c,span);
				}
			}
		}
	}

	/**
	 * Creates a root BackgroundImage covering the element's whole range, stores it on the element
	 * and hangs every nested text span under it. Nothing is built for a null element or an empty
	 * child list.
	 */
	private void addRootSpan(final BoxedElement rootElement, final List<LayoutItem> containers)
	{
		if (rootElement != null)
		{
			if (containers != null && containers.size() > 0)
			{
				BackgroundImage rootSpan = new BackgroundImage(rootElement.getOffset(),rootElement.getOffset()
					+ rootElement.getContentLength());
				rootElement.setBackgroundImage(rootSpan);

				for (LayoutItem child: containers)
				{
					addSpans(rootElement,child,rootSpan);
				}
			}
		}
	}

	/**
	 * Builds the regions that mark a book note on a page. When the annotation has any rectangles,
	 * an underline region is always added. A note with text also gets a touch region for its icon,
	 * and the two regions are set as each other's listeners.
	 */
	private void addAnnotationRegions(final PageNode page, final BookNoteAnnotation annotation, final boolean recalBackgroundOnly)
	{
		Rectangle[] noteIconRects = null;
		Rectangle[] annotationRects = page.getRangeRectangles(annotation.fromIndex(),annotation.toIndex());
		RegionSet digestRegion = null;
		RegionSet footNoteIconRegion = null;
		FootNoteRegion footNoteRegion = null;
		BookDigestRegion markupRegion = null;

		if (annotationRects != null && annotationRects.length > 0)
		{
			if (!annotation.isEmptyNote() && noteIcon != null && !noteIcon.isRecycled())
			{
				noteIconRects = new Rectangle[1];

				Rectangle firstRect = annotationRects[0];

				// The icon sits at the left end of the first rectangle, centred vertically on its
				// bottom edge.
				if (recalBackgroundOnly)
				{
					noteIconRects[0] = new Rectangle();
					noteIconRects[0].left = firstRect.left;
					noteIconRects[0].top = firstRect.bottom - noteIcon.getHeight() / 2;
					noteIconRects[0].right = firstRect.left + noteIcon.getWidth();
					noteIconRects[0].bottom = noteIconRects[0].top + noteIcon.getHeight();
				}
				else
				{
					Rectangle lastRect = annotationRects[annotationRects.length - 1];
					noteIconRects[0] = new Rectangle();
					// Centred on the bottom-right corner of the last rectangle: with a 28 px icon
					// and a corner at (300, 500), the icon spans 286 to 314 across and 486 to 514
					// down.
					noteIconRects[0].left = lastRect.right - noteIcon.getWidth() / 2;
					noteIconRects[0].top = lastRect.bottom - noteIcon.getHeight() / 2;
					noteIconRects[0].right = noteIconRects[0].left + noteIcon.getWidth();
					noteIconRects[0].bottom = noteIconRects[0].top + noteIcon.getHeight();
				}
			}

			markupRegion = new BookDigestRegion(annotation,annotationRects,underlinePaint);
			digestRegion = new RegionSet(markupRegion,annotationRects);
			page.addRegion(digestRegion);

			if (noteIconRects != null && noteIconRects[0] != null)
			{
				footNoteRegion = new FootNoteRegion(annotation,noteIcon,noteIconRects[0],noteIconPaint);

				footNoteIconRegion = new RegionSet(footNoteRegion,noteIconRects);
				page.addTouchRegion(footNoteIconRegion);

				markupRegion.setListener(footNoteIconRegion);
				footNoteRegion.setListener(digestRegion);
			}
		}
	}

	/**
	 * Plain-text counterpart of createPage. It fills a TextBlock with the same box setup by
	 * parsing content chunks and asking the observer for more until the height is filled. Backward
	 * pages are then aligned to the bottom as in fillBackward.
	 */
	public synchronized TextBlock layoutText(
			ContentSource data,
			boolean forward,
			boolean optimal,
			HtmlViewerObserver observer)
	{
		final LayoutBox box = new LayoutBox(null);
		final TextBlock mTextNode = new TextBlock(box,styleConfig);
		box.page = mTextNode;
		box.setLeft(0);
		box.setTop(0);
		box.setMargins(padding.left,padding.top,padding.right,padding.bottom);
		mTextNode.contentWidth = contentWidth;
		mTextNode.contentHeight = contentHeight;
		box.setBoundHeight(viewHeight);
		box.setBoundWidth(viewWidth);
		mTextNode.leftEdge = box.left;
		mTextNode.topEdge = viewHeight - box.bottom;

		if (data != null && data.getContent() != null && data.getContent().length() > 0)
		{
			mTextNode.setForward(forward);

			float totalHeight = 0;

			// The loop ends when needMoreData returns null or empty content, or when the summed
			// height passes the content height, so the observer is called whenever a chunk does
			// not fill the page.
			while (data != null && data.getContent() != null && data.getContent().length() > 0)
			{
				final List<LayoutItem> childNodes = TextParser.parse(data,optimal,observer);
				final int count = childNodes.size();

				if (forward)
				{
					for (int i = 0; i < count; i++)
					{
						final LayoutBox childBox = layoutNode(mTextNode,childNodes.get(i),null,LayoutStage.STAGE2,styleConfig);
						// The forward running height is the child's top margin plus its bottom
						// plus its left value, not getHeight as in the backward branch.
						totalHeight += (childBox.getMarginTop() + childBox.bottom) + childBox.left;

						if (mTextNode.isFlagged() || totalHeight > contentHeight)
						{
							break;
						}
					}
					// The break above only leaves the inner loop; this check is what stops further
					// chunks from being requested.
					if (totalHeight > contentHeight)
					{
						break;
					}
					data = observer.needMoreData(forward);
				}
				else
				{
					// A backward chunk is laid out from its last node to its first, and every node
					// of the chunk is laid out before the height is checked.
					for (int i = count - 1; i >= 0; i--)
					{
						final LayoutBox childBox = layoutNode(mTextNode,childNodes.get(i),null,LayoutStage.STAGE2,styleConfig);
						totalHeight += childBox.getHeight();
					}

					if (totalHeight > contentHeight)
					{
						break;
					}
					data = observer.needMoreData(forward);
				}
			}

			if (forward)
			{
				mTextNode.onStageChange(mTextNode,box,LayoutStage.STAGE1,mTextNode.getStyle());
				if (PageType.IMGPAGE != mTextNode.getPageType())
				{
					mTextNode.selectNextChild(mTextNode,true,false);

					final List<LayoutItem> childNodes = mTextNode.getChildren();
					boolean isFirstChild = true;

					if (childNodes != null)
					{
						for (final Object child:childNodes)
						{
							((LayoutItem)child).layoutChildren(mTextNode,0,0,mTextNode.leftEdge,mTextNode.topEdge,true,isFirstChild);
							if (isFirstChild)
							{
								isFirstChild = false;
							}

						}
					}

					mTextNode.measureHeight();

				}

				mTextNode.relayout(mTextNode,box,mTextNode.getStyle());
			}
			else
			{
				mTextNode.selectNextChild(mTextNode,true,false);
				// Same formula as in fillBackward: a positive result starts the first child at 0,
				// a negative one starts it above the top by that amount.
				float offsetY = contentHeight - totalHeight + mTextNode.measureHeight();
				float topEdge = offsetY > 0f ? 0f : offsetY;

				final List<LayoutItem> childNodes = mTextNode.getChildren();
				Object lastChildNode = null;
				if (childNodes.size() > 0)
				{
					lastChildNode = childNodes.get(childNodes.size() - 1);
				}
				boolean firstFlag = true;
				BlockNode firstChildNode = null;
				FloatSpacing floatSpacing = null;

				for (final Object child:childNodes)
				{
					final boolean lastFlag = lastChildNode == child;
					final LayoutBox childBox = ((LayoutItem)child).getBox();
					final float height = childBox.getHeight();
					floatSpacing = ((BlockNode)child).getFloatSpacing();
					final LayoutResult layoutResult = ((LayoutItem)child).layoutChildren(mTextNode,0,topEdge,mTextNode.leftEdge,mTextNode.topEdge,true,lastFlag);
					if (firstChildNode == null && ((LayoutItem)child).getBox() != null)
					{
						firstChildNode = ((BlockNode)child);
					}

					if (layoutResult == null || layoutResult.lineCount == 0)
					{
						if (firstFlag && null != firstChildNode && null != floatSpacing && floatSpacing.enabled && floatSpacing.top != 0f)
						{
							final float y = childBox.offsetY + floatSpacing.top - mTextNode.leftEdge;
							((LayoutItem)child).layoutChildren(mTextNode,0,-y,mTextNode.leftEdge,mTextNode.topEdge,false,lastFlag);
							topEdge -= y;
						}
					}
					else
					{
						float y = 0;
						if (null == ((LayoutItem)child).getBox())
						{
							y = childBox.offsetY + height - mTextNode.leftEdge;
						}
						else
						{
							y = childBox.offsetY - mTextNode.leftEdge;
							if (firstFlag && null != firstChildNode && null != floatSpacing && floatSpacing.enabled && floatSpacing.top != 0)
							{
								y += floatSpacing.top;
							}
						}
						if (y > 0)
						{
							((LayoutItem)child).layoutChildren(mTextNode,0,-y,mTextNode.leftEdge,mTextNode.topEdge,false,lastFlag);
							topEdge -= y;
						}
					}
					topEdge += height;

					if (null != firstChildNode)
					{
						firstFlag = false;
					}
				}

				mTextNode.onStageChange(mTextNode,mTextNode.getBox(),LayoutStage.STAGE1,styleConfig);
				mTextNode.relayout(mTextNode,box,mTextNode.getStyle());
			}
		}

		return mTextNode;
	}

	/**
	 * Returns null for null input. The HtmlPage is set as the ElementFactory listener before any
	 * parsing, so elements created while loading report to it.
	 */
	public synchronized HtmlPage parseHtml(
			final String inputHtml,
			final ParseOptions options,
			final boolean optimal,
			final int offset,
			final String baseUrl,
			final String extra_title,
			final boolean childTitle)
	{
		HtmlPage htmlPage = null;
		if (inputHtml != null)
		{
			htmlPage = new HtmlPage(baseUrl);
			ElementFactory.setListener(htmlPage);

			List<String> strings = new ArrayList<String>();
			List<String> bodyElements = null;
			if (optimal)
			{
				if (splitPages)
				{
					// Each whole body match, tags included, is wrapped in a minimal html document.
					// If the input has no body match, it is loaded as one string.
					bodyElements = extractBodies(inputHtml);
					if (bodyElements != null && bodyElements.size() > 0)
					{
						for (String element : bodyElements)
						{
							strings.add("<html><head></head>" + element + "</html>");
						}
					}
					else
					{
						strings.add(inputHtml);
					}
				}
				else
				{
					wrapHtml(inputHtml);
				}
			}
			else
			{
				strings.add(inputHtml);
			}

			loadPages(htmlPage,strings,offset,extra_title,childTitle);
		}

		return htmlPage;
	}

	public synchronized HtmlPage parseHtml(
			final String html,
			final ParseOptions options,
			final boolean optimal,
			final int offset,
			final String extra_title,
			final boolean childTitle)
	{
		// Delegates with an empty base URL.
		return parseHtml(html,options,optimal,offset,"",extra_title,childTitle);
	}


	/**
	 * When false, getPageAt skips the range cache and lays every page out directly.
	 */
	private boolean useCache = true;

	public Version layoutVersion = Version.LAYOUT_2014_01;
	private Paint underlinePaint;
	private boolean splitPages = true;
	String tag = "HtmlViewer";
	/**
	 * Set by the caller and used for text extraction; release clears it.
	 */
	private PageNode currentPage = null;
	private Paint noteIconPaint;
	private Bitmap noteIcon;
	private Bitmap spareBitmap;

	/**
	 * Called from initViews with styleConfig already built. fontPaint must exist before
	 * setTextSize, and setTextColor ends in refreshPage, which reads styleConfig. The base size is
	 * 24 dip and the defaults stored in Resource are 19 dip text, 1.25 line height and 0.25
	 * paragraph margin.
	 */
	private synchronized void resetState(ComputedStyle style)
	{
		contentWidth = 0f;

		fontPaint = new ColorState();
		zoom = 1f;

		spacing = 0f;

		fontSize = 24f;

		fontPaint.setAntiAlias(true);
		this.setTextSize(fontSize);
		this.setTextColor(Color.BLACK);
		this.setTitleColor(Color.BLACK);
		lineHeight = this.getLineHeight();

		this.setDefaultTextSize(19f);
		this.setLineRelativeHeight(1.25f);
		this.setParagraphMargin(0.25f);
	}

	public synchronized void setTextSize(final float value)
	{
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the value is taken as dip: 24 dip at density 2
		// becomes 48 px.
		float textSize = TypedValue.applyDimension(1,value,context.getResources().getDisplayMetrics());

		fontPaint.setTextSize(textSize);

		fontSize = textSize;
		lineHeight = this.getLineHeight();
		// Zoom and spacing are written back into styleConfig with their current values, beside the
		// new font size and line height.
		this.setZoom(zoom);
		this.setSpacing(spacing);
		styleConfig.fontSize().set(fontSize);
		styleConfig.lineHeight().set(lineHeight);

		this.refreshFontSizes(null);
	}

	public synchronized float getLineHeight()
	{
		Paint.FontMetrics metrics = fontPaint.getFontMetrics();
		// ascent is negative, so this is the full glyph height without extra leading.
		return metrics.descent - metrics.ascent;
	}

	public synchronized void setZoom(float value)
	{
		zoom = value;
		styleConfig.zoom().set(zoom);
	}

	public synchronized float getScaledLineHeight()
	{
		// A line height of 40 at zoom 1.5 gives 60.
		return lineHeight * zoom;
	}

	public synchronized void setSpacing(float value)
	{
		spacing = value;
		styleConfig.spacing().set(spacing);
	}

	/**
	 * Only the shared Resource sizes change; fontPaint and styleConfig keep their values.
	 */
	protected void setDefaultTextSize(float size)
	{
		float textSize = TypedValue.applyDimension(1,size,context.getResources().getDisplayMetrics());

		textPaint.setTextSize(textSize);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float fontHeight = metrics.descent - metrics.ascent;

		Resource.setSize("default_text_size",textSize);
		Resource.setSize("default_font_height",fontHeight);
	}

	protected void setLineRelativeHeight(float value)
	{
		Resource.setSize("default_line_relative_height",value);
	}

	protected void setParagraphMargin(float value)
	{
		Resource.setSize("default_paragraph_margin",value);
	}

	public synchronized void setTextColor(int color)
	{
		textColor = color;
		fontPaint.setColor(textColor);
		styleConfig.textColor().set(textColor);
		// Only the root style's colours are restored here, because no HtmlPage is passed.
		this.refreshPage(null);
	}

	public synchronized void setTitleColor(int color)
	{
		titleColor = color;
		styleConfig.titleColor().set(titleColor);
		Resource.setColor("color_extral_title",color);
	}

	/**
	 * Recreates the paint with a 1.75 dip stroke when it is null, as it is after release.
	 */
	public void setUnderlineColor(int color)
	{
		if (underlinePaint == null)
		{
			underlinePaint = new Paint();
			underlinePaint.setStrokeWidth(toPixels(context,1.75f));
		}
		underlinePaint.setColor(color);
	}

	public synchronized void setDefaultFont(String fontFamily)
	{
		if (styleConfig != null)
		{
			styleConfig.defaultFont().set(fontFamily);
		}
		this.refreshFontFamilies(null);
	}
	/**
	 * With a width of 480, a height of 854 and padding of 20 on every side, the content area
	 * becomes 440 by 814. The padding object is stored as passed and later read by createPage and
	 * layoutText.
	 */
	public synchronized void setViewSize(
			int w,
			int h,
			FloatSpacing pad)
	{
		viewWidth = w;
		viewHeight = h;
		padding = pad;
		contentWidth = w - padding.left - padding.right;
		contentHeight = h - padding.top - padding.bottom;
	}

	public void setNoteIcon(Bitmap noteIcon)
	{
		// The earlier bitmap is dropped without recycling; release recycles whatever bitmap is
		// held at that time.
		this.noteIcon = noteIcon;
	}

	/**
	 * Regions are built only on the first call for a page, which then sets hasFillAnnotation, so
	 * recalBackgroundOnly only changes the icon placement on that first call. Touch regions are
	 * drawn before the underline regions, so the underlines paint over the icons.
	 */
	public synchronized void drawAnnotations(
			Canvas canvas,
			PageNode page,
			boolean recalBackgroundOnly)
	{
		if (page != null)
		{
			List<Annotation> annotations = page.getAnnotations();
			if (annotations != null)
			{
				if (!page.hasFillAnnotation())
				{
					Iterator<Annotation> iterator = annotations.iterator();

					while (iterator != null && iterator.hasNext())
					{
						Annotation annotation = iterator.next();
						if (annotation instanceof BookNoteAnnotation)
						{
							addAnnotationRegions(page,(BookNoteAnnotation)annotation,recalBackgroundOnly);
						}
					}

					page.setHasFillAnnotation(true);
				}

				List<RegionSet> touchRegions = page.getTouchRegions();
				if (touchRegions != null)
				{
					for (RegionSet regionSet:touchRegions)
					{
						regionSet.getOwner().draw(canvas);
					}
				}
				List<RegionSet> regions = page.getRegions();
				if (regions != null)
				{
					for (RegionSet regionSet:regions)
					{
						regionSet.getOwner().draw(canvas);
					}
				}
			}
		}
	}

	/**
	 * Resets the style's colour state to its original colours, and the page's colours too when a
	 * page is given.
	 */
	public void refreshPage(HtmlPage htmlPage)
	{
		ColorState colorState = styleConfig.colorState;
		if (colorState != null)
		{
			colorState.restore(colorState.original);
		}
		if (htmlPage != null)
		{
			htmlPage.restoreColors();
		}
	}

	public void setCurrentPage(PageNode currentPage)
	{
		this.currentPage = currentPage;
	}

	public void setBaseUrl(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}

	public void setDebugMode(boolean debugMode)
	{
		HtmlPageView.debugMode = debugMode;
	}

	/**
	 * Recycles the node's box, releases each child node in turn, then empties the child list and
	 * clears the node. Each child is cast to RenderNode, so a child of another type throws.
	 */
	public  synchronized void releaseNode(final RenderNode renderNode)
	{
		final LayoutBox box = (renderNode).getBox();
		if (box != null)
		{
			box.recycle();
		}
		final List<LayoutItem> nodes = (renderNode).getChildNodes();
		if (nodes != null)
		{
			for (final LayoutItem node:nodes)
			{
				this.releaseNode((RenderNode)node);
			}
			nodes.clear();
		}
		(renderNode).clear();
	}

	public synchronized float getContentWidth()
	{
		return contentWidth;
	}

	public synchronized float getContentHeight()
	{
		return contentHeight;
	}

	public synchronized ColorState getPaint()
	{
		return fontPaint;
	}

	/**
	 * Returns each whole body match with its tags; null, empty or body-less input gives an empty
	 * list.
	 */
	public synchronized List<String> extractBodies(final String htmlContent)
	{
		final List<String> bodies = new ArrayList<String>();

		if (htmlContent != null && htmlContent.length() > 0)
		{
			matcher = bodyPattern.matcher(htmlContent);
			while (matcher.find())
			{
				bodies.add(matcher.group());
			}
			return bodies;
		}
		else
		{
			return bodies;
		}
	}

	public void refreshFontSizes(final HtmlPage htmlPage)
	{
		// Font sizes in the style are reset only when it has a colour state; the page's font sizes
		// are reset whenever a page is given.
		if (styleConfig.colorState != null)
		{
			FontFactory.resetFontSize(styleConfig);
		}
		if (htmlPage != null)
		{
			htmlPage.resetFontSizes();
		}
	}

	public void refreshFontFamilies(final HtmlPage htmlPage)
	{
		if (styleConfig.colorState != null)
		{
			FontFactory.resetFontFamliy(styleConfig);
		}
		if (htmlPage != null)
		{
			htmlPage.resetFontFamilies();
		}
	}

	/**
	 * Keeps the first body's opening tag, joins the inner markup of every body and closes the
	 * document. Input with two bodies, one holding x and one holding y, becomes a single body
	 * holding xy under the first body's attributes. Input without a body match yields the head and
	 * the closing tags only.
	 */
	public synchronized String wrapHtml(String htmlContent)
	{
		final StringBuffer sb = new StringBuffer();
		sb.append("<html><head></head>");
		if (htmlContent != null && htmlContent.length() > 0)
		{
			matcher = bodyPattern.matcher(htmlContent);
			boolean bodyStartFlag = true;
			while (matcher.find())
			{
				if (bodyStartFlag)
				{
					bodyStartFlag = false;
					sb.append(matcher.group(1));
				}
				sb.append(matcher.group(2));
			}
		}
		sb.append("</body></html>");
		return sb.toString();
	}

	public Context getContext()
	{
		return context;
	}

	public synchronized int getStatus()
	{
		return 0;
	}

	/**
	 * Drops the context, styles, parser, paints and bitmaps. Setters that use styleConfig or the
	 * context cannot be called on this object afterwards.
	 */
	public void release()
	{
		context = null;
		displayMetrics =null;

		styleConfig = null;

		if (htmlParser != null)
		{
			htmlParser.clear();
			htmlParser = null;
		}

		fontPaint = null;

		padding =null;

		if (currentPage != null)
		{
			currentPage.clear();
			currentPage = null;
		}

		if (spareBitmap != null && !spareBitmap.isRecycled())
		{
			spareBitmap.recycle();
		}

		spareBitmap = null;

		if (noteIcon != null && !noteIcon.isRecycled())
		{
			noteIcon.recycle();
		}
		noteIcon = null;

		underlinePaint = null;

		noteIconPaint = null;

		layoutVersion = null;

		// Only cleared while it still points here, so a newer view stays registered.
		if (HtmlPageView.instance == this)
		{
			HtmlPageView.instance = null;
		}

	}

	public DisplayMetrics getDisplayMetrics()
	{
		return this.displayMetrics;
	}

	public float getDensity()
	{
		// Falls back to 1.5 when metrics are not set, as after release.
		return this.displayMetrics !=null?this.displayMetrics.density :1.5f;
	}

	private static float parseLength(String value, float percentOf)
	{
		// splitValue gives the number and its unit. A percent is taken of percentOf, so 50% of 440
		// is 220; any other unit is ignored, so 120px gives 120; a null split gives -1.
		String[] v = StyleParser.splitValue(value);
		if (v == null)
		{
			return -1f;
		}
		float n = Float.parseFloat(v[0]);
		return "%".equals(v[1]) ? n * percentOf / 100f : n;
	}

	/**
	 * Sizes an image widget in its box: the box width (or height) given by the caller, the scale
	 * type, the width and height the element asks for and the picture's own size decide. An image
	 * never gets wider than the content area, and a full-page image keeps the page box.
	 */
	public synchronized void layoutWidget(PageNode page, ExclusionWidget widget,
		LayoutStage stage, ComputedStyle style)
	{
		final LayoutBox box = widget.getBox();
		if (box == null)
		{
			return;
		}
		widget.setStyle(style);
		box.item = widget;
		box.stage = stage;
		if (widget.isFullPage())
		{
			return;
		}
		// Before setViewSize the content size is 0, so the box's own size is the limit.
		float maxWidth = contentWidth > 0 ? contentWidth : box.getWidth();
		float maxHeight = contentHeight > 0 ? contentHeight : box.getHeight();
		float iw = widget.getIntrinsicWidth();
		float ih = widget.getIntrinsicHeight();
		// An image without a known size is assumed to be a 4:3 frame as wide as the limit: 440
		// wide gives 330 high.
		if (iw <= 0 || ih <= 0)
		{
			iw = maxWidth;
			ih = maxWidth * 0.75f;
		}
		float w = -1f;
		float h = -1f;
		// A percent width takes priority over an explicit width value; the same holds for height
		// below.
		if (widget.getWidthPercent() != null)
		{
			w = Float.parseFloat(widget.getWidthPercent()) * maxWidth / 100f;
		}
		else if (widget.getWidthValue() != null)
		{
			w = parseLength(widget.getWidthValue(), maxWidth);
		}
		if (widget.getHeightPercent() != null)
		{
			h = Float.parseFloat(widget.getHeightPercent()) * maxHeight / 100f;
		}
		else if (widget.getHeightValue() != null)
		{
			h = parseLength(widget.getHeightValue(), maxHeight);
		}
		ScaleType scale = widget.getScaleType();
		// MATCH_WIDTH fits the box width, capped at the limit, and keeps the picture's ratio: with
		// no box width, a 440 limit and an 800 by 600 picture, the result is 440 by 330.
		if (scale == ScaleType.MATCH_WIDTH)
		{
			w = box.getWidth() > 0 ? Math.min(box.getWidth(), maxWidth) : maxWidth;
			h = w * ih / iw;
		}
		else if (scale == ScaleType.MATCH_HEIGHT)
		{
			h = box.getHeight() > 0 ? Math.min(box.getHeight(), maxHeight) : maxHeight;
			w = h * iw / ih;
		}
		else if (w <= 0 && h <= 0)
		{
			// the picture's own size, in dip
			w = iw * getDensity();
			// A 200 by 100 picture at density 2 becomes 400 by 200 px.
			h = ih * getDensity();
		}
		else if (w <= 0)
		{
			// With only a height given, the width follows the picture's ratio; the next branch
			// does the reverse.
			w = h * iw / ih;
		}
		else if (h <= 0)
		{
			h = w * ih / iw;
		}
		// Both clamps keep the ratio: 600 by 300 with a width limit of 440 becomes 440 by 220, and
		// the height limit is checked after that.
		if (w > maxWidth)
		{
			h = h * maxWidth / w;
			w = maxWidth;
		}
		if (h > maxHeight)
		{
			w = w * maxHeight / h;
			h = maxHeight;
		}
		box.setWidth(w);
		box.setHeight(h);
		// extent and totalHeight both take the final height, so the line holding the image grows
		// to fit it.
		box.extent = h;
		box.totalHeight = h;
	}

	/**
	 * A note icon is a square as high as a line of the text around it.
	 */
	public synchronized void layoutWidget(PageNode page, NoteWidget widget,
		LayoutStage stage, ComputedStyle style)
	{
		final LayoutBox box = widget.getBox();
		if (box == null)
		{
			return;
		}
		widget.setStyle(style);
		box.item = widget;
		box.stage = stage;
		// Uses the height of the surrounding style's font metrics and falls back to the view's
		// base line height when no style is given.
		float size = style != null ? style.getMetrics().height : getLineHeight();
		box.setWidth(size);
		box.setHeight(size);
		box.extent = size;
		box.totalHeight = size;
	}

	/**
	 * A widget that only takes room on its line keeps the size its element gave it.
	 */
	public synchronized void addWidget(PageNode page, LayoutWidget widget,
		LayoutStage stage, ComputedStyle style)
	{
		widget.setStyle(style);
		final LayoutBox box = widget.getBox();
		if (box != null)
		{
			box.item = widget;
			box.stage = stage;
			// The line extent is the box's current height; the width and height set elsewhere stay
			// as they are.
			box.extent = box.getHeight();
		}
	}
}
