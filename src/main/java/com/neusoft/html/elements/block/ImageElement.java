/*
 * Lays an image element out onto reader pages. layoutChildren claims one content index at offset,
 * and layoutNodes compares the page's layout index with that offset to skip, redirect or place the
 * image. The class name, cached as pageType, and its parsed alignment pick one of several helpers.
 * Each helper wraps a child LayoutBox in an ExclusionWidget or NoteWidget, finds or appends the
 * line box it belongs to, and lays it out through HtmlPageView. It then reports the used size to
 * the parent box and adds the widget to the line as an inline or a float. Attribute and style
 * values are cached once by initFields in the constructor.
 */
package com.neusoft.html.elements.block;

import com.neusoft.html.HtmlPageView;
import com.neusoft.html.Resource;
import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.dom.attribute.Attribute;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.dom.document.Document;
import com.neusoft.html.elements.ElementFactory;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.elements.support.style.StyleParser;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.LineBoxNode;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.html.layout.nodes.widget.ExclusionWidget;
import com.neusoft.html.layout.nodes.widget.NoteInfo;
import com.neusoft.html.layout.nodes.widget.NoteWidget;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;
import com.neusoft.reader.core.ImageInfo;
import com.neusoft.reader.core.PageType;

import java.util.List;

public class ImageElement extends StyledElement implements ImageInfo {
	String displayMode = null;
	/**
	 * These are captured once in initFields from the width and height attributes, the width and
	 * height style entries, the src attribute and the class name; later attribute setters do not
	 * refresh them, except setLocalPath for localPath.
	 */
	private String widthValue = null;
	private String heightValue = null;
	private String widthPercent = null;
	private String heightPercent = null;
	private String localPath = null;
	private String pageType = null;
	/**
	 * Alignment parsed from the class name; layoutNodes compares it against each alignment to
	 * choose a layout helper.
	 */
	private Alignment displayType = null;

	/**
	 * initFields runs after super so the inherited attribute and style state it reads is already
	 * built.
	 */
	public ImageElement(Document doc, String nodeName, ElementContext context) {
		super(doc, nodeName, context);
		initFields();
	}

	/**
	 * For vertical pages an index before offset completes the page without drawing, and an index
	 * equal to offset draws. Other pages compare against offset + contentLength instead. Example:
	 * offset 10 and contentLength 1 draw at index 10 when vertical and at index 11 otherwise.
	 */
	private void placeAtOffset(PageNode page, int layoutIndex,
			LayoutBox imageBox, ComputedStyle style, String path) {
		if (page.isVertical()) {
			if (layoutIndex < offset) {
				page.setCompleted(true);
			} else if (layoutIndex == offset) {
				drawImagePage(page, path, imageBox, style);
			}
		} else {
			if (layoutIndex > offset + contentLength) {
				page.setCompleted(true);
			} else if (layoutIndex == offset + contentLength) {
				drawImagePage(page, path, imageBox, style);
			}
		}
	}

