/*
 * A horizontally scrolling row of tab titles built from a TabAdapter, with drag and fling
 * scrolling and an underline that follows a linked ViewPager. Each tab gets a quarter of the
 * width, or an equal share when there are fewer than four, laid out left to right. As the pager
 * scrolls, onPageScrolled slides the highlight edges between two tabs and scrolls the row to keep
 * them in view; onDraw recolours titles and paints the underline, casting every child to
 * TabTitleView.
 */
package com.neusoft.qixuetong.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.OverScroller;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.neusoft.qixuetong.ui.paging.TabAdapter;
import com.evnoto.client.R;

public class TabView extends ViewGroup implements ViewPager.OnPageChangeListener, Refreshable {
	
	private int maxFlingVelocity; // 允许的最大滚动速度
    private int minFlingVelocity; // 允许的最小滚动速度
    
    private int footHeight;
    private int footTop = 0;
    
	private VelocityTracker velocityTracker; // 跟踪touch事件的速度
    private OverScroller scroller;
    private float touchSlop; // touch反馈的最小滚动距离
    private float lastTouchX; // 上次touch x位置
    private float lastTouchY;
    private TabAdapter adapter;
    
    /**
     * Recomputed in onMeasure: minScroll stays 0 and maxScroll is how far the content overhangs
     * the view, never below 0.
     */
    private int minScroll = 0;
    private int maxScroll = 0;
    private boolean dragging; // 当前是否处于拖拽状态
    private boolean scrollLocked; // 由于方向，滚动事件直接忽略
    private int visibleTabs = 4; // 初始显示tab数目
    private int selectedIndex = 0;
    private int contentWidth = 0;
    /**
     * 0 once computeScroll finds no fling running, 2 after a drag has moved the row, and 1 when a
     * new touch lands while it is still 2.
     */
    private int scrollState = 0;
    public boolean noHighlight = false; // 不会滑块
    private Handler handler = null;

    

	/**
	 * Set in onMeasure; scrollRange spans all visible tabs but one, e.g. 1080 px over 4 tabs gives
	 * tabWidth 270 and scrollRange 810.
	 */
	private int tabWidth;
	private int scrollRange;
    ViewPager viewPager;
    VerticalViewPager verticalPager;
    /**
     * Set by the tab adapter when the tab it built last had no title of its own.
     */
    boolean emptyTitle = false;
    /**
     * Gets every pager callback after this view handles it, since setViewPager takes over the
     * pager's only listener.
     */
    private ViewPager.OnPageChangeListener pageListener;
    private int highlightLeft;
    private int highlightRight;
    private Paint highlightPaint;

	
    public TabView(Context context) {
        super(context);
        initScroller();
        initPaint();
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
        initPaint();
    }
    
    public final void setHandler(Handler handler){
    	this.handler=handler;
    }

    
    private void initScroller() {
    	scroller = new OverScroller(getContext(), new EaseOutQuartInterpolator());
        final ViewConfiguration cf = ViewConfiguration.get(getContext());
        maxFlingVelocity = cf.getScaledMaximumFlingVelocity();
        minFlingVelocity = cf.getScaledMinimumFlingVelocity();
        
        touchSlop = cf.getScaledTouchSlop();
    }
    
    private void initPaint() {
    	highlightPaint = new Paint();
    	highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    	this.footHeight = (int) getResources().getDimension(R.dimen.tab_foot_height);
    	this.footTop = (int)getResources().getDimension(R.dimen.tab_foot_top);
    	setHighlightColor(getResources().getColor(R.color.news_title_select_color));
	}
    
    private void setHighlightColor(int color) {
        highlightPaint.setColor(color);
        invalidate();
    }
    
