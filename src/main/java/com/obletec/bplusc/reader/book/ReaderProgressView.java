/*
 * Shows reading progress for the current page in a bottom panel: a seek bar from 0 to 100,
 * previous and next chapter buttons, and a popup with a chapter label and a percentage.
 * bindChapterInfo is the entry point; it stores the Page, applies the lock state, turns the page
 * position into a percentage for the seek bar and fills the popup through showProgressPopup. That
 * method creates the popup lazily but does not display it. showAtBottom then shows or dismisses
 * the popup, and it does nothing before the first fill. release nulls the fields, so after it the
 * view must not be bound or shown again.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.BottomBar;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.util.TrackHelper;
import com.evnoto.client.R;

public class ReaderProgressView extends RelativeLayout {
	Context context;
	
	ReaderToolsCallback callback;
	
	protected LinearLayout titleLayout;
	
	private SeekBar progressSeekBar;
	
	private PopupWindow progressPopup;
	private View popupView;
	private TextView popupChapterNameView;
	private TextView popupProgressText;
	private LayoutInflater inflater;
	
	protected Button prevChapterButton;
	protected Button nextChapterButton;
	
	private Page chapterInfo;
	
    /**
     * Last lock state that bindChapterInfo applied; because it starts at false, an unlocked first
     * bind leaves the controls as they are.
     */
    private boolean lastState = false;
    
    int lastProgress = 0;
    
    /**
     * 点击事件监听
     */
    private View.OnClickListener chapterClickListener = new ReaderProgressModeClickListener(this);
    
    /**
     * Forwards the two strings as an event to TrackHelper, using this view's context.
     */
    static void handleChapterAction(ReaderProgressView view, String first, String second) {
        TrackHelper.getInstance();
        TrackHelper.onEvent(view.context, first, second);
    }
    
	public ReaderProgressView(Context context) {
		super(context);
		
		this.context = context;
		
		initViews();
	}

	public ReaderProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		initViews();
	}
	
	private void initViews() {
		// The context is cast to Activity for the window-manager lookup, so this view needs an
		// Activity context.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.reader_progress_layout, this);
		
        titleLayout = (LinearLayout) findViewById(R.id.localbook_indicatorbar_title);

        progressSeekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);
        // Progress is a whole percentage, which matches the capped value that bindChapterInfo
        // computes.
        progressSeekBar.setMax(100);
        progressSeekBar.setOnSeekBarChangeListener(new ReaderProgressSeekBarListener(this));
        prevChapterButton = (Button) findViewById(R.id.prechapter_button);
        nextChapterButton = (Button) findViewById(R.id.nextchapter_button);
        // The tags mark which chapter button was pressed; both buttons share one listener.
        prevChapterButton.setTag(ReaderAction.PREBUTTON);
        nextChapterButton.setTag(ReaderAction.NEXTBUTTON);
        nextChapterButton.setOnClickListener(chapterClickListener);
        prevChapterButton.setOnClickListener(chapterClickListener);
	}
	
    /**
     * 显示阅读进度弹出窗口
     * 
     * @param progressString 进度文本
     */
	public final void showProgressPopup(String progressString){
		// Everything runs inside the try block, so any exception while building or filling the
		// popup is printed and the call returns without updating the popup any further.
		try {
			// The popup is built on the first call and reused after that; its text views are
			// cached in fields for later calls.
			if (null == progressPopup) {
				progressPopup = new PopupWindow(context);
				BitmapDrawable bd = new BitmapDrawable(context.getResources()); 
				progressPopup.setBackgroundDrawable(bd);
				popupView = inflater.inflate(
						R.layout.chapter_progress_popwindow, null);
				popupChapterNameView = (TextView) popupView
						.findViewById(R.id.pop_chaptername);
				popupProgressText = (TextView) popupView
						.findViewById(R.id.pop_reader_prgress);
				progressPopup.setContentView(popupView);
			}
			
			// The label comes from the page's getChapterId; a null or empty value hides the label
			// view completely.
			String strChapterName = chapterInfo.getChapterId();
			if (null == strChapterName || 0 == strChapterName.length())
			{
				popupChapterNameView.setVisibility(View.GONE);
			}
			else
			{
				// Runs of whitespace collapse to one space, and then text longer than 11
				// characters is cut and given an ellipsis: "Chapter  12   The End" becomes
				// "Chapter 12 The End" and then "Chapter 12 ...".
				strChapterName = strChapterName.replaceAll("\\s+", " ");
				
				if (null != strChapterName && strChapterName.length() > 11)
			    {
					strChapterName = strChapterName.substring(0, 11) + "...";
			    }
				popupChapterNameView.setVisibility(View.VISIBLE);
				popupChapterNameView.setText(strChapterName);
			}
			popupProgressText.setText(progressString);
			// The popup is sized to its content on every call, because the text lengths change.
			progressPopup.setWidth(LayoutParams.WRAP_CONTENT);
			progressPopup.setHeight(LayoutParams.WRAP_CONTENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    private void setProgress(int level) {
    	progressSeekBar.setProgress(level);
    }
    
	/**
	 * Order matters here: the lock block runs first, and for a non-null page the later checks set
	 * both chapter buttons again, so those checks decide the buttons' final state.
	 */
	public final void bindChapterInfo(Page chapterInfo, boolean isLoading, boolean isProgressLocked) { 
		this.chapterInfo = chapterInfo;
        // The controls are switched only when the lock flag changes, not on every bind.
        if (lastState != isProgressLocked) {
            if ( isProgressLocked) {
                progressSeekBar.setEnabled(false);
                setChapterButtonEnabled(ReaderAction.NEXTBUTTON, false);
                setChapterButtonEnabled(ReaderAction.PREBUTTON, false);
            } else {
                progressSeekBar.setEnabled(true);
                setChapterButtonEnabled(ReaderAction.NEXTBUTTON, true);
                setChapterButtonEnabled(ReaderAction.PREBUTTON, true);
            }
            lastState = isProgressLocked;
        }
        if (chapterInfo != null) {
            // The percentage is pageLevel times 100 divided by endPos, rounded and capped at 100;
            // pageLevel 3 with endPos 7 gives 42.86, shown as 43%. An endPos of 0 is treated as
            // the end and shows 100%.
            int endPos = chapterInfo.getEndPos();
            if (endPos != 0) {
                double percentage = 1.0 * chapterInfo.getPageLevel() * 100.0 / endPos;
                percentage = Math.round(percentage);
                int progress = (int) percentage;
                if (progress >= 100) {
                    progress = 100;
                }
                setProgress(progress);
                showProgressPopup(progress + "%");
            } else {
                showProgressPopup("100%");
                setProgress(100);
            }
            // Next is enabled while the page reports isSelected or a load is in progress; previous
            // follows isHighlighted.
            if (chapterInfo.isSelected() || isLoading) {
                setChapterButtonEnabled(ReaderAction.NEXTBUTTON, true);
            } else {
                setChapterButtonEnabled(ReaderAction.NEXTBUTTON, false);
            }
            if (chapterInfo.isHighlighted()) {
                setChapterButtonEnabled(ReaderAction.PREBUTTON, true);
            } else {
                setChapterButtonEnabled(ReaderAction.PREBUTTON, false);
            }
        }
	}
	
	/**
	 * Shows the enabled state through both the icon and the text. getCompoundDrawables returns
	 * left, top, right and bottom, so next uses its right icon and previous its left one. Enabled
	 * means full icon alpha and the title colour; disabled means icon alpha 126 and white text at
	 * alpha 50.
	 */
	private void setChapterButtonEnabled(ReaderAction action, boolean enabled) {
		switch (action) {
        case NEXTBUTTON:
            nextChapterButton.setEnabled(enabled);
            Drawable[] drawables = nextChapterButton.getCompoundDrawables();
            if (enabled) {
                if (drawables[2] != null) {
                    drawables[2].setAlpha(255);
                }
                nextChapterButton.setTextColor(context.getResources().getColor(R.color.bookreader_title_color));
            } else {
                if (drawables[2] != null) {
                    drawables[2].setAlpha(126);
                }
                nextChapterButton.setTextColor(Color.argb(50, 255, 255, 255));
            }
            
            break;
        case PREBUTTON:
            prevChapterButton.setEnabled(enabled);
            Drawable[] drawables2 = prevChapterButton.getCompoundDrawables();
            if ( enabled ) {
                if ( drawables2[0] != null ) {
                    drawables2[0].setAlpha( 255 );
                }
                prevChapterButton.setTextColor(context.getResources().getColor(R.color.bookreader_title_color));
            } else {
                if ( drawables2[0] != null ) {
                    drawables2[0].setAlpha( 126 );
                }
                prevChapterButton.setTextColor(Color.argb( 50, 255, 255, 255) );
            }
            break;
        default:
            break;
        }
	}
	
	public final void setCallback(ReaderToolsCallback callback) {
		this.callback = callback;
	}
	
	public static void reserved() {
	}
	
	public static void reservedHook() {
	}
	
	/**
	 * Drops the callback and context, strips the seek-bar and button drawables, clears the popup
	 * views' drawing caches and nulls every widget field before removing the children.
	 */
	public final void release() {
		callback = null;
		context = null;
		if (progressSeekBar != null) {
			progressSeekBar.setProgressDrawable(null);
			progressSeekBar.setBackgroundDrawable(null);
			progressSeekBar = null;
		}
        if(prevChapterButton != null) {
            prevChapterButton.setBackgroundDrawable( null);
            
            prevChapterButton = null;
        }
        
        if(nextChapterButton != null) {
            nextChapterButton.setBackgroundDrawable( null);
            
            nextChapterButton = null;
        }
        
        if (popupChapterNameView != null) {
			popupChapterNameView.destroyDrawingCache();
			popupChapterNameView = null;
		}
		if (popupProgressText != null) {
			popupProgressText.destroyDrawingCache();
			popupProgressText = null;
		}
		if (popupView != null) {
			popupView.destroyDrawingCache();
			popupView = null;
		}
		if (progressPopup != null) {
			progressPopup.setBackgroundDrawable(null);
			progressPopup = null;
		}
        inflater = null;
		removeAllViews();
		setBackgroundDrawable(null);
	}
	
	public static void reservedTail() {
	}
	
	   /**
	    * Needs the popup to exist from an earlier showProgressPopup call. With readerpage true the
	    * popup is shown at the bottom of the bottom bar's window, offset horizontally by a
	    * dimension resource and vertically by y; otherwise an open popup is dismissed.
	    */
	   public final void showAtBottom(BottomBar bottombar, int y, boolean readerpage) {
	        if ( progressPopup != null ) {
	            if ( readerpage ) {
	                int x = getResources().getDimensionPixelSize( R.dimen.bookshelf_list_bookName_marginLeft );
	                progressPopup.showAtLocation(bottombar, Gravity.BOTTOM, x, y );
	            } else {
	                if ( progressPopup.isShowing() ) {
	                    progressPopup.dismiss();
	                }
	            }
	        }
	    }
}