	/**
	 * Handles TOPIMAGE. It sizes the image box to the whole page box, lays it out with
	 * MATCH_WIDTH, then sets negative top and left margins equal to the box position and a right
	 * margin of minus the page content width.
	 */
	private void layoutFullWidthImage(PageNode page, LayoutBox parentBox,
			LayoutStage stage, BlockNode parentBlock, LayoutBox parentLayoutBox,
			ComputedStyle parentStyle, LineBoxNode currentLine,
			LayoutBox currentLineBox, LayoutBox imageBox, String path,
			Alignment attachType) {

		ExclusionWidget imgWidget = new ExclusionWidget(imageBox, page);
		imgWidget.setSrc(path);
		imgWidget.setOffset(offset);
		imgWidget.setLength(contentLength);
		imgWidget.setHeightValue(heightValue);
		imgWidget.setWidthValue(widthValue);
		imgWidget.setClickable(false);

		// The returned item is ignored, unlike the float and inline paths, which may reuse it;
		// this path always appends a fresh line.
		parentBlock.selectNextChild(page, true, true);
		LayoutBox newLineBox = new LayoutBox(page);
		LineBoxNode newLine = new LineBoxNode(newLineBox, offset);
		newLineBox.item = newLine;
		newLineBox.setParentBlock(parentBlock);
		parentBlock.appendInlineChild(page, parentLayoutBox, parentStyle, this,
				newLine, newLineBox, true);

		// Edges are refreshed here because newLine.edge is read below as the image's left
		// position.
		newLine.updateEdges();

		LayoutBox pageBox = page.getBox();
		float pageWidth = pageBox.contentWidth;
		imageBox.setLeft(newLine.edge);
		imageBox.setTop(newLineBox.top);
		imageBox.setWidth(pageBox.width);
		imageBox.setHeight(pageBox.height);
		imgWidget.setScaleType(ScaleType.MATCH_WIDTH);

		HtmlPageView.getInstance()
				.layoutWidget(page, imgWidget, stage, cssStyle);
		// Only the used width is reported here; the float, inline and note paths also report used
		// height.
		parentBox.setUsedWidth(imageBox.getOuterWidth());
		imageBox.setMarginTop(-imageBox.top);
		imageBox.setMarginLeft(-imageBox.left);
		imageBox.setMarginRight(-pageWidth);

		newLine.addInline(imgWidget, imageBox.getOuterHeight(), imageBox);

		// Only a line that has not yet started staging is aligned left and pushed to STAGE1
		// immediately.
		if (LayoutStage.NONE.equals(newLineBox.stage)) {
			newLineBox.setAlignment(Alignment.LEFT);
			newLine.onStageChange(page, newLineBox, LayoutStage.STAGE1, null);
		}
	}

	/**
	 * Turns the page into a dedicated image page. It marks it completed, drops its children and
	 * spans the full page box from 0,0 with FIT_CENTER. Height and width are reread from the
	 * attributes through the getters rather than the cached fields.
	 */
	private void drawImagePage(PageNode page, String path,
			LayoutBox parentBox, ComputedStyle parentStyle) {
		page.setCompleted(true);
		page.clearChildren();
		page.setPageType(PageType.IMGPAGE);
		LayoutBox box = page.getBox();

		ExclusionWidget img = new ExclusionWidget(parentBox, page);
		img.setFullPage(true);
		img.setHeightValue(this.getHeightValue());
		img.setWidthValue(this.getWidthValue());
		img.setScaleType(ScaleType.FIT_CENTER);
		img.setSrc(path);
		img.setOffset(offset);
		img.setLength(contentLength);

		// Geometry is set before layoutWidget so the widget is laid out over the whole page box.
		parentBox.setLeft(0);
		parentBox.setTop(0);
		parentBox.setWidth(box.width);
		parentBox.setHeight(box.height);
		page.addWidget(img);

		HtmlPageView.getInstance().layoutWidget(page, img, LayoutStage.STAGE1,
				parentStyle);

		// prepareImage runs only after the widget has been laid out at its final size.
		img.prepareImage();
		page.setImagePath(path);

	}

	/**
	 * A click handler is attached only when img-style is absent or exactly "pop"; any other value
	 * leaves the widget without one.
	 */
	private void setPopupHandler(ExclusionWidget imgWidget) {
		String imgStyle = this.getImgStyle();
		if (imgStyle == null || "pop".equals(imgStyle)) {
			imgWidget.setClickHandler(new ImagePopupListener(this, imgWidget));
		}
	}

	/**
	 * pageType must be read before parseAlignment, which derives displayType from it.
	 */
	private void initFields() {
		widthValue = getWidthValue();
		heightValue = getHeightValue();
		heightPercent = getHeightPercent();
		widthPercent = getWidthPercent();
		localPath = getSrc();

		pageType = getClassName();
		displayType = StyleParser.parseAlignment(pageType);

		ElementFactory.addElement(this);
	}

	/**
	 * Missing content or notetitle attributes leave the matching NoteInfo fields as constructed.
	 */
	private NoteInfo buildNoteInfo() {
		NoteInfo info = new NoteInfo();
		Attribute titleNode = getAttributeNode("content");
		if (titleNode != null) {
			info.content = titleNode.getValue();
		}
		titleNode = getAttributeNode("notetitle");
		if (titleNode != null) {
			info.title = titleNode.getValue();
		}
		return info;
	}

