/*
 * Lays out a block-level box. It stacks line boxes and nested blocks inside its content area,
 * moves lines sideways or down around float regions, and sizes and places itself from the children
 * it ends up holding. appendInlineChild and attachChild add children and set each child box's
 * left, top and width from this box's margins, padding and container or fixed width. onStageChange
 * rebuilds the block's offset, content length, height and top from the remaining children, and
 * drops margins or the list marker when the laid-out range does not reach the block's start or
 * end. layoutChildren and checkFloatClearance walk the children recursively and call onStageChange
 * again when a child's range changes. relayout then turns the border, background, image, colour,
 * list marker and annotations into painters, while addRegion stores float regions on floating
 * blocks and findFreeRegion reads them.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.RectF;

import com.neusoft.html.Resource;
import com.neusoft.html.HtmlPageView;
import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.elements.support.border.BorderInfo;
import com.neusoft.html.elements.support.border.BorderPainter;
import com.neusoft.html.elements.support.border.BorderStyle;
import com.neusoft.html.elements.support.decorator.ColorBlock;
import com.neusoft.html.elements.support.decorator.ImageDrawable;
import com.neusoft.html.elements.support.drawable.MarkerPainter;
import com.neusoft.html.elements.support.font.FontInfo;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.elements.support.style.BackgroundImage;
import com.neusoft.html.elements.support.style.FloatSpacing;
import com.neusoft.html.elements.support.style.StyleParser;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.LayoutResult;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.text.TextBlockNode;
import com.neusoft.html.view.annotion.HighlightAnnotation;
import com.neusoft.html.view.region.AnnotatedRect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * attachChild and appendInlineChild add to children and read box and style without null checks, so
 * they need a block whose box, style and children list are set.
 */
public class BlockNode extends ContainerNode {    
    
    /**
     * When true, selectNextChild hands out the last child instead of the first.
     */
    protected boolean reverseOrder = true;
    
    /**
     * Gates the first-line top spacing in appendInlineChild, and for a TextBlockNode it is the
     * whole answer of isWithinStart.
     */
    protected boolean fitWidth = true;
    /**
     * Written only by setHeightFixed and resetFlags in this class.
     */
    protected boolean heightFixed = true;
    protected boolean forceBreak = false;
    /**
     * Stops selectNextChild from turning a NORMAL last line into LEFT.
     */
    protected boolean suppressAlign = false;
    /**
     * Non-floating blocks forward addRegion here and read this block's regions in findFreeRegion.
     */
    public BlockNode parentBlock = null;
    /**
     * AnnotatedRect entries, one per float passed to addRegion, tagged with its alignment;
     * findFreeRegion treats FLOAT_LEFT or null tags as left floats and any other tag as a right
     * float.
     */
    public List regions = null;
    /**
     * Child that selectNextChild last handed out, so the block's height is grown only the first
     * time a child is returned.
     */
    private LayoutItem lastChild;
    
    /**
     * Painted below the content by relayout; onStageChange drops it when the laid-out range ends
     * before the block's end.
     */
    private BorderStyle listMarker;
    private List pendingChildren;
    /**
     * Created on demand by appendInlineChild and attachChild with only a top value of spacing
     * factor times font size; several methods zero its top or bottom together with the box margin,
     * depending on how the laid-out range compares with startOffset and startOffset + length.
     */
    protected FloatSpacing floatSpacing;
    /**
     * Drawn by relayout, inset from the content rectangle by the border's width when a border is
     * set.
     */
    protected BorderInfo background;
    protected BorderInfo border;
    /**
     * Parsed in relayout with StyleParser.parseColor; a result of -1 paints nothing.
     */
    protected String bgColor = null;
    protected BackgroundImage backgroundImage = null;
    /**
     * Corner radius for the background, image and colour block; relayout caps it at half the
     * content height and addOffset grows it.
     */
    protected float maxSpacing = 0.0F;
    /**
     * When set, fixedWidth replaces box.containerWidth in each width computed here, and
     * onStageChange may shift the block sideways by the difference.
     */
    public boolean useFixedWidth = false;
    public float fixedWidth = 0.0F;
    /**
     * Given to each line box in appendInlineChild and copied to each child block in attachChild.
     */
    public Alignment childAlignment = null;
    /**
     * Where the block sits in its container: the text alignment a title asks for, or the side a
     * fixed-width or floating block is placed on.
     */
    public Alignment position = null;
    
    /**
     * Text range the whole block covers; startOffset and startOffset + length are compared with
     * the range actually laid out to decide which margins and the marker to keep.
     */
    protected int startOffset;
    protected int length;
    
    /**
     * Leaves startOffset and length at zero.
     */
    public BlockNode(BlockNode parent,LayoutBox lb){
        super(lb);
        lastChild = null;
        parentBlock = parent;
    }
    
    /**
     * length stays zero.
     */
    public BlockNode(BlockNode parent,LayoutBox lb, int startOffset) {
        super(lb);
        this.startOffset = startOffset;
        lastChild = null;
        parentBlock = parent;
    }
    
