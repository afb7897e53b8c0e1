/*
 * Bottom-anchored text-to-speech control bar for the reader screens: it inflates its layout into
 * itself, attaches to the given parent and starts hidden. Panels open and close through small
 * runnables posted to this view, each building a vertical slide with createTranslateAnimation; the
 * shared TtsAnimationListener toggles the animating flag and collapses views when hide slides end.
 * The chosen voice lives in voiceType and is mirrored on VoiceItemView children and on the hosting
 * BookReader or LocalBookReader. That reader also has its idle or menu-hide timer cancelled on
 * touch and rescheduled on release.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.CoverCallback;
import com.obletec.bplusc.reader.book.TTSTimerView;
import com.obletec.bplusc.reader.book.TimerChangeListener;
import com.obletec.bplusc.reader.book.TimerSelectListener;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.TTSTextSwitcher;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

import java.util.HashMap;

public final class TtsController extends RelativeLayout {
    public String[] voiceNames;

    /**
     * Holds the currently chosen voice; setVoiceType changes it only when the needed plugin file
     * exists, while voiceTypeFromIndex sets it unchecked.
     */
    ReaderAction voiceType = ReaderAction.VOICE_MALE;

    /**
     * Pixel heights used as slide distances; the constructor replaces these defaults with
     * dimension resources.
     */
    int selectHeight = 200;

    int moreHeight = 400;
    
    int timerHeight = 400;
    
    /**
     * While true, the next ShowSelectRunnable reapplies voiceType; showing the select, more or
     * timer panel sets it false, and this class never sets it back to true.
     */
    boolean canHideOnTouch = true;

    // <ReaderAction, VoiceItemView>
    private HashMap voiceItemMap = new HashMap();

    /**
     * Each animation is kept so TtsAnimationListener can tell by reference which slide finished;
     * each run replaces the stored one.
     */
    Animation showSelectAnim;

    Animation hideSelectAnim;
    
    Animation showMoreAnim;
    
    Animation showTimerAnim;
    
    Animation hideTimerAnim;

    private RelativeLayout playButtonLayout;

    private TextView playStatusText;
    
    // 朗读更多信息的层
    private RelativeLayout moreRelativeLayout;

    private RelativeLayout speedLayout;

    private View ttsMoreView;

    private View listenChooseLayout;

    private Button timerIcon;

    CoverCallback readerListener;

    Context context;

    private RelativeLayout parentLayout;

    private TTSTextSwitcher switchTextView;

    HorizontalScrollView voiceScrollView;

    LinearLayout moreLayout;

    private LinearLayout leftLayout;

    LinearLayout moreLinearLayout;

    private LinearLayout rightLayout;
    
    /**
     *  默认的语音类型listenning mode按钮，即语音模式
     */
    Button defaultTtsButton;
    
    /**
     * 语音类型listenning mode按钮
     */
    Button hqTtsButton;

    /**
     * 切换动画与布局变换过渡期间，标志动画不可用<br>
     * true禁用，false启用
     */
    boolean animating = false;

    ReaderClickListener voiceListener;

    TimerSelectListener selectListener;

    TTSTimerView timerView;

    protected float touchStartX;

    protected float touchStartY;
    
    /**
     * 语音类型描述提示View
     */
    private View modeView;
    
    /**
     * 语音模式描述提示
     */
    private TextView modeReminder;
    
    private LinearLayout voiceTypeLayout;
    
    private LinearLayout timerButton;
    
    private TextView timerShow;

    /**
     * Duration in milliseconds of every slide built by createTranslateAnimation.
     */
    private final int animDuration = 300;
    
    protected SeekBar seekBar;
    
    /**
     * Needs a parent RelativeLayout: the bar is added to it at full width, aligned to the bottom,
     * and left GONE until a show runnable runs.
     */
    public TtsController(Context ctx, RelativeLayout parent) {
        super(ctx);
        this.parentLayout = parent;
        this.context = ctx;

        LayoutInflater playPauseInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        playPauseInflater.inflate(R.layout.bottombar_tts_layout, this);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        parent.addView(this, params);
        this.setVisibility(View.GONE);

        // 朗读主界面，头部播放，暂停按钮等
        moreLayout = (LinearLayout) findViewById(R.id.tts_layout);
        playButtonLayout = (RelativeLayout) findViewById(R.id.tts_item_playbtn_relative_layout);
        seekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);
        playStatusText = (TextView) findViewById(R.id.tts_play_status_text);
        switchTextView = (TTSTextSwitcher) findViewById(R.id.switch_textview);
        
        // 声音类型选择
        voiceNames = context.getResources().getStringArray(R.array.TTS_voice_types);
        voiceScrollView = (HorizontalScrollView) findViewById(R.id.reader_scroll_voice_type);
        voiceTypeLayout = (LinearLayout) findViewById(R.id.reader_layout_voice_type);
        // This relies on voiceNames being loaded just above and on the click listener fields,
        // which Java initialises before this constructor body runs.
        refreshVoiceItems();
        timerIcon = (Button) findViewById(R.id.tts_timer_icon);
        timerButton = (LinearLayout) findViewById(R.id.tts_timer_button);
        timerShow = (TextView) findViewById(R.id.tts_timer_show);
        // timerShow and timerIcon must be found first, otherwise resetTimerView would dereference
        // null.
        resetTimerView();
        moreLinearLayout = (LinearLayout) findViewById(R.id.reader_tts_more_linearlayout);

        // 朗读速度设置
        seekBar.setMax(8);
        // 从0开始，但是实际朗读速度从1开始
        int progress = AppPrefs.getTtsVoiceSpeed() - 1;
        // With a max of 8, progress 0..8 stands for speeds 1..9, so a saved speed of 5 shows as
        // progress 4.
        seekBar.setProgress(progress);
        seekBar.setMax(8);
        seekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
            // API 7 中，seekBar的位置有偏差，需要移动一下
            int paddingLeft = (int) getResources().getDimension(R.dimen.seek_bar_padding_left);
            int paddingTop = 0;
            int paddingRight = (int) getResources().getDimension(R.dimen.seek_bar_padding_right);
            int paddingBottom = 0;
            seekBar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        // The tag carries the ReaderAction that the shared voiceTagClickListener acts on. The play
        // area and its label share one action, and the timer row and its icon share another (the
        // readers open the timer panel on TTSMOREBUTTON).
        playButtonLayout.setTag(ReaderAction.TTSPLAYBUTTON);
        playStatusText.setTag(ReaderAction.TTSPLAYBUTTON);
        timerButton.setTag(ReaderAction.TTSMOREBUTTON);
        timerIcon.setTag(ReaderAction.TTSMOREBUTTON);
        
        playButtonLayout.setOnClickListener(voiceTagClickListener);
        playStatusText.setOnClickListener(voiceTagClickListener);
        timerButton.setOnClickListener(voiceTagClickListener);
        timerIcon.setOnClickListener(voiceTagClickListener);
        
        modeView = findViewById(R.id.tts_mode_view);
        modeReminder = (TextView)findViewById(R.id.tts_mode_reminder);
        defaultTtsButton = (Button)findViewById(R.id.default_text);
        hqTtsButton = (Button)findViewById(R.id.high_quality_text);
        defaultTtsButton.setTag(ReaderAction.DEFAULTTTS);
        hqTtsButton.setTag(ReaderAction.HQTTS);
        
        defaultTtsButton.setOnClickListener(voiceClickListener);
        hqTtsButton.setOnClickListener(voiceClickListener);
        defaultTtsButton.setOnTouchListener(voiceTextTouchListener);
        hqTtsButton.setOnTouchListener(voiceTextTouchListener);

        moreRelativeLayout = (RelativeLayout) findViewById(R.id.reader_tts_more_linearlayout_relativelayout);

        // 朗读速度设置界面
        speedLayout = (RelativeLayout) findViewById(R.id.tts_speed_layout);

        ttsMoreView = findViewById(R.id.ttsmoreview_layout);
        listenChooseLayout = findViewById(R.id.listenning_choose_layout);
        // Touches on ttsMoreView are consumed, and an up event closes the open panel through
        // onPanelTouchUp.
        ttsMoreView.setOnTouchListener(new TtsMoreTouchListener(this));
        moreLayout.setOnTouchListener(new ConsumeTouchListener(this));

        // These resource values replace the field defaults and must be read before any show or
        // hide runnable runs.
        selectHeight = context.getResources().getDimensionPixelSize(R.dimen.tts_selectmode_height);
        moreHeight = context.getResources().getDimensionPixelSize(R.dimen.tts_moreview_height);
        timerHeight = context.getResources().getDimensionPixelSize(R.dimen.tts_timerlayout_height);
        timerView = (TTSTimerView) findViewById(R.id.tts_timer_layout);
        // The timer panel starts hidden; ShowTimerRunnable makes it visible.
        timerView.setVisibility(View.GONE);
        
    }

    /**
     * Rebuilds the voice strip: it recycles and removes the existing VoiceItemView children, then
     * creates one item per entry of voiceNames, tags the first twelve with their ReaderAction and
     * puts each tagged item in voiceItemMap. setVoiceType indexes children by these positions, so
     * both orderings must stay in step. VoiceItemView.onlineVoiceIcons needs at least as many
     * entries as voiceNames.
     */
    public void refreshVoiceItems() {
        if (voiceTypeLayout != null) {
            int childCount = voiceTypeLayout.getChildCount();
            // 回收
            VoiceItemView view;
            for (int i = 0; i < childCount; i++) {
                // Every child is cast, so only VoiceItemView children may be added to this layout.
                view = (VoiceItemView)voiceTypeLayout.getChildAt(i);
                view.recycle();
            }
            
            voiceTypeLayout.removeAllViews();
            
            childCount = voiceNames.length;
            voiceItemMap.clear();
            // 新
            for (int i = 0; i < childCount; i++) {
                view = new VoiceItemView(context, voiceNames[i], VoiceItemView.onlineVoiceIcons[i]);
                // Positions 0 and 1 are the local voices and also show their download state; an
                // item past position 11 gets no tag and is left out of voiceItemMap.
                if (i == 0) {
                    view.setTag(ReaderAction.LOC_VOICE_MALE);
                    view.showLocalVoiceWithDownloadState();
                } else if (i == 1) {
                    view.setTag(ReaderAction.LOC_VOICE_FEMALE);
                    view.showLocalVoiceWithDownloadState();
                } else if (i == 2) {
                    view.setTag(ReaderAction.VOICE_MALE);
                } else if (i == 3) {
                    view.setTag(ReaderAction.VOICE_FEMALE);
                } else if (i == 4) {
                    view.setTag(ReaderAction.VOICE_NET_XIAOLING);
                } else if (i == 5) {
                    view.setTag(ReaderAction.VOICE_NET_XIAOHUI);
                } else if (i == 6) {
                    view.setTag(ReaderAction.VOICE_NET_XIAOYING);
                } else if (i == 7) {
                    view.setTag(ReaderAction.VOICE_NET_XIAOXIN);
                } else if (i == 8) {
                    view.setTag(ReaderAction.VOICE_NET_GUANGDONG);
                } else if (i == 9) {
                    view.setTag(ReaderAction.VOICE_NET_SICHUAN);
                } else if (i == 10) {
                    view.setTag(ReaderAction.VOICE_NET_DONGBEI);
                } else if (i == 11) { 
                    view.setTag(ReaderAction.VOICE_NET_HUNAN);
                }
                view.setOnClickListener(readerViewClickListener);
                voiceTypeLayout.addView(view);
                if ((view.getTag() != null) && (view.getTag() instanceof ReaderAction)) {
                    voiceItemMap.put((ReaderAction)view.getTag(), view);
                }
            }
        }
    }
    
    /**
     * 设置朗读状态文字
     */
    public void setPlayStatus(boolean isplay, boolean isPlayTTSVoice) {
        // Picks the label from two flags: playing while loading the voice gives the loading text,
        // playing otherwise gives the playing text, and not playing gives the tap-to-play text
        // whatever the second flag is.
        if (isplay) {
            if (isPlayTTSVoice) {
                playStatusText.setText(R.string.tts_voice_loading);
            } else {
                playStatusText.setText(R.string.tts_voice_isplaying);
            }
        } else {
            playStatusText.setText(R.string.tts_voice_clicktoplay);
        }
    }

    public void setVoiceListener(ReaderClickListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    /**
     * Applies a voice choice to state and UI. A local voice is refused, leaving everything
     * unchanged, when its plugin file is missing; otherwise voiceType is stored and the action is
     * mapped to the child position refreshVoiceItems gave it, with unknown actions falling back to
     * 0. Only the matching item is marked selected, the hosting reader is told, and the strip is
     * scrolled after 200 ms.
     */
    public void setVoiceType(ReaderAction newtype) {
        if ((newtype == ReaderAction.LOC_VOICE_FEMALE) && !PluginUtils.isSecondaryPluginFilePresent()) {
            return;
        }

        if ((newtype == ReaderAction.LOC_VOICE_MALE) && !PluginUtils.isPrimaryPluginFilePresent()) {
            return;
        }

        this.voiceType = newtype;
        int typeIndex = 0;
        switch (newtype) {
        case LOC_VOICE_MALE:
            typeIndex = 0;
            break;
        case LOC_VOICE_FEMALE:
            typeIndex = 1;
            break;
        case VOICE_MALE:
	        typeIndex = 2;
	        break;
        case VOICE_FEMALE:
	        typeIndex = 3;
	        break;
        case VOICE_NET_XIAOLING:
	        typeIndex = 4;
	        break;
        case VOICE_NET_XIAOHUI:
	        typeIndex = 5;
	        break;
        case VOICE_NET_XIAOYING:
            typeIndex = 6;
            break;
        case VOICE_NET_XIAOXIN:
            typeIndex = 7;
            break;
        case VOICE_NET_GUANGDONG:
            typeIndex = 8;
            break;
        case VOICE_NET_SICHUAN:
            typeIndex = 9;
            break;
        case VOICE_NET_DONGBEI:
            typeIndex = 10;
            break;
        case VOICE_NET_HUNAN:
            typeIndex = 11;
            break;
        default:
            typeIndex = 0;
            break;
        }
        // If the strip has fewer children than the index, voiceType is still updated but no item,
        // reader or scroll change follows.
        if (voiceTypeLayout != null) {
            VoiceItemView selectedView = (VoiceItemView)voiceTypeLayout.getChildAt(typeIndex);
            if (selectedView != null) {
                int childCount = voiceTypeLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ((VoiceItemView)voiceTypeLayout.getChildAt(i)).updateSelection(false);
                }
                selectedView.updateSelection(true);
                // 修改设置
                if (null != context) {
                    // Only these two reader types are informed; any other context gets only the
                    // visual selection.
                    if (context instanceof BookReader) {
                        ((BookReader)context).setVoiceSwitcher(selectedView);
                    } else if (context instanceof LocalBookReader) {
                        ((LocalBookReader)context).setCurrentVoiceItem(selectedView);
                    }
                }
                // 滚动voiceScroll to position
                int width = (int)(context.getResources().getDimension(R.dimen.tts_voice_type_item_size) + context
                                .getResources().getDimension(R.dimen.tts_voice_type_item_margin));
                // The offset counts item widths from two places before the target, e.g. index 5
                // gives 3 widths, while indexes 0 and 1 give a negative value; the current scroll
                // position is passed along as well.
                int left = width * (typeIndex - 2);
                int smoothScrollTo = voiceScrollView.getScrollX();
                voiceScrollView.postDelayed(new VoiceScrollRunnable(this, left, smoothScrollTo), 200);
            }
        }
    }

    /**
     * Refreshes one item's highlight to match voiceType: the item for newType is selected only if
     * it is the current voice and deselected otherwise, and an action with no mapped item is
     * ignored.
     */
    public void updateVoiceSelection(ReaderAction newType) {
        if (null != voiceItemMap && voiceItemMap.containsKey(newType)) {
            // 更新选中显示
            VoiceItemView item = (VoiceItemView)voiceItemMap.get(newType);
            boolean selected = (this.voiceType == newType);
            item.updateSelection(selected);
        }
    }
    
    /**
     * Translates an index into an action and stores it in voiceType, without the plugin checks or
     * view updates of setVoiceType. Its numbering is not the strip's child order: 0 is VOICE_MALE
     * and the local voices sit at 10 and 11, while any other index yields VOICE_FEMALE.
     */
    public ReaderAction voiceTypeFromIndex(int index) {

        ReaderAction newtype = ReaderAction.VOICE_FEMALE;
        switch (index) {
        case 0:
            newtype = ReaderAction.VOICE_MALE;
            break;
        case 1:
            newtype = ReaderAction.VOICE_FEMALE;
            break;
        case 2:
		    newtype = ReaderAction.VOICE_NET_XIAOLING;
		    break;
		case 3:
		    newtype = ReaderAction.VOICE_NET_XIAOHUI;
		    break;
        case 4:
            newtype = ReaderAction.VOICE_NET_XIAOYING;
            break;
        case 5:
            newtype = ReaderAction.VOICE_NET_XIAOXIN;
            break;
        case 6:
            newtype = ReaderAction.VOICE_NET_GUANGDONG;
            break;
        case 7:
            newtype = ReaderAction.VOICE_NET_SICHUAN;
            break;
        case 8:
            newtype = ReaderAction.VOICE_NET_DONGBEI;
            break;
        case 9:
            newtype = ReaderAction.VOICE_NET_HUNAN;
            break;
        case 10:
            newtype = ReaderAction.LOC_VOICE_FEMALE;
            break;
        case 11:
            newtype = ReaderAction.LOC_VOICE_MALE;
            break;
        default:
            break;
        }
        voiceType = newtype;
        return newtype;
    }

    /**
     * Field initialisers run before the constructor body, so these listeners already exist when
     * the constructor and refreshVoiceItems attach them.
     */
    private View.OnClickListener voiceClickListener = new VoiceClickListener(this);

    private View.OnClickListener readerViewClickListener = new ReaderViewClickListener(this);

    private View.OnClickListener voiceSelectClickListener = new VoiceSelectClickListener(this);

    private OnClickListener voiceTagClickListener = new VoiceTagClickListener(this);

    private OnTouchListener slideTouchListener = new ReaderTouchListener(this);

    /**
     * Sees every touch on the bar before its children. Down and move cancel the hosting reader's
     * idle or menu-hide timer, and release reschedules it, so the controls stay up while being
     * touched. The event is always passed on to the superclass, so children still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            if (null != context) {
                if (context instanceof BookReader) {
                    ((BookReader)context).cancelIdleTimeout();
                } else if (context instanceof LocalBookReader) {
                    ((LocalBookReader)context).cancelMenuHide();
                }
            }
            Logger.info("bookreader_li.ming", "bookreader_li.ming TTSMoreView dispatchTouchEvent,MotionEvent.ACTION_DOWN,action = " + event.getAction());
            break;
        // There is no break here, so an up event also runs the cancel branch and reschedules the
        // hide.
        case MotionEvent.ACTION_UP:
            Logger.info("bookreader_li.ming", "bookreader_li.ming TTSMoreView dispatchTouchEvent, MotionEvent.ACTION_UP, action = " + event.getAction());
        case MotionEvent.ACTION_CANCEL:
            Logger.info("bookreader_li.ming", "bookreader_li.ming TTSMoreView dispatchTouchEvent,MotionEvent.ACTION_CANCEL, action = " + event.getAction());
            hideReaderControls();
            break;
        default:
            break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 显示定时选择
     */
    public void showTimerSelected() {
        // The reset comes first because it restores the default icon; the clicked icon set next
        // must override it.
        resetTimerView();
        timerIcon.setBackgroundResource(R.drawable.tts_timer_click);
    }

    /**
     * 显示剩余时间
     * @param remaining 剩余时间，单位ms
     */
    public void showRemainingTime(long remaining) {
        // Formats milliseconds as minutes and seconds, each padded to two digits; e.g. 125000
        // gives 2 minutes and 5 seconds, shown as 02:05. Negative input shows 00:00, and 100
        // minutes or more shows three minute digits.
        String timeString = "00:00";
        if (remaining >= 0) {
            StringBuffer tiemBuf = new StringBuffer();
            long minute = remaining / 60000L;
            tiemBuf.append(minute < 10 ? "0" + minute : minute);
            tiemBuf.append(":");
            long second = (remaining % 60000L) / 1000L;
            tiemBuf.append(second < 10 ? "0" + second : second);
            timeString = tiemBuf.toString();
        }
        timerShow.setText(timeString);
    }
    
    /**
     * 重置定时显示
     */
    public void resetTimerView() {
        // 重置时间显示
        timerShow.setText("00:00");
        // 重置Icon
        timerIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.tts_timer_button_background));
    }

    /**
     * This overload takes a SpeedChangeListener, while the other setTimerListener takes a
     * TimerSelectListener, so the argument's type picks which field is set.
     */
    public void setTimerListener(SpeedChangeListener speedChangeListener) {
        timerListener = speedChangeListener;
    }

    protected SpeedChangeListener timerListener;

    /**
     * Tears the bar down: it empties and unbinds child layouts, recycles voice items, clears
     * drawables, detaches all children and drops the context. Afterwards methods that use these
     * fields, such as setPlayStatus or showRemainingTime, would dereference null, so the bar must
     * not be reused.
     */
    public void release() {
        if (playButtonLayout != null) {
            playButtonLayout.removeAllViews();
            playButtonLayout.setBackgroundDrawable(null);
            playButtonLayout = null;
        }
        if (moreLayout != null) {
            moreLayout.removeAllViews();
            moreLayout.setBackgroundDrawable(null);
            moreLayout = null;
        }
        playStatusText = null;
        if (switchTextView != null) {
            switchTextView.release();
            switchTextView = null;
        }
        if (moreLinearLayout != null) {
            moreLinearLayout.removeAllViews();
            moreLinearLayout.setBackgroundDrawable(null);
            moreLinearLayout = null;
        }
        if (voiceTypeLayout != null) {
            int childCount = voiceTypeLayout.getChildCount();
            VoiceItemView view;
            for (int i = 0; i < childCount; i++) {
                view = (VoiceItemView)voiceTypeLayout.getChildAt(i);
                view.recycle();
            }
            voiceTypeLayout.removeAllViews();
            voiceTypeLayout.setBackgroundDrawable(null);
            voiceTypeLayout = null;
        }
        if (seekBar != null) {
            seekBar.setBackgroundDrawable(null);
            seekBar.setProgressDrawable(null);
            seekBar = null;
        }
        if (timerIcon != null) {
            timerIcon.setBackgroundDrawable(null);
            timerIcon = null;
        }
        if (timerShow != null) {
            timerShow = null;
        }
        if (leftLayout != null) {
            leftLayout.removeAllViews();
            leftLayout.setBackgroundDrawable(null);
            leftLayout = null;
        }
        if (rightLayout != null) {
            rightLayout.removeAllViews();
            rightLayout.setBackgroundDrawable(null);
            rightLayout = null;
        }
        if (defaultTtsButton != null) {
            defaultTtsButton = null;
        }
        
        selectListener = null;
        
        removeAllViews();
        setBackgroundDrawable(null);
        context = null;
        if (voiceItemMap != null) {
            voiceItemMap.clear();
        }

    }

    /**
     * Restarts the hosting reader's idle or menu-hide countdown; other contexts, or a released bar
     * with no context, are left alone.
     */
    void hideReaderControls() {
        if (null != context) {
            if (context instanceof BookReader) {
                ((BookReader)context).scheduleIdleTimeout();
            } else if (context instanceof LocalBookReader) {
                ((LocalBookReader)context).scheduleMenuHide();
            }
        }
    }

    public void setTimerListener(TimerSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Marks the default listening-mode button with the selected text color and background; the hq
     * button is left as it is.
     */
    public void setStartItemSelected() {
        defaultTtsButton.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
        defaultTtsButton.setBackgroundResource(R.drawable.bookreader_related_listening_button_selected);
    }

    /**
     * The lock is set first; the whole select panel then opens when modeView is hidden, and
     * otherwise only the more section opens after a 10 ms post.
     */
    public void showMoreView() {
        animating = true;
        if (null != modeView && modeView.getVisibility() != View.VISIBLE) {
            showSelectPanel();
        } else {
	        postDelayed(new ShowMoreRunnable(this), 10L);
	        canHideOnTouch = false;
        }
    }

    /**
     * The lock is taken at once, so onPanelTouchUp and switchToSelectPanel ignore calls until the
     * slide ends.
     */
    public void showSelectPanel() {
        animating = true;
        postDelayed(new ShowSelectRunnable(this), 0L);
    }

    /**
     * Closes one layer per call while no slide runs: an open timer panel is slid away first,
     * otherwise the select panel; either end leaves the controller visible if the other section is
     * still shown.
     */
    public void onPanelTouchUp() {
        // 关闭动画
        if (!animating) {
            animating = true;

            // 如果此时时间面板已经打开，则要关闭时间面板
            if (timerView != null && timerView.getVisibility() == View.VISIBLE) {
                hideTimerView();
            } else {
                // 否则关闭所有界面
                hideSelectPanel();
            }
        }
    }

    /**
     * Unlike the show paths, this does not take the lock itself; onAnimationStart sets it when the
     * slide begins.
     */
    public void hideSelectPanel() {
        postDelayed(new HideSelectRunnable(this), 0);
    }
    
    /**
     * @about 隐藏切换控件，显示默认听书提示
     */
    public void hideModeReminder() {
        modeView.setVisibility(View.GONE);
        modeReminder.setText(getResources().getString(R.string.default_tts_string));
    }
    
    /**
     * @about 显示切换控件，显示选择听书模式的提示
     */
    public void showModeReminder() {
        modeView.setVisibility(View.VISIBLE);
        modeReminder.setText(getResources().getString(R.string.tts_select_reminder_string));
    }
    
    /**
     * @Description: 隐藏更多View并显示定时面板
     */
    public void hideMoreView() {
        // The select panel is closed only if it is on screen, and the timer panel is then always
        // slid up; both posts have no delay, so they run in posting order.
        if (null != moreLayout && moreLayout.isShown()) {
            hideSelectPanel();
        }
        postDelayed(new ShowTimerRunnable(this), 0);
        canHideOnTouch = false;
    }

    private void hideTimerView() {
        postDelayed(new HideTimerRunnable(this), 0);
    }

    /**
     * Ignored while a slide runs. Hiding the timer and showing the select panel are posted back to
     * back; because ShowSelectRunnable makes moreLayout visible, the end of the timer slide finds
     * it shown and does not collapse the controller.
     */
    public void switchToSelectPanel() {
        if (!animating) {
            if (timerView != null && timerView.isShown()) {
                hideTimerView();
            }
            showSelectPanel();
        }
    }

    /**
     * Releases the lock without waiting for an animation end.
     */
    public void clearTransitionLock() {
        animating = false;
    }

    Animation.AnimationListener animationListener = new TtsAnimationListener(this);

    // 构建纵向平移动画，动画状态由animationListener处理
    Animation createTranslateAnimation(float fromY, float toY) {
        // Only Y moves, in pixels downward from the laid-out spot, so fromY = height with toY = 0
        // slides a section up into place and the reverse slides it out below. Fill-after keeps the
        // end offset after the 300 ms run, which is why the runnables clear animations before
        // starting new ones.
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(new TranslateAnimation(0.0F, 0.0F, fromY, toY));
        as.setDuration(animDuration);
        as.setFillAfter(true);
        as.setAnimationListener(animationListener);
        return as;
    }

    /**
     * Reports an analytics event with the current context through TrackHelper's static onEvent.
     */
    void recordEvent(String eventId, String label) {
        TrackHelper.getInstance();
        TrackHelper.onEvent(context, eventId, label);
    }

    /**
     * Both timer setters do nothing when timerView was not found.
     */
    public void setTimerEvent(TimerChangeListener listener) {
        if (timerView != null) {
            timerView.setTimerListener(listener);
        }
    }
    
    public void setTimerVoiceType(ReaderAction voiceType) {
        if (timerView != null) {
            timerView.highlightTimerMode(voiceType);
        }
    }

    public void setReaderListener(CoverCallback mListener) {
        readerListener = mListener;
    }

    // 改变text颜色样式,适用listenning mode和default details text
    private OnTouchListener voiceTextTouchListener = new VoiceTextTouchListener(this);
    
    
}
