/*
 * Properties live in one map keyed by StyleKey; a child copies its parent's map, so it starts with
 * every inherited value and put overrides only its own entry. Pixel sizes are computed through
 * number, which falls back to a default when a key is missing or holds another type, while typed
 * accessors such as fontSize cast directly. Font size flows from getBaseFontInfo into getFontInfo,
 * and getMetrics and getMargin both build on getFontInfo.
 */
package com.neusoft.html.css;

import android.graphics.Color;
import android.graphics.Paint;

import com.neusoft.graphics.ColorState;
import com.neusoft.html.Resource;
import com.neusoft.html.elements.support.font.ColorAttribute;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.elements.support.font.FontFamily;
import com.neusoft.html.elements.support.font.FontInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The style an item lays out with: the properties inherited from its parent with the ones its
 * element sets on top. The root style holds the user's settings (font size, line height, line
 * spacing, paragraph spacing, text and title colors, default font) in objects that every derived
 * style shares, so a change of a setting reaches all styles. colorState is the paint FontFactory
 * made for this style.
 */
public class ComputedStyle {

	private final Map values = new HashMap();

	public ColorState colorState;

	public ComputedStyle(ComputedStyle parent) {
		if (parent != null) {
			// Copies references only, so replacing an entry here with put never changes the
			// parent's map.
			values.putAll(parent.values);
		} else {
			// Root defaults: 24 px font, 28 px line, line scale 1, spacing 0, black text and
			// titles, and a FontFamily built from null.
			values.put(StyleKey.FONT_SIZE, new FontInfo(StyleKey.FONT_SIZE, 24f));
			values.put(StyleKey.LINE_HEIGHT, new FontInfo(StyleKey.LINE_HEIGHT, 28f));
			values.put(StyleKey.LINE_SCALE, new FontInfo(StyleKey.LINE_SCALE, 1f));
			values.put(StyleKey.SPACING, new FontInfo(StyleKey.SPACING, 0f));
			values.put(StyleKey.FONT_COLOR, new ColorAttribute(StyleKey.FONT_COLOR, Color.BLACK));
			values.put(StyleKey.TITLE_COLOR, new ColorAttribute(StyleKey.TITLE_COLOR, Color.BLACK));
			values.put(StyleKey.FONT_FAMILY, new FontFamily(null));
		}
	}

	/**
	 * Sets a property. A relative font size multiplies the inherited one, so nested em sizes add
	 * up.
	 */
	public void put(StyleKey key, Object value) {
		// Only FontInfo values combine; anything else is stored as given. Example: inherited 1.5
		// and new 2 store 3.0, so getFontInfo gives 24 × 3 = 72 px at the default base. A second
		// put on the same style multiplies again, since the first result is now the stored entry.
		if (key == StyleKey.FONT_RELATIVE_SIZE && value instanceof FontInfo) {
			FontInfo inherited = (FontInfo) values.get(StyleKey.FONT_RELATIVE_SIZE);
			if (inherited != null) {
				value = new FontInfo(key, inherited.value * ((FontInfo) value).value);
			}
		}
		values.put(key, value);
	}

	public void putFontInfo(FontInfo info) {
		put(info.key, info);
	}

	public Object get(StyleKey key) {
		return values.get(key);
	}

	/**
	 * These accessors cast directly: an absent key gives null, and a value of another type throws
	 * ClassCastException.
	 */
	public FontInfo fontSize() {
		return (FontInfo) values.get(StyleKey.FONT_SIZE);
	}

	public FontInfo lineHeight() {
		return (FontInfo) values.get(StyleKey.LINE_HEIGHT);
	}

	public FontInfo zoom() {
		return (FontInfo) values.get(StyleKey.LINE_SCALE);
	}

	public FontInfo spacing() {
		return (FontInfo) values.get(StyleKey.SPACING);
	}

	public ColorAttribute textColor() {
		return (ColorAttribute) values.get(StyleKey.FONT_COLOR);
	}

	public ColorAttribute titleColor() {
		return (ColorAttribute) values.get(StyleKey.TITLE_COLOR);
	}

	public FontFamily defaultFont() {
		return (FontFamily) values.get(StyleKey.FONT_FAMILY);
	}

	/**
	 * Gives the FontInfo's value, or fallback when the key is missing or holds another type.
	 */
	private float number(StyleKey key, float fallback) {
		Object v = values.get(key);
		return v instanceof FontInfo ? ((FontInfo) v).value : fallback;
	}