    public BlockNode(BlockNode parent,LayoutBox lb, int startOffset, int length) {
        super(lb);
        this.startOffset = startOffset;
        this.length = length;
        lastChild = null;
        parentBlock = parent;
    }

    /**
     * Trims children to those that fit before limitX and reports the outcome: 2 when the box is
     * missing or nothing fits (the block is then cleared), 1 when the kept content length changed,
     * 0 when it did not. A child returning 1 is kept and counted; a child returning 2 is dropped
     * together with every child after it. Example: lengths 10, 20, 30 with the second child
     * returning 1 give x = 30, children cut to the first two, and a return of 1 if contentLength
     * was 60.
     */
    @Override
    public int checkFloatClearance(PageNode pageBuilder, float limitX, boolean clearMode) {
        if (this.box == null) return 2;
        
        List nodes = this.getChildNodes();
        // The limit is reduced by the bottom padding so children must end before it.
        limitX -= box.bottomPadding;
        int x = 0;
        boolean clearFlag = false;
        
        if ((nodes != null) && (nodes.size() > 0)) {
            // i tracks the index of the current child and becomes the number of children to keep.
            int i = -1;
            Iterator iterator = nodes.iterator();
            
            while (iterator.hasNext()) {
                LayoutItem node = (LayoutItem) iterator.next();
                i++;
                
                int returnCode = ((RenderNode) node).checkFloatClearance(pageBuilder, limitX, clearMode);
                
                if (returnCode == 1) {
                    x += node.getContentLength();
                    clearFlag = true;
                    // One past the current index, so subList keeps the child that partly fits.
                    i++;
                    break;
                } else if (returnCode == 2) {
                    clearFlag = true;
                    break;
                }
                x += node.getContentLength();
                // Only the first child gets the caller's clearMode; the rest are checked with
                // false.
                clearMode = false;
            }
            // With i == 0 no cut is made, but then x is 0 and the block is cleared below anyway.
            if ((clearFlag) && (i > 0) && (i <= children.size())) {
                children = children.subList(0, i);
            }
        }
        // Nothing fits: the block empties itself and reports 2, the same code a child that does
        // not fit returns.
        if (x == 0) {
            contentLength = x;
            this.clear();
            return 2;
        }
        if (x != contentLength) {
            contentLength = x;
            // While pageBuilder.layoutDeferred is set, the offset, length and box are not rebuilt
            // here, though 1 is still returned.
            if (!pageBuilder.layoutDeferred) 
                this.onStageChange(pageBuilder, this.box, LayoutStage.STAGE1, null);
            return 1;
        }
        return 0;
    }

    /**
     * Finds where a line spanning left..right at yTop can go beside the float regions. Returns
     * null when there are no regions or none narrows the span; otherwise a zero-height RectF whose
     * left and right bound the free span and whose top is the y to use. yBottom is compared with
     * the free width, so it acts as a minimum width. Example: span 0..300 at yTop 20 with one left
     * float 0..100 reaching y 50 gives RectF(100, 20, 300, 20).
     */
    public RectF findFreeRegion(float left, float right, float yTop,
                                float yBottom, boolean findPreviousRegion) {
        RectF dim = null;
        float prevLeft = left;
        float prevRight = right;
        boolean clearMode = false;
        
        List myRegions = this.regions;
        // A non-floating block uses its parent's list, where addRegion stores the regions; one
        // with no parent uses its own list.
        if ((!this.isFloating()) && (this.parentBlock != null)) {
            myRegions = this.parentBlock.regions;
        }
        if (myRegions == null) return null;

        AnnotatedRect prevRegion = null;
        Iterator iterator = myRegions.iterator();
        AnnotatedRect region = null;
        
        while (iterator.hasNext()) {
            region = (AnnotatedRect) iterator.next();

            // With findPreviousRegion set, a region starting below yTop resets the span to full
            // width and moves yTop down to that region's top.
            if ((findPreviousRegion) && (region.top > yTop)) {
                prevLeft = left;
                prevRight = right;
                clearMode = true;
                prevRegion = region;
                yTop = region.top;
            }
            // prevRegion keeps a region reaching below yTop, preferring one that ends sooner and
            // starts no earlier than the current pick; its bottom is where the search resumes when
            // the gap is too narrow.
            if ((region.bottom > yTop)
                    && (prevRegion == null
                        || (region.bottom < prevRegion.bottom
                            && region.top >= prevRegion.top))) {
                prevRegion = region;
            }
            // Left floats and untagged regions push the span's left edge to their right edge; the
            // else branch pulls the right edge in to a right float's left edge.
            if ((Alignment.FLOAT_LEFT == region.annotation) || (region.annotation == null)) {
                if ((region.bottom > yTop) && (region.right > prevLeft)) {
                    prevLeft = region.right;
                    clearMode = true;
                }
            } else { // RIGHT
                if ((region.bottom > yTop) && (region.left < prevRight)) {
                    prevRight = region.left;
                    clearMode = true;
                }
            }
        }
        if (clearMode) {
            // A gap narrower than yBottom moves the search down to prevRegion's bottom; if nothing
            // narrows the span there, a full-width zero-height rectangle at that y is returned.
            if (findPreviousRegion && ((prevRight - prevLeft) < yBottom)
                    && (prevRegion != null)) {
                float newY = prevRegion.bottom;
                dim = findFreeRegion(left, right, newY, yBottom, findPreviousRegion);
                if (dim == null) {
                    dim = new RectF(left, newY, right, newY);
                }
            } else {
                dim = new RectF(prevLeft, yTop, prevRight, yTop);
            }
        } else if (prevRegion == null) {
            // Regions exist but none reaches below yTop, so the list, which may belong to the
            // parent block, is emptied.
            myRegions.clear(); // no region reaches below yTop
        }
        return dim;
    }