	/**
	 * Handles LEFTIMAGE and RIGHTIMAGE. The next child is reused when it is a LineBoxNode that has
	 * not started staging; otherwise a new line is appended. The image is sized to the page box
	 * and laid out with MATCH_HEIGHT, then attached as a left or right float.
	 */
	private void layoutFloatImage(PageNode page, LayoutBox parentBox,
			LayoutStage stage, BlockNode parentBlock, LayoutBox parentLayoutBox,
			ComputedStyle parentStyle, LineBoxNode currentLine,
			LayoutBox currentLineBox, LayoutBox imageBox, String path,
			Alignment attachType) {

		ExclusionWidget imgWidget = new ExclusionWidget(imageBox, page);
		imgWidget.setSrc(path);
		imgWidget.setOffset(offset);
		imgWidget.setLength(contentLength);
		imgWidget.setHeightValue(heightValue);
		imgWidget.setWidthValue(widthValue);
		imgWidget.setClickable(false);

		LayoutBox newLineBox = null;
		LineBoxNode newLine = null;
		LayoutItem item = parentBlock.selectNextChild(page, false, false);
		if (item != null && item instanceof LineBoxNode) {
			newLine = (LineBoxNode) item;
			newLineBox = newLine.getBox();
			imageBox.setWidth(newLineBox.width);
			if (newLineBox.stage != LayoutStage.NONE) {
				newLineBox = new LayoutBox(page);
				newLine = new LineBoxNode(newLineBox, offset);
				newLineBox.item = newLine;
				newLineBox.setParentBlock(parentBlock);
				parentBlock.appendInlineChild(page, parentLayoutBox,
						parentStyle, this, newLine, newLineBox, false);

				newLine.updateEdges();
			}
		} else {
			newLineBox = new LayoutBox(page);
			newLine = new LineBoxNode(newLineBox, offset);
			newLineBox.item = newLine;
			newLineBox.setParentBlock(parentBlock);
			parentBlock.appendInlineChild(page, parentLayoutBox, parentStyle,
					this, newLine, newLineBox, false);

			newLine.updateEdges();
			imageBox.setWidth(newLineBox.width);

		}

		LayoutBox pageBox = page.getBox();

		imageBox.setLeft(newLineBox.left);
		imageBox.setTop(newLineBox.top);

		// The margin value must be a Float, or the cast throws. Half of it goes on the side facing
		// the text: a margin of 20 gives 10.
		float imgMargin = (Float) cssStyle.getMargin().getValue();
		if (attachType == Alignment.RIGHTIMAGE) {
			imageBox.setMarginLeft(imgMargin * .5f);
		} else {
			imageBox.setMarginRight(imgMargin * .5f);
		}

		imageBox.setWidth(pageBox.width);
		imageBox.setHeight(pageBox.height);

		imgWidget.setScaleType(ScaleType.MATCH_HEIGHT);
		HtmlPageView.getInstance().layoutWidget(page, imgWidget, stage,
				cssStyle);
		parentBox.setUsedHeight(imageBox.getOuterHeight());
		parentBox.setUsedWidth(imageBox.getOuterWidth());
		imgWidget.floatAlignment = attachType;
		imageBox.setMarginTop(-imageBox.top);
		// The top and outer-side margins are set to minus the box position. RIGHTIMAGE becomes
		// FLOAT_RIGHT, and every other value, LEFTIMAGE here, becomes FLOAT_LEFT.
		switch (attachType) {
		case RIGHTIMAGE:
			imageBox.setMarginRight(-imageBox.left);
			newLine.addFloat(Alignment.FLOAT_RIGHT, imgWidget, imageBox, false);
			break;
		default:
			imageBox.setMarginLeft(-imageBox.left);
			newLine.addFloat(Alignment.FLOAT_LEFT, imgWidget, imageBox, false);
			break;
		}
	}

