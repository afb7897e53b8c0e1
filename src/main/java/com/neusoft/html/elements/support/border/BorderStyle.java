/*
 * Builds a uniform border in code. Its four Edges start at width 0 with style NONE, so nothing
 * draws until both a style and a width are given, either by setAll or by setStyle together with
 * setWidth.
 */
package com.neusoft.html.elements.support.border;

/**
 * A border set up in code, the same on all sides. With useTextColor the line takes the text color
 * when it is drawn; otherwise setAll gives it a color.
 */
public class BorderStyle extends BorderInfo {

	public final boolean useTextColor;

	public BorderStyle(boolean useTextColor) {
		super(new Edge(0, 0xff000000, BorderLineStyle.NONE), new Edge(0, 0xff000000,
				BorderLineStyle.NONE), new Edge(0, 0xff000000, BorderLineStyle.NONE), new Edge(0,
				0xff000000, BorderLineStyle.NONE));
		this.useTextColor = useTextColor;
	}

	public void setAll(BorderLineStyle style, int color, float width) {
		// Each Edge is changed in place, so a painter already holding this border sees the new
		// values.
		Edge[] edges = { left, top, right, bottom };
		for (int i = 0; i < edges.length; i++) {
			edges[i].style = style;
			edges[i].color = color;
			edges[i].width = width;
		}
	}

	public void setStyle(BorderLineStyle style) {
		left.style = top.style = right.style = bottom.style = style;
	}

	public void setWidth(float width) {
		left.width = top.width = right.width = bottom.width = width;
	}
}
