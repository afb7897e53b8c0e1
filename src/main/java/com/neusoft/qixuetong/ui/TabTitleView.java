/*
 * Tab label that takes its size and color from resources, is centered, and fills its parent. The
 * constructor measures one wide glyph into charWidth, and onDraw uses that width to crop the edge
 * image it lays over the title when showEdge is set. refresh has an empty body, so the
 * constructor's call to it has no effect.
 */
package com.neusoft.qixuetong.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnoto.client.R;

/**
 * Tab title text that can draw an edge image over a title that is too long.
 */
public final class TabTitleView extends TextView implements Refreshable {
    private boolean showEdge;
    private int charWidth=0;
    private Paint paint=null;
    public TabTitleView(Context context) {
        super(context);
        this.charWidth = 0;
        paint = new Paint();
		paint.setColor(this.getResources().getColor(R.color.black));
		paint.setAlpha(100);

        // Measured before setTextSize below, so charWidth reflects the paint's size at this point,
        // not the title size.
        this.charWidth = (int) this.getPaint().measureText("我");
        setGravity(Gravity.CENTER);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cm_title_bar_text_size));
        setTextColor(getResources().getColor(R.color.news_title_default_color));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        this.refresh();
    }

    @Override
    public void refresh() {

    }

    public void setShowEdge(boolean showEdge) {
    	// Does not invalidate the view; the new value shows on the next draw.
    	this.showEdge = showEdge;
    }
    
    public boolean isShowEdge() {
    	return this.showEdge;
    }
    
    // Draws the edge image from the fourth character on when showEdge is set.
    @Override
    public final void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        try {
        	if(showEdge) {
        		// getLayout is null before the first layout; the resulting exception is caught
        		// below.
        		Layout layout = this.getLayout();
        		Rect bounds = new Rect();
        		layout.getLineBounds(0, bounds);
        		int xStart = (int)layout.getPrimaryHorizontal(3);
	        	// The resource is decoded again on every draw that shows the edge.
	        	Bitmap edge = BitmapFactory.decodeResource(getResources(), R.drawable.edge);
	        	// Height is the smaller of the view height minus 16 and the image height; e.g. a
	        	// view of 60 and an image of 50 give 44.
	        	int edgeHeight = this.getHeight() - 16 <= edge.getHeight()?this.getHeight() - 16 : edge.getHeight();
				// Copies a strip charWidth + 5 wide from the image's top-left corner and draws it
				// at the top of the view. A strip wider than the image, or a height of 0 or less,
				// throws, and the catch absorbs it.
				canvas.drawBitmap(Bitmap.createBitmap(edge, 0, 0, charWidth + 5, edgeHeight), xStart, 0, null); 
        	}
		} catch (Exception e) {
			// On failure the text drawn by super stays and only the stack trace is printed.
			e.printStackTrace();
		}
    }
}