	/**
	 * Handles INLINE. The image is laid out at the current line edge, then moved to a fresh line
	 * if it overflows. It is the only path here that wraps after layout, so it must correct the
	 * widget's position afterwards.
	 */
	private void layoutInlineImage(PageNode page, LayoutBox parentBox,
			LayoutStage stage, BlockNode parentBlock, LayoutBox parentLayoutBox,
			ComputedStyle parentStyle, LineBoxNode currentLine,
			LayoutBox currentLineBox, LayoutBox imageBox, String path,
			Alignment attachType) {

		LayoutBox currentBox = null;
		LineBoxNode inlineLine = null;

		LayoutItem item = parentBlock.selectNextChild(page, false, false);

		if ((item != null) && (item instanceof LineBoxNode)) {
			inlineLine = (LineBoxNode) item;
			currentBox = inlineLine.getBox();

			// A line already past stage NONE is not reused; a new line is appended instead.
			if (currentBox.stage != LayoutStage.NONE) {
				currentBox = new LayoutBox(page);
				inlineLine = new LineBoxNode(currentBox, offset);
				currentBox.item = inlineLine;
				currentBox.setParentBlock(parentBlock);
				parentBlock.appendInlineChild(page, parentLayoutBox,
						parentStyle, this, inlineLine, currentBox, false);
			}
		} else {
			currentBox = new LayoutBox(page);
			inlineLine = new LineBoxNode(currentBox, offset);
			currentBox.item = inlineLine;
			currentBox.setParentBlock(parentBlock);
			parentBlock.appendInlineChild(page, parentLayoutBox, parentStyle,
					this, inlineLine, currentBox, false);
		}

		inlineLine.updateEdges();

		ExclusionWidget imgWidget = new ExclusionWidget(imageBox, page);
		imgWidget.setSrc(path);
		imgWidget.setOffset(offset);
		imgWidget.setLength(contentLength);
		imgWidget.setHeightValue(heightValue);
		imgWidget.setWidthValue(widthValue);
		imgWidget.setWidthPercent(widthPercent);
		imgWidget.setHeightPercent(heightPercent);
		this.setPopupHandler(imgWidget);

		imageBox.setLeft(inlineLine.edge);
		imageBox.setTop(currentBox.top);
		imageBox.setWidth(currentBox.width);

		HtmlPageView.getInstance().layoutWidget(page, imgWidget, stage,
				cssStyle);
		parentBox.setUsedHeight(imageBox.getOuterHeight());
		parentBox.setUsedWidth(imageBox.getOuterWidth());

		// start a new line when the image does not fit into the current one
		float lineLimit = currentBox.left + currentBox.width - inlineLine.rightFloatWidth;
		float imageWidth = imageBox.getOuterWidth();
		boolean wrapped = false;
		if (!inlineLine.hasNoAnchor() && inlineLine.edge + imageWidth > lineLimit) {
			wrapped = true;
			parentBlock.selectNextChild(page, true, false);
			currentBox = new LayoutBox(page);
			inlineLine = new LineBoxNode(currentBox, offset);
			currentBox.item = inlineLine;
			currentBox.setParentBlock(parentBlock);
			parentBlock.appendInlineChild(page, parentLayoutBox, parentStyle,
					this, inlineLine, currentBox, false);
		}

		// The widget was already laid out at the old edge. If a new line was started or the line
		// shifts past a float, the widget is moved by the difference to the new edge and the new
		// line top.
		boolean moved = inlineLine.shiftPastFloat(inlineLine.floatOffset + imageWidth);
		inlineLine.updateEdges();
		if (moved || wrapped) {
			imgWidget.moveBy(inlineLine.edge - imageBox.left, currentBox.top
					- imageBox.top);
		}
		
		// The widget joins whichever line is current after the possible wrap.
		inlineLine.addInline(imgWidget, imageBox.getOuterHeight(), imageBox);
	}