    /*
     * 重建tab view
     */
    final void rebuildTabs() {
    	// Tabs are rebuilt from the adapter with no view reuse; visibleTabs resets to 4, or to the
    	// count for 1 to 3 tabs, so e.g. 2 tabs each take half the width.
    	removeAllViews();
    	if (adapter != null) {
    		visibleTabs = 4;

    		int size = adapter.getCount();
    		if (size > 0 && size < visibleTabs)
    			visibleTabs = size;

    		for (int i = 0; i < size; i++) {
    			View child = adapter.getView(i, null, this);
    			child.setOnClickListener(new TabClickListener(this, i));
    			addView(child);
    		}
    		
    		// 重设默认位置
    		selectTab(selectedIndex);
    	}
    }
    
    /**
     * 当前选择的子项index
     * @param index
     */
    public final void selectTab(int index) {
    	// Out-of-range indexes are ignored; the edges are read from the child's current layout,
    	// which is why onLayout calls this again.
    	if (index >= 0 && index < getChildCount()) {
            selectedIndex = index;
    		highlightLeft = getChildAt(index).getLeft(); // 滑动
    		highlightRight = highlightLeft + getChildAt(index).getMeasuredWidth();
			invalidate();
		
    	}
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a horizontal drag starts every later event is taken, and once a gesture is locked
        // out none are, until UP or CANCEL clears both flags and passes the event on.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragging = false;
            scrollLocked = false;
            return false; // 结束事件，也要让父view能够收到
        }
        
        if (action != MotionEvent.ACTION_DOWN) {
            if (dragging) {
                return true;
            }
            else if (scrollLocked) {
                return false;
            }
        }
        
