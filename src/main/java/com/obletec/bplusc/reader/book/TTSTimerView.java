/*
 * A vertical panel of text buttons for choosing a speech timer of 10, 20, 30, 60, 90 or 120
 * minutes, or for stopping it. Each button carries its ReaderAction as a view tag and shares one
 * click listener. selectTimerView reads that tag to recolor the newly chosen button and reset the
 * previous one, while highlightTimerMode recolors a button for a given mode. Touches on the panel
 * pause the hosting reader's idle or menu-hide timer while a finger is down and restart it on
 * release.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.evnoto.client.R;

public class TTSTimerView extends LinearLayout {
	private TextView button10;
	private TextView button20;
	private TextView button30;
	private TextView button60;
	private TextView button90;
	private TextView button120;
	private TextView stopButton;
	/**
	 * Package-visible and set through setTimerListener; it stays null until that is called.
	 */
	TimerChangeListener timerListener;
	/**
	 * Mode and view of the last button passed to selectTimerView; both are null until the first
	 * selection and are always assigned together.
	 */
	private ReaderAction selectedMode;
	private TextView selectedView;
	/**
	 * Created during field initialization, before the constructor body runs setupViews, so it
	 * already exists when the buttons are wired.
	 */
	private View.OnClickListener clickListener = new TimerClickListener(this);
	
	/**
	 * Slide distance, taken from getMeasuredHeight during setupViews.
	 */
	private int slideHeight;
	/**
	 * Slide in goes from slideHeight to 0 and slide out the reverse, each over 500 ms, holding the
	 * end position.
	 */
	private TranslateAnimation slideInAnimation;
	private TranslateAnimation slideOutAnimation;

	/**
	 * Kept to reach resources and to identify the hosting reader type when the panel is touched.
	 */
	private Context context;

	public TTSTimerView(Context context) {
		super(context);
		this.context = context;
		setupViews();
	}

	public TTSTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupViews();
	}

	/**
	 * Both constructors call this after storing context, which it needs for resources and the
	 * layout inflater; it inflates the layout, looks up the seven buttons, styles their labels,
	 * then tags and wires them.
	 */
	private void setupViews() {
		setBackgroundColor(context.getResources().getColor(R.color.reader_bottombar_bg));

		setOrientation(LinearLayout.VERTICAL);
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tts_timer_layout, this);
		
		button10 = (TextView) findViewById(R.id.tts_timer_10minutes_button);
		button20 = (TextView) findViewById(R.id.tts_timer_20minutes_button);
		button30 = (TextView) findViewById(R.id.tts_timer_30minutes_button);
		button60 = (TextView) findViewById(R.id.tts_timer_60minutes_button);
		button90 = (TextView) findViewById(R.id.tts_timer_90minutes_button);
		button120 = (TextView) findViewById(R.id.tts_timer_120minutes_button);
		stopButton = (TextView) findViewById(R.id.tts_timer_stoptimer_button);
		// Each label gets size 17 dip over its first characters and 12 dip over the next ones, for
		// example characters 0–2 and 2–4 of the 10-minute label. Span ends are fixed positions, so
		// a shorter string makes setSpan throw; the catch logs it, and the labels after that one
		// keep their layout text.
		try
		{
			SpannableString span = new SpannableString(context.getResources().getString(R.string.tts_timer_10minutes));
			span.setSpan(new AbsoluteSizeSpan(17,true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(12,true), 2, 4,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			button10.setText(span);

			SpannableString span20 = new SpannableString(context.getResources().getString(R.string.tts_timer_20minutes));
			span20.setSpan(new AbsoluteSizeSpan(17,true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			span20.setSpan(new AbsoluteSizeSpan(12,true), 2, 4,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			button20.setText(span20);

			SpannableString span30 = new SpannableString(context.getResources().getString(R.string.tts_timer_30minutes));
			span30.setSpan(new AbsoluteSizeSpan(17,true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			span30.setSpan(new AbsoluteSizeSpan(12,true), 2, 4,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			button30.setText(span30);

			SpannableString span60 = new SpannableString(context.getResources().getString(R.string.tts_timer_60minutes));
			span60.setSpan(new AbsoluteSizeSpan(17,true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			span60.setSpan(new AbsoluteSizeSpan(12,true), 2, 4,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			button60.setText(span60);

			SpannableString span90 = new SpannableString(context.getResources().getString(R.string.tts_timer_90minutes));
			span90.setSpan(new AbsoluteSizeSpan(17,true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			span90.setSpan(new AbsoluteSizeSpan(12,true), 2, 4,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			button90.setText(span90);

			SpannableString span120 = new SpannableString(context.getResources().getString(R.string.tts_timer_120minutes));
			// This label's spans are shifted by one character, covering 0–3 at the large size and
			// 3–5 at the small one.
			span120.setSpan(new AbsoluteSizeSpan(17,true), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			span120.setSpan(new AbsoluteSizeSpan(12,true), 3, 5,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			button120.setText(span120);

			SpannableString span_stop = new SpannableString(context.getResources().getString(R.string.stop_timer));
			span_stop.setSpan(new AbsoluteSizeSpan(17,true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			span_stop.setSpan(new AbsoluteSizeSpan(17,true), 2, 4,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			stopButton.setText(span_stop);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// selectTimerView reads these tags back; the stop button carries TIMER0.
		button10.setTag(ReaderAction.TIMER10);
		button20.setTag(ReaderAction.TIMER20);
		button30.setTag(ReaderAction.TIMER30);
		button60.setTag(ReaderAction.TIMER60);
		button90.setTag(ReaderAction.TIMER90);
		button120.setTag(ReaderAction.TIMER120);
		stopButton.setTag(ReaderAction.TIMER0);
		
		button10.setOnClickListener(clickListener);
		button20.setOnClickListener(clickListener);
		button30.setOnClickListener(clickListener);
		button60.setOnClickListener(clickListener);
		button90.setOnClickListener(clickListener);
		button120.setOnClickListener(clickListener);
		stopButton.setOnClickListener(clickListener);

		slideHeight = this.getMeasuredHeight();
		this.slideInAnimation = createSlideAnimation(slideHeight, 0f);
		this.slideOutAnimation = createSlideAnimation(0f, slideHeight);
		
	}

	public final void setTimerListener(TimerChangeListener listener) {
		timerListener = listener;
	}
	
	/**
	 * Casts the view's tag to ReaderAction, so it expects one of the tagged buttons. The previous
	 * view is reset to the unselected color only when the mode changes. The new button gets the
	 * start-item color, except the stop button: TIMER0 falls to default and keeps its color.
	 * Example: selecting TIMER20 and then TIMER60 resets the 20-minute button and highlights the
	 * 60-minute one.
	 */
	public final void selectTimerView(View v) {
		ReaderAction val = (ReaderAction) v.getTag();
		// selectedView is non-null whenever selectedMode is, because both are set together below.
		if (selectedMode != null && selectedMode != val) {
			selectedView.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background));
		}
		switch (val) {
		case TIMER10:
			button10.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
			break;
		case TIMER20:
			button20.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
			break;
		case TIMER30:
			button30.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
			break;
		case TIMER60:
			button60.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
			break;
		case TIMER90:
			button90.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
			break;
		case TIMER120:
			button120.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
			break;
		default:
			break;
		}
		selectedMode = val;
		selectedView = (TextView)v;
	}

	/**
	 * Sets the button for the given mode to the mode-select color without touching selectedMode or
	 * selectedView. Null returns at once, and TIMER0 changes nothing.
	 */
	public final void highlightTimerMode(ReaderAction timerMode) {
		if (null == timerMode) {
			return;
		}
		switch (timerMode) {
		case TIMER10:
			button10.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background));
			break;
		case TIMER20:
			button20.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background));
			break;
		case TIMER30:
			button30.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background));
			break;
		case TIMER60:
			button60.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background));
			break;
		case TIMER90:
			button90.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background));
			break;
		case TIMER120:
			button120.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background));
			break;
		default:
			break;
		}
	}

	private static TranslateAnimation createSlideAnimation(float fromYDelta, float toYDelta) {
		final TranslateAnimation result = new TranslateAnimation(0f, 0f, fromYDelta, toYDelta);
		result.setDuration(500);
		result.setFillAfter(true);

		return result;
	}
	
	/**
	 * Down and move events cancel the host's idle timeout (BookReader) or menu hide
	 * (LocalBookReader); up and cancel schedule it again, so auto-hide waits until the touch ends.
	 * The event is always passed on to super, so the children still receive it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if(context!=null)
			{
				// Only these two host types are handled; with any other context the touch just
				// passes through.
				if(context instanceof BookReader)
				{
					((BookReader)context).cancelIdleTimeout();
				}
				else if(context instanceof LocalBookReader)
				{
					((LocalBookReader)context).cancelMenuHide();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(context!=null)
			{
				if(context instanceof BookReader)
				{
					((BookReader)context).scheduleIdleTimeout();
				}
				else if(context instanceof LocalBookReader)
				{
					((LocalBookReader)context).scheduleMenuHide();
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
