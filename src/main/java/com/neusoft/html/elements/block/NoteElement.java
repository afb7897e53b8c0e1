/*
 * Element for notes that may become a floating image note. That happens when its class parses to a
 * note alignment and its children are exactly one image followed by one line break. The image then
 * gets the note text as display mode, the break is marked trailing, and the style gets a derived
 * color, a 0.63 relative font size and optionally a width percentage taken from the image.
 * layoutBlock attaches a BlockNode for the note's content range and applies float type, alignment,
 * margins or float padding, outline, border and rounded inset to it. setStyle must run before
 * layoutBlock, since it sets noteType, noteAlign, widthRatio and hidden, which layout reads.
 */
package com.neusoft.html.elements.block;

import com.neusoft.html.Resource;
import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.css.StyleKey;
import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.border.BorderInfo;
import com.neusoft.html.elements.support.font.FontInfo;
import com.neusoft.html.elements.support.font.ColorAttribute;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.elements.support.style.FloatSpacing;
import com.neusoft.html.elements.support.style.NoteType;
import com.neusoft.html.elements.support.style.StyleParser;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.PageNode;

import java.util.List;

public class NoteElement extends StyledElement {

	/**
	 * Set only by setStyle, and only for image notes; otherwise both stay null.
	 */
	public NoteType noteType = null;
	public Alignment noteAlign = null;

	/**
	 * widthRatio is a percentage of the page width, e.g. "40" gives 40% in layoutBlock.
	 * Float.parseFloat throws NumberFormatException if widthText is not numeric.
	 */
	private boolean hasFixedWidth = false;
	private String widthText = null;
	private float widthRatio = 1.0f;
	/**
	 * Instantiates a new note element.
	 * 
	 * @param parent
	 *            the parent
	 * @param name
	 *            the name
	 * @param context
	 *            the context
	 */
	public NoteElement(Document parent, String name, ElementContext context) {
		super(parent, name, context);
		parseStyles();
	}

	/**
	 * Walks the children in order and stops at the first violation. For example, [image, br]
	 * passes; [br, image], [image, image], [image] and any other child type fail. A null child
	 * list also fails. Only on success are the image and break modified.
	 */
	private boolean extractNoteParts(Alignment noteAlign) {
		boolean imageNote = true;
		ImageElement image = null;
		LineBreak br = null;
		// an image note is exactly one image followed by one line break

		boolean hasImage = false;
		boolean hasBr = false;
		boolean incorrectCount = false;

		List children = getChildren();
		if (children != null)
			for (Object o : children) {
				LayoutItem t = ((LayoutItem) o);
				if (t instanceof ImageElement) {
					if (hasImage) {
						incorrectCount = true;
						break;
					}

					image = (ImageElement) t;
					hasImage = true;
				} else if (t instanceof LineBreak) {
					if (!hasImage || hasBr) { // incorrect count
						incorrectCount = true;
						break;
					}

					br = (LineBreak) t;
					hasBr = true;
				} else {
					incorrectCount = true;
					break;
				}
			} // for

		if (!(hasImage && hasBr && !incorrectCount)) {
			imageNote = false;
		} else {
			// Trims the note text and collapses runs of CRLF into one, e.g. "a\r\n\r\nb" becomes
			// "a\r\nb".
			String displayMode = getNoteText();
			if (displayMode != null) {
				displayMode = displayMode.trim().replaceAll("(\r\n)+", "\r\n");
			}

			image.setDisplayMode(displayMode);

			// Null if the image has no width percent, in which case no fixed width is applied.
			widthText = image.getWidthPercent(); // note image note width
			br.setTrailing(true);

		}
		return imageNote;
	}

