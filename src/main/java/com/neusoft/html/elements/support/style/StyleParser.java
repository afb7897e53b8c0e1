/*
 * Turns inline CSS text into maps, numbers and engine objects. Every value parser builds on
 * splitValue, which reads a number and an optional unit. toEm serves margins and radii, and toPx
 * serves border widths. parseColor reads colors; parseEdge and parseColorAttribute pass it 1 as
 * the default, so a 1 back marks a word that is no color.
 */
package com.neusoft.html.elements.support.style;

import android.graphics.Color;

import com.neusoft.html.css.StyleKey;
import com.neusoft.html.elements.support.border.BorderInfo;
import com.neusoft.html.elements.support.border.BorderLineStyle;
import com.neusoft.html.elements.support.box.EdgeValues;
import com.neusoft.html.elements.support.font.ColorAttribute;
import com.neusoft.html.elements.support.font.FontAttribute;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads inline CSS: the style attribute into a property map, and single values (colors, lengths,
 * margins, borders, alignments) into the engine's types. Lengths for margins and radii come out in
 * font sizes (em); a px length counts 16 px to the em.
 */
public final class StyleParser {

	private static final float PX_PER_EM = 16f;

	/**
	 * An optional sign, digits with at most one point, then an optional unit of letters or %, with
	 * spaces allowed around them; "1.5em" gives 1.5 and em, while "auto" fails.
	 */
	private static final Pattern VALUE = Pattern
			.compile("^\\s*([-+]?[0-9]*\\.?[0-9]+)\\s*([a-zA-Z%]*)\\s*$");

	/**
	 * rgb() or rgba() with three integer channels and an optional decimal alpha; the groups are
	 * the channels in order, then alpha or null.
	 */
	private static final Pattern RGB = Pattern
			.compile("rgba?\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*(?:,\\s*([0-9.]+)\\s*)?\\)");

	private StyleParser() {
	}

	/**
	 * "a: b; c: d" as a map of lower-case property names to trimmed values. Never null.
	 */
	public static HashMap parseStyleMap(String style) {
		HashMap map = new HashMap();
		if (style != null) {
			String[] decls = style.split(";");
			for (int i = 0; i < decls.length; i++) {
				int colon = decls[i].indexOf(':');
				// colon > 0 skips parts with no colon or no name before it; only the first colon
				// splits, so a value may contain colons.
				if (colon > 0) {
					String name = decls[i].substring(0, colon).trim().toLowerCase();
					String value = decls[i].substring(colon + 1).trim();
					if (value.toLowerCase().endsWith("!important")) {
						// "!important" is 10 characters, so "red !important" leaves red. A later
						// declaration of the same name replaces an earlier one.
						value = value.substring(0, value.length() - 10).trim();
					}
					if (name.length() > 0 && value.length() > 0) {
						map.put(name, value);
					}
				}
			}
		}
		return map;
	}

	public static HashMap parseStyle(String style) {
		return parseStyleMap(style);
	}

	/**
	 * A length as {number, unit}, such as {"1.5", "em"}; null when it is no length.
	 */
	public static String[] splitValue(String value) {
		if (value == null) {
			return null;
		}
		Matcher m = VALUE.matcher(value);
		if (!m.matches()) {
			return null;
		}
		// The unit is lower-cased and may be empty: "12" gives {"12", ""}.
		return new String[] { m.group(1), m.group(2).toLowerCase() };
	}

	public static String[] splitUnit(String value) {
		return splitValue(value);
	}

	/** A length in font sizes; 0 when it can't be read. */
	private static float toEm(String value) {
		String[] v = splitValue(value);
		if (v == null) {
			return 0;
		}
		float n = Float.parseFloat(v[0]);
		// "8px" and "8" give 0.5; "12pt" is 16 px and gives 1; "50%" gives 0.5; em and any other
		// unit pass through as ems.
		if ("px".equals(v[1]) || "".equals(v[1])) {
			return n / PX_PER_EM;
		} else if ("pt".equals(v[1])) {
			return n * 4f / 3f / PX_PER_EM;
		} else if ("%".equals(v[1])) {
			return n / 100f;
		}
		return n;
	}

	/** A length in pixels, with ex the reference length for em; 0 when it can't be read. */
	private static float toPx(String value, float ex) {
		String[] v = splitValue(value);
		if (v == null) {
			// -1 marks a word that is no length, so parseEdge can tell it apart from a real 0
			// width and try it as a keyword or color.
			return -1;
		}
		float n = Float.parseFloat(v[0]);
		// With ex 20, "1.5em" is 30 px and "6pt" is 8 px; px, unitless and other units pass the
		// number through.
		if ("em".equals(v[1])) {
			return n * ex;
		} else if ("pt".equals(v[1])) {
			return n * 4f / 3f;
		}
		return n;
	}