    /**
     * Returns the child at the end chosen by reverseOrder, or null when there are no children.
     * With setStageNone, a child still at stage NONE is first brought to STAGE1; a nested block
     * first has its own next child handled the same way. The first time a child past NONE is
     * returned, a non-floating child also sets this block's height to reach that child's bottom.
     */
    public LayoutItem selectNextChild(PageNode pageBuilder, boolean setStageNone,
                                     boolean lastLine) {
        if (this.children != null) {
            int size = this.children.size();
            if (size > 0) {
                LayoutItem nextChild;
                if (this.reverseOrder) {
                    // inverse order
                    nextChild = (LayoutItem) this.children.get(size - 1);
                } else {
                    nextChild = (LayoutItem) this.children.get(0);
                }
                LayoutBox childBox = nextChild.getBox();
                if (childBox != null) {
                    LayoutStage currLayoutStage = childBox.stage;
                    if (setStageNone && LayoutStage.NONE == currLayoutStage) {
                        if (nextChild instanceof LineBoxNode) {
                            // On the last line, a NORMAL line box becomes LEFT unless
                            // suppressAlign is set.
                            if ((childBox.alignment == Alignment.NORMAL)
                                    && lastLine && !this.suppressAlign) {
                                childBox.alignment = Alignment.LEFT;
                                // left align last line.
                            }
                        } else if (nextChild instanceof BlockNode) {
                            ((BlockNode) nextChild).selectNextChild(pageBuilder,
                                    setStageNone, lastLine);
                        }                        
                        nextChild.onStageChange(pageBuilder, childBox, LayoutStage.STAGE1,
                                nextChild.getStyle());
                    }
                    if ((nextChild != this.lastChild) // not returned last time
                            && (childBox.stage != LayoutStage.NONE)) { // not empty
                        if (!nextChild.isFloating()) {
                            // size the parent by its children
                            float newHeight;                            
                            // Height runs from the content top (box top plus top margin and top
                            // padding) to the child's bottom. Example: box top 100, margin 10,
                            // padding 5, child top 120 and height 30 give 35.
                            newHeight = (childBox.top + childBox.getHeight()
                                    - this.box.top - this.box.topMargin - this.box.topPadding);
                            this.box.setHeight(newHeight);
                        }
                        this.lastChild = nextChild;
                        return nextChild;
                    }
                }
                // A child already returned, or one still at NONE, is returned again without
                // touching the height or lastChild.
                return nextChild;
            }
        }
        return null;
    }


