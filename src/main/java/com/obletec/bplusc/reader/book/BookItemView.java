/*
 * Shows one bookshelf item as a cover image over a content image and animates it between its shelf
 * cell and the full detail view. The constructor clamps the item into the view, picks the cover
 * bitmap, lays the item out and prepares the show animation, a scale from cell size up to view
 * size. playShowAnimation plays that with a reverse Y rotation on the cover. playAnimation and
 * moveTo replace it with the opposite scale back to cell size, played with a forward rotation.
 * Animation ends reach the caller through the shared handler by way of the show and hide
 * listeners, and recycle drops the views.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.obletec.bplusc.bookshelf.ShelfMetrics;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

import java.io.File;

/**
 * 定义每个BookItemView类来控制 显示书籍详细信息界面的动画布局来暴露接口
 */
public final class BookItemView extends ViewGroup {
	/**
	 * 书籍条目视图
	 */
	private View itemView;

	/**
	 * 
	 *显示书籍详细信息界面的屏幕宽度
	 */
	private int viewWidth;

	/**
	 * 显示书籍详细信息界面的屏幕高度
	 */
	private int viewHeight;

	/**
	 * 主Activity
	 */
	private Activity activity;

	/**
	 * LayoutInflater
	 */
	private LayoutInflater inflater;

	/**
	 * scaleAnimation
	 */
	private CMScaleAnimation scaleAnimation;

	/**
	 * AnimationSet
	 */
	private AnimationSet animationSet;

	/**
	 * animation mInterpolator
	 */
	private Interpolator interpolator = null;

	/**
	 * fromXScale
	 */
	private float fromScaleX;

	/**
	 * toXScale
	 */
	private float toScaleX;

	/**
	 * 
	 *  fromYScale
	 */
	private float fromScaleY;

	/**
	 * *toYScale
	 */
	private float toScaleY;

	/**
	 * mPivotXType
	 */
	private int pivotXType = Animation.RELATIVE_TO_SELF;

	/**
	 * mPivotYType
	 */
	private int pivotYType = Animation.ABSOLUTE;

	/**
	 * mPivotXValue
	 */
	private float pivotX = 0;

	/**
	 * mPivotYValue
	 */
	private float pivotY = 0;

	/**
	 * mPivot
	 */
	private PointF pivot;

	/**
	 * contentWidth
	 */
	private int contentWidth;

	/**
	 * contentHeight
	 */
	private int contentHeight;

	/**
	 * coverImage
	 */
	private ImageView coverImage;

	/**
	 * contentImage
	 */
	private ImageView contentImage;

	/**
	 * item's width
	 */
	private int itemWidth;

	/**
	 * item's height
	 */
	private int itemHeight;

	/**
	 * visible
	 */
	boolean visible = true;

	/**
	 * scaleAnimationListener
	 */
	ScaleAnimationListener scaleListener = new ScaleListenerImpl(this);

	/**
	 * showAnimationListener
	 */
	Animation.AnimationListener showListener = new ShowAnimationListener(this);

	/**
	 * hideAnimationListener
	 */
	Animation.AnimationListener hideListener = new HideAnimationListener(this);

	/**
	 * bookImage position x
	 */
	private int posX;

	/**
	 * bookImage position y
	 */
	private int posY;

	/**
	 * 句柄对象
	 */
	Handler handler;

	
	