	/**
	 * Handles class "note" with a fixed square icon instead of the image. Unlike the inline path,
	 * the fit check happens before layout, and only on a reused unstaged line; an appended line is
	 * not checked.
	 */
	private void layoutNoteImage(PageNode page, LayoutBox parentBox,
			LayoutStage stage, BlockNode parentBlock, LayoutBox parentLayoutBox,
			ComputedStyle parentStyle, LineBoxNode currentLine,
			LayoutBox currentLineBox, LayoutBox imageBox, String path,
			Alignment attachType) {
		// Side length scales with density: density 1.5 gives 25 and density 3.0 gives 50.
		float w = (HtmlPageView.getInstance()
				.getDensity() / 1.5f) * 25;
		LayoutBox currentBox = null;
		LineBoxNode inlineLine = null;
		LayoutItem item = parentBlock.selectNextChild(page, false, false);
		if ((item != null) && (item instanceof LineBoxNode)) {
			inlineLine = (LineBoxNode) item;
			currentBox = inlineLine.getBox();

			if (currentBox.stage != LayoutStage.NONE) {
				currentBox = new LayoutBox(page);
				inlineLine = new LineBoxNode(currentBox, offset);
				currentBox.item = inlineLine;
				currentBox.setParentBlock(parentBlock);
				parentBlock.appendInlineChild(page, parentLayoutBox,
						parentStyle, this, inlineLine, currentBox, false);
			} else {
				inlineLine.updateEdges();

				float lineLimit = currentBox.left + currentBox.width - inlineLine.rightFloatWidth;
				if (!inlineLine.hasNoAnchor() && inlineLine.edge + w > lineLimit) {
					parentBlock.selectNextChild(page, true, false);
					currentBox = new LayoutBox(page);
					inlineLine = new LineBoxNode(currentBox, offset);
					currentBox.item = inlineLine;
					currentBox.setParentBlock(parentBlock);
					parentBlock.appendInlineChild(page, parentLayoutBox,
							parentStyle, this, inlineLine, currentBox, false);
				}
			}

		} else {
			currentBox = new LayoutBox(page);
			inlineLine = new LineBoxNode(currentBox, offset);
			currentBox.item = inlineLine;
			currentBox.setParentBlock(parentBlock);
			parentBlock.appendInlineChild(page, parentLayoutBox, parentStyle,
					this, inlineLine, currentBox, false);
		}
		// The return value is ignored because the box is positioned after the shift, so no moveBy
		// is needed.
		inlineLine.shiftPastFloat(inlineLine.floatOffset + w);
		inlineLine.updateEdges();
		imageBox.setLeft(inlineLine.edge);
		imageBox.setTop(currentBox.top);
		NoteInfo noteInfo = null;
		NoteWidget noteWidget = new NoteWidget(
				imageBox, page);
		noteWidget.setOffset(offset);
		noteWidget.setLength(contentLength);
		// The note carries no text; the two drawables give its released and pressed looks.
		noteWidget.setText((String) null);
		noteWidget.setDrawables(Resource.getDrawable("note_release"),
				Resource.getDrawable("note_pressed"));
		// Note content and title are read only when the page is really drawn, not when it is only
		// measured.
		if (!page.measureOnly) {
			noteInfo = buildNoteInfo();
			noteWidget.setNoteInfo(noteInfo);
		}

		imageBox.setWidth(w);
		imageBox.setHeight(w);

		parentBox.setUsedHeight(w);
		parentBox.setUsedWidth(w);

		HtmlPageView.getInstance().layoutWidget(page, noteWidget, stage,
				cssStyle);

		// Unlike the other paths, the line height here comes from imageBox.totalHeight, not
		// getOuterHeight.
		inlineLine.addInline(noteWidget, imageBox.totalHeight, imageBox);
	}