    /**
     * Moves the box by the deltas, lays out each child between this block's inner top and bottom,
     * and merges the nonzero child results into one LayoutResult with status 1 covering the
     * smallest start and largest end. A child status of 3 stays out of the result but still forces
     * onStageChange at the end, as does any merged change. Returns null when there is no box or no
     * child reported a change.
     */
    @Override
    public LayoutResult layoutChildren(PageNode pageBuilder, float deltaLeft, float deltaTop,
                                      float top, float bottom, boolean setStageNone,
                                      boolean lastChild) {
        LayoutResult interval = null;
        boolean forcedLayout = false;

        if (this.box == null) {
            return interval;
        }
        
        box.translate(deltaLeft, deltaTop);
        List nodes = this.getChildNodes();
        
        float boundaryTop = this.box.topPadding + top + this.box.topMargin;
        // An inline float spacing leaves the top margin out of the first boundary; after the first
        // change the boundary is rebuilt with the margin included.
        if ((floatSpacing != null) && floatSpacing.inline) // inline
            boundaryTop = this.box.topPadding + top;
        
        float boundaryBottom = bottom - this.box.bottomPadding - this.box.bottomMargin;
        boolean postProcessInline = false;
        // When the page builder is inline, only the first child gets the post-processing flag, and
        // only if the caller passed lastChild; otherwise the flag goes to the last node when
        // lastChild is set.
        boolean restartMode = pageBuilder.isInline();
        if (restartMode && lastChild) {
            postProcessInline = true;
        }
        if (nodes != null) {
            LayoutItem lastNode = (nodes.size() > 0)?(LayoutItem) nodes.get(nodes.size() - 1):null;
            boolean isTopLine = true;
            boolean isBottomLine = true;
            for (Iterator i = nodes.iterator(); i.hasNext();) {
                LayoutItem node = (LayoutItem) i.next();
                if (!restartMode) {
                    if ((lastNode == node) && lastChild) {
                        postProcessInline = true;
                    } else {
                        postProcessInline = false;
                    }
                }
                LayoutResult r = node.layoutChildren(pageBuilder, deltaLeft, deltaTop,
                        boundaryTop, boundaryBottom,
                        setStageNone, postProcessInline);
                
                if (postProcessInline && restartMode) {
                    lastChild = false;
                    postProcessInline = false;
                }

                if ((r != null) && (r.status == 3)) {
                    forcedLayout = true;
                    r = null;
                }

                if ((r != null) && (r.status != 0)) {
                    if (interval == null) {
                        interval = new LayoutResult(1, r.start, r.end);
                    } else {
                        interval.start = Math.min(interval.start, r.start);
                        interval.end = Math.max(interval.end, r.end);
                    }
                    // The first time the merged range starts at startOffset the top margin is
                    // removed; the bottom margin is removed the same way when the range ends at
                    // startOffset + length.
                    if (isTopLine && (interval.start == this.startOffset)) {
                        isTopLine = false;
                        if (this.floatSpacing != null) {
                            this.box.setTopMargin(0);
                            this.floatSpacing.top = 0;
                        }
                    }
                    if (isBottomLine && (interval.end == (this.startOffset + this.length))) {
                        isBottomLine = false;
                        if (this.floatSpacing != null) {
                            this.box.setBottomMargin(0);
                            this.floatSpacing.bottom = 0;
                        }
                    }
                    // Margins may have just changed, so the bounds for the remaining children are
                    // rebuilt.
                    boundaryTop = (this.box.topPadding + top + this.box.topMargin);
                    boundaryBottom = (bottom - this.box.bottomPadding - this.box.bottomMargin);
                }
            }
        }
        if ((interval != null && interval.status != 0)
                || forcedLayout) {
            onStageChange(pageBuilder, box, LayoutStage.STAGE1, null);
        }

        return interval;
    }


    public void setMaxSpacing(float maxSpacing) {
        this.maxSpacing = maxSpacing;
    }

    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setFloatSpacing(FloatSpacing floatSpacing) {
        this.floatSpacing = floatSpacing;
    }

    /**
     * Regions are stored only on floating blocks. A non-floating block passes the region up
     * through parentBlock, which must then be set. A null alignment adds nothing.
     */
    public void addRegion(Alignment alignment, RenderNode fn, LayoutBox fBox) {
        if (alignment == null) {
            return;
        }
        if (this.isFloating()) {
            float left = fBox.left;
            float top = fBox.top;
            // Width and height are turned into right and bottom edges for the stored rectangle.
            float right = fBox.getWidth() + fBox.left;
            float bottom = fBox.getHeight() + fBox.top;
            AnnotatedRect region = new AnnotatedRect(alignment, left, top, right, bottom);
            if (this.regions == null) {
                this.regions = new ArrayList();
            }
            this.regions.add(region);
        } else {
            this.parentBlock.addRegion(alignment, fn, fBox);
        }
    }

    public void setBackground(BorderInfo background) {
        this.background = background;
    }

    public void setListMarker(BorderStyle listMarker) {
        this.listMarker = listMarker;
    }