	/** The CSS shorthand with 1 to 4 values (top, right, bottom, left), in ems. */
	public static FloatSpacing parseMargin(String margin) {
		if (margin == null) {
			return null;
		}
		String[] p = margin.trim().split("\\s+");
		// CSS shorthand order: "1em 2em" gives top 1, right 2, bottom 1 and left 2; with three
		// values, left copies right. The sides are then reordered for FloatSpacing, which takes
		// left first.
		String t = p[0];
		String r = p.length > 1 ? p[1] : t;
		String b = p.length > 2 ? p[2] : t;
		String l = p.length > 3 ? p[3] : r;
		return new FloatSpacing(toEm(l), toEm(t), toEm(r), toEm(b));
	}

	/** The per-side margins, in ems; null when none is given. */
	public static FloatSpacing parseMargin(String top, String right, String bottom, String left) {
		if (top == null && right == null && bottom == null && left == null) {
			return null;
		}
		// A missing side goes to toEm as null and becomes 0.
		return new FloatSpacing(toEm(left), toEm(top), toEm(right), toEm(bottom));
	}

	public static EdgeValues parseBorderRadius(String radius) {
		if (radius == null) {
			return null;
		}
		String[] p = radius.trim().split("\\s+");
		// Corners come in CSS order from top left: with two values, top left and bottom right take
		// the first and the other two take the second.
		String tl = p[0];
		String tr = p.length > 1 ? p[1] : tl;
		String br = p.length > 2 ? p[2] : tl;
		String bl = p.length > 3 ? p[3] : tr;
		return new EdgeValues(toEm(tl), toEm(tr), toEm(br), toEm(bl));
	}

	public static EdgeValues parseBorderRadius(String topLeft, String topRight,
			String bottomRight, String bottomLeft) {
		if (topLeft == null && topRight == null && bottomRight == null && bottomLeft == null) {
			return null;
		}
		return new EdgeValues(toEm(topLeft), toEm(topRight), toEm(bottomRight), toEm(bottomLeft));
	}

	/** A side from words like "1px solid red", on top of the given side. */
	private static BorderInfo.Edge parseEdge(String spec, BorderInfo.Edge base, float ex) {
		// The side starts as a copy of base, so the shorthand's values carry into every side and
		// base itself is never changed.
		BorderInfo.Edge edge = new BorderInfo.Edge(base.width, base.color, base.style);
		if (spec == null || spec.trim().length() == 0) {
			return edge;
		}
		// Splits only on spaces outside parentheses, so "rgb(1, 2, 3)" stays one word.
		String[] words = spec.trim().split("\\s+(?![^(]*\\))");
		for (int i = 0; i < words.length; i++) {
			String w = words[i];
			// Each word is tried as a style keyword, then a length, then a width keyword, then a
			// color; a later word overrides an earlier one of the same kind.
			BorderLineStyle style = BorderLineStyle.parse(w);
			if (style != null) {
				edge.style = style;
				continue;
			}
			float px = toPx(w, ex);
			if (px >= 0) {
				edge.width = px;
				continue;
			}
			if ("thin".equalsIgnoreCase(w)) {
				edge.width = 1;
			} else if ("medium".equalsIgnoreCase(w)) {
				edge.width = 3;
			} else if ("thick".equalsIgnoreCase(w)) {
				edge.width = 5;
			} else {
				int color = parseColor(w, 1);
				if (color != 1) {
					edge.color = color;
				}
			}
		}
		return edge;
	}

	/**
	 * A border from the shorthand and the per-side specs (each "width style color"); null when no
	 * side ends up drawn. ex is the length of one em in pixels.
	 */
	public static BorderInfo parseBorder(String border, String left, String top, String right,
			String bottom, float ex) {
		// Sides default to width 3, opaque black and no style. A side without a style reads as
		// width 0, so "2px red" alone draws nothing and parseBorder returns null.
		BorderInfo.Edge none = new BorderInfo.Edge(3, 0xff000000, null);
		BorderInfo.Edge all = parseEdge(border, none, ex);
		// Each side is parsed over the shorthand: border "1px solid red" with top "3px" gives a 3
		// px solid red top and 1 px on the other sides.
		BorderInfo info = new BorderInfo(parseEdge(left, all, ex), parseEdge(top, all, ex),
				parseEdge(right, all, ex), parseEdge(bottom, all, ex));
		if (info.getBorderWidth() <= 0) {
			return null;
		}
		return info;
	}

