/*
 * Title block built from a single string. It takes its inline style from a resource, parses it
 * into the style map and wraps the text in one TextBox child. setStyle turns the style's text
 * indent, alignment, line height, color, size, font style, weight and family into element fields
 * or a derived ComputedStyle, once only. layoutBlock runs the inherited block layout, then applies
 * alignment, line spacing, em margins and background to the resulting block and passes it a solid
 * title border through setListMarker. layoutChildren always lays out its children with asParent
 * true.
 */
package com.neusoft.html.elements.block;

import com.neusoft.html.Resource;
import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.css.StyleKey;
import com.neusoft.html.dom.node.ElementChild;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.border.BorderLineStyle;
import com.neusoft.html.elements.support.border.BorderStyle;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.elements.support.font.FontFamily;
import com.neusoft.html.elements.support.font.FontInfo;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.elements.support.style.FloatSpacing;
import com.neusoft.html.elements.support.style.StyleParser;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.PageNode;

public class TitleElement extends StyledElement {

    /**
     * Instantiates a new title element.
     *
     * @param titleText the title text
     */
    public TitleElement(String titleText) {
        super(null, "", new ElementContext());
        // The style attribute is set first, then read back for parseStyleMap, and parseStyles runs
        // last.
        this.setAttribute("style", Resource.getExtralTitleStyle());
        super.styleMap = StyleParser.parseStyleMap(this.getAttribute("style"));
        this.setChildren(new ElementChild[]{new TextBox(titleText, "")});
        parseStyles();
    }

    /**
     * With a non-empty color, every side is solid in that color, using the fallback given to
     * parseColor if parsing fails. Without a color, a BorderStyle(true) gets only a solid style
     * and the resource width.
     */
    private BorderStyle createTitleBorder() {
        String extraLineColor = this.getColor();
        float width = Resource.getExtralTitleLineWidth();
        BorderStyle newBorder;
        if (extraLineColor != null && extraLineColor.length() > 0) {
            newBorder = new BorderStyle(false);
            newBorder.setAll(BorderLineStyle.SOLID, StyleParser
                    .parseColor(extraLineColor, 0xff000000), width);
        } else {
            newBorder = new BorderStyle(true);
            newBorder.setStyle(BorderLineStyle.SOLID);
            newBorder.setWidth(width);
        }
        return newBorder;
    }

    @Override
    public int layoutChildren(int offset, int flags, boolean asParent) {
        // asParent is forced to true whatever the caller passes.
        return super.layoutChildren(offset, flags, true);
    }