    /**
     * Places lineBoxNode below the block's current content, gives lBox the block's inner width,
     * moves it past float regions and appends it to children. When children already exist, the new
     * line sits just under childBox's top, top margin, top padding and block height.
     */
    public void appendInlineChild(PageNode pageBuilder, LayoutBox childBox, ComputedStyle newStyle, LayoutItem fn, LineBoxNode lineBoxNode,
            LayoutBox lBox, boolean lastLine) {        
        float left = this.box.left + this.box.leftMargin + this.box.leftPadding;
        float top = this.box.top;
        float outerWidth = this.box.containerWidth;
        if (this.useFixedWidth) outerWidth = this.fixedWidth;
        float width = outerWidth - this.box.leftMargin - this.box.rightMargin
                                            - this.box.leftPadding - this.box.rightPadding;
        // Font size drives both the generated top margin and the bottom margin below.
        float fontHeight = newStyle.getFontSize().value;
        int size = 0;
        boolean firstLine = true;
        if ((this.children != null) && (this.children.size() > 0)) {
            size = this.children.size();
            LayoutItem last = (LayoutItem) this.children.get(size - 1);
            top = (childBox.top + childBox.topMargin
                    + childBox.topPadding + childBox.getBlockHeight());
            // The line counts as a first line when the previous child is not a line box, for
            // example right after a nested block.
            firstLine = !(last instanceof LineBoxNode);
        } else {
            // An empty block next to a float (the float manager's box has height) gets a top
            // margin of spacing factor times font size. Example: factor 0.5 and font size 16 give
            // 8.
            if ((this.floatSpacing == null)
                    && (this.box.floatManager.box.getBlockHeight() > 0)) {
                float topSpace = this.style.getFontInfo()
                        .getSpacingFactor()
                        * fontHeight;
                this.floatSpacing = new FloatSpacing(true);
                this.floatSpacing.setMargins(0, topSpace, 0, 0);
                this.box.setMargins(floatSpacing.left, floatSpacing.top,
                        floatSpacing.right, floatSpacing.bottom);
            }
            // A line that is not at the block's start gets no top margin.
            if (!this.isWithinStart(lineBoxNode.getOffset())
                    && (this.floatSpacing != null)) {
                this.box.setTopMargin(0);
                this.floatSpacing.top = 0;
            }
        }
        // Only the first child starts below the block's own top padding and margin; later lines
        // already sit below childBox.
        if (size == 0) {
            top += this.box.topPadding + this.box.topMargin;
        }
        // lineSpacing starts at -1; attachChild sets it on child blocks to HtmlPageView.maxZoom.
        if (this.fitWidth && firstLine && !lastLine) {
            float spacing = newStyle.getSpacing().value;
            lineBoxNode.topSpacing = (spacing * this.lineSpacing);
        }
        
        // Space below the line is (lineHeight * lineScale - 1) * fontSize, clamped to zero.
        // Example: 1.5, 1 and 16 give 8; a product under 1 gives 0.
        float bottomMargin = (newStyle.getLineHeight().value * newStyle.getLineScale().value - 1)
                * fontHeight;
        if (bottomMargin < 0) {
            bottomMargin = 0;
        }
        
        float right = outerWidth + this.box.left;
        // Margins and padding larger than the outer width collapse the line to width 0.01 at the
        // right edge; a negative width alone is raised to 0.01.
        if (left > right) { 
            left = right - 0.01f;
            width = 0.01f;
        } else if (width < 0) {
            width = 0.01f;
        }
        // Passing 0 as yBottom means only a negative free width sends the search below a float.
        if ((this.isFloating()) || (this.parentBlock != null)) {
            // move the line past any float region
            float rightX = left + width;
            RectF dim = findFreeRegion(left, rightX, top, 0, true);
            if (dim != null) {
                // The block's height grows by the distance the line was pushed down past floats.
                // The indents trim the line to the free span.
                this.box.setHeight(dim.top - top + this.box.getBlockHeight());
                top = dim.top;
                lineBoxNode.leftIndent = (dim.left - left);
                lineBoxNode.rightIndent = (rightX - dim.right);
            }
        }
        lBox.setAlignment(this.childAlignment);
        lBox.setWidth(width);
        lBox.setLeft(left);
        lBox.setTop(top);
        lBox.setBottomMargin(bottomMargin);
        lineBoxNode.setStyle(newStyle);
        this.children.add(lineBoxNode);
        // Overflow is checked only on an inline page builder; a line starting below limitY marks
        // the page overflowed and loses its bottom margin, but stays added.
        if (pageBuilder.isInline()) { // check overflow
            if (top > pageBuilder.limitY) {
                pageBuilder.setOverflowed(true);
                lBox.setBottomMargin(0);
            }
        }
    }

