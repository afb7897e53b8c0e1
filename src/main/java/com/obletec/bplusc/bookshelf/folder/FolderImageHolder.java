/*
 * Frame that shows a folder tile as up to four book covers arranged on a grid. bind sizes and
 * positions the frame inside its RelativeLayout parent using ShelfMetrics, computes the cover size
 * for small or larger screens, and adds one FolderImageCell view per book. onLayout then places
 * each child using the row and column stored on the FolderImageCell kept as the child's tag.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.bookshelf.LocalBookItem;
import com.obletec.bplusc.bookshelf.ShelfMetrics;

public class FolderImageHolder extends FrameLayout {
    private int cellWidth = 0;
    private int cellHeight = 0;
    /**
     * Cover size in pixels, derived in bind and used in onLayout as both the grid step and the
     * child extent.
     */
    int cellInsetX = 0;
    int cellInsetY = 0;
    public final String logTag = "FolderImageHolder";
    private int gapX = 0;
    private int gapY = 0;
    private Context context;

    public FolderImageHolder(Context context) {
        super(context);
    }

    public FolderImageHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderImageHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void bind(Context context, FolderItem itemInfo) {
        removeAllViews();
        this.context = context;
        // The cast requires the frame to already sit in a RelativeLayout with layout params set.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParam.height = ShelfMetrics.getInstance().getCellHeight();
        // 6.875 × 1.6 truncates to 11 pixels.
        layoutParam.topMargin = (int) (6.875d * 1.6d);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Splits the space left over by three cells into six margins; a 480-pixel screen with
        // 120-pixel cells gives (480 − 360) / 6 = 20.
        layoutParam.leftMargin = (ShelfMetrics.getInstance().getScreenWidth() - (ShelfMetrics.getInstance().getCellWidth() * 3)) / 6;
        layoutParam.width = ShelfMetrics.getInstance().getCellWidth();
        setLayoutParams(layoutParam);
        this.cellWidth = ShelfMetrics.getInstance().getCellWidth();
        this.cellHeight = ShelfMetrics.getInstance().getCellHeight();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Up to 320 pixels wide, a cover is half of the cell minus 26 by 32; otherwise it is half
        // of the cell minus 52 by 64, so a 120×160 cell gives 34×48.
        if (screenWidth <= 320) {
            this.cellInsetX = (this.cellWidth - 26) / 2;
            this.cellInsetY = (this.cellHeight - 32) / 2;
        } else {
            this.cellInsetX = (this.cellWidth - 52) / 2;
            this.cellInsetY = (this.cellHeight - 64) / 2;
        }
        this.gapX = 12;
        this.gapY = 12;
        int count = itemInfo.items.size();
        // At most four covers are shown as a 2x2 preview
        for (int i = 0; i < count && i < 4; i++) {
            addView(new FolderImageCell(this, this.context, i, (LocalBookItem) itemInfo.items.get(i)).imageView);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size ignores the parent's specs and stays zero until bind has run.
        setMeasuredDimension(this.cellWidth, this.cellHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left;
        int top;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Every child must carry its FolderImageCell as its tag, or the cast and the field
            // reads fail.
            FolderImageCell holder = (FolderImageCell) child.getTag();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            if (screenWidth <= 320) {
                left = 8;
                top = 10;
            } else {
                left = 20;
                top = 32;
            }
            if (child.getVisibility() != View.GONE) {
                child.measure(child.getMeasuredWidth(), child.getMeasuredHeight());
                // With left 20, inset 34 and gap 12, column 0 spans 20 to 54 and column 1 spans 66
                // to 100; rows step by the vertical inset plus the gap.
                child.layout(left + (holder.column * (this.cellInsetX + this.gapX)), (holder.row * (this.cellInsetY + this.gapY)) + top, (holder.column * (this.cellInsetX + this.gapX)) + left + this.cellInsetX, (holder.row * (this.cellInsetY + this.gapY)) + top + this.cellInsetY);
            }
        }
    }
}
