/*
 * Paints a background image file into its own area and ignores the x and y passed to paint. The
 * bitmap is decoded on the first paint and kept for later calls. configure and setDrawParams
 * adjust the size mode, repeat, tile size and radius before painting. paint works out one tile
 * size, then stretches or tiles the image inside a clip to the area.
 */
package com.neusoft.html.elements.support.decorator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.neusoft.html.HtmlPageView;

import java.io.File;

/**
 * A background image painted over an area (width by height at left, top): stretched to the area
 * ("cover"/"100%"), at a given size, or at its own size, and repeated when the repeat value asks
 * for it. The file is read when the image is first painted.
 */
public class ImageDrawable implements BoxDecorator {

	public int width;

	public int height;

	private final int left;

	private final int top;

	private final String source;

	private String repeat;

	private final String position;

	private String sizeMode;

	/**
	 * Any value not above 0, such as this -1, means the bitmap's own width is used; imageHeight
	 * works the same way.
	 */
	private int imageWidth = -1;

	private int imageHeight = -1;

	private float radius;

	private Bitmap bitmap;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ImageDrawable(String source, String repeat, String position, int width, int height,
			int left, int top) {
		this.source = source;
		this.repeat = repeat;
		this.position = position;
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
	}

	public void configure(String sizeMode, int imageWidth, int imageHeight, float radius) {
		this.sizeMode = sizeMode;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.radius = radius;
	}

	public void setDrawParams(String repeat, int imageWidth, int imageHeight, float radius) {
		this.repeat = repeat;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.radius = radius;
	}

	public void setMaxSpacing(float radius) {
		this.radius = radius;
	}

	private Bitmap load() {
		if (bitmap == null && source != null) {
			String path = source;
			// A relative path is resolved against the page view's base url when a view exists;
			// otherwise it is used as given.
			if (!new File(path).isAbsolute() && HtmlPageView.getInstance() != null) {
				path = new File(HtmlPageView.getInstance().baseUrl, source).getPath();
			}
			try {
				bitmap = BitmapFactory.decodeFile(path);
			} catch (RuntimeException e) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	@Override
	public void paint(float x, float y, Canvas canvas) {
		Bitmap bmp = load();
		if (bmp == null || bmp.isRecycled() || width <= 0 || height <= 0) {
			return;
		}
		int w = imageWidth > 0 ? imageWidth : bmp.getWidth();
		int h = imageHeight > 0 ? imageHeight : bmp.getHeight();
		// Stretching makes one tile cover the whole area, so the loops below draw a single image.
		if ("cover".equals(sizeMode) || "100%".equals(sizeMode) || (position != null
				&& position.indexOf("fill") >= 0)) {
			w = width;
			h = height;
		}
		// A missing repeat value repeats in both directions; "no-repeat" or any other word draws
		// one tile.
		boolean repeatX = repeat == null || "repeat".equals(repeat) || "repeat-x".equals(repeat);
		boolean repeatY = repeat == null || "repeat".equals(repeat) || "repeat-y".equals(repeat);
		Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		canvas.save();
		// The clip cuts off tiles that overrun the area, and save and restore keep that clip from
		// reaching later drawing.
		canvas.clipRect(left, top, left + width, top + height);
		for (int dy = 0; dy < height; dy += h) {
			// An area of 100 by 50 with 40 by 40 tiles and "repeat-x" draws at dx 0, 40 and 80,
			// with the third tile clipped at 100; then the outer loop stops.
			for (int dx = 0; dx < width; dx += w) {
				canvas.drawBitmap(bmp, src, new RectF(left + dx, top + dy, left + dx + w, top + dy
						+ h), paint);
				if (!repeatX) {
					break;
				}
			}
			if (!repeatY) {
				break;
			}
		}
		canvas.restore();
	}
}