    /**
     * Rebuilds the block's range and geometry from its children: offset and content length from
     * the first and last child, height from the last non-floating child, top from the first child.
     * A null childBox, null children or an empty list after pruning clears the block. Callers in
     * this class pass the node's own box as childBox.
     */
    @Override
    public void onStageChange(PageNode pageBuilder, LayoutBox childBox,
            LayoutStage newStage, ComputedStyle newStyle) {
        if (childBox == null || this.children == null) {
            this.clear();
            return;
        }
        int size = this.children.size();
        if (size <= 0) {
            this.clear();
            return;
        }
        LayoutItem prevLine = null;
        LayoutItem fn;
        LayoutItem firstLine = null;
        float parentTop = 0;
        int i = 0;

        while (i < size) {
            fn = (LayoutItem) this.children.get(i);
            LayoutBox box = fn.getBox();
            // Removing shrinks size and shifts later children down, so i is left unchanged to read
            // the next child at the same index.
            if (box == null) { // drop children without a box
                size--;
                i--;
                this.children.remove(fn);
                i++;
                continue; 
            }
            if (firstLine == null) {
                firstLine = fn;
                parentTop = box.top;
            }
            // prevLine ends as the last non-floating child; floats add nothing to the block's
            // height.
            if (!fn.isFloating()) {
                prevLine = fn;
            }
            i++;
        }
        if (size > 0) {
            fn = (LayoutItem) this.children.get(size - 1);
            this.setOffset(firstLine.getOffset());
            int lastOffset = fn.getOffset();
            // Example: first child at offset 100 and last child at 180 with length 20 give offset
            // 100 and content length 100.
            this.setContentLength(lastOffset + fn.getContentLength()
                    - this.offset);
            // The laid-out part starts after the block's start, so the top margin is dropped.
            if ((this.offset > this.startOffset)
                    && (this.floatSpacing != null)) {
                childBox.setTopMargin(0);
                this.floatSpacing.top = 0;
            }
            // The laid-out part ends before the block's end, so the bottom margin and the list
            // marker go and relayout draws no marker.
            if ((this.offset + this.contentLength) < (this.startOffset + this.length)) {
                if (this.floatSpacing != null) { 
                    this.floatSpacing.bottom = 0;
                }
                childBox.setBottomMargin(0);
                if (this.listMarker != null) {
                    this.listMarker = null;
                }
            }
			// Inner width uses the same container-or-fixed rule as appendInlineChild and
			// attachChild, but subtracts childBox's margins and padding.
			float adjustedWidth = this.box.containerWidth;
			if (this.useFixedWidth) {
				adjustedWidth = this.fixedWidth;
			}
			adjustedWidth = adjustedWidth-childBox.leftMargin
					- childBox.rightMargin - childBox.leftPadding
					- childBox.rightPadding;
			childBox.setInnerWidth(adjustedWidth);
			float adjacentOffset;
            if (prevLine != null) {
                LayoutBox b = prevLine.getBox();
                adjacentOffset = (b.top + b.getHeight() - this.box.top
                        - this.box.topMargin - this.box.topPadding);
            } else {
                adjacentOffset = 0;
            }
            // A zero height, as when there is no non-floating child, removes both vertical margins
            // of this.box.
            if (adjacentOffset == 0) {
                this.box.bottomMargin = 0;
                this.box.topMargin = 0;
            }
            childBox.setHeight(adjacentOffset); 
            // The top is set so the first child sits right under the top margin and padding.
            childBox.setTop(parentTop - childBox.topPadding
                    - childBox.topMargin);
            // Shifting and float placement happen only when the stage changes, so a repeated call
            // with the same stage does not move the block again.
            if (childBox.stage != newStage) {
                float shift = 0;
                if (this.useFixedWidth && (position != null)) {
                    // Example: container 400 and fixed width 300 shift a BLOCK_CENTER block by 50
                    // and a BLOCK_RIGHT or FLOAT_RIGHT block by 100; other positions give no
                    // shift.
                    switch (position) {
                        case BLOCK_CENTER:
                            shift = (this.box.containerWidth - this.fixedWidth) / 2;
                            break;
                        case BLOCK_RIGHT:
                            shift = this.box.containerWidth - this.fixedWidth;
                        break;
                        case FLOAT_RIGHT:
                            shift = this.box.containerWidth - this.fixedWidth;
                        break;
                    }
                    if (shift != 0) {
                        this.translate(shift, 0);
                    }
                }
                if (this.isFloating()) { // set in parent regions
                    childBox.floatManager.placeFloat(position, this,
                            childBox);
                }
            }
            childBox.stage = newStage;
            return;
        }
        // Every child lacked a box and was removed, so the block is cleared.
        this.clear();
        return;
    }

    /**
     * attachChild resets previousNode to null, so it must be set after attaching.
     */
    public void placeAfter(PageNode pageBuilder, BlockNode newNode, LayoutBox newBox,
            int lastOffset) {
        attachChild(pageBuilder, newNode, newBox, lastOffset);
        this.previousNode = newNode;
    }

    protected List bottomAnnotations;
    protected List topAnnotations;
    /**
     * Multiplier for the first-line spacing in appendInlineChild; -1 until set.
     */
    public float lineSpacing = -1;
    /**
     * Block last added through placeAfter; attachChild sets it back to null.
     */
    public BlockNode previousNode;

    public void addTopAnnotation(HighlightAnnotation anType) {
        if (this.topAnnotations == null) {
            this.topAnnotations = new ArrayList();
        }
        this.topAnnotations.add(anType);
    }

    public void setReverseOrder(boolean revOrder) {
        this.reverseOrder = revOrder;
    }

    public void setBorder(BorderInfo border) {
        this.border = border;
    }