        switch (action) {
            case MotionEvent.ACTION_DOWN :
            	lastTouchX = ev.getX();
            	lastTouchY = ev.getY();
                if (scrollState == 2) {
                    dragging = true;
                    scrollLocked = false;
                    scrollState = 1;
                }else {
                    dragging = false;
                    scrollLocked = false;
            	}
                break;
            case MotionEvent.ACTION_MOVE:
            	final float x = ev.getX();
            	final float y = ev.getY();
        		final float deltaX = Math.abs(x - lastTouchX); // 水平滑动
				final float deltaY = Math.abs(y - lastTouchY); // 垂直滑动
            	// Horizontal travel past the slop that beats vertical travel starts a drag, e.g.
            	// dx 12 and dy 5 with slop 8; dx 12 with dy 20 locks the gesture out instead, and
            	// dx within the slop decides nothing yet.
            	if (deltaX > touchSlop && deltaX > deltaY) {
            		boolean leftSwipe = x - lastTouchX > 0;
                	boolean reachedLeft = getScrollX() == 0;
                	boolean rightSwipe = x - lastTouchX < 0;
                	if ((!leftSwipe || !reachedLeft) && rightSwipe) {
                		// 到右边缘的距离，计算后未使用
                		Math.abs(contentWidth - getScrollX() - getMeasuredWidth());
                	}
            		dragging = true;
            		lastTouchX = x;
            	}else if (deltaX > touchSlop) {
            		scrollLocked = true;
                }
                break;
        }
        return dragging;
    }

	@Override
    public boolean onTouchEvent(MotionEvent ev) {
		// 处理touch事件，存在滑动的fling
    	if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    	velocityTracker.addMovement(ev);
    	final float x = ev.getX();
    	switch (ev.getAction()) {
    	case MotionEvent.ACTION_DOWN :
    		if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastTouchX = x;
            break;
		case MotionEvent.ACTION_MOVE :
			// The row scrolls against the finger and is clamped to minScroll..maxScroll; e.g.
			// scrollX 100 with the finger moving 30 px right gives 70.
			float deltaX = lastTouchX - x;
			lastTouchX = x;
            float xx = getScrollX() + deltaX;
            xx = xx <= minScroll ? minScroll : xx;
            xx = xx > maxScroll ? maxScroll : xx;
            scrollTo(Math.round(xx), 0);
            scrollState = 2;
            break;
		case MotionEvent.ACTION_UP :
			// Velocity is in pixels per second, capped at the system maximum; only speeds above
			// the minimum fling, negated because scrolling runs opposite to the finger.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            final int xVelocity = (int) velocityTracker.getXVelocity();
            if (Math.abs(xVelocity) > minFlingVelocity) {
            	int fx = -xVelocity;
            	if (getChildCount() > 0) {
                    // The fling stays between 0 and maxScroll - minScroll, with an overscroll of
                    // minScroll / 2, which is 0 while minScroll is 0.
                    scroller.fling(getScrollX(), 0, fx, 0, 0, Math.max(0, maxScroll
                            - minScroll), 0, 0, minScroll / 2, 0);
                    postInvalidate();
                }
            }
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            break;
		case MotionEvent.ACTION_CANCEL :
			break;
		default :
			break;
    	}
    	return true;
    }
    
    @Override
    public void computeScroll() {
    	if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        } else {
        	scrollState = 0;
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Takes exactly the size offered, whatever the mode; children get tabWidth by the full
    	// height, e.g. 6 tabs of 270 px in 1080 px give contentWidth 1620 and maxScroll 540.
    	setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec
                .getSize(heightMeasureSpec));
    	int count = getChildCount();
    	tabWidth = getMeasuredWidth() / visibleTabs;
    	scrollRange = tabWidth * (visibleTabs - 1);
    	final int widthSpec = MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY);
		final int edgeWidthSpec = MeasureSpec.makeMeasureSpec((int) (tabWidth * 1.5f),
				MeasureSpec.EXACTLY);
		final int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        
		contentWidth = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (visibleTabs >= 5 && child instanceof TabTitleView && ((TabTitleView) child).isShowEdge()) {
				child.measure(edgeWidthSpec, heightSpec);
			} else {
				child.measure(widthSpec, heightSpec);
            }
            contentWidth += child.getMeasuredWidth();
        }
        minScroll = 0;
        maxScroll = Math.max(0, contentWidth - getMeasuredWidth());
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// Tabs sit side by side from x 0 in content coordinates; scrolling moves the whole row,
    	// and selectTab reruns because the highlight depends on these positions.
    	int childLeft = 0;
    	int childTop = 0;
    	
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
            
            childLeft += width;
        }
        // 重设当前的位置
		selectTab(selectedIndex);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 高亮显示
        
        TabTitleView selectedTabView = (TabTitleView) getChildAt(selectedIndex);
		if (selectedTabView != null) {
			selectedTabView.setTextColor(Color.WHITE);
		}
        // Underline top is half the height plus footTop plus half the text size minus half its
        // thickness; e.g. height 100, footTop 10, text 40, footHeight 4 gives 50 + 10 + 20 - 2 =
        // 78.
        float bottom = getHeight() / 2 + footTop + (selectedTabView != null ? selectedTabView.getTextSize() : 0)
				/ 2 - footHeight / 2;        
        Logger.info("fyj", "text:bottom:" + bottom);
        // Titles are recoloured on every draw; the selected one also takes the default colour when
        // noHighlight is set or only one tab exists.
        for (int i = 0; i < getChildCount(); i++) {
        	TabTitleView view = (TabTitleView) getChildAt(i);
        	if (i != selectedIndex) {
				view.setTextColor(getResources().getColor(R.color.news_title_default_color) );
				
			} else if(noHighlight || getChildCount() == 1){
			 view.setTextColor(getResources().getColor(R.color.news_title_default_color) );
			} else
				view.setTextColor(getResources().getColor(R.color.news_title_select_color));
		}
		// With no child at selectedIndex the underline covers the middle third of the highlight
		// span.
		if (selectedTabView == null) {
			canvas.drawRect(highlightLeft + (highlightRight - highlightLeft)
					/ 3, bottom, highlightRight
					- (highlightRight - highlightLeft) / 3, bottom
					+ footHeight, highlightPaint);
		} else {
			
			TextPaint paint = selectedTabView
					.getPaint();
			String selectedTabViewRect = selectedTabView.getText().toString();
			String emptyRect = "测试场度1";
			// The underline is centred in the span and as wide as a fixed sample string in the
			// tab's paint when it fits, so title length does not change it; it is skipped for an
			// empty title, noHighlight or a single tab.
			if (!StringUtil.isEmpty(selectedTabViewRect) && !StringUtil.isEmpty(emptyRect) && !noHighlight && getChildCount() != 1) {
			float textWidth = paint.measureText(emptyRect);
			canvas.drawRect(highlightLeft + Math.abs(
					highlightRight - highlightLeft - textWidth) / 2.0f,
					bottom, highlightRight - Math.abs(highlightRight - highlightLeft
							- textWidth) / 2.0f, bottom + footHeight,
					highlightPaint);
			}
		}
    }
    
    /**
     * Registers an observer with the new adapter and rebuilds at once; a null adapter leaves the
     * row empty.
     */
    public final void setAdapter(TabAdapter adapter) {
    	this.adapter = adapter;
    	if (this.adapter != null) {
            this.adapter.registerDataSetObserver(new TabDataObserver(this, (byte) 0));
        }
    	rebuildTabs();
    }

	public final TabAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Clears the old pager's listener, then installs this view as the new pager's listener, so
	 * other code listens through setPageListener.
	 */
	public final void setViewPager(ViewPager viewPager) {
		if (this.viewPager != null) {
			this.viewPager.setOnPageChangeListener((ViewPager.OnPageChangeListener) null);
		}
		this.viewPager = viewPager;
		if (this.viewPager != null) {
			this.viewPager.setOnPageChangeListener(this);
		}
	}

	public final void setPageListener(ViewPager.OnPageChangeListener listener) {
		pageListener = listener;
	}
    
	@Override
	public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
        	pageListener.onPageScrollStateChanged(state);
        }
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// 位移到下一个
		boolean movingForward = position >= selectedIndex;
		int nextPosition = Math.max(Math.min(movingForward ? position + 1 : position - 1,
                getChildCount() - 1), 0);
		selectedIndex = position;
		View from = getChildAt(position);
		View to = getChildAt(nextPosition);
		if (from != null && to != null) {
			int left = from.getLeft();
			int fromWidth = from.getMeasuredWidth();
			int toWidth = to.getMeasuredWidth();
			
			highlightLeft = (int) (left + fromWidth * positionOffset);
			highlightRight = highlightLeft + fromWidth
					+ (int) ((toWidth - fromWidth) * positionOffset);
			// When the highlight leaves the window scrollX..scrollX + scrollRange, the row jumps
			// to its left edge if it went off the left, or scrollRange before it if off the right;
			// e.g. scrollRange 810, scrollX 0, highlightLeft 1080 scrolls to 270.
			int scrollStep = highlightLeft;
			if (highlightLeft > getScrollX()) { // 前面部分隐藏
				scrollStep = highlightLeft - scrollRange;
			}
			
			if (highlightLeft - getScrollX() <= scrollRange && highlightLeft >= getScrollX()) {
				invalidate();
			} else {
				scrollTo(scrollStep, 0);
			}
			// With more than four tabs, the handler gets 3 when the first tab starts left of the
			// screen and the last starts at or past the display width, 1 when only the first is
			// off, else 2; setHandler must have run.
			if (getChildCount() > 4) {
				
				int[] firstLocation = new int[2];
				int[] lastLocation = new int[2];
				View firstChild = getChildAt(0);
				View lastChild = getChildAt(getChildCount() - 1);
				if (firstChild != null && lastChild != null) {
					firstChild.getLocationOnScreen(firstLocation);
					lastChild.getLocationOnScreen(lastLocation);
					Display display = ((WindowManager) getContext()
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					int width = display.getWidth();
					if (firstLocation[0] < 0 && lastLocation[0] >= width) {
						handler.sendEmptyMessage(3);
					} else if (firstLocation[0] < 0) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		}
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}
	@Override
	public void onPageSelected(int position) {
        if (pageListener != null) {
        	pageListener.onPageSelected(position);
        }
	}
	
	@Override
	public final void refresh() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof Refreshable) {
				((Refreshable)child).refresh();
			}
        }
		setHighlightColor(getResources().getColor(R.color.news_title_select_color));
	}
}
