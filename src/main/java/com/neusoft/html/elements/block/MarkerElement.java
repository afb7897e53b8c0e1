/*
 * Invisible inline marker that takes exactly one content position and has no children.
 * layoutChildren records its offset and a length of 1, and stores the flags argument in left.
 * layoutNodes uses the page's layout index to decide whether the marker is laid out here. If it
 * is, it finds or creates a line box in the current block and appends a LayoutWidget whose height
 * comes from the style's font metrics, then registers the widget with HtmlPageView. positionNodes
 * does nothing.
 */
package com.neusoft.html.elements.block;

import android.graphics.Paint;

import com.neusoft.html.HtmlPageView;
import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.LineBoxNode;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.html.layout.nodes.widget.LayoutWidget;

import java.util.List;

public class MarkerElement extends StyledElement {

	public MarkerElement(Document parent, String name, ElementContext context) {
		super(parent, name, context);
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public int layoutChildren(int offset, int flags, boolean asParent) {
		// The flags value goes into left and top is reset. The returned 1 is the content length
		// the caller advances by.
		this.setOffset(offset);
		this.setContentLength(1);
        this.top = 0;
		this.left = flags;
		return contentLength;
	}

	@Override
	public List getChildren() {
		return null;
	}

	@Override
	public void layoutNodes(PageNode pageNode, LayoutBox containerBox,
			LayoutStage stage, ComputedStyle style) {
		// Example with offset 40 at page start and no forced break yet. Index 40 places the widget
		// and sets fit width and a forced break on the block. Index 41 sets a forced break without
		// fit width and returns. When not at page start, any index of 40 or less returns without
		// placing anything.
		BlockNode curNode = containerBox.block;
		boolean atStart = pageNode.isAtStart();
		int curPos = pageNode.getLayoutIndex();
		if (atStart) {
			if (!curNode.getForceBreak()) {
				if (curPos == offset) {
					curNode.setFitWidth(true);
					curNode.setForceBreak(true);
				} else {
					if (curPos >= offset + contentLength) {
						// already handled
						curNode.setFitWidth(false);
						curNode.setForceBreak(true);
						return;
					}
					if (curPos >= offset) {
						curNode.setFitWidth(false);
						curNode.setForceBreak(true);
						pageNode.setLayoutIndex(offset + contentLength);
						return;
					}
				}
			}
			if (curPos >= offset + contentLength) {
				return;
			}
		} else {
			if (curPos <= offset) {
				return;
			}
			// inside the marker: back up to its start
			if (curPos != offset + contentLength && curPos <= offset + contentLength) {
				pageNode.setLayoutIndex(offset);
				return;
			}
		}

		// find the line box holding the marker
		LayoutBox parentBox = curNode.getBox();
		ComputedStyle parentStyle = curNode.getStyle();
		// Peeks at the block's next child with both flags false. A LineBoxNode still at stage NONE
		// is reused; otherwise a new line box starting at this offset is appended to the block.
		LayoutItem next = curNode.selectNextChild(pageNode, false, false);
		LayoutBox lineBox;
		LineBoxNode newLine;
		if (next != null && next instanceof LineBoxNode) {
			newLine = (LineBoxNode) next;
			lineBox = newLine.getBox();
			if (lineBox.stage != LayoutStage.NONE) {
				lineBox = new LayoutBox(pageNode);
				newLine = new LineBoxNode(lineBox, offset);
				lineBox.lineBox = newLine;
				lineBox.setBlock(curNode);
				curNode.appendInlineChild(pageNode, parentBox, parentStyle, this, newLine, lineBox, false);
			}
		} else {
			lineBox = new LayoutBox(pageNode);
			newLine = new LineBoxNode(lineBox, offset);
			lineBox.lineBox = newLine;
			lineBox.setBlock(curNode);
			curNode.appendInlineChild(pageNode, parentBox, parentStyle, this, newLine, lineBox, false);
		}
		newLine.updateEdges();

		// The widget height is descent minus ascent, e.g. ascent -12 and descent 4 give 16.
		Paint.FontMetrics fm = FontFactory.createTextpaint(pageNode, HtmlPageView
                .getInstance().getContext(), style).getFontMetrics();
		float widgetHeight = (fm.descent - fm.ascent);

		// add the widget
		LayoutWidget widget = new LayoutWidget();
		LayoutBox newBox = new LayoutBox(pageNode, widget);
		widget.setBox(newBox);
		widget.setOffset(offset);
		widget.setContentLength(contentLength);
		// The widget sits at the line's current edge, refreshed by updateEdges above, and at the
		// line box's current length vertically.
		newBox.setX(newLine.edge);
		newBox.setY(lineBox.length);
		newBox.setHeight(widgetHeight);

		HtmlPageView.getInstance().addWidget(pageNode, widget, stage, this.cssStyle);
		newLine.addInline(widget, widgetHeight, newBox);
		// Once the widget is added, the block's child selection runs again with both flags true.
		curNode.selectNextChild(pageNode, true, true);
	}

	@Override
	public void positionNodes(PageNode pageNode, LayoutBox containerBox,
			ComputedStyle style) {

	}
}