	/**
	 * After the superclass relayout, a block with content builds its decorations from a rectangle
	 * inside its margins whose bottom is raised by measureHeight(). Top annotations, border,
	 * background, list marker and image go onto childBox; bottom annotations and the background
	 * colour go onto the page box.
	 */
	@Override
    public void relayout(PageNode pageBuilder, LayoutBox childBox,
			ComputedStyle newStyle) {
    	super.relayout(pageBuilder, childBox, newStyle);
		if ((childBox != null) && (this.contentLength > 0)) {
			float textHeight = this.measureHeight();
			float left = childBox.left + childBox.leftMargin;
			float top = childBox.top + childBox.topMargin;
			float right = childBox.left + childBox.getWidth() - childBox.rightMargin;
			float bottom = childBox.top + childBox.getHeight()
					- childBox.bottomMargin - textHeight;
			LayoutBox pageBox = pageBuilder.pageBox;
			if ((this.topAnnotations != null) && (this.topAnnotations.size() > 0)) {
				for (Iterator i = this.topAnnotations.iterator(); i.hasNext();) {
					HighlightAnnotation anType = (HighlightAnnotation) i.next();
					// Each top annotation is resolved against the flattened children to give a
					// painter.
					childBox.addPainter(anType.resolve(this.getFlatChildren()));
				}
			}
			float borderWidth = 0;
			// Example: a content rectangle 40 high caps a maxSpacing of 30 at 20.
			if (this.maxSpacing > 0) {
				float maxSpacing = (bottom - top) / 2;

				if (this.maxSpacing > maxSpacing) {
					this.maxSpacing = maxSpacing;
				}
			}
			if (this.border != null) {
				borderWidth = this.border.getBorderWidth();
				this.border.setBounds(left, top, right, bottom);
				childBox.addPainter(new BorderPainter(this.border));
			}
			if (this.background != null) {
				// The background uses the possibly capped radius.
				this.background.setRadius(this.maxSpacing);
				// inset for border
				this.background.setBounds(left + borderWidth, top + borderWidth, right
						- borderWidth, bottom - borderWidth);
				childBox.addPainter(new BorderPainter(this.background));
			}
			if (this.listMarker != null) {
				// The marker offset is (lineScale * lineHeight - 1) * fontSize *
				// Resource.getExtralTitleLineSpace(), and the marker gets a zero-height band that
				// far below the content bottom.
				float fontHeight = (Float) this.style.getFontSize().getValue();
				float lineSpacing = (Float) this.style.getLineHeight().getValue();
				float offset = ((Float) this.style.getLineScale()
						.getValue() * lineSpacing - 1)
						* fontHeight * Resource.getExtralTitleLineSpace();
				this.listMarker.setBounds(left, bottom + offset, right, offset
						+ bottom);
				childBox.addPainter(new MarkerPainter(this.listMarker, true));
			}
			if ((this.bottomAnnotations != null)
					&& (this.bottomAnnotations.size() > 0)) {
				HighlightAnnotation anType;
				for (Iterator i = this.bottomAnnotations.iterator(); i.hasNext();) {
					anType = (HighlightAnnotation) i.next();
					pageBox.addBackground(anType.resolve(this.getFlatChildren()));
				}
			}
			if(this.backgroundImage != null){
				ImageDrawable paintable = new ImageDrawable(this.backgroundImage.getSource(),this.backgroundImage.getRepeat(),this.backgroundImage.getPosition(), (int)(right - left), (int)(bottom - top), (int)left, (int)top);
				int imageWidth = -1;
				int imageHeight = -1;
				// Each size spec holds a value at index 0 and a unit at index 1; % is taken of the
				// paintable's size, px is used as given, and any other unit or a missing spec
				// leaves -1. Example: {"50", "%"} with width 200 gives 100.
				String[] backgroundWidth = this.backgroundImage.getWidthSpec();
				String[] backgroundHeight = this.backgroundImage.getHeightSpec();
				try{
					if(backgroundWidth != null){
						if("%".equals(backgroundWidth[1])){
							imageWidth = (int)(Float.parseFloat(backgroundWidth[0])*paintable.width/100);
						}else if("px".equals(backgroundWidth[1])){
							imageWidth = (int)Float.parseFloat(backgroundWidth[0]);
						}
					}
					if(backgroundHeight != null){
						if("%".equals(backgroundHeight[1])){
							imageHeight = (int)(Float.parseFloat(backgroundHeight[0])*paintable.height/100);
						}else if("px".equals(backgroundHeight[1])){
							imageHeight = (int)Float.parseFloat(backgroundHeight[0]);
						}
					}
				}catch(Exception e){
					imageWidth = -1;
				}
				paintable.configure(this.backgroundImage.getSizeMode(),imageWidth,imageHeight, this.maxSpacing);
				childBox.addBackground(paintable);
				// The image source is also passed to the page builder.
				pageBuilder.addImage(this.backgroundImage.getSource());
			}
			if ((this.bgColor != null) && (this.bgColor.length() > 0)) {
				// -1 is the fallback given to parseColor, and that result skips the colour block.
				int color = StyleParser.parseColor(this.bgColor, -1);
				if (color != -1) {
					ColorBlock rect = new ColorBlock(left, top, right, bottom, color);
					rect.setRadius(this.maxSpacing);
					pageBox.addBackground(rect);
				}
			}
		}
	}

    /**
     * Appends a child block (the parameter named parent) and places its box at this block's
     * content left, below the current block height, with the inner width. The child gets this
     * block's childAlignment and a lineSpacing of HtmlPageView.maxZoom. For the first child only,
     * the top margin is dropped when lastOffset is not within the block start, or it is created
     * from the font when there is no float spacing and the float manager holds no float for this
     * block.
     */
    public void attachChild(PageNode pageBuilder, BlockNode parent,
            LayoutBox parentBox, int lastOffset) {
        parent.childAlignment = this.childAlignment;
        parent.lineSpacing = HtmlPageView.maxZoom;
        this.previousNode = null;
        if (this.children.size() == 0) {
            if (!this.isWithinStart(lastOffset)) {
                if (this.floatSpacing != null) {
                    this.box.setTopMargin(0);
                    this.floatSpacing.top = 0;
                }
            } else if ((this.floatSpacing == null)
                    && !this.box.floatManager.hasFloat(this)) {
                FontInfo font = this.style.getFontInfo();
                float fontHeight = (Float) this.style.getFontSize().getValue();
                float topOffset = font.getSpacingFactor() * fontHeight;
                this.floatSpacing = new FloatSpacing(true);
                this.floatSpacing.setMargins(0, topOffset, 0, 0);
                this.box.setMargins(floatSpacing.left, floatSpacing.top,
                        floatSpacing.right, floatSpacing.bottom);
            }
        }
        this.children.add(parent);
        float left = this.box.left + this.box.leftMargin + this.box.leftPadding;
        // The new child goes under everything already counted in the box's block height, plus top
        // margin and padding.
        float top = this.box.top + this.box.getBlockHeight() + this.box.topMargin
                + this.box.topPadding;
        float outerWidth = this.box.containerWidth;
        if (this.useFixedWidth) outerWidth = this.fixedWidth;
        float width = outerWidth - this.box.leftMargin - this.box.rightMargin
                                            - this.box.leftPadding - this.box.rightPadding;
        float right = outerWidth + this.box.left;
        // Same width guard as in appendInlineChild: the width never drops below 0.01.
        if (left > right) { 
            left = right - 0.01f;
            width = 0.01f;
        } else if (width < 0) {
            width = 0.01f;
        }
        parentBox.setLeft(left);
        parentBox.setTop(top);
        parentBox.setWidth(width);
    }