    @Override
    public ComputedStyle setStyle(ComputedStyle cssStyle) {
		if (this.cssStyle == null) {
			ComputedStyle newStyle = cssStyle;
			String s = this.getLocked();
			// A locked value of "on" or "on;" pins the base font size, font height, line height
			// and paragraph margin to resource defaults on a new ComputedStyle.
			if ("on;".equals(s) || "on".equals(s)) {
				newStyle = new ComputedStyle(cssStyle);
				newStyle.put(StyleKey.BASE_FONT_SIZE, new FontInfo(
						StyleKey.BASE_FONT_SIZE,
						Resource.getSize("default_text_size")));
				newStyle.put(StyleKey.BASE_FONT_HEIGHT, new FontInfo(
						StyleKey.BASE_FONT_HEIGHT,
						Resource.getSize("default_font_height")));
				newStyle.put(StyleKey.BASE_LINE_RELATIVE_HEIGHT, new FontInfo(
						StyleKey.BASE_LINE_RELATIVE_HEIGHT,
						Resource.getSize("default_line_relative_height")));
				newStyle.put(StyleKey.BASE_PARAGRAPH_MARGIN, new FontInfo(
						StyleKey.BASE_PARAGRAPH_MARGIN,
						Resource.getSize("default_paragraph_margin")));
			}

			Alignment noteAlign = null;
			String noteClass = this.getClassName();
			if (noteClass != null) {
				noteClass = noteClass.trim();
				// With no class, or a class that parses to no alignment, the note stays an
				// ordinary note.
				noteAlign = StyleParser.parseNoteAlign(noteClass);
			}

			if (noteAlign != null && this.extractNoteParts(noteAlign)) {
				this.noteType = NoteType.IMAGE_NOTE;
				this.noteAlign = noteAlign;
				this.display = Alignment.CENTER;

				// Writes go to a new ComputedStyle built from the incoming one rather than to the
				// incoming object itself.
				if (newStyle == cssStyle) {
					newStyle = new ComputedStyle(cssStyle);
				}
				if (this.widthText != null) {
					this.widthRatio = Float.parseFloat(this.widthText);
					this.hasFixedWidth = true;
					// hidden selects the fixed-width path in layoutBlock.
					this.hidden = true;
				}

				// The cast requires the incoming font attribute to be a ColorAttribute, or a
				// ClassCastException is thrown.
				ColorAttribute oldFontColor = (ColorAttribute) cssStyle
						.getFontAttribute();
				newStyle.put(StyleKey.FONT_COLOR, new ColorAttribute(
						oldFontColor, 30));

				// notes use a smaller font
				newStyle.putFontInfo(new FontInfo(StyleKey.FONT_RELATIVE_SIZE, 0.63f));
			}

			// Set once; later calls return this first result.
			this.cssStyle = newStyle;
		}
		return this.cssStyle;
	} // setStyle