    @Override
    public ComputedStyle setStyle(ComputedStyle cssStyle) {
        if (this.cssStyle == null) {
            // Copy-on-write: newStyle stays the incoming object until the first change, and every
            // branch below makes a new ComputedStyle before writing.
            ComputedStyle newStyle = cssStyle;
            String indentString = this.getTextIndent();
            String alignStr = this.getTextAlign();
            String heightStr = this.getLineHeight();
            String fontSize = this.getFontSize();
            String fontColor = this.getColor();
            String fontStyle = this.getFontStyle();
            String fontWeight = this.getFontWeight();
            String fontFamily = this.getFontFamily();

            // Only em values are used, e.g. "2em" gives minWidth 2.0, which layoutBlock turns into
            // line spacing. Other units are ignored.
            if (indentString != null) {
                String[] value = StyleParser.splitValue(indentString);
                if (value != null && "em".equals(value[1]) && value[0] != null) {
                    this.minWidth = Float.parseFloat(value[0]);
                }
            }

            // The parsed alignment becomes display, which layoutBlock copies into the block's
            // position.
            if (alignStr != null) {
                Alignment a = StyleParser.parseTextAlign(alignStr);
                if (a != null) {
                    this.display = a;
                }
            }

            // An em line height, e.g. "1.5em", becomes LINE_RELATIVE_HEIGHT 1.5.
            if (heightStr != null) {
                String[] value = StyleParser.splitValue(heightStr);
                if (value != null && value[0] != null && "em".equals(value[1])) {
                    if (newStyle == cssStyle) {
                        newStyle = new ComputedStyle(cssStyle);
                    }
                    newStyle.put(StyleKey.LINE_RELATIVE_HEIGHT, new FontInfo(
                            StyleKey.LINE_RELATIVE_HEIGHT, Float
                            .parseFloat(value[0])));
                }
            }

            // A parsed color is stored only if the parser returned a different object from the old
            // one.
            if (fontColor != null) {
                FontAttribute oldAttr = cssStyle.getColorAttribute();
                FontAttribute newAttr = StyleParser.parseColorAttribute(
                        fontColor, oldAttr);
                if (oldAttr != newAttr) {
                    if (newStyle == cssStyle) {
                        newStyle = new ComputedStyle(cssStyle);
                    }
                    newStyle.put(StyleKey.FONT_COLOR, newAttr);
                }
            } else {
                // With no color, the inherited color attribute is still written explicitly, so a
                // new style object is always produced in this case.
                if (newStyle == cssStyle) {
                    newStyle = new ComputedStyle(cssStyle);
                }
                newStyle.put(StyleKey.FONT_COLOR, cssStyle.getColorAttribute());
            }

            // An em font size, e.g. "1.2em", becomes FONT_RELATIVE_SIZE 1.2. Other units are
            // ignored.
            if (fontSize != null) {
                String value[] = StyleParser.splitValue(fontSize);
                if (value != null && value[0] != null && "em".equals(value[1])) {
                    if (newStyle == cssStyle) {
                        newStyle = new ComputedStyle(cssStyle);
                    }
                    FontInfo info = new FontInfo(
                            StyleKey.FONT_RELATIVE_SIZE, Float
                            .parseFloat(value[0]));
                    newStyle.put(StyleKey.FONT_RELATIVE_SIZE, info);
                }
            }

            if (fontStyle != null) {
                FontAttribute a = StyleParser.parseFontStyle(fontStyle);
                if (a != null) {
                    if (newStyle == cssStyle) {
                        newStyle = new ComputedStyle(cssStyle);
                    }
                    newStyle.put(StyleKey.FONT_STYLE, a);
                }
            }

            if (fontWeight != null) {
                FontAttribute a = StyleParser.parseFontWeight(fontWeight);
                if (a != null) {
                    if (newStyle == cssStyle) {
                        newStyle = new ComputedStyle(cssStyle);
                    }
                    newStyle.put(StyleKey.FONT_WEIGHT, a);
                }
            }

            // The family string is stored as given, with no parsing.
            if (fontFamily != null) {
                if (newStyle == cssStyle) {
                    newStyle = new ComputedStyle(cssStyle);
                }
                newStyle.put(StyleKey.FONT_FAMILY, new FontFamily(fontFamily));
            }

            // Set once; later calls return this first result.
            this.cssStyle = newStyle;
        }
        return this.cssStyle;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean layoutBlock(PageNode pageNode, LayoutBox t_parentBox,
                               ComputedStyle style) {
        // The inherited layout must succeed first; on success t_parentBox.block is the block it
        // set up.
        boolean success = super.layoutBlock(pageNode, t_parentBox, style);
        if (!success) {
            return false;
        }
        BlockNode curNode = t_parentBox.block;
        if (this.display != null) {
            curNode.position = this.display;
        }
        if (this.minWidth >= 0) {
            curNode.lineSpacing = this.minWidth;
        }
        LayoutBox newLayoutBox = curNode.getBox();


        // Margins are in ems of the base font size, e.g. margin.top 0.5 at 18 gives 9.
        FontInfo fontInfo = style.getBaseFontInfo();
        float fontSize = fontInfo.size;


        if (this.margin != null) {
            float left = margin.left * fontSize;
            float right = margin.right * fontSize;
            float top = margin.top * fontSize;
            float bottom = fontSize * margin.bottom;
            curNode.setFloatSpacing(new FloatSpacing(left, top, right, bottom));
            newLayoutBox.setMargin(left, top, right, bottom);
        }

        curNode.setBgColor(this.backgroundColor);
        curNode.setBackgroundImage(this.backgroundImage);

        // A new title border is built on each call and handed to the block as its list marker.
        BorderStyle targetBorder = this.createTitleBorder();
        curNode.setListMarker(targetBorder);
        return true;
    }

}