	/**
	 * Description:构造函数 //设置，每个BookItemView控制的界面显示布局，动画布局，视图布局，并设置
	 * 					 	//显示书籍详细信息布局动画，的动画样式，动画速度，和动画监听
	 * @param activity  
	 * @param left
	 * @param top
	 * @param viewWidth 显示书籍详细信息的的屏幕宽度
	 * @param viewHeight 显示书籍详细信息的的屏幕高度
	 * @param coverPath 如果coverPath不存在这图片用default图片
	 * @param bookType
	 * @param handler
	 */
	public BookItemView(Activity activity, int left, int top, int viewWidth,
			int viewHeight, String coverPath, String bookType,
			Handler handler) {
		super(activity);
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.activity = activity;
		this.handler = handler;

		this.inflater = LayoutInflater.from(this.activity);

		this.itemView = inflater.inflate(R.layout.book_item_layout, null);
		this.interpolator = new AccelerateDecelerateInterpolator();

		// The cell size from ShelfMetrics is the size of both images and the 1x reference for
		// every scale factor computed below.
		contentWidth = ShelfMetrics.getInstance().getCellWidth();

		contentHeight = ShelfMetrics.getInstance().getCellHeight();

		// Clamps so the whole cell stays inside the view: with viewWidth 480 and contentWidth 120,
		// left 400 becomes 360 and left -10 becomes 0; top is clamped the same way against the
		// height.
		posX = left > (this.viewWidth - contentWidth) ? (this.viewWidth - contentWidth)
				: left;
		posX = posX < 0 ? 0 : posX;

		posY = top > (this.viewHeight - contentHeight) ? (this.viewHeight - contentHeight)
				: top;
		posY = posY < 0 ? 0 : posY;

		/**
		 * 书籍封面图片和内容图片
		 */
		coverImage = (ImageView) itemView.findViewById(R.id.cover);
		contentImage = (ImageView) itemView.findViewById(R.id.content);

		// Cover and content images get the same size from ShelfMetrics, so the two line up
		// during the flip.
		ViewGroup.LayoutParams parms = contentImage.getLayoutParams();
		ViewGroup.LayoutParams coverparams = coverImage.getLayoutParams();
		parms.width = contentWidth;
		parms.height = contentHeight;
		coverparams.width = contentWidth;
		coverparams.height = contentHeight;

		contentImage.setLayoutParams(parms);

		coverImage.setLayoutParams(coverparams);

		this.removeAllViews();

		this.addView(itemView);

		// The file cover is used only for a non-empty path whose file exists. Otherwise a default
		// drawable is chosen by book type: "epub" and "txt" match ignoring case, "umd" matches
		// exactly, and any other type falls back to the generic default.
		boolean isOk = false;
		if (!StringUtil.isEmpty(coverPath)) {
			File file = new File(coverPath);
			isOk = file.exists();
		}
		Bitmap defaultBm = null;
		// 如果coverPath不存在这图片用default图片
		if (coverPath != null && isOk) {
			// Below 480 pixels of screen width the compressed decode helper is used instead of a
			// full decode; every branch repeats the same split.
			if (ErrorMessages.getScreenWidth() < 480) {
				defaultBm = BitmapUtil.decodeFileCompressed(coverPath, 2);
			} else {
				defaultBm = BitmapFactory.decodeFile(coverPath);
			}
		} else if ("epub".equalsIgnoreCase(bookType)) {
			if (ErrorMessages.getScreenWidth() < 480) {
				defaultBm = BitmapUtil.decodeResourceCompressed(
						R.drawable.bookshelf_defaultbook_epub, 2);
			} else {
				defaultBm = BitmapFactory.decodeResource(getResources(),
						R.drawable.bookshelf_defaultbook_epub);
			}
		} else if ("umd".equals(bookType)) {
			if (ErrorMessages.getScreenWidth() < 480) {
				defaultBm = BitmapUtil.decodeResourceCompressed(
						R.drawable.bookshelf_defaultbook_umd, 2);
			} else {
				defaultBm = BitmapFactory.decodeResource(getResources(),
						R.drawable.bookshelf_defaultbook_umd);
			}
		} else if ("txt".equalsIgnoreCase(bookType)) {
			if (ErrorMessages.getScreenWidth() < 480) {
				defaultBm = BitmapUtil.decodeResourceCompressed(
						R.drawable.bookshelf_defaultbook_txt, 2);
			} else {
				defaultBm = BitmapFactory.decodeResource(getResources(),
						R.drawable.bookshelf_defaultbook_txt);
			}
		}	else {
			if (ErrorMessages.getScreenWidth() < 480) {
				defaultBm = BitmapUtil.decodeResourceCompressed(
						R.drawable.cmcc_bookshelf_defaultbook, 2);
			} else {
				defaultBm = BitmapFactory.decodeResource(getResources(),
						R.drawable.cmcc_bookshelf_defaultbook);
			}
		} 
		// If decoding yields null, the cover shows no image.
		coverImage.setImageBitmap(defaultBm);

		// Passing 0 for both specs measures with UNSPECIFIED mode, so the item reports its natural
		// size; that size is kept as itemWidth and itemHeight for the pivot and the animation
		// setup.
		itemView.measure(0, 0);

		this.itemWidth = itemView.getMeasuredWidth();
		this.itemHeight = itemView.getMeasuredHeight();
		
		// 控制动画的缩放比例
		this.fromScaleX = 1;
		// The show scale grows the cell to the full view: a 120-pixel-wide cell in a 480-pixel
		// view gives toScaleX 4, and the height works the same way.
		this.toScaleX = (float) this.viewWidth / (float) this.contentWidth;
		this.fromScaleY = 1;
		this.toScaleY = (float) this.viewHeight / (float) this.contentHeight;

		// The pivot is derived from posX and posY, so it has to be computed after the clamping
		// above.
		this.pivot = computePivot();
		this.pivotX = pivot.x;
		this.pivotY = pivot.y;

		// 创建显示动画
		scaleAnimation = new CMScaleAnimation(fromScaleX, toScaleX, fromScaleY,
				toScaleY, this.pivotXType, this.pivotX, this.pivotYType,
				this.pivotY);
		scaleAnimation.setScaleListener(scaleListener);
		// The set shares one interpolator with its child, keeps the final scaled state after it
		// ends, and reports its end through showListener. Its 750 ms matches the rotation started
		// in playShowAnimation.
		animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(showListener);

		if (interpolator != null) {
			animationSet.setInterpolator(interpolator);
		}
		animationSet.setDuration(750);

		animationSet.initialize(this.itemWidth, this.itemHeight,
				this.viewWidth, this.viewHeight);

		// layout view item
		layoutItem(posX, posY);

	}

