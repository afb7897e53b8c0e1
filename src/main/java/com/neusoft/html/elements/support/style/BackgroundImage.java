/*
 * Holds one background image's parsed values and the local copy recorded for it. The constructor
 * trims the repeat and size words and strips the url() wrapper. getSource prefers the local path
 * once one is set, and the size specs split background-size into a width part and a height part.
 */
package com.neusoft.html.elements.support.style;

import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;
import com.neusoft.reader.core.ImageInfo;

/**
 * A CSS background image: its url (and the local file the reader stored it in), repeat,
 * position and size. background-page "tiled" paints it on the first page of a block only.
 */
public class BackgroundImage implements ImageInfo {

	private final String url;

	private final String repeat;

	private final String position;

	private final String size;

	private String localPath;

	private String widthAttr;

	private String heightAttr;

	private ScaleType scaleType = ScaleType.FIT_CENTER;

	public boolean tiled;

	public BackgroundImage(String src, String repeat, String page, String position, String size) {
		this.url = stripUrl(src);
		// Null stays null; only surrounding spaces are removed.
		this.repeat = repeat != null ? repeat.trim() : null;
		this.position = position;
		this.size = size != null ? size.trim() : null;
		// Case and surrounding spaces are ignored, so " Tiled " counts; any other value, or none,
		// leaves tiled false.
		this.tiled = page != null && "tiled".equalsIgnoreCase(page.trim());
	}

	/** "url('a.png')" gives a.png. */
	private static String stripUrl(String src) {
		if (src == null) {
			return null;
		}
		String s = src.trim();
		// The url( prefix matches in any case, and the text inside it is trimmed.
		if (s.toLowerCase().startsWith("url(") && s.endsWith(")")) {
			s = s.substring(4, s.length() - 1).trim();
		}
		// A leading quote drops the first and last characters: "'a.png'" gives a.png.
		if (s.length() >= 2 && (s.charAt(0) == '\'' || s.charAt(0) == '"')) {
			s = s.substring(1, s.length() - 1);
		}
		return s;
	}

	/** The file to draw: the stored local copy, else the url. */
	public String getSource() {
		// An empty local path counts as unset.
		return localPath != null && localPath.length() > 0 ? localPath : url;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public String getRepeat() {
		return repeat;
	}

	public String getPosition() {
		return position;
	}

	public String getSizeMode() {
		return size;
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	/**
	 * size is split on runs of spaces: "50% auto" gives {"50", "%"} at index 0 and null at index
	 * 1, since auto is no length; "cover" gives null at index 0.
	 */
	private String[] sizePart(int index) {
		if (size == null || size.length() == 0) {
			return null;
		}
		String[] parts = size.split("\\s+");
		if (parts.length <= index) {
			return null;
		}
		return StyleParser.splitUnit(parts[index]);
	}

	/** The width of background-size as number and unit, or null. */
	public String[] getWidthSpec() {
		return sizePart(0);
	}

	/** The height of background-size as number and unit, or null. */
	public String[] getHeightSpec() {
		return sizePart(1);
	}

	public String getWidth() {
		return widthAttr;
	}

	public String getHeight() {
		return heightAttr;
	}

	@Override
	public void setWidthAttr(String widthAttr) {
		this.widthAttr = widthAttr;
	}

	@Override
	public void setHeightAttr(String heightAttr) {
		this.heightAttr = heightAttr;
	}

	@Override
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	@Override
	public String getWidthAtrr() {
		return widthAttr;
	}

	@Override
	public String getHeightAttr() {
		return heightAttr;
	}
}