    public void addBottomAnnotation(HighlightAnnotation anType) {
        if (this.bottomAnnotations == null) {
            this.bottomAnnotations = new ArrayList();
        }
        this.bottomAnnotations.add(anType);
    }

    public void setBgColor(String colorStr) {
        this.bgColor = colorStr;
    }

    public void setForceBreak(boolean forceBreakBefore) {
        this.forceBreak = forceBreakBefore;
    }

    /**
     * Compares the first child by identity; false when children is null or empty.
     */
    public boolean isAtFirstChild(LayoutItem fn) {
        if (this.children != null) {
            if (this.children.size() > 0) {
                if ((LayoutItem) this.children.get(0) == fn) {
                       return true;
                } 
            }
        }
        return false;
    }

    public void setSuppressAlign(boolean suppressAlign) {
        this.suppressAlign = suppressAlign;
    }
    
    /**
     * For a TextBlockNode the answer is fitWidth and the offset is ignored; for other blocks an
     * offset at or before startOffset counts as within the start.
     */
    public boolean isWithinStart(int offset) {
        if (this instanceof TextBlockNode) {
            return this.fitWidth;
        }
        return (offset <= this.startOffset);
    }
    
    /**
     * Drops layout state, style, lists and the list marker after the superclass clear; border,
     * bgColor, backgroundImage, maxSpacing, reverseOrder and the flags reset by resetFlags are
     * kept.
     */
    @Override
    public void clear() {
        if (this.floatSpacing != null) {
            // Zeroing top changes the FloatSpacing object itself, so any other holder of it still
            // sees top 0 after this reference is dropped.
            this.floatSpacing.top = 0; // clear top value
        }
        super.clear();
        this.background = null;
        this.floatSpacing = null;
        this.lastChild = null;
        this.style = null;
        this.listMarker = null;
        if (this.regions != null) {
            // The list object is emptied as well as dropped, so any code still holding it sees it
            // empty.
            this.regions.clear();
            this.regions = null;
        }
        if (this.pendingChildren != null) {
            this.pendingChildren.clear();
            this.pendingChildren = null;
        }
        if (this.bottomAnnotations != null) {
            this.bottomAnnotations.clear();
        }
        this.bottomAnnotations = null;
        
        if (this.topAnnotations != null) {
            this.topAnnotations.clear();
        }
        this.topAnnotations = null;
    }

    public void setFitWidth(boolean b) {
       this.fitWidth = b;       
    }

    public void setHeightFixed(boolean heightFixed) {
        this.heightFixed = heightFixed;
    }

    /**
     * @return the reverseOrder
     */
    public boolean getReverseOrder() {
        return reverseOrder;
    }
    /**
     * @return the forceBreak
     */
    public boolean getForceBreak() {
        return forceBreak;
    }

    /**
     * @return the suppressAlign
     */
    public boolean getSuppressAlign() {
        return suppressAlign;
    }

    /**
     * Restores the four flags to their initial values; reverseOrder is left unchanged.
     */
    public void resetFlags() {
        fitWidth = true;
        heightFixed = true;
        forceBreak = false;
        suppressAlign = false;
    }

    /**
     * @return the floatSpacing
     */
    public FloatSpacing getFloatSpacing() {
        return floatSpacing;
    }

    /**
     * True only when the last child is a BlockNode; false with no children or any other last
     * child.
     */
    public boolean endsWithBlock() {
        if ((this.children != null) && (this.children.size() > 0)) {
            LayoutItem child = (LayoutItem)children.get(children.size() - 1);
            if (child instanceof BlockNode) {
                return true;
            }
        }
        return false;
    }

    /**
     * An outline is drawn like a border; a block that has its own border keeps that.
     */
    public void setOutline(BorderInfo outline) {
        if (this.border == null) {
            this.border = outline;
        }
    }

    /**
     * Rounds the corners of the block's background by the given inset.
     */
    public void addOffset(float inset) {
        this.maxSpacing += inset;
    }
}