	/**
	 * Handles FLOAT_LEFT and FLOAT_RIGHT. Line selection matches layoutFloatImage, but the width
	 * is capped at the line width and no height is preset. Percent sizes and the popup handler are
	 * applied, and attachType is passed straight to addFloat.
	 */
	private void layoutFloatSide(PageNode page, LayoutBox parentBox,
			LayoutStage stage, BlockNode parentBlock, LayoutBox parentLayoutBox,
			ComputedStyle parentStyle, LineBoxNode currentLine,
			LayoutBox currentLineBox, LayoutBox imageBox, String path,
			Alignment attachType) {

		ExclusionWidget img = new ExclusionWidget(imageBox, page);
		img.setSrc(path);
		img.setOffset(offset);
		img.setLength(contentLength);
		img.setHeightValue(heightValue);
		img.setWidthValue(widthValue);
		img.setWidthPercent(widthPercent);
		img.setHeightPercent(heightPercent);
		setPopupHandler(img);

		LayoutBox newLineBox = null;
		LineBoxNode newLine = null;
		LayoutItem item = parentBlock.selectNextChild(page, false, false);
		if (item != null && item instanceof LineBoxNode) {
			newLine = (LineBoxNode) item;
			newLineBox = newLine.getBox();
			imageBox.setWidth(newLineBox.width);
			if (newLineBox.stage != LayoutStage.NONE) {
				newLineBox = new LayoutBox(page);
				newLine = new LineBoxNode(newLineBox, offset);
				newLineBox.item = newLine;
				newLineBox.setParentBlock(parentBlock);
				parentBlock.appendInlineChild(page, parentLayoutBox,
						parentStyle, this, newLine, newLineBox, false);

				newLine.updateEdges();
			}
		} else {
			newLineBox = new LayoutBox(page);
			newLine = new LineBoxNode(newLineBox, offset);
			newLineBox.item = newLine;
			newLineBox.setParentBlock(parentBlock);
			parentBlock.appendInlineChild(page, parentLayoutBox, parentStyle,
					this, newLine, newLineBox, false);

			newLine.updateEdges();
			imageBox.setWidth(newLineBox.width);

		}

		imageBox.setLeft(newLineBox.left);
		imageBox.setTop(newLineBox.top);

		// Half of the Float margin goes on the text-facing side and half on the bottom; any value
		// other than FLOAT_LEFT is treated as right.
		float imageMargin = (Float) cssStyle.getMargin().getValue();

		if (attachType == Alignment.FLOAT_LEFT) {
			imageBox.setMarginRight(imageMargin * 0.5f);
			imageBox.setMarginBottom(imageMargin * 0.5f);
		} else {
			imageBox.setMarginLeft(imageMargin * 0.5f);
			imageBox.setMarginBottom(imageMargin * 0.5f);
		}

		imageBox.setWidth(newLineBox.width);

		HtmlPageView.getInstance().layoutWidget(page, img, stage,
				cssStyle);
		parentBox.setUsedHeight(imageBox.getOuterHeight());
		parentBox.setUsedWidth(imageBox.getOuterWidth());
		img.floatAlignment = attachType;
		newLine.addFloat(attachType, img, imageBox, false);
	}

	/**
	 * Default path, reached also when displayType is null. It always starts a fresh line, shifts
	 * past floats by the image width and moves the widget if the edge changed. An unstaged line is
	 * then aligned from attachType.
	 */
	private void layoutTopImage(PageNode page, LayoutBox parentBox,
			LayoutStage stage, BlockNode parentBlock, LayoutBox parentLayoutBox,
			ComputedStyle parentStyle, LineBoxNode currentLine,
			LayoutBox currentLineBox, LayoutBox imageBox, String path,
			Alignment attachType) {

		ExclusionWidget img = new ExclusionWidget(imageBox, page);
		img.setSrc(path);
		img.setOffset(offset);
		img.setLength(contentLength);
		img.setHeightValue(heightValue);
		img.setWidthValue(widthValue);
		img.setWidthPercent(widthPercent);
		img.setHeightPercent(heightPercent);
		setPopupHandler(img);

		parentBlock.selectNextChild(page, true, true);
		LayoutBox newLineBox = new LayoutBox(page);
		LineBoxNode newLine = new LineBoxNode(newLineBox, offset);
		newLineBox.item = newLine;
		newLineBox.setParentBlock(parentBlock);
		parentBlock.appendInlineChild(page, parentLayoutBox, parentStyle, this,
				newLine, newLineBox, true);

		newLine.updateEdges();

		imageBox.setLeft(newLine.edge);
		imageBox.setTop(newLineBox.top);
		imageBox.setWidth(newLineBox.width);

		HtmlPageView.getInstance().layoutWidget(page, img, stage,
				cssStyle);
		parentBox.setUsedWidth(imageBox.getOuterWidth());

		// The widget was laid out at the old edge, so when shiftPastFloat reports a move, the
		// widget is moved by the change in edge and top.
		boolean moved = newLine.shiftPastFloat(img.getImageWidth());
		newLine.updateEdges();
		if (moved) {
			img.moveBy(newLine.edge - imageBox.left, newLineBox.top
					- imageBox.top);
		}

		newLine.addInline(img, imageBox.getOuterHeight(), imageBox);
		
		if (LayoutStage.NONE.equals(newLineBox.stage)) {
			// null is replaced before the switch, which would throw on a null enum. BLOCK_LEFT
			// aligns left, BLOCK_RIGHT aligns right and every other value centres.
			switch (attachType != null ? attachType : Alignment.BLOCK_CENTER) {
			case BLOCK_LEFT:
				newLineBox.setAlignment(Alignment.LEFT);
				newLine.onStageChange(page, newLineBox, LayoutStage.STAGE1, null);
				break;
			case BLOCK_RIGHT:
				newLineBox.setAlignment(Alignment.RIGHT);
				newLine.onStageChange(page, newLineBox, LayoutStage.STAGE1, null);
				break;
			default:
				newLineBox.setAlignment(Alignment.CENTER);
				newLine.onStageChange(page, newLineBox, LayoutStage.STAGE1, null);
				break;
			}
		}
	}