	/**
	 * A CSS color (#rgb, #rrggbb, rgb(), rgba() or a name) as ARGB; defaultColor when it can't be
	 * read.
	 */
	public static int parseColor(String color, int defaultColor) {
		if (color == null) {
			return defaultColor;
		}
		String c = color.trim().toLowerCase();
		try {
			if (c.startsWith("#") && c.length() == 4) {
				// A three-digit hex color is doubled out: "#abc" becomes "#aabbcc".
				c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3)
						+ c.charAt(3);
			}
			Matcher m = RGB.matcher(c);
			if (m.matches()) {
				// Alpha is a fraction from 0 to 1 scaled to 255, so 0.5 gives 127; with no alpha,
				// 255 is used.
				int a = m.group(4) != null ? (int) (Float.parseFloat(m.group(4)) * 255) : 255;
				return Color.argb(a, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
						Integer.parseInt(m.group(3)));
			}
			if ("transparent".equals(c)) {
				return Color.TRANSPARENT;
			}
			// Color.parseColor reads #rrggbb, #aarrggbb and the names it knows; anything else
			// throws, and the catch returns defaultColor.
			return Color.parseColor(c);
		} catch (RuntimeException e) {
			return defaultColor;
		}
	}

	/** A text color; the old attribute when the color can't be read. */
	public static FontAttribute parseColorAttribute(String color, FontAttribute old) {
		// 1 means parseColor could not read the color, so the old attribute is kept; otherwise a
		// new attribute is made that no other style shares.
		int value = parseColor(color, 1);
		if (value == 1) {
			return old;
		}
		return new ColorAttribute(StyleKey.FONT_COLOR, value);
	}

	/** italic or oblique gives an italic attribute, normal a plain one, anything else null. */
	public static FontAttribute parseFontStyle(String style) {
		// style must not be null, since it is trimmed at once; parseFontWeight and parseTextAlign
		// have the same precondition.
		String s = style.trim().toLowerCase();
		if ("italic".equals(s) || "oblique".equals(s)) {
			return new FontAttribute(StyleKey.FONT_STYLE, true);
		} else if ("normal".equals(s)) {
			return new FontAttribute(StyleKey.FONT_STYLE, false);
		}
		return null;
	}

	/** bold, bolder or a weight of 600 and more gives a bold attribute. */
	public static FontAttribute parseFontWeight(String weight) {
		String s = weight.trim().toLowerCase();
		if ("bold".equals(s) || "bolder".equals(s)) {
			return new FontAttribute(StyleKey.FONT_WEIGHT, true);
		} else if ("normal".equals(s) || "lighter".equals(s)) {
			return new FontAttribute(StyleKey.FONT_WEIGHT, false);
		}
		try {
			// "700" gives bold and "400" does not; a word that is no integer gives null.
			return new FontAttribute(StyleKey.FONT_WEIGHT, Integer.parseInt(s) >= 600);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Alignment parseTextAlign(String align) {
		String a = align.trim().toLowerCase();
		if ("left".equals(a) || "start".equals(a)) {
			return Alignment.LEFT;
		} else if ("right".equals(a) || "end".equals(a)) {
			return Alignment.RIGHT;
		} else if ("center".equals(a)) {
			return Alignment.CENTER;
		} else if ("justify".equals(a)) {
			// justify yields NORMAL; unknown words give null.
			return Alignment.NORMAL;
		}
		return null;
	}

	private static String normalize(String name) {
		return name == null ? null : name.trim().toLowerCase().replace("-", "").replace("_", "");
	}

	/**
	 * The placement an image's class names: leftimage, rightimage, topimage, left, right,
	 * inline, blockleft, blockright, center. Null for other classes.
	 */
	public static Alignment parseAlignment(String className) {
		// The first class name that matches wins, so "left topimage" gives FLOAT_LEFT.
		String[] names = className == null ? new String[0] : className.trim().split("\\s+");
		for (int i = 0; i < names.length; i++) {
			// Case is ignored and dashes and underscores are removed, so "Float-Left" and
			// "float_left" both read as floatleft.
			String n = normalize(names[i]);
			if ("leftimage".equals(n)) {
				return Alignment.LEFTIMAGE;
			} else if ("rightimage".equals(n)) {
				return Alignment.RIGHTIMAGE;
			} else if ("topimage".equals(n)) {
				return Alignment.TOPIMAGE;
			} else if ("left".equals(n) || "floatleft".equals(n)) {
				return Alignment.FLOAT_LEFT;
			} else if ("right".equals(n) || "floatright".equals(n)) {
				return Alignment.FLOAT_RIGHT;
			} else if ("inline".equals(n)) {
				return Alignment.INLINE;
			} else if ("blockleft".equals(n)) {
				return Alignment.BLOCK_LEFT;
			} else if ("blockright".equals(n)) {
				return Alignment.BLOCK_RIGHT;
			} else if ("center".equals(n) || "blockcenter".equals(n)) {
				return Alignment.BLOCK_CENTER;
			}
		}
		return null;
	}

	/**
	 * The side a note box floats to, from its class: a class naming left gives FLOAT_LEFT, right
	 * FLOAT_RIGHT; null otherwise.
	 */
	public static Alignment parseNoteAlign(String className) {
		String n = normalize(className);
		if (n == null) {
			return null;
		}
		// A substring test on the whole normalized class string, with left checked first:
		// "note-left" gives FLOAT_LEFT, and a string holding both words also gives FLOAT_LEFT.
		if (n.indexOf("left") >= 0) {
			return Alignment.FLOAT_LEFT;
		} else if (n.indexOf("right") >= 0) {
			return Alignment.FLOAT_RIGHT;
		}
		return null;
	}
}
