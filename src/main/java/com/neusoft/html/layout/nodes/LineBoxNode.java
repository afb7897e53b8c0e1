/*
 * Builds one line of inline content inside a block, along with the floats that start on that line,
 * and then places it on a page. Items arrive through addInline, addContent, replaceContent and
 * addFloat. These track the tallest item, the last inline box and how far floats narrow the line;
 * a float that comes before any inline item is placed at once, and later floats wait.
 * onStageChange then fixes the line's extent, offset, content length and indent and places the
 * waiting floats below the line, while relayout builds the line's text and aligns it.
 * checkFloatClearance and layoutChildren trim or clear the line against a vertical limit.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.RectF;

import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.elements.support.linebreak.LineBreaker;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.LayoutResult;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.widget.ExclusionWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout node representing an anonymous line box.
 */
public class LineBoxNode extends ContainerNode {

    /**
     * True when updateEdges finds the line's start edge equal to the float-adjusted left edge,
     * read through isEdgeAligned.
     */
    private boolean edgeAligned;
    /**
     * Box of the item with the largest extent seen so far; ties go to the later item because the
     * comparison is <=.
     */
    public LayoutBox maxNode;
    /**
     * Horizontal start of the line's content as computed by updateEdges.
     */
    public float edge;
    /**
     * Largest margin passed to addContent or replaceContent, copied to the line box in
     * onStageChange when the line has inline content.
     */
    public float maxMargin;
    /**
     * Largest extent among inline items, which becomes the line box's extent in onStageChange.
     */
    public float maxExtent;
    /**
     * Extra horizontal offset added to the left edge in updateEdges; addFloat sets it to zero when
     * resetOffset is true.
     */
    public float floatOffset;
    /**
     * Widths cut from the line's left and right sides by floats, in the same units as box.left and
     * box.width; addFloat and shiftPastFloat recompute them from a free region as region.left -
     * box.left and right - region.right.
     */
    public float leftFloatWidth;
    public float rightFloatWidth;
    /**
     * Set once any float is added; it switches checkFloatClearance and getInlineChildren onto
     * their float-aware paths.
     */
    public boolean hasFloats;
    /**
     * Set whenever content is added; while it is set, addFloat also adds any downward shift of the
     * line to box.clearance.
     */
    public boolean dirty;
    /**
     * Set by the block when the line is placed: the spacing above a paragraph's first line, and
     * how far floats narrow the line on its left and right.
     */
    public float topSpacing;
    public float leftIndent;
    public float rightIndent;
    /**
     * Box of the most recently added inline item, or null while the line holds only floats, which
     * decides whether floats are placed immediately or deferred.
     */
    private LayoutBox anchor;
    /**
     * Floats added after an inline item; they are placed below the line by layoutFloats and then
     * dropped.
     */
    private List pendingFloats;
    /**
     * Every float added through addFloat, in arrival order, returned by getFloats and dropped by
     * clear.
     */
    private List floats;

    /**
     * The children list is not created here; each add method creates it on first use, so children
     * stays null for a line that never receives content.
     */
    public LineBoxNode(LayoutBox box, int offset) {
        this.edgeAligned = false;
        this.edge = 0.0F;
        this.maxMargin = 0.0F;
        this.maxExtent = 0.0F;
        this.floatOffset = 0.0F;
        this.leftFloatWidth = 0.0F;
        this.rightFloatWidth = 0.0F;
        this.hasFloats = false;
        this.dirty = false;
        this.box = box;
        this.offset = offset;
    }

    @Override
    public float measureHeight() {
        // An empty line reports zero and leaves the box height unchanged; a non-empty line is
        // exactly one lineHeight tall, whatever its items measure.
        float height = 0.0F;
        if (this.children != null && this.children.size() > 0) {
            height = this.box.lineHeight;
            this.box.setHeight(height);
        }

        return height;
    }

