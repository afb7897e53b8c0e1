/*
 * Holds one laid-out page: the block segments in layout order, a map from each segment to its
 * OffsetRange list, the images and backgrounds reported through the element-listener callbacks,
 * and the styles whose colors and fonts can be restored or reset. Lookups walk the segment tree
 * recursively, matching a character offset by each item's offset and content length, or a vertical
 * position by its top and height. transformOffset uses those walks to map between character
 * offsets and screen positions, limited by the window that startOffset and visibleLength define.
 * clearSegments and clear set collections to null, so the segment-based lookups need to run before
 * them.
 */
package com.neusoft.html;

import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.elements.ElementListener;
import com.neusoft.html.elements.block.BoxedElement;
import com.neusoft.html.elements.block.ImageElement;
import com.neusoft.html.elements.block.SpacerBox;
import com.neusoft.html.elements.block.TextBox;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.elements.support.style.BackgroundImage;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.reader.core.LayoutContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HtmlPage implements ElementListener, LayoutContent {

    /**
     * Character length of the page; transformOffset adds it to startOffset to get the end offset
     * returned for positions below the visible area.
     */
    public int contentLength;
    /**
     * BoxedElement blocks in layout order; findSegment and transformOffset iterate it, and
     * clearSegments sets it to null.
     */
    public List segments = new ArrayList();
    public HashMap nameMap = new HashMap();
    /**
     * Keyed by BoxedElement, each value a List of OffsetRange read by findPosition; clearPositions
     * empties it while clear also sets it to null.
     */
    public HashMap positionMap = new HashMap();
    private List backgroundImages = new ArrayList();
    /**
     * ImageElement entries appended by addElement, with null arguments skipped; clear sets the
     * list to null, so getImageList then returns null.
     */
    public List images = new ArrayList();
    /**
     * ComputedStyle entries; the restore and reset methods act only on those with a non-null
     * colorState.
     */
    public List fontHolders = new ArrayList();
    private String baseUrl = null;
    public int startOffset = 0; // 该页面的起始位置
    public int visibleLength = 0; // 可见区域长度
    public String extraTitle = null; // 该页面上比较特殊的title信息
    public boolean pageImage = false; // 该页面同是也是一张图片（全屏显示）
    /**
     * Cleared by restoreColors; otherwise changed only through setIsColorDirty.
     */
    private boolean colorDirty = false;
    private boolean dirty = false;

    public HtmlPage(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Returns the deepest item whose half-open range from offset to offset plus length contains
     * the given offset, trying children in order and keeping the first that matches; if no child
     * matches, the item itself is returned, and null if it does not contain the offset. For an
     * item at offset 10 with length 5, offset 14 matches but 15 does not.
     */
    private LayoutItem findLeafAt(LayoutItem li, int offset) {
        LayoutItem returnValue = null;
        int startOffset = li.getOffset();
        int length = li.getContentLength();
        if (startOffset <= offset && (startOffset + length) > offset) {
            List children = li.getChildren();
            if (children != null && children.size() > 0) {
                Iterator it = children.iterator();
                LayoutItem item = null;
                while (it.hasNext()) {
                    item = (LayoutItem) it.next();
                    returnValue = findLeafAt(item, offset);
                    if (returnValue != null) {
                        break;
                    }
                }
            }
            if (returnValue != null) {
                li = returnValue;
            }
        } else {
            li = null;
        }
        return li;
    }

    /**
     * Same descent as findLeafAt but over the vertical span from top to top plus height, so a
     * position equal to top plus height falls outside this item.
     */
    private LayoutItem findLeafAtPosition(LayoutItem li, int position) {
        LayoutItem returnValue = null;
        int top = li.getTop();
        int height = li.getHeight();
        if (top <= position && (top + height) > position) {
            List children = li.getChildren();
            if (children != null && children.size() > 0) {
                Iterator it = children.iterator();
                LayoutItem item = null;
                while (it.hasNext()) {
                    item = (LayoutItem) it.next();
                    returnValue = findLeafAtPosition(item, position);
                    if (returnValue != null) {
                        break;
                    }
                }
            }
            if (returnValue != null) {
                li = returnValue;
            }
        } else {
            li = null;
        }
        return li;
    }

    /**
     * Picks one OffsetRange from the list stored for the segment, or null when none is stored or
     * the list is empty. With next set it takes the first range in list order whose end is past
     * offset, else the last; otherwise it scans backward for the first range starting before
     * offset, else the first.
     */
    public OffsetRange findPosition(BoxedElement be, boolean next, int offset) {
        OffsetRange range = null;
        List list = (List) positionMap.get(be);
        if (list != null) {
            int total = list.size();
            if (total != 0) {
                if (next) {
                    Iterator it = list.iterator();
                    OffsetRange orange;
                    while (it.hasNext()) {
                        orange = (OffsetRange) it.next();
                        // Ends are exclusive here: with ranges 0-10 and 10-20 and offset 10, the
                        // first ends exactly at 10 and is skipped, so the second is chosen.
                        if (orange.end <= offset) {
                            continue;
                        } else {
                            range = orange;
                            break;
                        }
                    }
                    if (range == null) {
                        range = (OffsetRange) list.get(total - 1);
                    }
                } else {
                    for (int i = total - 1; i >= 0; i--) {
                        OffsetRange orange = (OffsetRange) list.get(i);
                        // Strict comparison: with the same ranges and offset 10, the range
                        // starting at 10 is skipped and 0-10 is returned.
                        if (orange.start < offset) {
                            range = orange;
                            break;
                        }
                    }
                    if (range == null) {
                        range = (OffsetRange) list.get(0);
                    }
                }
            }
        }
        return range;
    }

    /**
     * 未找到匹配的分段时返回最后检查过的分段（列表为空时返回null）
     */
    public BoxedElement findSegment(boolean next, int offset) {
        // Forward search stops at the first segment whose end offset exceeds offset; backward
        // search stops at the last segment that starts before offset.
        BoxedElement be = null;
        if (next) {
            Iterator it = segments.iterator();
            while (it.hasNext()) {
                be = (BoxedElement) it.next();
                int top = be.getOffset() + be.getContentLength();
                if (top > offset) {
                    break;
                }
            }
        } else {
            for (int i = segments.size() - 1; i >= 0; i--) {
                be = (BoxedElement) segments.get(i);
                if (be.getOffset() < offset) {
                    break;
                }
            }
        }
        return be;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    @Override
    public void addElement(ImageElement elm) {
        if (elm != null) {
            images.add(elm);
        }
    }

    @Override
    public void addBackground(BackgroundImage bg) {
        if (bg != null) {
            backgroundImages.add(bg);
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Applies each style's saved original color through its colorState, then marks colors clean,
     * so isColorDirty returns false until setIsColorDirty is called again.
     */
    public void restoreColors() {
        if (fontHolders != null) {
            Iterator it = fontHolders.iterator();
            ComputedStyle fontHolder = null;
            while (it.hasNext()) {
                fontHolder = (ComputedStyle) it.next();
                if (fontHolder.colorState != null) {
                    fontHolder.colorState.apply(fontHolder.colorState.original);
                }
            }
        }
        colorDirty = false;
    }

    /**
     * Hands each holder that has a colorState to FontFactory to reset its size; holders without
     * one are left unchanged.
     */
    public void resetFontSizes() {
        if (fontHolders != null) {
            Iterator it = fontHolders.iterator();
            ComputedStyle holder = null;
            while (it.hasNext()) {
                holder = (ComputedStyle) it.next();
                if (holder.colorState != null) {
                    FontFactory.resetFontSize(holder);
                }
            }
        }
    }

    /**
     * 清除所有资源
     */
    @Override
    public void clear() {
        // Empties and drops segments and nameMap first; backgroundImages and fontHolders are left
        // as they are.
        this.clearSegments();
        if (images != null) {
            images.clear();
            images = null;
        }
        if (positionMap != null) {
            positionMap.clear();
        }
        positionMap = null;
    }

    /**
     * Same filter as resetFontSizes, resetting the font family of each holder with a colorState.
     */
    public void resetFontFamilies() {
        if (fontHolders != null) {
            Iterator it = fontHolders.iterator();
            ComputedStyle fontHolder = null;
            while (it.hasNext()) {
                fontHolder = (ComputedStyle) it.next();
                if (fontHolder.colorState != null) {
                    FontFactory.resetFontFamliy(fontHolder);
                }
            }
        }
    }

    /**
     * Same filter again, resetting the font base of each holder with a colorState.
     */
    public void resetFontBases() {
        if (fontHolders != null) {
            Iterator it = fontHolders.iterator();
            ComputedStyle fontHolder = null;
            while (it.hasNext()) {
                fontHolder = (ComputedStyle) it.next();
                if (fontHolder.colorState != null) {
                    FontFactory.resetFontBase(fontHolder);
                }
            }
        }
    }

    /**
     * 清除分段资源
     */
    public synchronized void clearSegments() {
        // Synchronized on the page; both collections are emptied and then set to null rather than
        // replaced.
        if (segments != null) {
            segments.clear();
            segments = null;
        }
        if (nameMap != null) {
            nameMap.clear();
            nameMap = null;
        }
    }

    public void clearPositions() {
        // Unlike clear, keeps the map object, so positionMap stays non-null and findPosition
        // returns null for every segment until entries are added.
        if (positionMap != null) {
            positionMap.clear();
        }
    }

    @Override
    public List getBackgroundImageList() {
        return backgroundImages;
    }

    @Override
    public int getContentLength() {
        return contentLength;
    }

    @Override
    public String getExtraTitle() {
        return extraTitle;
    }

    @Override
    public List getImageList() {
        return images;
    }

    @Override
    public boolean hasPageImage() {
        return pageImage;
    }

    @Override
    public boolean isColorDirty() {
        return colorDirty;
    }

    @Override
    public void setIsColorDirty(boolean b) {
        colorDirty = b;
    }

    @Override
    public void setIsDirty(boolean b) {
        dirty = b;
    }

    /**
     * @param offset 字符偏移量
     * @param isScreen 是否换成屏幕偏移量
     * @return 转换后的偏移量
     */
    @Override
    public int transformOffset(int offset, boolean isScreen) {
        int returnValue = 0;
        if (isScreen) { // 将字符偏移量转换为屏幕偏移量
            // Offsets before the page start map to the first screen position of the page.
            if (offset < startOffset) {
                returnValue = startOffset;
            } else if (contentLength + startOffset > 0) {
                // Searches each segment's children with findLeafAt and stops at the first leaf
                // holding offset; if none does, offset itself is kept and only clamped.
                boolean found = false;
                returnValue = offset;
                Iterator blockIterator = segments.iterator();
                BoxedElement block = null;
                List children = null;
                while (blockIterator.hasNext()) {
                    block = (BoxedElement) blockIterator.next();
                    children = block.getChildren();
                    if (children != null) {
                        Iterator childIterator = children.iterator();
                        LayoutItem li = null, child = null;
                        while (childIterator.hasNext()) {
                            li = (LayoutItem) childIterator.next();
                            child = findLeafAt(li, offset);
                            if (child != null) {
                                if (child instanceof TextBox) {
                                    // A zero-height text box maps to its top; otherwise the
                                    // distance into the box is added to its top, e.g. a box at
                                    // offset 100 with top 40 maps offset 103 to 43.
                                    if (child.getHeight() == 0) {
                                        returnValue = child.getTop();
                                    } else {
                                        returnValue = child.getTop() + offset - child.getOffset();
                                    }
                                } else if (child instanceof ImageElement || child instanceof SpacerBox) {
                                    // Images and spacers map every offset inside them to their top
                                    // edge.
                                    returnValue = child.getTop();
                                } else {
                                    returnValue = child.getTop() + offset - child.getOffset();
                                }
                                found = true;
                                break;
                            }
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                // Clamps into the visible window: with startOffset 0 and visibleLength 30, the 43
                // above becomes 30.
                if (returnValue < startOffset) {
                    returnValue = this.startOffset;
                } else if (returnValue > visibleLength + startOffset) {
                    returnValue = this.startOffset + this.visibleLength;
                }
            } else {
                // Reached only when contentLength plus startOffset is zero or less.
                returnValue = startOffset + contentLength - 1;
            }
        } else { // 将屏幕偏移量转换为字符偏移量
            // Positions at or before the start map to startOffset; past the visible window they
            // map to the end offset of the page.
            if (offset <= startOffset) {
                returnValue = startOffset;
            } else {
                if (offset > visibleLength + startOffset) {
                    returnValue = contentLength + startOffset;
                } else {
                    returnValue = offset;
                    Iterator blockIterator = segments.iterator();
                    BoxedElement block = null;
                    List children = null;
                    // 遍历所有分段，后面匹配的分段会覆盖前面的结果
                    while (blockIterator.hasNext()) {
                        block = (BoxedElement) blockIterator.next();
                        children = block.getChildren();
                        if (children != null) {
                            Iterator childIterator = children.iterator();
                            LayoutItem li = null, child = null;
                            while (childIterator.hasNext()) {
                                li = (LayoutItem) childIterator.next();
                                // Uses the vertical search; the break below ends only this
                                // segment's child loop, so the outer loop keeps going.
                                child = findLeafAtPosition(li, offset);
                                if (child != null) {
                                    if (child instanceof TextBox) {
                                        // Inverse of the forward mapping: a text box with top 40
                                        // and offset 100 maps position 43 back to 103, and this
                                        // direction applies no clamping.
                                        returnValue = child.getOffset() + offset - child.getTop();
                                    } else if (child instanceof ImageElement || child instanceof SpacerBox) {
                                        // Any position inside an image or spacer maps to its
                                        // starting offset.
                                        returnValue = child.getOffset();
                                    } else {
                                        returnValue = child.getOffset() + offset - child.getTop();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return returnValue;
    }
}