	/**
	 * Description:播放动画
	 * 
	 */
	public final void playAnimation() {
		// Rebuilds the animation as the reverse of the show scale, from view size back to cell
		// size at the current position, then starts it.
		computeScale();
		createMoveAnimation();
		startAnimations();
	}

    
	
	/**
	 * Description:移动到指定位置，并播放动画
	 * 
	 * @param newX
	 * @param newY
	 */
	public final void moveTo(int newX, int newY) {
		// Layout and stored position are updated first because computeScale derives the pivot from
		// posX and posY; unlike in the constructor, the new position is not clamped.
		layoutItem(newX, newY);
		this.posX = newX;
		this.posY = newY;

		computeScale();
		createMoveAnimation();
		startAnimations();
	}
	private void computeScale() {
		// These are the reverse of the constructor's factors: with a 480-pixel view and a
		// 120-pixel cell, fromScaleX is 4 and the item shrinks back to 1.
		this.fromScaleX = (float) this.viewWidth / (float) this.contentWidth;
		this.toScaleX = 1;
		this.fromScaleY = (float) this.viewHeight / (float) this.contentHeight;
		this.toScaleY = 1;

		this.pivot = computePivot();
		this.pivotX = pivot.x;
		this.pivotY = pivot.y;
	}

	private void createMoveAnimation() {
		scaleAnimation = new CMScaleAnimation(fromScaleX, toScaleX, fromScaleY,
				toScaleY, this.pivotXType, this.pivotX, this.pivotYType,
				this.pivotY);
		scaleAnimation.setScaleListener(scaleListener);
		animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setFillAfter(true);
		// This set reports through hideListener instead of showListener. It runs 1050 ms, the same
		// length as the rotation started in startAnimations.
		animationSet.setAnimationListener(hideListener);
		if (interpolator != null) {
			animationSet.setInterpolator(interpolator);
		}
		animationSet.setDuration(1050);
		animationSet
				.initialize(itemWidth, itemHeight, viewWidth, viewHeight);
	}

	private void startAnimations() {
		// After recycle the image fields are null, so nothing is started.
		if (this.coverImage != null && this.contentImage != null) {
			// The cover turns about the Y axis from -100 degrees back to 0 while the item scales
			// down, so it swings back into view as the item shrinks.
			RotateYAnimation rotate = new RotateYAnimation(false, 1050);
			coverImage.startAnimation(rotate);
			itemView.startAnimation(animationSet);
		}
	}

    /**
     * Description:获取锚点值
     *
     * @return PointF
     */
    private PointF computePivot() {
        // 页面滑动过程，锚点也在x，y轴上移动
        float pointX = (float) posX / ((float) viewWidth - (float) itemWidth);
        // pointX above is a fraction of the item's own width (RELATIVE_TO_SELF): posX 180 in a
        // 480-pixel view with a 120-pixel item gives 180/360 = 0.5. pointY is in absolute pixels:
        // posY 320 with viewHeight 800 and contentHeight 160 gives 320*160/640 = 80, plus half the
        // item's extra height, (200-160)/2 = 20, for 100.
        float pointY = (float) posY * ((float) contentHeight / ((float) viewHeight - (float) contentHeight))
                + ((float) (itemHeight - contentHeight) / 2);
        return new PointF(pointX, pointY);
    }

    /**
     * Description：项目布局
     *
     * @param left
     * @param top
     */
    private void layoutItem(int left, int top) {
        left += 0;

        itemView.measure(0, 0);

        // Moves the item up by half its extra height over the content image, using integer
        // division. With measured height 200 and content height 160, top moves up by 20, so the
        // extra height is split evenly above and below the requested cell box.
        top += 0 - (itemView.getMeasuredHeight() - contentHeight) / 2;

        int bottom = top + itemView.getMeasuredHeight();

        int right = left + itemView.getMeasuredWidth();

        itemView.layout(left, top, right, bottom);
    }

    /**
     * Description:播放获取详细信息显示
     */
    public final void playShowAnimation() {
        if (this.coverImage != null && this.contentImage != null) {
            // Turns the cover from 0 to -100 degrees about Y over 750 ms while the item grows. It
            // plays whatever animationSet holds: the show set from the constructor, until
            // playAnimation or moveTo replace it with the hide set.
            RotateYAnimation rotate = new RotateYAnimation(true, 750);
            coverImage.startAnimation(rotate);
            itemView.startAnimation(animationSet);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Description:界面回收
     */
    public final void recycle() {

        // Drawing caches are destroyed before the references are dropped; afterwards
        // startAnimations and playShowAnimation do nothing, since the image fields are null.
        if (coverImage != null) {
            coverImage.destroyDrawingCache();
            coverImage = null;
        }

        if (contentImage != null) {
            contentImage.destroyDrawingCache();
            contentImage = null;
        }

        if (itemView != null) {
            itemView.destroyDrawingCache();
            itemView = null;
        }

        animationSet = null;
        scaleAnimation = null;
        activity = null;
    }
}