	/**
	 * Any RuntimeException from Resource.getSize yields the fallback instead.
	 */
	private static float resource(String key, float fallback) {
		try {
			return Resource.getSize(key);
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/**
	 * The font size the relative sizes apply to: a pinned base size, else the reading size.
	 */
	public FontInfo getBaseFontInfo() {
		// Example: with no BASE_FONT_SIZE and the root FONT_SIZE of 24 the result is 24; a pinned
		// base of 18 wins over the reading size.
		return new FontInfo(StyleKey.BASE_FONT_SIZE, number(StyleKey.BASE_FONT_SIZE,
				number(StyleKey.FONT_SIZE, 24f)));
	}

	/**
	 * The font size of this style in pixels.
	 */
	public FontInfo getFontInfo() {
		// The relative size defaults to 1, so a style without one gets the base unchanged; with
		// 1.5 it is 24 × 1.5 = 36.
		float size = getBaseFontInfo().value * number(StyleKey.FONT_RELATIVE_SIZE, 1f);
		return new FontInfo(StyleKey.FONT_SIZE, size);
	}

	public FontInfo getFontSize() {
		return getFontInfo();
	}

	/**
	 * The font size with the height of its lines (descent less ascent).
	 */
	public FontInfo getMetrics() {
		FontInfo info = getFontInfo();
		// A fresh default Paint is used, so the height depends on the size only, not on this
		// style's typeface.
		Paint paint = new Paint();
		paint.setTextSize(info.value);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so descent minus ascent is the full line height; a zero or negative
		// result falls back to the font size.
		info.height = fm.descent - fm.ascent;
		if (info.height <= 0) {
			info.height = info.value;
		}
		return info;
	}

	/**
	 * The line height relative to the font size: the element's, a pinned base one, or the
	 * default.
	 */
	public FontInfo getLineHeight() {
		// Java evaluates the fallback argument first, so Resource.getSize runs on every call even
		// when the style sets a value.
		float v = number(StyleKey.LINE_RELATIVE_HEIGHT, number(StyleKey.BASE_LINE_RELATIVE_HEIGHT,
				resource("default_line_relative_height", 1.25f)));
		return new FontInfo(StyleKey.LINE_RELATIVE_HEIGHT, v);
	}

	public FontInfo getLineScale() {
		return new FontInfo(StyleKey.LINE_SCALE, number(StyleKey.LINE_SCALE, 1f));
	}

	public FontInfo getSpacing() {
		return new FontInfo(StyleKey.SPACING, number(StyleKey.SPACING, 0f));
	}

	/**
	 * The gap between paragraphs in pixels: the paragraph margin (in font sizes) times the font
	 * size.
	 */
	public FontInfo getMargin() {
		float factor = number(StyleKey.BASE_PARAGRAPH_MARGIN, resource("default_paragraph_margin",
				0.25f));
		// Example: the default factor 0.25 with a 24 px font gives a 6 px gap.
		return new FontInfo(StyleKey.BASE_PARAGRAPH_MARGIN, factor * getFontInfo().value);
	}

	/** The text color. */
	public FontAttribute getFontAttribute() {
		return (FontAttribute) values.get(StyleKey.FONT_COLOR);
	}

	/** The color of titles. */
	public FontAttribute getColorAttribute() {
		Object title = values.get(StyleKey.TITLE_COLOR);
		// Without a TITLE_COLOR entry, titles use the text color.
		return (FontAttribute) (title != null ? title : values.get(StyleKey.FONT_COLOR));
	}

	public boolean isItalic() {
		Object v = values.get(StyleKey.FONT_STYLE);
		// Italic only when FONT_STYLE holds a FontAttribute with enabled set; any other value or
		// none means upright.
		return v instanceof FontAttribute && ((FontAttribute) v).enabled;
	}

	public boolean isBold() {
		Object v = values.get(StyleKey.FONT_WEIGHT);
		return v instanceof FontAttribute && ((FontAttribute) v).enabled;
	}

	public String getFontFamilyName() {
		Object v = values.get(StyleKey.FONT_FAMILY);
		// Null when no FontFamily is stored under this key.
		return v instanceof FontFamily ? ((FontFamily) v).getName() : null;
	}
}
