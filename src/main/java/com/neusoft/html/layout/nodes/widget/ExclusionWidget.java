/*
 * Lays out and shows an image as a node that takes a text offset and a box on the page. Setters
 * fill in the source, size strings and scale type; getIntrinsicWidth and getIntrinsicHeight read
 * the picture's pixel size once, and draw loads the bitmap on first use and fits it into the box
 * by the scale type. intercept follows a press from down to up and, for a short tap inside the
 * box, calls the click handler or else asks the page to show the image zoomed. clear recycles the
 * bitmap before the node is cleared.
 */
package com.neusoft.html.layout.nodes.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.neusoft.html.HtmlPageView;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.nodes.ContainerNode;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;
import com.neusoft.html.view.region.Rectangle;

import java.io.File;

/**
 * An image on a page. It excludes text from its box, draws its picture scaled into the box, and,
 * when clickable, opens a zoomed view of it when tapped.
 */
public class ExclusionWidget extends ContainerNode implements TouchInterceptor {

	/**
	 * Handles a tap on a clickable image.
	 */
	public interface ClickHandler {
		void onClick(ExclusionWidget widget);
	}

	protected final PageNode page;

	private String src;

	private String heightValue;

	private String widthValue;

	private String widthPercent;

	private String heightPercent;

	private ScaleType scaleType = ScaleType.FIT_CENTER;

	private boolean clickable = true;

	private boolean fullPage;

	private int zoomState;

	private Bitmap bitmap;

	private int imageWidth = -1;

	private int imageHeight = -1;

	private ClickHandler clickHandler;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	private float downX = -1;

	private float downY = -1;

	public Alignment floatAlignment;

	public ExclusionWidget(LayoutBox box, PageNode page) {
		super(box);
		this.page = page;
		// An image takes one text offset unless setLength changes it; the box is linked back to
		// this node as its item.
		this.contentLength = 1;
		if (box != null) {
			box.item = this;
		}
	}