	@Override
	public boolean layoutBlock(PageNode pageNode, LayoutBox parentBox, ComputedStyle style) {
		// The parent box is sized to the full page before the note's block is derived from it.
		parentBox.width = pageNode.pageWidth;
		parentBox.height = pageNode.pageHeight;

		BlockNode curNode = parentBox.block;

		if (this.isVisible()) {
			if (curNode == null) {
				curNode = pageNode;
			}
            curNode.selectNextChild(pageNode, true, true);
			curNode.resetFlags();

			// determine visible offset and length
			int off = offset;
			// At page start, a range already fully laid out returns false. Otherwise only the rest
			// is shown: offset 100, length 50 and index 120 give off 120, while index 150 returns
			// false.
			if (pageNode.isAtStart()) {
				if ((offset + contentLength) <= pageNode.getLayoutIndex()) {
					return false;
				}
				// what is visible here
				off = Math.max(offset, pageNode.getLayoutIndex());
			}

			// block is not empty, continue
			if (contentLength == 0) {
				return false;
			}

			LayoutBox parent;
            BlockNode newBlock;
			parent = parentBox.createChildBox();

			// a floating node holds the new block itself
			newBlock = new BlockNode(
					(curNode.isFloating() ? curNode : curNode.parentBlock), parent,
					offset, contentLength);
			newBlock.setStyle(style);
			parentBox.setBlock(newBlock);
			parent.setBlock(curNode);
			if (this.hidden) {
				// For example, page width 600 and ratio 40 give 600 * 40 / 100 = 240.
				if (this.hasFixedWidth) {
					this.textIndent = (pageNode.pageWidth * this.widthRatio / 100);
				}
				newBlock.fixedWidth = this.textIndent;
				newBlock.useFixedWidth = true;
			}

			curNode.attachChild(pageNode, newBlock, parent, off);
			// The child box width is known only after attachChild. A 240 indent in a 200-wide box
			// is clamped to 200.
			if (this.hidden) {
				// Note: needs to happen after the attach
				if (this.textIndent > parent.width) {
					this.textIndent = parent.width;
					newBlock.useFixedWidth = true;
					newBlock.fixedWidth = this.textIndent;
				}
			}
		} else {
			if (curNode == null)
				parentBox.setBlock(pageNode);
		}

		// From here curNode is parentBox.block, which is the new block when one was attached
		// above.
		curNode = parentBox.block;
		LayoutBox newLayoutBox = curNode.getBox();
		curNode.floatType = this.noteAlign;
		if (this.display != null) {
			curNode.position = this.display;
		}
		if (this.minWidth >= 0) {
			curNode.lineSpacing = this.minWidth;
		}

		// Margins are in ems of the base font size, e.g. margin.left 1.5 at 16 gives 24.
		if (this.margin != null) {
			FontInfo fontInfo = style.getBaseFontInfo();
			float fontSize = fontInfo.size;

			if (this.margin != null) {
				float left = this.margin.left * fontSize;
				float right = this.margin.right * fontSize;
				float top = this.margin.top * fontSize;
				float bottom = fontSize * this.margin.bottom;
				curNode.setFloatSpacing(new FloatSpacing(left, top, right,
						bottom));
				newLayoutBox.setMargin(left, top, right, bottom);
			}
		} else {
			// With no margin, an image note floats with padding of half the font size. For
			// example, font 20 gives padding 10, which goes on the right and bottom for
			// FLOAT_LEFT, or on the left and bottom for FLOAT_RIGHT. The box width grows by 10,
			// and a hidden note gets fixed width 10 + textIndent.
			if (this.noteType == NoteType.IMAGE_NOTE) {
				FloatSpacing fillOuts = null;
				if (this.noteAlign == Alignment.FLOAT_LEFT) {
					float fontSize = cssStyle.getFontInfo().size;
					float padding = 0.5f * fontSize;
					fillOuts = new FloatSpacing(0, 0, padding, padding);
					newLayoutBox.setWidth(newLayoutBox.width + padding);
					if (this.hidden) {
						curNode.useFixedWidth = true;
						curNode.fixedWidth = padding + this.textIndent;
					}
				} else if (this.noteAlign == Alignment.FLOAT_RIGHT) {
					float fontSize = cssStyle.getFontInfo().size;
					float padding = 0.5f * fontSize;
					fillOuts = new FloatSpacing(padding, 0, 0, padding);
					newLayoutBox.setWidth(newLayoutBox.width + padding);
					newLayoutBox.rightOffset -= padding;
					if (this.hidden) {
						curNode.useFixedWidth = true;
						curNode.fixedWidth = padding + this.textIndent;
					}
				}
				if (fillOuts != null) {
					curNode.setFloatSpacing(fillOuts);
					newLayoutBox.setMargin(fillOuts.left, fillOuts.top,
							fillOuts.right, fillOuts.bottom);
				}
			}
		}

		// figure out the padding
		float fontSize = style.getFontInfo().size;
        curNode.setBgColor(backgroundColor);
        curNode.setBackgroundImage(backgroundImage);
        // Outline and border are created anew on each call and summed per side into padding.
        // Padding is set only if at least one exists.
        BorderInfo targetOutline = this.createOutline(pageNode, parentBox, style);
        BorderInfo targetBorder = this.createBorderSpec(pageNode, parentBox, style);
        float paddingLeft = 0.0f;
        float paddingTop = 0.0f;
        float paddingRight = 0.0f;
        float paddingBottom = 0.0f;

		if (targetOutline != null) {
			paddingLeft += targetOutline.getLeft().getWidth();
			paddingTop += targetOutline.getTop().getWidth();
			paddingRight += targetOutline.getRight().getWidth();
			paddingBottom += targetOutline.getBottom().getWidth();
			curNode.setOutline(targetOutline);
		}

		if (targetBorder != null) {
			paddingLeft += targetBorder.getLeft().getWidth();
			paddingTop += targetBorder.getTop().getWidth();
			paddingRight += targetBorder.getRight().getWidth();
			paddingBottom += targetBorder.getBottom().getWidth();
			curNode.setBorder(targetBorder);
		}

		if ((targetOutline != null || targetBorder != null)) {
			newLayoutBox.setPadding(paddingLeft, paddingTop, paddingRight,
					paddingBottom);
		}
		// The radius is in font-size units and capped at half the inner width. For example, width
		// 300 with borders 2 and 2 leaves 296, capping the inset at 148.
		float inset = 0.0f;
		if (this.borderRadius != null) {
			inset = this.borderRadius.radius * fontSize;
		}

		float maxWidth = newLayoutBox.width; 
		if(hidden) {
			maxWidth = this.textIndent;
		}
		maxWidth = (maxWidth - newLayoutBox.borderLeft - newLayoutBox.borderRight);

		if (inset > (maxWidth / 2)) {
			inset = maxWidth / 2;
		}

		if (targetBorder != null) {
			targetBorder.setInset(inset);
		}
		// The inset pads all four sides and is added to the block's offset.
		if (inset > 0) {
			newLayoutBox.leftPadding += inset;
			newLayoutBox.topPadding += inset;
			newLayoutBox.rightPadding += inset;
			newLayoutBox.bottomPadding += inset;
			curNode.addOffset(inset);
		}
		return true;
	}

	/**
	 * The note's text: its content attribute, else the text inside it.
	 */
	protected String getNoteText() {
		String text = getAttribute("content");
		return text != null ? text : getAllText();
	}
}
