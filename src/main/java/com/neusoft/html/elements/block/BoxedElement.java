/*
 * Styled element that adds no layout nodes and no box of its own; its work is in layoutBlock.
 * layoutBlock hands its background, border and outline to the page node and widens the parent
 * box's border edges by their widths plus a rounded-corner inset. The border and outline specs are
 * built on the first layoutBlock call and reused on later calls. setStyle keeps the first style it
 * is given.
 */
package com.neusoft.html.elements.block;

import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.border.BorderInfo;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.reader.core.BackgroundImage;

import java.util.List;

public class BoxedElement extends StyledElement {

	/**
	 * Border spec from createBorderSpec and outline spec from createOutline. Either may be null,
	 * and both stay fixed after the first layoutBlock call.
	 */
	private BorderInfo topBox = null;
	private BorderInfo bottomBox = null;

    private BackgroundImage backgroundImage2 = null;

    /**
     * Guards the one-time creation so repeated layout passes reuse the same BorderInfo objects,
     * including the inset last set on topBox.
     */
    private boolean initialized = false;

	public BoxedElement(Document parent, String name, ElementContext context) {
		super(parent, name, context);
		parseStylesScaled();
	}

    @Override
    public void insertNodes(PageNode pageNode, LayoutBox parentBox, ComputedStyle style, LayoutItem nodeItem, LayoutBox nestedBox) {

    }

    @Override
    public void appendNodes(PageNode pageNode, LayoutBox parentBox, ComputedStyle style, LayoutItem nodeItem, LayoutBox nestedBox, boolean isLast) {

    }

    @Override
    public LayoutBox getBox() {
		return null;
	}

    public BackgroundImage getBackgroundImage2() {
        return backgroundImage2;
    }

    @Override
    public void layoutNodes(PageNode pageNode, LayoutBox parentBox, LayoutStage stage, ComputedStyle style) {
	}

	/**
	 * Writes only backgroundImage2. layoutBlock passes the inherited backgroundImage field to the
	 * page node, not this one.
	 */
	public void setBackgroundImage(BackgroundImage backgroundImage) {
		backgroundImage2 = backgroundImage;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public ComputedStyle setStyle(ComputedStyle cssStyle) {
		// The first style set wins; later calls ignore their argument and return the stored style.
		if (this.cssStyle == null) {
			this.cssStyle = cssStyle;
		}
		return this.cssStyle;
	}

	@Override
	public boolean layoutBlock(PageNode pageNode, LayoutBox parentBox, ComputedStyle style) {
		pageNode.setBgColor(backgroundColor);
		pageNode.setBackgroundImage(backgroundImage);

		// the border specs are created only once
		if(!initialized) {
			topBox = this.createBorderSpec(pageNode, parentBox, style);
			bottomBox = this.createOutline(pageNode, parentBox, style);
			initialized = true;
		}

		// The radius is scaled by the font size, e.g. radius 0.5 at font size 16 gives an inset of
		// 8.
		float fontSize = (Float) style.getFontInfo().getValue();
        float inset = 0.0F;
        float topWidth = 0.0F;
        float bottomWidth = 0.0F;
        float leftWidth = 0.0F;
        float rightWidth = 0.0F;

		if(this.borderRadius != null) {
			inset = fontSize * this.borderRadius.radius;
		}

		// The inset is capped at half the inner width. For example, width 24 with borders 2 and 2
		// leaves 20, so an inset of 12 becomes 10.
		float width = parentBox.width;
		if(hidden) {
			width = this.textIndent;
		}

		width = width - parentBox.borderLeft - parentBox.borderRight;
		if(inset > width / 2) {
			inset = width / 2;
		}

		// Outline widths are summed first, then border widths, giving one total per side.
		if(bottomBox != null) {
			leftWidth += bottomBox.getLeft().getWidth();
			topWidth += bottomBox.getTop().getWidth();
			rightWidth += bottomBox.getRight().getWidth();
            bottomWidth += bottomBox.getBottom().getWidth();
			pageNode.setOutline(bottomBox);
		}

		if(topBox != null) {
			topBox.setInset(inset);
			leftWidth += topBox.getLeft().getWidth();
			topWidth += topBox.getTop().getWidth();
			rightWidth += topBox.getRight().getWidth();
            bottomWidth += topBox.getBottom().getWidth();

			pageNode.setBorder(topBox);
		}

		// These are += on the shared parentBox fields, so each layoutBlock call adds the widths
		// again.
		if(bottomBox != null || topBox != null) {
			parentBox.borderLeft += leftWidth;
			parentBox.borderTop += topWidth;
			parentBox.borderRight += rightWidth;
			parentBox.borderBottom += bottomWidth;
		}

		// The same inset pads all four border edges and is also added to the page node's offset.
		if(inset > 0.0f) {
			parentBox.borderLeft += inset;
			parentBox.borderTop += inset;
			parentBox.borderRight += inset;
			parentBox.borderBottom += inset;

			pageNode.addOffset(inset);
		}

		return true;
	}

    @Override
    public ComputedStyle getStyle() {
        return super.getStyle();
    }

    @Override
    public void setOffset(int off) {
        super.setOffset(off);
    }

    @Override
    public LayoutItem getParent() {
        return super.getParent();
    }

    @Override
    public List getChildren() {
        return super.getChildren();
    }

    @Override
    public int getOffset() {
        return super.getOffset();
    }
}
