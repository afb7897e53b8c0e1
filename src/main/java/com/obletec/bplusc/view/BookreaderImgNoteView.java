/*
 * A layout that shows a note in a scroll area three lines tall, with a button to fold or unfold
 * it. The constructor taking the note text reads the screen size from the Activity's window.
 * dispatchTouchEvent then routes touches by their raw down position, compared with that size,
 * instead of using the usual child dispatch. The constructors taking attributes leave noteText
 * null and both screen sizes zero.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnoto.client.R;

public class BookreaderImgNoteView extends RelativeLayout 
{
	/** 上下文环境 */
	private Context context;
	/** 笔记正文 */
	private String noteText;
	/** 展示笔记的scrollview*/
	private ScrollView noteScrollView;
	/** 笔记的TextView*/
	private TextView noteTextView;
	/** 收起笔记的button */
	private TextView foldButton;

	/** 屏幕宽、高 */
	private int screenWidth;
	private int screenHeight;
	/** 点击时的x、y坐标 */
	private float downX;
	private float downY;

	public BookreaderImgNoteView(Context context, String noteText)
	{
		super(context);
		this.context= context;
		this.noteText = noteText;
		
		// The cast requires the context to be an Activity.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		// Runs after noteText is set, since initView puts it into the TextView.
		initView();
	}

	public BookreaderImgNoteView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		initView();
	}

	public BookreaderImgNoteView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/** 初始化View */
	private void initView() 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.bookreader_img_note,this);
		
		noteScrollView = (ScrollView) root.findViewById(R.id.img_note_scrollview);
		noteTextView = (TextView) root.findViewById(R.id.img_note_textview);
		foldButton = (TextView) root.findViewById(R.id.showorhide_img_note_button);

		setBackgroundColor(context.getResources().getColor(R.color.bookreader_img_note));
		noteTextView.setText(noteText);

		// The scroll area is three line heights tall, e.g. 3 × 20 px = 60 px.
		float textlineheight = noteTextView.getLineHeight();
		LayoutParams noteScrollviewParams = (LayoutParams) noteScrollView.getLayoutParams();
		//展示3行
		noteScrollviewParams.height = (int)(textlineheight * 3);
		noteScrollView.setLayoutParams(noteScrollviewParams);
	}

	/** 使得页面可以上下滑动，以及收起与展开笔记 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// super.dispatchTouchEvent is never called, so only the scroll view can receive events,
		// and the result stays false unless it consumed one.
		boolean r = false;
		
		//记录点击时的坐标
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Raw coordinates are relative to the screen, matching the stored screen size; every
			// later event of the gesture is judged by this down position.
			downX = ev.getRawX();
			downY = ev.getRawY();
		}
		
		//点击在笔记内容区域
		if (downY > (screenHeight * 4 /5) 
				&& (downY - (screenHeight * 4 /5)) < (noteScrollView.getHeight() + 2 * noteScrollView.getPaddingTop()))
		{
			// Reached when the down point lies below 4/5 of the screen height by less than the
			// scroll view's height plus twice its top padding: on a 1920 px screen with height 60
			// and padding 10, from 1536 to 1616.
			r = noteScrollView.dispatchTouchEvent(ev);
		}
		//点击在收起或展开笔记按钮区域
		else if ((ev.getAction() == MotionEvent.ACTION_UP)
				&& (downX > (screenWidth - foldButton.getWidth() - 2 * foldButton.getPaddingRight()))
				&& (downY > (screenHeight - foldButton.getHeight() - 2 * foldButton.getPaddingBottom())))
		{
			//如果笔记展开，收起笔记
			if(noteScrollView.getVisibility() == View.VISIBLE) 
			{
				// Reached only on release, when the down point lies in a button-sized corner at
				// the bottom right; folding hides the text and makes the background transparent,
				// and unfolding restores both.
				noteScrollView.setVisibility(View.GONE);
				foldButton.setText(getResources().getString(R.string.bookreader_img_note_unfold));
				//设置背景透明
				setBackgroundColor(context.getResources().getColor(R.color.dialog_transparent));
			}
			else
			{
				//如果笔记收起，展开笔记
				noteScrollView.setVisibility(View.VISIBLE);
				foldButton.setText(getResources().getString(R.string.bookreader_img_note_fold));
				setBackgroundColor(context.getResources().getColor(R.color.bookreader_img_note));
			}
		}
		return r;
	}
}
