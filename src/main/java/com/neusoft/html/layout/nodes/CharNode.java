/*
 * A leaf render node for one character that stores the character, its text offset, a fixed content
 * length of 1, a baseline and a paint, and draws the glyph inside the LayoutBox it is given. It
 * inherits ContainerNode's fields but reports no children, since getChildren, getChildNodes and
 * getFlatChildren all return null, so the inherited child loops never run. Placement comes only
 * from translating the box; draw then reads box.left and box.top plus the baseline.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;

import com.neusoft.graphics.ColorState;
import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.LayoutResult;
import com.neusoft.html.layout.LayoutStage;

import java.util.Iterator;
import java.util.List;

public class CharNode extends ContainerNode {

	protected char character;
	ColorState paint;
	/**
	 * Vertical distance from the top of the box to the text baseline; draw adds it to box.top.
	 */
	float baseline;

	public CharNode(LayoutBox box, int offset, char character, float baseline,
			ColorState paint) {
		// Each character node covers exactly one position of the source text, starting at offset.
		this.contentLength = 1;
		this.offset = offset;
		this.box = box;
		this.character = character;
		this.paint = paint;
		this.baseline = baseline;
	}

	@Override
	public LayoutBox getBox() {
		return this.box;
	}

	@Override
	public List getFlatChildren() {
		return null;
	}

	@Override
	public float measureHeight() {
		return 0;
	}

	@Override
	public int getLeftExtent() {
		return leftExtent;
	}

	@Override
	public int getRightExtent() {
		return rightExtent;
	}

	@Override
	public int getLineLength(int height, int totalHeight, boolean isFirst) {
		return contentLength;
	}

	@Override
	public ComputedStyle setStyle(ComputedStyle style) {
		this.style = style;
		return this.style;
	}

	@Override
	public LayoutResult layoutChildren(PageNode node, float boxWidth,
			float boxX, float boxY, float localFloatRight,
			boolean lineIsFirstOfParent, boolean lineIsFirstOfBox) {
		// Only this node's box is moved; because getChildNodes returns null the loop is skipped,
		// lastResult stays null, and the method returns null without calling onStageChange.
		LayoutResult lastResult = null, result = null;
		if (box != null) {
			box.translate(boxWidth, boxX);
			List children = getChildNodes();
			float contentLeftFloatEdge = boxY + box.leftPadding + box.topInset;
			float contentRightFloatEdge = localFloatRight - box.rightPadding
					- box.bottomPadding;

			if (children != null) {
				Iterator i = children.iterator();
				while (i.hasNext()) {
					LayoutItem item = (LayoutItem) i.next();
					result = item.layoutChildren(node, boxWidth, boxX,
							contentLeftFloatEdge, contentRightFloatEdge,
							lineIsFirstOfParent, lineIsFirstOfBox);
					if (lineIsFirstOfBox) {
						lineIsFirstOfBox = false;
					}
					if (result != null && lastResult == null) {
						lastResult = result;
					}
				}
			}
		}
		if (lastResult != null && lastResult.status != 0) {
			this.onStageChange(node, box, LayoutStage.STAGE1, null);
		}
		return lastResult;
	}

	@Override
	public List getChildren() {
		return null;
	}

	@Override
	public void translate(float boxWidth, float boxX) {
		// Moves only this character's own box, with no pass over children as
		// ContainerNode.translate does.
		if (box != null) {
			box.translate(boxWidth, boxX);
		}
	}

	@Override
	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	@Override
	public void setBox(LayoutBox box) {
		this.box = box;
	}

	@Override
	public void setParent(LayoutItem parent) {
		this.parent = parent;
	}

	@Override
	public void onPrepareLine(PageNode node, LayoutBox box,
			ComputedStyle style, LayoutItem child, LayoutBox childBox) {

	}

	@Override
	public void onPrepareLineFlagged(PageNode node, LayoutBox box,
			ComputedStyle style, LayoutItem child, LayoutBox childBox, boolean flagged) {

	}

	@Override
	public void onStageChange(PageNode node, LayoutBox box,
			LayoutStage stage, ComputedStyle style) {

	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean hitTest(int x, int y) {
		// Delegates to the box with the same value of 10 that ContainerNode uses; a node without a
		// box never reports a hit.
		return (box == null ? false : box.hitTest(x, y, 10));
	}

	@Override
	public boolean attach(PageNode node, LayoutBox parent, ComputedStyle style) {
		// The character adopts the given box as its own and always reports success.
		this.box = parent;
		return true;
	}

	@Override
	public ComputedStyle getStyle() {
		return style;
	}

	@Override
	public void relayout(PageNode node, LayoutBox box, ComputedStyle style) {

	}

	@Override
	public void clear() {
		// Drops the style and releases the box before nulling it, after which draw and hitTest do
		// nothing; unlike ContainerNode.clear there are no child lists to empty.
		style = null;
		if (box != null) {
			box.release();
		}
		box = null;
	}

	@Override
	public boolean isReplaced() {
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn without a box or when its height is zero or less. The glyph's x is the
		// box's left edge and its y is the baseline measured from box.top, e.g. top 40 with
		// baseline 12 draws at y 52.
		if (box != null && box.height > 0) {
			float characterLeftEdge = box.left;
			float baseLinePosition = box.top + baseline;
			// this private-use marker character is not drawn
			if (character == '\ue004') {
				return;
			}
			canvas.drawText(String.valueOf(character), characterLeftEdge,
					baseLinePosition, paint);
		}
	}

	@Override
	public List getChildNodes() {
		return null;
	}

	@Override
	public String getText() {
		// The one-character string is built on first use and cached; a value set earlier through
		// setText takes precedence over it.
		if (this.text == null) {
			this.text = String.valueOf(character);
		}
		return this.text;
	}

	@Override
	public int getContentLength() {
		return this.contentLength;
	}

}
