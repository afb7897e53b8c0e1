/*
 * Base element that reads CSS-like properties and plugs into the layout engine as a LayoutItem.
 * Most style getters look a property up first in the map parsed from the inline "style" value,
 * then fall back to getStyle with the same name. The constructor parses that style value once.
 * parseStyles or parseStylesScaled then fill the cached border, outline, background and radius
 * fields that createBorderSpec and createOutline read; parseStyles also fills the margin. On the
 * layout side, layoutChildren places children in sequence, summing the widths they return and the
 * heights they report through getLeftExtent. layoutBlock and appendNodes create BlockNode wrappers
 * that attach this content to the page's block tree.
 */
package com.neusoft.html.elements;

import com.neusoft.html.Resource;
import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.Element;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.elements.support.ChildCollector;
import com.neusoft.html.elements.support.border.BorderInfo;
import com.neusoft.html.elements.support.box.EdgeValues;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.elements.support.style.BackgroundImage;
import com.neusoft.html.elements.support.style.FloatSpacing;
import com.neusoft.html.elements.support.style.StyleParser;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.LayoutResult;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StyledElement extends Element implements LayoutItem {


    /**
     * Cached by parseStyles, parseStylesScaled and updateBackgroundColor. It is null until one of
     * them runs, or when neither source has a value.
     */
    protected String backgroundColor = null;

    /**
     * Set only by parseStyles; parseStylesScaled leaves it unchanged, and clear resets it to null.
     */
    protected FloatSpacing margin = null;

    /**
     * Created only when a background-image value is found. That same object is also handed to
     * ElementFactory's listener.
     */
    protected BackgroundImage backgroundImage = null;

    /**
     * Inline style declarations parsed by initStyle, keyed by property name. Every style getter
     * reads this map before falling back to getStyle. clear sets it to null, so those getters must
     * not run after clear.
     */
    protected HashMap styleMap;

    /**
     * Computed style stored by setStyle and returned by getStyle(); it is independent of styleMap.
     */
    protected ComputedStyle cssStyle;

    protected Alignment display = null;

    protected boolean hidden = false;

    protected float minWidth = -1f;

    /**
     * The y position passed to the last layoutChildren call; getRightExtent also returns it.
     */
    public int top;

    /**
     * Total width returned by the children in layoutChildren. layoutBlock creates no block while
     * this is zero.
     */
    public int contentLength = 0;

    /**
     * The x position from layoutChildren. layoutBlock uses it as the start of the BlockNode it
     * creates.
     */
    public int offset = 0;

    /**
     * Sum of the children's getLeftExtent values from layoutChildren; getLeftExtent returns it.
     */
    public int height = 0;

    /**
     * Space-joined shorthand and longhand text built by getBorder in parseStyles; createBorderSpec
     * combines it with the four side strings below.
     */
    private String border;

    private String borderLeft;

    private String borderTop;

    private String borderRight;

    private String borderBottom;

    /**
     * Built by getOutline; createOutline passes it to the parser as the whole border.
     */
    private String outline;

    /**
     * Filled by computeBorderRadius in parseStyles and parseStylesScaled.
     */
    protected EdgeValues borderRadius = null;

    protected float textIndent = 0;

    /**
     * The inline style map is parsed here, after super has run, so getStyle("style") must already
     * work at this point. The cached style fields stay null until parseStyles or parseStylesScaled
     * runs.
     */
    public StyledElement(Document doc, String name, ElementContext context) {
        super(doc, name, context);
        initStyle();
    }

    /**
     * A margin shorthand, from the map or getStyle, wins over the four side properties, and the
     * sides are read only from styleMap. For example, style "margin-top:4px" has no shorthand, so
     * parseMargin receives ("4px", null, null, null).
     */
    protected FloatSpacing computeMargin() {
        FloatSpacing margin;
        String style = (String) styleMap.get("margin");
        if (style == null) {
            style = this.getStyle("margin");
        }
        if (style != null) {
            margin = StyleParser.parseMargin(style);
        } else {
            margin = StyleParser.parseMargin(
                    (String) styleMap.get("margin-top"),
                    (String) styleMap.get("margin-right"),
                    (String) styleMap.get("margin-bottom"),
                    (String) styleMap.get("margin-left")
            );
        }
        return margin;
    }

    /**
     * Same precedence as computeMargin: the border-radius shorthand from getBorderRadiusValue
     * comes first. Otherwise the four corners come from styleMap, in the order top-left,
     * top-right, bottom-right, bottom-left.
     */
    protected EdgeValues computeBorderRadius() {
        EdgeValues borderRadius;
        String style = getBorderRadiusValue();
        if (style != null) {
            borderRadius = StyleParser.parseBorderRadius(style);
        } else {
            borderRadius = StyleParser.parseBorderRadius(
                    (String) styleMap.get("border-top-left-radius"),
                    (String) styleMap.get("border-top-right-radius"),
                    (String) styleMap.get("border-bottom-right-radius"),
                    (String) styleMap.get("border-bottom-left-radius")
            );
        }
        return borderRadius;
    }

    /**
     * Builds one space-separated string: the shorthand first, then any longhand style, color and
     * width, in that fixed order. For example, "1px solid" plus a border-bottom-color of "red"
     * gives "1px solid red". With only a longhand the result starts with a space, as in " dashed".
     * With no values it is an empty string, never null.
     */
    protected String getBorderBottom() {
        StringBuilder sb = new StringBuilder();
        String style = (String) styleMap.get("border-bottom");
        if (style == null) {
            style = this.getStyle("border-bottom");
        }
        if (style != null) {
            sb.append(style);
        }
        // style is reused for the longhand; the shorthand has already been appended, so its old
        // value is no longer needed.
        style = (String) styleMap.get("border-bottom-style");
        String color = (String) styleMap.get("border-bottom-color");
        String width = (String) styleMap.get("border-bottom-width");
        if (style != null) {
            sb.append(" " + style);
        }
        if (color != null) {
            sb.append(" " + color);
        }
        if (width != null) {
            sb.append(" " + width);
        }
        return sb.toString();
    }

    /**
     * Same assembly as getBorderBottom, for the top edge.
     */
    protected String getBorderTop() {
        StringBuilder sb = new StringBuilder();
        String style = (String) styleMap.get("border-top");
        if (style == null) {
            style = this.getStyle("border-top");
        }
        if (style != null) {
            sb.append(style);
        }
        style = (String) styleMap.get("border-top-style");
        String color = (String) styleMap.get("border-top-color");
        String width = (String) styleMap.get("border-top-width");
        if (style != null) {
            sb.append(" " + style);
        }
        if (color != null) {
            sb.append(" " + color);
        }
        if (width != null) {
            sb.append(" " + width);
        }
        return sb.toString();
    }

    /**
     * Same assembly as getBorderBottom, for the left edge.
     */
    protected String getBorderLeft() {
        StringBuilder sb = new StringBuilder();
        String style = (String) styleMap.get("border-left");
        if (style == null) {
            style = this.getStyle("border-left");
        }
        if (style != null) {
            sb.append(style);
        }
        style = (String) styleMap.get("border-left-style");
        String color = (String) styleMap.get("border-left-color");
        String width = (String) styleMap.get("border-left-width");
        if (style != null) {
            sb.append(" " + style);
        }
        if (color != null) {
            sb.append(" " + color);
        }
        if (width != null) {
            sb.append(" " + width);
        }
        return sb.toString();
    }

    /**
     * Same assembly as getBorderBottom, for the right edge.
     */
    protected String getBorderRight() {
        StringBuilder sb = new StringBuilder();
        String style = (String) styleMap.get("border-right");
        if (style == null) {
            style = this.getStyle("border-right");
        }
        if (style != null) {
            sb.append(style);
        }
        style = (String) styleMap.get("border-right-style");
        String color = (String) styleMap.get("border-right-color");
        String width = (String) styleMap.get("border-right-width");
        if (style != null) {
            sb.append(" " + style);
        }
        if (color != null) {
            sb.append(" " + color);
        }
        if (width != null) {
            sb.append(" " + width);
        }
        return sb.toString();
    }

    /**
     * Same assembly as getBorderBottom, using the all-sides border properties.
     */
    protected String getBorder() {
        StringBuilder sb = new StringBuilder();
        String style = (String) styleMap.get("border");
        if (style == null) {
            style = this.getStyle("border");
        }
        if (style != null) {
            sb.append(style);
        }
        style = (String) styleMap.get("border-style");
        String color = (String) styleMap.get("border-color");
        String width = (String) styleMap.get("border-width");
        if (style != null) {
            sb.append(" " + style);
        }
        if (color != null) {
            sb.append(" " + color);
        }
        if (width != null) {
            sb.append(" " + width);
        }
        return sb.toString();
    }

    /**
     * Same assembly as getBorderBottom, for the outline properties.
     */
    protected String getOutline() {
        StringBuilder sb = new StringBuilder();
        String style = (String) styleMap.get("outline");
        if (style == null) {
            style = this.getStyle("outline");
        }
        if (style != null) {
            sb.append(style);
        }
        style = (String) styleMap.get("outline-style");
        String color = (String) styleMap.get("outline-color");
        String width = (String) styleMap.get("outline-width");
        if (style != null) {
            sb.append(" " + style);
        }
        if (color != null) {
            sb.append(" " + color);
        }
        if (width != null) {
            sb.append(" " + width);
        }
        return sb.toString();
    }


    /**
     * Read only through getStyle, never from styleMap.
     */
    protected String getClassName() {
        return this.getStyle("class");
    }

    @Override
    public LayoutBox getBox() {
        return null;
    }

    @Override
    public List getFlatChildren() {
        return null;
    }

    @Override
    public float measureHeight() {
        return 0;
    }

    /**
     * Returns the height accumulated by layoutChildren. A parent's layoutChildren adds this value
     * to its vertical cursor.
     */
    @Override
    public int getLeftExtent() {
        return height;
    }

    /**
     * Returns the y position stored by layoutChildren.
     */
    @Override
    public int getRightExtent() {
        return top;
    }

    @Override
    public boolean isFloating() {
        return false;
    }

    @Override
    public Alignment getFloatType() {
        return null;
    }

    /**
     * Returns the raw, unparsed width string, or null when neither source has one.
     */
    public String getWidth() {
        String width = null;
        width = (String) styleMap.get("width");
        if (width == null) {
            width = this.getStyle("width");
        }
        return width;
    }

    /**
     * get the concatenated text of all children
     */
    @Override
    public String getAllText() {
        String str = null;
        List kids = getChildren();

        if (kids != null) {
            StringBuilder sb = new StringBuilder();

            if (isBlock()) {
                sb.append("\r\n");
            }

            for (LayoutItem child : (List<LayoutItem>) kids) {
                str = child.getAllText();

                if (str != null) {
                    sb.append(str);
                }
            }

            return sb.toString();
        }

        return str;
    }

    /**
     * Places the children one after another, starting from (x, y). Each child starts at x plus the
     * widths returned so far, and at y plus the extents reported so far. For example, children
     * returning widths 30 and 20 with extents 10 and 5: the second is laid out at (x+30, y+10).
     * This element then stores offset x, contentLength 50, height 15 and top y. With no children,
     * contentLength and height become 0.
     */
    @Override
    public int layoutChildren(int x, int y, boolean includeFloats) {
        int w = 0;
        int vScroll = 0;

        List kids = getChildren();
        Iterator i = kids != null ? kids.iterator() : null;

        if (i != null) {
            LayoutItem item;
            int hScroll = 0;
            vScroll = 0;

            while (i.hasNext()) {
                item = (LayoutItem) i.next();
                hScroll += item.layoutChildren(
                        x + hScroll, y + vScroll, includeFloats);
                // Read after the child's own layoutChildren, so it reflects the height that call
                // just computed.
                vScroll += item.getLeftExtent();
            }

            w = hScroll;
        }

        setOffset(x);
        setContentLength(w);

        this.height = vScroll;
        this.top = y;

        return w;
    }

    public void setContentLength(int w) {
        this.contentLength = w;
    }

    @Override
    public LayoutResult createLayoutBox(PageNode layout, float x, float y,
                                        float w, float h, boolean consumable, boolean alignToText) {
        return null;
    }

    /**
     * Runs only for visible elements. It advances box.node to its next child, then lays out that
     * node's box in STAGE1 with the same computed style. It then copies the box's owner offset and
     * its offset height onto the given box as offset and content length. Hidden elements leave the
     * box untouched.
     */
    @Override
    public void layoutNodes(PageNode layout, LayoutBox box,
                            LayoutStage stage, ComputedStyle cs) {

        if (this.isVisible()) {
            BlockNode node = box.node;
            node.selectNextChild(layout, true, true);

            LayoutBox kid = node.getBox();
            node.layoutNodes(layout, kid, LayoutStage.STAGE1, cs);
            box.setOffset(kid.getOwnerOffset());
            box.setContentLength(kid.getOffsetHeight());
        }

    }

    @Override
    public void positionNodes(
            PageNode layout, LayoutBox box, ComputedStyle cs) {

    }

    @Override
    public void buildNodes(PageNode layout, LayoutBox box, ComputedStyle cs,
                           LayoutItem item, LayoutBox itemBox) {


    }

    /**
     * Visible items attach their box directly to this box's node. A hidden item attaches to the
     * node's previous node when there is one. Otherwise, if the node ends with a block, a new
     * BlockNode is inserted to hold the item. In the remaining case it attaches to the node, as a
     * visible item would.
     */
    @Override
    public void appendNodes(
            PageNode layout, LayoutBox box, ComputedStyle cs,
            LayoutItem item, LayoutBox itemBox, boolean skip) {

        if (item.isVisible()) {
            itemBox.attach(box.node);
        } else {
            BlockNode node = box.node;

            if (node.previousNode != null) {
                itemBox.attach(node.previousNode);
                return;
            }
            if (node.endsWithBlock()) {
                node.selectNextChild(layout, true, true);
                node.resetFlags();

                int start = item.getOffset();
                int offset = start;

                if (layout.isNested()) {
                    // In nested layouts the attach position is clamped forward to the layout
                    // index, while the BlockNode keeps start. For example, start 5 with index 12
                    // gives a block starting at 5 that is attached at 12.
                    offset = Math.max(offset, layout.getLayoutIndex());
                }

                LayoutBox blockBox = new LayoutBox(layout);
                BlockNode n = new BlockNode(
                        (node.isFloating() ? node : node.parentBlock), blockBox, start);
                blockBox.owner = n;
                n.setStyle(cs);
                itemBox.attach(n);
                blockBox.attach(node);
                node.attachChild(layout, n, blockBox, offset);
            } else {
                itemBox.attach(box.node);
            }
        }
    }

    /**
     * Records the layout's content origin as the box's clear position. For visible elements it
     * wraps this element's range in a new BlockNode, attached under box.node, or under the page
     * layout when the box has no node. Returns false when nothing is placed: in a nested layout
     * when the range ends at or before the layout index, or when contentLength is 0. Otherwise it
     * returns true, hidden elements included.
     */
    @Override
    public boolean layoutBlock(
            PageNode layout, LayoutBox box, ComputedStyle cs) {
        box.clearLeft = layout.contentLeft;
        box.clearTop = layout.contentTop;

        BlockNode node = box.node;

        if (this.isVisible()) {
            if (node == null) {
                node = layout;
            }

            node.selectNextChild(layout, true, true);
            node.resetFlags();

            int start = this.offset;

            if (layout.isNested()) {
                // - past layout cursor;
                if (start + contentLength <= layout.getLayoutIndex()) {
                    return false;
                }
                // For example, offset 10, length 5 and index 12: since 15 > 12, the block is
                // attached from 12. With index 15, the check above returns false instead.
                start = Math.max(start, layout.getLayoutIndex());
            }

            if (contentLength == 0) {
                return false;
            }

            LayoutBox kid = box.createChild();
            // The BlockNode keeps the unclamped offset, while attachChild below receives the
            // clamped start.
            BlockNode n = new BlockNode((node.isFloating() ? node : node.parentBlock), kid, offset, contentLength);
            n.setStyle(cs);
            box.attach(n);
            kid.attach(node);

            node.attachChild(layout, n, kid, start);
        } else if (node == null) {
            box.attach(layout);
        }

        return true;
    }

    @Override
    public boolean hitTest(int x, int y) {
        return false;
    }

    /**
     * Like most style getters here, the inline declaration overrides getStyle; returns null when
     * neither source has the property.
     */
    public String getBackgroundColor() {
        String ret = (String) styleMap.get("background-color");
        return (ret != null ? ret : this.getStyle("background-color"));
    }

    public String getColor() {
        String ret = (String) styleMap.get("color");
        return (ret != null ? ret : this.getStyle("color"));
    }

    public String getFontSize() {
        String ret = (String) styleMap.get("font-size");
        return (ret != null ? ret : this.getStyle("font-size"));
    }

    /**
     * Reverse precedence: getStyle is tried first, and styleMap is only the fallback.
     */
    public String getLocked() {
        String ret = this.getStyle("locked");
        return (ret != null ? ret : (String) styleMap.get("locked"));
    }

    /**
     * Visibility is the superclass block flag, so a non-block element counts as not visible in
     * layoutNodes, appendNodes and layoutBlock.
     */
    @Override
    public boolean isVisible() {
        return super.isBlock();
    }

    public String getBackgroundImage() {
        String ret = (String) styleMap.get("background-image");
        return (ret != null ? ret : this.getStyle("background-image"));
    }

    public String getBackgroundPosition() {
        String ret = (String) styleMap.get("background-position");
        return (ret != null ? ret : this.getStyle("background-position"));
    }

    public String getBackgroundSize() {
        String ret = (String) styleMap.get("background-size");
        return (ret != null ? ret : this.getStyle("background-size"));
    }

    public String getBackgroundRepeat() {
        String ret = (String) styleMap.get("background-repeat");
        return (ret != null ? ret : this.getStyle("background-repeat"));
    }

    public String getBackgroundPage() {
        String ret = (String) styleMap.get("background-page");
        return (ret != null ? ret : this.getStyle("background-page"));
    }

    public String getBorderRadiusValue() {
        String ret = (String) styleMap.get("border-radius");
        return (ret != null ? ret : this.getStyle("border-radius"));
    }

    protected Object self = this;

    @Override
    public ComputedStyle getStyle() {
        return this.cssStyle;
    }

    @Override
    public ComputedStyle setStyle(ComputedStyle style) {
        this.cssStyle = style;
        return this.cssStyle;
    }

    @Override
    public LayoutItem getParent() {
        return null;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int getOffset() {
        return this.offset;
    }

    @Override
    public int getContentLength() {
        return this.contentLength;
    }

    /**
     * The list from ChildCollector is cached on the first call and returned from then on; clear
     * does not reset it.
     */
    @Override
    public List getChildren() {
        if (children == null) {
            children = ChildCollector.collect(this);
        }
        return children;
    }

    protected List children = null;

    /**
     * Drops parsed style state after the superclass clear. The cached border strings,
     * backgroundColor, borderRadius and children are kept.
     */
    @Override
    public void clear() {
        super.clear();
        if (styleMap != null) {
            styleMap.clear();
            styleMap = null;
        }
        cssStyle = null;
        backgroundImage = null;
        margin = null;
    }

    /**
     * Parses only while styleMap is null, so a repeated call keeps the first parse, and a call
     * after clear parses again.
     */
    protected void initStyle() {
        if (styleMap == null) {
            styleMap = StyleParser.parseStyle(
                    this.getStyle("style"));
        }
    }


    /**
     * Fills the border, outline, color, radius and margin fields. Each call that finds a
     * background image creates a new BackgroundImage and reports it, so calling this twice reports
     * the background twice.
     */
    protected void parseStyles() {
        border = getBorder();
        borderLeft = getBorderLeft();
        borderTop = getBorderTop();
        borderRight = getBorderRight();
        borderBottom = getBorderBottom();
        backgroundColor = getBackgroundColor();
        outline = getOutline();

        String src = getBackgroundImage();
        if (src != null) {
            backgroundImage =
                    new BackgroundImage(
                            src,
                            getBackgroundRepeat(),
                            getBackgroundPage(),
                            getBackgroundPosition(), getBackgroundSize());
            ElementFactory.addBackground(backgroundImage);
        }

        borderRadius = computeBorderRadius();
        margin = computeMargin();
    }

    /**
     * Same as parseStyles, except that the background image uses ScaleType.FILL and margin is not
     * computed, so it keeps its earlier value.
     */
    protected void parseStylesScaled() {
        border = getBorder();
        borderLeft = getBorderLeft();
        borderTop = getBorderTop();
        borderRight = getBorderRight();
        borderBottom = getBorderBottom();
        backgroundColor = getBackgroundColor();
        outline = getOutline();

        String src = getBackgroundImage();
        if (src != null) {
            backgroundImage =
                    new BackgroundImage(
                            src,
                            getBackgroundRepeat(),
                            getBackgroundPage(),
                            getBackgroundPosition(), getBackgroundSize());
            // The scale type is set before the image reaches the listener, so the listener sees
            // FILL.
            backgroundImage.setScaleType(ScaleType.FILL);
            ElementFactory.addBackground(backgroundImage);
        }
        borderRadius = computeBorderRadius();
    }

    /**
     * Rereads only the background color, without rebuilding the borders or the background image.
     */
    protected void updateBackgroundColor() {
        backgroundColor = getBackgroundColor();
    }


    protected String getFontStyle() {
        String fontStyle = (String) styleMap.get("font-style");
        return (fontStyle != null ? fontStyle : this.getStyle("font-style"));
    }

    protected String getFontWeight() {
        String weight = (String) styleMap.get("font-weight");
        return (weight != null ? weight : this.getStyle("font-weight"));
    }

    /**
     * Resource.getCustomFont is consulted only for a non-null family. When it returns null, the
     * family text is returned as written.
     */
    protected String getFontFamily() {
        String family = (String) styleMap.get("font-family");
        if (family == null) {
            family = this.getStyle("font-family");
        }
        if (family != null) {
            // prefer a registered custom font, with spaces removed
            String customFont = Resource.getCustomFont(family);
            if (customFont != null) {
                family = customFont.replaceAll(" ", "");
            }
        }
        return family;
    }

    protected String getTextDecoration() {
        String decoration = (String) styleMap.get("text-decoration");
        return (decoration != null ? decoration : this.getStyle("text-decoration"));
    }

    protected String getTextIndent() {
        String indent = (String) styleMap.get("text-indent");
        return (indent != null ? indent : this.getStyle("text-indent"));
    }

    protected String getLineHeight() {
        String lineHeight = (String) styleMap.get("line-height");
        return (lineHeight != null ? lineHeight : this.getStyle("line-height"));
    }

    protected String getTextAlign() {
        String align = (String) styleMap.get("text-align");
        return (align != null ? align : this.getStyle("text-align"));
    }

    protected String getAlign() {
        String align = (String) styleMap.get("align");
        return (align != null ? align : this.getStyle("align"));
    }

    /**
     * factorize common border rendering code
     */
    protected BorderInfo createBorderSpec(PageNode layout, LayoutBox box, ComputedStyle cs) {
        // The height from cs's metrics is passed to parseBorder as ex. The border fields are null
        // until parseStyles or parseStylesScaled has run.
        float ex = cs.getMetrics().height;
        return StyleParser.parseBorder(border, borderLeft, borderTop, borderRight, borderBottom, ex);
    }

    /**
     * factorize common outline rendering code
     */
    protected BorderInfo createOutline(PageNode layout, LayoutBox box, ComputedStyle cs) {
        float ex = cs.getMetrics().height;
        // Only the outline string is passed, in the all-sides position, with no per-side values.
        return StyleParser.parseBorder(outline, null, null, null, null, ex);
    }
}