	public PageNode getPage() {
		return page;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getSrc() {
		return src;
	}

	public void setLength(int length) {
		this.contentLength = length;
	}

	public void setHeightValue(String heightValue) {
		this.heightValue = heightValue;
	}

	public void setWidthValue(String widthValue) {
		this.widthValue = widthValue;
	}

	public void setWidthPercent(String widthPercent) {
		this.widthPercent = widthPercent;
	}

	public void setHeightPercent(String heightPercent) {
		this.heightPercent = heightPercent;
	}

	public String getWidthPercent() {
		return widthPercent;
	}

	public String getHeightPercent() {
		return heightPercent;
	}

	public String getWidthValue() {
		return widthValue;
	}

	public String getHeightValue() {
		return heightValue;
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setClickHandler(ClickHandler handler) {
		this.clickHandler = handler;
	}

	public void setFullPage(boolean fullPage) {
		this.fullPage = fullPage;
	}

	public boolean isFullPage() {
		return fullPage;
	}

	/** 1 while the image is shown zoomed, 0 otherwise. */
	public void setZoomState(int zoomState) {
		this.zoomState = zoomState;
	}

	public int getZoomState() {
		return zoomState;
	}

	public void moveBy(float dx, float dy) {
		translate(dx, dy);
	}

	/** The width the image takes on its line. */
	public float getImageWidth() {
		return box != null ? box.getOuterWidth() : 0;
	}

	/** True when the image is taller than the given height, so it can't fit in it. */
	public boolean overlaps(float height) {
		return box != null && box.getHeight() > height;
	}

	private String path() {
		if (src == null) {
			return null;
		}
		File f = new File(src);
		// A relative source is resolved against the page view's base URL; with no view instance
		// the path is returned as given.
		if (!f.isAbsolute() && HtmlPageView.getInstance() != null) {
			f = new File(HtmlPageView.getInstance().baseUrl, src);
		}
		return f.getPath();
	}

	/**
	 * Reads the picture's size without loading it; -1 when the file can't be read.
	 */
	public void readImageSize() {
		// The size is cached after the first successful read; a failed read leaves -1, so the next
		// call tries again.
		if (imageWidth < 0 && src != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Only the header is decoded, so no pixel memory is allocated.
			opts.inJustDecodeBounds = true;
			try {
				BitmapFactory.decodeFile(path(), opts);
			} catch (RuntimeException e) {
				opts.outWidth = -1;
			}
			if (opts.outWidth > 0 && opts.outHeight > 0) {
				imageWidth = opts.outWidth;
				imageHeight = opts.outHeight;
			}
		}
	}

	public int getIntrinsicWidth() {
		readImageSize();
		return imageWidth;
	}

	public int getIntrinsicHeight() {
		readImageSize();
		return imageHeight;
	}

	/** Loads the picture so the first draw needs no file access. */
	public void prepareImage() {
		// A recycled bitmap is loaded again; an out-of-memory or other runtime failure leaves it
		// null, and draw then paints nothing.
		if ((bitmap == null || bitmap.isRecycled()) && src != null) {
			try {
				bitmap = BitmapFactory.decodeFile(path());
			} catch (RuntimeException e) {
				bitmap = null;
			} catch (OutOfMemoryError e) {
				bitmap = null;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (box == null) {
			return;
		}
		prepareImage();
		if (bitmap == null) {
			return;
		}
		// The content origin is the box's corner moved in by the left and top margin and padding.
		float l = box.left + box.leftMargin + box.leftPadding;
		float t = box.top + box.topMargin + box.topPadding;
		float w = box.getWidth();
		float h = box.getHeight();
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		RectF dst;
		if (scaleType == ScaleType.FILL) {
			dst = new RectF(l, t, l + w, t + h);
		} else {
			// Otherwise the picture keeps its aspect ratio and is centred across. Example: a 200
			// by 100 area and a 400 by 100 bitmap give scale min(0.5, 1) = 0.5, drawn 200 by 50 at
			// the top of the area, or 25 lower on a full page.
			float scale = Math.min(w / bw, h / bh);
			if (scaleType == ScaleType.MATCH_WIDTH) {
				// Matching the width ignores the height, so a tall picture may run past the bottom
				// of the box.
				scale = w / bw;
			} else if (scaleType == ScaleType.MATCH_HEIGHT) {
				scale = h / bh;
			}
			float dw = bw * scale;
			float dh = bh * scale;
			float dl = l + (w - dw) / 2;
			float dt = fullPage ? t + (h - dh) / 2 : t;
			dst = new RectF(dl, dt, dl + dw, dt + dh);
		}
		canvas.drawBitmap(bitmap, null, dst, paint);
	}

	@Override
	public boolean intercept(MotionEvent event) {
		if (!clickable || box == null) {
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (box.hitTest(x, y, 0)) {
				downX = x;
				downY = y;
			} else {
				// downX at -1 marks that no press started inside the box.
				downX = -1;
			}
			// Down is never reported as handled; only a completed tap is.
			return false;
		case MotionEvent.ACTION_UP:
			// A tap counts only if it began inside, ends inside and moved less than 20 pixels on
			// each axis; the pending press is dropped either way.
			if (downX >= 0 && box.hitTest(x, y, 0) && Math.abs(x - downX) < 20
					&& Math.abs(y - downY) < 20) {
				downX = -1;
				// A set click handler takes precedence over the zoomed view.
				if (clickHandler != null) {
					clickHandler.onClick(this);
				} else if (page != null) {
					page.showZoomedImage(this, path(), getBounds(), null);
				}
				return true;
			}
			downX = -1;
			return false;
		default:
			return false;
		}
	}

	/** The rectangle the image takes on the page. */
	public Rectangle getBounds() {
		// Uses the outer size, margins and borders included, from the box's left and top; a widget
		// without a box gives a default rectangle.
		return box != null ? new Rectangle(box.left, box.top, box.left + box.getOuterWidth(),
				box.top + box.getOuterHeight()) : new Rectangle();
	}

	@Override
	public void clear() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		super.clear();
	}
}