    @Override
    public List getFlatChildren() {
        // The flattened list is built on the first call and cached, so children added after that
        // call do not appear in it.
        if (this.flatChildren == null) {
            this.flatChildren = new ArrayList();
            if (this.children != null) {
                this.flatChildren.addAll(this.children);
            }
        }

        return this.flatChildren;
    }

    @Override
    public int checkFloatClearance(PageNode page, float maxY, boolean force) {
        // Returns 0 when the line keeps all its content, 1 when it was trimmed and contentLength
        // changed, and 2 when it was emptied or has no box.
        if (this.box != null) {
            if (this.hasFloats) {
                float lineBottom = this.box.top + this.box.extent;
                // Floats are checked against a limit raised by the line's inset and one line
                // height, so a float must leave room for a line below it.
                float childMaxY = maxY - this.box.inset - this.box.lineHeight;
                int index = -1;
                // The state only records whether the previous item was inline (2) or a float; each
                // branch applies the same test. An inline item fits when the line bottom is within
                // maxY, and a float fits when its own clearance check returns 0.
                int state = 1;
                int length = 0;
                boolean stop = false;

                // Inline items stop the line once it runs past maxY; floats check their own fit.
                for (LayoutItem item : (List<LayoutItem>) this.children) {
                    // When an item fails, stop is set and index stays on that item, so the subList
                    // below keeps only the items before it.
                    if (stop) {
                        break;
                    }
                    boolean floating = item.isFloating();
                    ++index;
                    switch (state) {
                        case 1:
                            if (!floating) {
                                if (lineBottom > maxY && !force) {
                                    stop = true;
                                    state = 2;
                                    continue;
                                }

                                // Only the first accepted item can be forced past the limit; after
                                // it, force is false and later items must fit on their own.
                                force = false;
                                length += item.getContentLength();
                                state = 2;
                                continue;
                            }

                            if (((RenderNode) item).checkFloatClearance(page, childMaxY, force) != 0) {
                                stop = true;
                                continue;
                            }

                            force = false;
                            length += item.getContentLength();
                            continue;
                        case 2:
                            if (floating) {
                                state = 3;
                                if (((RenderNode) item).checkFloatClearance(page, childMaxY, force) != 0) {
                                    stop = true;
                                    continue;
                                }

                                force = false;
                                length += item.getContentLength();
                                continue;
                            }

                            if (lineBottom > maxY && !force) {
                                stop = true;
                                continue;
                            }

                            force = false;
                            length += item.getContentLength();
                            continue;
                        case 3:
                            if (!floating) {
                                if (lineBottom > maxY && !force) {
                                    stop = true;
                                    state = 2;
                                    continue;
                                }

                                force = false;
                                length += item.getContentLength();
                                state = 2;
                                continue;
                            }

                            if (((RenderNode) item).checkFloatClearance(page, childMaxY, force) != 0) {
                                stop = true;
                                continue;
                            }

                            force = false;
                            length += item.getContentLength();
                            continue;
                        default:
                            continue;
                    }
                }

                // Example: maxY = 500, box.top = 480 and extent = 30 give lineBottom = 510, so an
                // unforced first inline item stops the loop with length 0, and the line is cleared
                // and reports 2.
                if (length == 0) {
                    this.contentLength = length;
                    this.clear();
                    return 2;
                }

                if (stop) {
                    // The line then holds a view over the first index items of the old list rather
                    // than a new list.
                    this.children = this.children.subList(0, index);
                }

                if (this.contentLength != length) {
                    this.contentLength = length;
                    return 1;
                }

                return 0;
            }

            // Without floats the line is all-or-nothing: if its bottom passes maxY and it is not
            // forced, it is emptied.
            if (this.box.top + this.box.extent > maxY && !force) {
                this.contentLength = 0;
                this.clear();
                return 2;
            }

            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public LayoutResult layoutChildren(PageNode page, float posX, float posY, float minY, float maxY, boolean checkBounds, boolean allowSplit) {
        if (this.box != null) {
            LayoutResult result = null;
            // The line box is moved first, so the bounds tests below use its new position; each
            // child then receives the same offsets.
            this.box.translate(posX, posY);
            float top = this.box.top;
            float bottom = this.box.top + this.box.getHeight();
            if (checkBounds) {
                // On the final pass only the bottom limit matters, and on earlier passes only the
                // top limit. A line that crosses the limit is reflowed and reports status 3 when
                // splitting is allowed, and otherwise is cleared and reports status 2.
                if (page.isFinalPass()) {
                    if (bottom > maxY) {
                        if (allowSplit) {
                            this.reflowInRange(top, maxY, false);
                            return new LayoutResult(3, this.offset, this.offset + this.contentLength);
                        }

                        this.clear();
                        return new LayoutResult(2, this.offset, this.offset + this.contentLength);
                    }
                } else if (top < minY) {
                    if (allowSplit) {
                        // Example: minY = 100 with a line spanning 80 to 120 reflows over 100 to
                        // 120 and moves box.top to 100.
                        this.reflowInRange(minY, bottom, true);
                        return new LayoutResult(3, this.offset, this.offset + this.contentLength);
                    }

                    this.clear();
                    return new LayoutResult(2, this.offset, this.offset + this.contentLength);
                }
            }

            List childNodes = this.getChildNodes();
            if (childNodes != null) {
                int i = 0;

                for (int size = childNodes.size(); i < size; ++i) {
                    LayoutItem child = (LayoutItem) childNodes.get(i);
                    // Children are laid out without splitting, since any split has already been
                    // handled at line level.
                    child.layoutChildren(page, posX, posY, minY, maxY, checkBounds, false);
                }
            }

            // A line that is placed whole returns null here, not a LayoutResult.
            return result;
        } else {
            return new LayoutResult(2, this.offset, this.offset + this.contentLength);
        }
    }

    public void reflowInRange(float start, float end, boolean moveLeft) {
        if (this.box != null) {
            // Only the height of the range is tested against exclusion widgets; its position is
            // not passed.
            float range = end - start;
            boolean overlapped = false;
            for (Object child : this.getChildNodes()) {
                if (child instanceof ExclusionWidget
                        && ((ExclusionWidget) child).overlaps(range) && !overlapped) {
                    overlapped = true;
                }
            }

            if (moveLeft) {
                // moveLeft sets the line's top to the start of the range; it has no effect on
                // horizontal position.
                this.box.top = start;
            }

            if (overlapped) {
                // An overlap reruns stage-one completion, which recomputes offset, content length
                // and indent and places any pending floats.
                this.onStageChange(this.box.page, this.box, LayoutStage.STAGE1, null);
            }
        }
    }

    public void addFloat(Alignment alignment, RenderNode node, LayoutBox nodeBox, boolean resetOffset) {
        // Anything that is not a left or right float is treated as an inline item, with its own
        // extent.
        if (alignment != Alignment.FLOAT_LEFT && alignment != Alignment.FLOAT_RIGHT) {
            this.addInline(node, nodeBox.getExtent(), nodeBox);
        } else {
            if (this.children == null) {
                this.children = new ArrayList();
            }

            if (this.pendingFloats == null) {
                this.pendingFloats = new ArrayList();
            }

            if (this.floats == null) {
                this.floats = new ArrayList();
            }

            this.floats.add(node);
            // A float that comes before any inline item is placed on the line immediately; after
            // an inline item it waits for layoutFloats.
            if (this.anchor == null) {
                if (resetOffset) {
                    this.floatOffset = 0.0F;
                }

                BlockNode block = this.box.owner;
                LayoutBox blockBox = block.box;
                float available = this.box.width - this.leftFloatWidth - this.rightFloatWidth;
                float width = nodeBox.getWidth();
                float right = this.box.left + this.box.width;
                RectF region = null;
                // A region is searched for only when the free width is too small and some float
                // already narrows the line. For example, with width 300 and a left float of 250, a
                // float 100 wide does not fit and the line moves down to the region.
                if (available < width && (this.leftFloatWidth != 0.0F || this.rightFloatWidth != 0.0F)) {
                    region = block.findFreeRegion(this.box.left, right, this.box.top, width, true);
                }

                if (region != null) {
                    if (this.dirty) {
                        // The downward move is added to the block's extent so the block grows by
                        // the same amount the line drops.
                        this.box.clearance += region.top - this.box.top;
                    }

                    blockBox.extent += region.top - this.box.top;
                    this.box.top = region.top;
                    this.leftFloatWidth = region.left - this.box.left;
                    this.rightFloatWidth = right - region.right;
                }

                float dx;
                // Example: left 0, width 300, rightFloatWidth 50 and a float 100 wide gives a
                // target x of 150 for a right float; a left float would start at 0 plus
                // leftFloatWidth.
                if (alignment != null && alignment == Alignment.FLOAT_RIGHT) {
                    dx = right - this.rightFloatWidth - width;
                } else {
                    dx = this.box.left + this.leftFloatWidth;
                }

                dx -= nodeBox.left;
                float dy = this.box.top - nodeBox.top;
                if (dx != 0.0F || dy != 0.0F) {
                    node.translate(dx, dy);
                }

                block.addRegion(alignment, node, nodeBox);
                // After the new float is registered, a zero-width search finds where the line can
                // continue; the line may move down and its left and right narrowing are reset from
                // that region.
                RectF freeRegion = block.findFreeRegion(this.box.left, right, this.box.top, 0.0F, false);
                if (freeRegion != null) {
                    if (this.dirty) {
                        this.box.clearance += freeRegion.top - this.box.top;
                    }

                    blockBox.extent += freeRegion.top - this.box.top;
                    this.box.top = freeRegion.top;
                    this.leftFloatWidth = freeRegion.left - this.box.left;
                    this.rightFloatWidth = right - freeRegion.right;
                }
            } else {
                // Placed once the line is complete, see layoutFloats().
                this.pendingFloats.add(node);
            }

            this.dirty = true;
            this.hasFloats = true;
            // The float is also kept among the children, so content offsets and clearance checks
            // see it in its place in the line.
            this.children.add(node);
        }

    }

    public void addInline(LayoutItem item, float extent, LayoutBox itemBox) {
        if (this.children == null) {
            this.children = new ArrayList();
        }

        this.children.add(item);
        // Inline items only raise maxExtent; maxMargin is left unchanged here, unlike in
        // addContent.
        if (this.maxExtent <= extent) {
            this.maxExtent = extent;
            this.maxNode = itemBox;
        }

        this.anchor = itemBox;
        this.dirty = true;
        this.dirty = true;
    }

    public void onLayoutComplete() {
    }

    @Override
    public void onPrepareLine(PageNode page, LayoutBox layoutBox, ComputedStyle computedStyle, LayoutItem item, LayoutBox itemBox) {
    }

    @Override
    public void onPrepareLineFlagged(PageNode page, LayoutBox layoutBox, ComputedStyle computedStyle, LayoutItem item, LayoutBox itemBox, boolean flag) {
    }

    @Override
    public void onStageChange(PageNode page, LayoutBox layoutBox, LayoutStage stage, ComputedStyle computedStyle) {
        // This completes stage one. A line with content takes its height from its tallest inline
        // item, while a line holding only floats gets a zero line height.
        if (this.children != null) {
            int size = this.children.size();
            if (size > 0) {
                if (this.anchor != null) {
                    layoutBox.extent = this.maxExtent;
                    layoutBox.margin = this.maxMargin;
                } else {
                    layoutBox.lineHeight = 0.0F;
                }

                layoutBox.stage = LayoutStage.STAGE1;
                LayoutItem first = (LayoutItem) this.children.get(0);
                LayoutItem last = (LayoutItem) this.children.get(size - 1);
                this.offset = first.getOffset();
                // The content length spans from the first child's offset to the end of the last;
                // for example, offsets 10 and 24 with a last length of 3 give 17.
                this.contentLength = last.getOffset() + last.getContentLength() - this.offset;
                if (this.anchor != null) {
                    // The indent is where the last inline item ends, measured from the line's
                    // left; with only floats it is the left float width.
                    layoutBox.setIndent(this.anchor.left + this.anchor.getWidth() - this.box.left);
                } else {
                    layoutBox.setIndent(this.leftFloatWidth);
                }

                this.layoutFloats();
                return;
            }
        }

        this.clear();
    }

    private void layoutFloats() {
        if (this.pendingFloats != null) {
            BlockNode block = this.box.owner;
            LayoutBox blockBox = block.box;
            // Waiting floats go below the line, at its top plus its extent, because the line's
            // inline content already occupies that height.
            float top = this.box.top + this.box.getExtent();
            float right = this.box.left + this.box.width;

            for (RenderNode node : (List<RenderNode>) this.pendingFloats) {
                Alignment alignment = node.getFloatType();
                LayoutBox nodeBox = node.getBox();
                float width = nodeBox.getWidth();
                RectF region;
                // With no float narrowing the line, the float goes straight to the left or right
                // edge at top, without a region search.
                if (this.leftFloatWidth == 0.0F && this.rightFloatWidth == 0.0F) {
                    region = null;
                } else {
                    region = block.findFreeRegion(this.box.left, right, top, width, true);
                }

                float x;
                float y;
                if (region != null) {
                    float shift = region.top - top;
                    // top keeps any shift, so each later float in the loop searches from at least
                    // as low as the previous one.
                    top += shift;
                    blockBox.extent += shift;
                    y = region.top;
                    if (alignment != null && alignment == Alignment.FLOAT_RIGHT) {
                        x = region.right - width;
                    } else {
                        x = region.left;
                    }
                } else if (alignment != null && alignment == Alignment.FLOAT_RIGHT) {
                    x = right - width;
                    y = top;
                } else {
                    x = this.box.left;
                    y = top;
                }

                float dx = x - nodeBox.left;
                float dy = y - nodeBox.top;
                if (dx != 0.0F || dy != 0.0F) {
                    node.translate(dx, dy);
                }

                block.addRegion(alignment, node, nodeBox);
            }

            this.pendingFloats.clear();

            this.pendingFloats = null;
        }
    }

    /**
     * The items are appended in order; a null list adds nothing but still updates the maxima and
     * the last inline box.
     */
    public void addContent(List items, float extent, float unused, float margin, LayoutBox itemBox) {
        if (this.children == null) {
            this.children = new ArrayList();
        }

        if (items != null) {
            this.children.addAll(items);
        }

        if (this.maxExtent <= extent) {
            this.maxExtent = extent;
            this.maxNode = itemBox;
        }

        // The margin uses a strict comparison, so an equal margin leaves the stored value in
        // place, while an equal extent still replaces maxNode.
        if (this.maxMargin < margin) {
            this.maxMargin = margin;
        }

        this.anchor = itemBox;
        this.dirty = true;
    }

    public void replaceContent(List items, float extent, float unused, float margin, LayoutBox itemBox) {
        // The given list becomes the children list itself, so it replaces every earlier child,
        // floats included.
        this.children = items;
        if (this.maxExtent <= extent) {
            this.maxExtent = extent;
            this.maxNode = itemBox;
        }

        if (this.maxMargin < margin) {
            this.maxMargin = margin;
        }

        this.anchor = itemBox;
        this.dirty = true;
    }

    @Override
    public boolean isReplaced() {
        return false;
    }

    public boolean shiftPastFloat(float width) {
        boolean shifted = true;
        float available = this.box.width - this.leftFloatWidth - this.rightFloatWidth;
        // The line moves only when it holds no inline item yet, some float narrows it and the
        // requested width does not fit; it returns true only when a region was found and the line
        // moved to it.
        if (this.anchor == null && (this.leftFloatWidth != 0.0F || this.rightFloatWidth != 0.0F) && !(width <= available)) {
            BlockNode block = this.box.owner;
            LayoutBox blockBox = block.box;
            float right = this.box.left + this.box.width;
            RectF region = block.findFreeRegion(this.box.left, right, this.box.top, width, true);
            if (region != null) {
                blockBox.extent += region.top - this.box.top;
                this.box.top = region.top;
                this.leftFloatWidth = region.left - this.box.left;
                this.rightFloatWidth = right - region.right;
            } else {
                shifted = false;
            }
        } else {
            shifted = false;
        }

        return shifted;
    }

    @Override
    public boolean attach(PageNode page, LayoutBox layoutBox, ComputedStyle computedStyle) {
        return true;
    }

    @Override
    public void relayout(PageNode page, LayoutBox layoutBox, ComputedStyle computedStyle) {
        // This completes stage two: it builds the line's text from each child's character, aligns
        // the line and moves it to STAGE2.
        if (this.children != null) {
            int index = this.children.size();
            if (index > 0) {
                StringBuilder builder = new StringBuilder();
                boolean trailing = true;

                // Collect the line's text; trailing whitespace gets no indent.
                for (index--; index >= 0; --index) {
                    LayoutBox charBox = ((LayoutItem) this.children.get(index)).getBox();
                    char ch = charBox.getChar();
                    builder.insert(0, ch);
                    if (trailing) {
                        if (isWhitespace(ch)) {
                            charBox.setIndent(0.0F);
                        } else {
                            trailing = false;
                        }
                    }
                }

                String text = builder.toString();
                layoutBox.setText(text);
                // onLayoutComplete runs after the text is set and before alignment; it does
                // nothing in this class.
                this.onLayoutComplete();
                LineBreaker.alignLine(page, this, layoutBox, text);
                layoutBox.stage = LayoutStage.STAGE2;
                LayoutItem first = (LayoutItem) this.children.get(0);
                this.setOffset(first.getOffset());
                if (this.anchor != null) {
                    layoutBox.setIndent(this.anchor.left + this.anchor.getWidth() - this.box.left);
                } else {
                    layoutBox.setIndent(this.leftFloatWidth);
                }
            }
        }

    }

    @Override
    public void clear() {
        // The float lists are dropped after the base clear so that a cleared line keeps no pending
        // floats for a later onStageChange.
        super.clear();
        if (this.pendingFloats != null) {
            this.pendingFloats.clear();
            this.pendingFloats = null;
        }

        if (this.floats != null) {
            this.floats.clear();
            this.floats = null;
        }

    }

    public void updateEdges() {
        this.edgeAligned = false;
        // Example: left 20, leftFloatWidth 30 and floatOffset 5 give an edge of 55. An inline box
        // then replaces it with its own left plus padding, and the line counts as aligned only if
        // that also equals 55.
        this.edge = this.box.left + this.leftFloatWidth + this.floatOffset;
        if (this.anchor != null) {
            this.edge = this.anchor.left + this.anchor.padding;
        }

        if (this.edge == this.box.left + this.leftFloatWidth + this.floatOffset) {
            this.edgeAligned = true;
        }

    }

    public boolean isEdgeAligned() {
        return this.edgeAligned;
    }

    public static boolean isWhitespace(int i) {
        // Matches space, tab, line feed, form feed and carriage return only.
        return i == 32 || i == 9 || i == 10 || i == 12 || i == 13;
    }

    public boolean hasNoAnchor() {
        return this.anchor == null;
    }

    public List getInlineChildren() {
        // Floats are filtered out into a new list; without floats the children list itself is
        // returned, which can be null.
        if (this.hasFloats && this.children != null) {
            List inlineChildren = new ArrayList();

            for (Object o : children) {
                LayoutItem item = (LayoutItem) o;

                if (!item.isFloating()) {
                    inlineChildren.add(item);
                }
            }

            return inlineChildren;
        } else {
            return this.children;
        }
    }

    public List getFloats() {
        return this.floats;
    }
}
