/*
 * Keeps process-wide registries of drawable ids, colours, sizes, strings and custom font files,
 * all held in static maps keyed by the string constants below. The public constants are lookup
 * keys, not the values themselves. Constructing any subclass seeds the default colours, sizes and
 * title style, then calls initResource so that the subclass can register or override entries.
 * Getters fall back differently when a key is missing: 0 for drawables, white for colours, null
 * for strings, and an exception for sizes.
 */
package com.neusoft.html;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

abstract public class Resource
{
	public final static String IMAGE_DEFAULT = "default_image";

	public final static String RADIO_CHECKED = "radio_checked";
	public final static String RADIO_UNCHECKED = "radio_unchecked";
	
	public final static String AUDIO_PLAY_RELEASE = "audio_play_release";
	public final static String AUDIO_PLAY_PRESSED = "audio_play_pressed";
	public final static String AUDIO_PAUSE_RELEASE = "audio_pause_release";
	public final static String AUDIO_PAUSE_PRESSED = "audio_pause_pressed";

	public final static String AUDIO_SEEKBAR_THUMB = "audio_seekbar_thumb";

	public final static String COLOR_MEDIA_BACKGOUND = "color_media_background";

	public final static String BUTTON_RELEASE = "button_release";
	public final static String BUTTON_PRESSED = "button_pressed";
	
	public final static String NOTE_RELEASED = "note_release";
	public final static String NOTE_PRESSED = "note_pressed";
	
	public final static String VIDEO_BACKGROUND = "video_background";
	public final static String VIDEO_PLAY_RRELEASE = "video_release";
	public final static String VIDEO_PLAY_PRESSED = "video_pressed";
	
	
	public final static String DEFAULT_TEXT_SIZE = "default_text_size";
	public final static String DEFAULT_FONT_HEIGHT = "default_font_height";

	public final static String DEFAULT_LINE_RELATIVE_HEIGHT = "default_line_relative_height";
	public final static String DEFAULT_PARAGRAPH_MARGIN = "default_paragraph_margin";

	public final static String COLOR_EXTRAL_TITLE = "color_extral_title";

	public final static String EXTRAL_TITLE_STYLE = "extral_title_style";

	public final static String EXTRAL_TITLE_LINE_SPACE = "extral_title_line_space";
	public final static String EXTRAL_TITLE_LINE_WIDTH = "extral_title_line_width";
	/**
	 * The default inline style applied to extra titles; the constructor stores it under
	 * EXTRAL_TITLE_STYLE.
	 */
	public final static String DEFAULT_EXTRAL_TITLE_STYLE = "font-weight:bold;text-indent:0em;font-size:1.33em;margin:2em 0em 1em 0em;line-height:1em"; 

	// 被动态设置的资源
	private static Map mDrawableResource = new HashMap<String, Integer>();
	/**
	 * The maps are static, so every Resource instance and every caller share the same entries, and
	 * a later put for a key replaces the earlier one.
	 */
	private static Map mColorValues = new HashMap<String, Integer>();
	private static Map mSizeValues = new HashMap<String, Float>();
	private static Map mStringValues = new HashMap<String, String>();
	
	private static Map mCustomFont = new HashMap<String, String>();

	public static void setDrawable(String key, int drawableId)
	{
		mDrawableResource.put(key, drawableId);
	}

	/**
	 * Returns 0 when no drawable was registered for the key.
	 */
	public static int getDrawable(String key)
	{
		Integer id = (Integer) mDrawableResource.get(key);
		return id != null ? id : 0;
	}

	public static void setColor(String colorId, int color)
	{
		mColorValues.put(colorId, color);
	}

	/**
	 * Falls back to Color.WHITE for an unknown key.
	 */
	public static int getColor(String colorId)
	{
		Integer color = (Integer) mColorValues.get(colorId);
		return color != null ? color : Color.WHITE;
	}

	public static void setString(String stringId, String string)
	{
		mStringValues.put(stringId, string);
	}

	/**
	 * Returns null for an unknown key.
	 */
	public static String getString(String stringId)
	{
		return (String) mStringValues.get(stringId);
	}

	public static void setSize(String sizeId, float size)
	{
		mSizeValues.put(sizeId, size);
	}

	/**
	 * Auto-unboxing the Float throws NullPointerException if the key was never set. The
	 * constructor seeds the title line keys and the DEFAULT_* size keys for that reason.
	 */
	public static float getSize(String sizeId)
	{
		return (Float) mSizeValues.get(sizeId);
	}
	
	public static void setExtralTitleStyle(String style)
	{
		setString(EXTRAL_TITLE_STYLE, style);
	}

	public static String getExtralTitleStyle()
	{
		return getString(EXTRAL_TITLE_STYLE);
	}
	
	public static void setExtralTitleLineSpace(float space)
	{
		setSize(EXTRAL_TITLE_LINE_SPACE, space);
	}

	public static float getExtralTitleLineSpace()
	{
		return getSize(EXTRAL_TITLE_LINE_SPACE);
	}
	
	public static void setExtralTitleLineWidth(float width)
	{
		setSize(EXTRAL_TITLE_LINE_WIDTH, width);
	}

	public static float getExtralTitleLineWidth()
	{
		return getSize(EXTRAL_TITLE_LINE_WIDTH);
	}
	
	public static void setCustomFont(String fontName, String filePath)
	{
		// The name has its spaces removed and is lowercased, so "Times New Roman" is
		// stored as "timesnewroman". A null name throws NullPointerException.
		mCustomFont.put(fontName.replaceAll(" ", "").toLowerCase(), filePath);
	}
	
	/**
	 * Applies the same normalisation as setCustomFont, so any spacing or letter case of a
	 * registered name finds the same file path, and a null name throws.
	 */
	public static String getCustomFont(String fontName)
	{
		return (String) mCustomFont.get(fontName.replaceAll(" ", "").toLowerCase());
	}

	// 状态资源初始化
	public Resource()
	{
		setColor(COLOR_MEDIA_BACKGOUND, Color.WHITE);
		setColor(COLOR_EXTRAL_TITLE, Color.BLACK);
		setExtralTitleLineSpace(0.6f);
		setExtralTitleLineWidth(1.0f);
		
		setColor(COLOR_MEDIA_BACKGOUND, Color.WHITE);
		setString(EXTRAL_TITLE_STYLE, DEFAULT_EXTRAL_TITLE_STYLE);
		setSize(DEFAULT_TEXT_SIZE, 24f);
		setSize(DEFAULT_FONT_HEIGHT, 24f);
		setSize(DEFAULT_LINE_RELATIVE_HEIGHT, 1.34f);
		setSize(DEFAULT_PARAGRAPH_MARGIN, 0.4f);
		initResource();
	}

	/**
	 * Called from the base constructor, so in a subclass it runs before that subclass's own field
	 * initialisers.
	 */
	abstract protected  void initResource();

	
}