	/**
	 * True only for class "imgpage", in any case, when the parent is a ContainerElement inside a
	 * BoxedElement and this image is the parent's only child.
	 */
	private boolean isImgPageName(String type) {
		return (type != null) && (type.equalsIgnoreCase("imgpage"))
				&& (parent instanceof ContainerElement)
				&& ((parent.parent instanceof BoxedElement))
				&& (parent.children.size() == 1);
	}

	protected String getSrc() {
		return getAttribute("src");
	}

	protected String getHeightValue() {
		return getAttribute("height");
	}

	protected String getWidthValue() {
		return getAttribute("width");
	}

	/**
	 * The img-style attribute wins; the style map entry is used only when the attribute is absent.
	 */
	protected String getImgStyle() {
		String imgStyle = getAttribute("img-style");
		if (imgStyle == null) {
			imgStyle = (String) styleMap.get("img-style");
		}
		return imgStyle;
	}

	/**
	 * Same test as isImgPageName, applied to the cached class name.
	 */
	public boolean isImgPage() {
		String type = pageType;
		return (type != null) && (type.equalsIgnoreCase("imgpage"))
				&& (parent instanceof ContainerElement)
				&& ((parent.parent instanceof BoxedElement))
				&& (parent.children.size() == 1);
	}

	/**
	 * Returns token 0 of splitUnit only when token 1 is exactly "%". A missing entry or any other
	 * unit yields null, and the style value must be a String.
	 */
	public String getWidthPercent() {
		String widthStyle = (String) styleMap.get("width");
		if (widthStyle != null) {
			String[] widthToken = StyleParser.splitUnit(widthStyle);
			if (widthToken != null && widthToken[1] != null
					&& "%".equals(widthToken[1])) {
				return widthToken[0];
			}
		}
		return null;
	}

	/**
	 * Mirrors getWidthPercent for the height style entry.
	 */
	public String getHeightPercent() {
		String heightStyle = (String) styleMap.get("height");
		if (heightStyle != null) {
			String[] heightToken = StyleParser.splitUnit(heightStyle);
			if (heightToken != null && heightToken[1] != null
					&& "%".equals(heightToken[1])) {
				return heightToken[0];
			}
		}
		return null;
	}

	/**
	 * The image occupies exactly one content index starting at startIndex and has zero height;
	 * returning 1 advances the caller past it.
	 */
	@Override
	public int layoutChildren(int startIndex, int topPosition, boolean forceLayout) {
		setOffset(startIndex);
		this.setContentLength(1);
		height = 0;
		top = topPosition;
		return contentLength;
	}

	@Override
	public List getChildren() {
		// Callers receive null rather than an empty list.
		return null;
	}

