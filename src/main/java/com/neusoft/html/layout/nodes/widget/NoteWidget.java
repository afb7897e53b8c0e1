/*
 * Shows a note icon inline and opens its note on tap. draw picks the pressed or released drawable
 * from the pressed flag and decodes it from the view's resources, falling back to a filled oval;
 * intercept sets that flag on down and, on up, shows the note text at a rectangle built from the
 * box when the press began and ended on the icon.
 */
package com.neusoft.html.layout.nodes.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.neusoft.html.HtmlPageView;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.nodes.ContainerNode;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.html.view.region.Rectangle;

/**
 * A note icon in the text. It is drawn with the released or the pressed drawable and shows its
 * note when tapped.
 */
public class NoteWidget extends ContainerNode implements TouchInterceptor {

	private final PageNode page;

	private String text;

	private NoteInfo noteInfo;

	private int releasedDrawable;

	private int pressedDrawable;

	private boolean pressed;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	public NoteWidget(LayoutBox box, PageNode page) {
		super(box);
		this.page = page;
		// The icon takes one text offset unless setLength changes it.
		this.contentLength = 1;
		if (box != null) {
			box.item = this;
		}
	}

	public void setLength(int length) {
		this.contentLength = length;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	public void setDrawables(int released, int pressed) {
		this.releasedDrawable = released;
		this.pressedDrawable = pressed;
	}

	public void setNoteInfo(NoteInfo noteInfo) {
		this.noteInfo = noteInfo;
	}

	public NoteInfo getNoteInfo() {
		return noteInfo;
	}

	/** The note text: the note's content, else the text set. */
	public String getNoteText() {
		if (noteInfo != null && noteInfo.content != null) {
			return noteInfo.content;
		}
		return text;
	}

	@Override
	public void draw(Canvas canvas) {
		if (box == null) {
			return;
		}
		int id = pressed ? pressedDrawable : releasedDrawable;
		Bitmap icon = null;
		// The resource is decoded on every draw; with no id, view or context the oval is drawn
		// instead.
		if (id != 0 && HtmlPageView.getInstance() != null
				&& HtmlPageView.getInstance().getContext() != null) {
			icon = BitmapFactory.decodeResource(HtmlPageView.getInstance().getContext()
					.getResources(), id);
		}
		RectF dst = new RectF(box.left, box.top, box.left + box.getWidth(), box.top
				+ box.getHeight());
		if (icon != null) {
			canvas.drawBitmap(icon, null, dst, paint);
		} else {
			// The oval's color differs between pressed and released, so a press still shows
			// without drawables.
			paint.setColor(pressed ? 0xff993300 : 0xffcc3300);
			canvas.drawOval(dst, paint);
		}
	}

	@Override
	public boolean intercept(MotionEvent event) {
		if (box == null) {
			return false;
		}
		// Hit tests accept points up to 10 pixels outside the box on every side.
		boolean inside = box.hitTest((int) event.getX(), (int) event.getY(), 10);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = inside;
			return false;
		case MotionEvent.ACTION_UP:
			boolean wasPressed = pressed;
			// The press is cleared on every up, so a tap that ends outside leaves the icon
			// released.
			pressed = false;
			if (wasPressed && inside && page != null) {
				page.showNote(this, getNoteText(), new Rectangle(box.left, box.top, box.left
						+ box.getWidth(), box.top + box.getHeight()));
				return true;
			}
			return false;
		default:
			return false;
		}
	}
}
