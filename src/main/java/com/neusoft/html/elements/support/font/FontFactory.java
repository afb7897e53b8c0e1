/*
 * Caches typefaces by family name and builds each style's text paint once. createTextpaint
 * attaches a ColorState to the style, sets its size and face through the reset methods and adds
 * the style to the page's fontHolders. Later reset calls on those styles update the same paint.
 * The static maps are shared and guarded by synchronized methods.
 */
package com.neusoft.html.elements.support.font;

import android.content.Context;
import android.graphics.Typeface;

import com.neusoft.graphics.ColorState;
import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.layout.nodes.PageNode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the paint a style draws its text with, and brings it up to date when the user changes the
 * font size, family or base size. Fonts the user installed are registered by name.
 */
public final class FontFactory {

	/**
	 * Family names mapped to the font files the user installed.
	 */
	private static final Map localFonts = new HashMap();

	/**
	 * Typefaces already made, by family name; setting or removing a name's file drops its entry so
	 * the next lookup reads it again.
	 */
	private static final Map typefaces = new HashMap();

	private FontFactory() {
	}

	public static synchronized void setLocalFont(String name, File file) {
		if (name != null && file != null) {
			localFonts.put(name, file);
			typefaces.remove(name);
		}
	}

	public static synchronized void removeLocalFont(String name) {
		if (name != null) {
			localFonts.remove(name);
			typefaces.remove(name);
		}
	}

	private static synchronized Typeface typefaceFor(ComputedStyle style) {
		String family = style.getFontFamilyName();
		Typeface base = null;
		if (family != null) {
			base = (Typeface) typefaces.get(family);
			if (base == null) {
				File file = (File) localFonts.get(family);
				try {
					// A registered file that exists is read; any other family goes to
					// Typeface.create by name. On failure base stays null and nothing is cached,
					// so the next call retries.
					base = file != null && file.exists() ? Typeface.createFromFile(file) : Typeface
							.create(family, Typeface.NORMAL);
				} catch (RuntimeException e) {
					base = null;
				}
				if (base != null) {
					typefaces.put(family, base);
				}
			}
		}
		// Bold and italic combine into style bits, so both together give BOLD | ITALIC.
		int s = (style.isBold() ? Typeface.BOLD : 0) | (style.isItalic() ? Typeface.ITALIC : 0);
		if (base == null) {
			// With no family face, the platform default is used with the same bits.
			return s == 0 ? Typeface.DEFAULT : Typeface.defaultFromStyle(s);
		}
		return s == 0 ? base : Typeface.create(base, s);
	}

	/**
	 * The paint for a style, made once and kept on the style. A style that gets its paint here is
	 * recorded with the page's document, so its paint follows later setting changes.
	 */
	public static ColorState createTextpaint(PageNode page, Context context, ComputedStyle style) {
		if (style == null) {
			style = new ComputedStyle(null);
		}
		if (style.colorState == null) {
			ColorState paint = new ColorState();
			paint.setAntiAlias(true);
			Object color = style.getFontAttribute();
			paint.source = color instanceof ColorAttribute ? (ColorAttribute) color : null;
			// The paint must be stored on the style before the resets, because they do nothing
			// while style.colorState is null.
			style.colorState = paint;
			resetFontSize(style);
			resetFontFamliy(style);
			// restore gets the source color, or opaque black when the style has no ColorAttribute.
			paint.restore(paint.source != null ? paint.source.getColor() : 0xff000000);
			if (page != null && page.htmlPage != null && page.htmlPage.fontHolders != null) {
				page.htmlPage.fontHolders.add(style);
			}
		}
		return style.colorState;
	}

	public static void resetFontSize(ComputedStyle style) {
		if (style != null && style.colorState != null) {
			style.colorState.setTextSize(style.getFontInfo().value);
		}
	}

	public static void resetFontFamliy(ComputedStyle style) {
		if (style != null && style.colorState != null) {
			style.colorState.setTypeface(typefaceFor(style));
		}
	}

	/**
	 * After the default (base) sizes changed: size and face again.
	 */
	public static void resetFontBase(ComputedStyle style) {
		resetFontSize(style);
		resetFontFamliy(style);
	}
}