	/**
	 * Decides from the page's layout index whether to lay the image out on this page, then
	 * dispatches to a helper.
	 */
	@Override
	public void layoutNodes(PageNode page, LayoutBox parentBox,
			LayoutStage stage, ComputedStyle parentStyle) {

		BlockNode layoutParent = parentBox.block;

		boolean vertical = page.isVertical();
		int layoutIndex = page.getLayoutIndex();
		if (vertical) {
			// When the parent has no forced break yet, one is set in every branch. At index ==
			// offset the image fits the width and is laid out; past the image the method returns.
			if (!layoutParent.getForceBreak()) {
				if (layoutIndex == offset) {
					// image, break page
					layoutParent.setFitWidth(true);
					layoutParent.setForceBreak(true);
				} else if (layoutIndex >= offset + contentLength) {
					layoutParent.setFitWidth(false);
					layoutParent.setForceBreak(true);
					return;
				} else if (layoutIndex >= offset) {
					// index inside the image, continue after it
					layoutParent.setFitWidth(false);
					layoutParent.setForceBreak(true);
					page.setLayoutIndex(offset + contentLength);
					return;
				}
			}

			// Even when a break was already forced, nothing is drawn once the index has passed the
			// image.
			if (layoutIndex >= offset + contentLength) {
				return;
			}
		} else {
			// Horizontal pages draw only after the index reaches offset + contentLength. Example:
			// offset 10 returns at index 10 and lays out at index 11.
			if (layoutIndex <= offset) {
				return;
			} else if (layoutIndex == (offset + contentLength)
					|| layoutIndex > (offset + contentLength)) {
				// do nothing
			} else {
				page.setLayoutIndex(offset);
				return;
			}
		}

		Alignment attachType = displayType;
		String path = localPath;
		String type = pageType;

		// The character is appended before the branch is chosen, so every layout path, image pages
		// included, adds it.
		parentBox.appendChar((char) 57348);

		// This is the parent block's box, passed to the helpers as parentLayoutBox.
		LayoutBox pageBox = layoutParent.getBox();
		ComputedStyle layoutStyle = layoutParent.getStyle();
		LayoutBox imageBox = parentBox.createChildBox();
		// Order matters: an image page wins, then class "note" regardless of alignment, then the
		// alignments. currentLine and currentLineBox are passed as null, and no helper reads them.
		if (isImgPageName(type)) {
			placeAtOffset(page, layoutIndex, imageBox, parentStyle, path);
		} else if (type != null && type.equalsIgnoreCase("note")) {
			layoutNoteImage(page, parentBox, stage, layoutParent, pageBox,
					layoutStyle, null, null, imageBox, path, attachType);
		} else if (attachType != null && (attachType == Alignment.FLOAT_LEFT || attachType == Alignment.FLOAT_RIGHT)) {
			layoutFloatSide(page, parentBox, stage, layoutParent, pageBox,
					layoutStyle, null, null, imageBox, path, attachType);
		} else if (attachType != null && attachType == Alignment.INLINE) {
			layoutInlineImage(page, parentBox, stage, layoutParent, pageBox,
					layoutStyle, null, null, imageBox, path, attachType);
		} else if (attachType != null && attachType == Alignment.TOPIMAGE) {
			layoutFullWidthImage(page, parentBox, stage, layoutParent, pageBox,
					layoutStyle, null, null, imageBox, path, attachType);
		} else if (attachType != null && (attachType == Alignment.LEFTIMAGE || attachType == Alignment.RIGHTIMAGE)) {
			layoutFloatImage(page, parentBox, stage, layoutParent, pageBox,
					layoutStyle, null, null, imageBox, path, attachType);
		} else {
			layoutTopImage(page, parentBox, stage, layoutParent, pageBox,
					layoutStyle, null, null, imageBox, path, attachType);
		}

		// Recorded for every path that reaches here, including image pages that drawImagePage
		// already set.
		page.setImagePath(path);
	}

	public void setDisplayMode(String displayMode) {
		this.displayMode = displayMode;
	}

	@Override
	public String getHeightAttr() {
		return getAttribute("height");
	}

	@Override
	public boolean isVisible() {
		// Always false, whatever the attributes hold.
		return false;
	}

	@Override
	public String getUrl() {
		return getAttribute("src");
	}

	@Override
	public String getWidthAtrr() {
		return getAttribute("width");
	}

	/**
	 * Only the attribute changes; the cached heightValue used by most layout paths keeps its old
	 * value.
	 */
	@Override
	public void setHeightAttr(String height) {
		setAttribute("height", height);
	}

	/**
	 * The cached path and the filepath attribute are both updated, so the next layout uses the new
	 * path.
	 */
	@Override
	public void setLocalPath(String path) {
		localPath = path;
		setAttribute("filepath", localPath);
	}

	/**
	 * Only the attribute changes; the cached widthValue keeps its old value.
	 */
	@Override
	public void setWidthAttr(String width) {
		setAttribute("width", width);
	}
}
