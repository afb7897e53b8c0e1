/*
 * Builds and drives the paper reader's read-aloud panel: a line of the text being read, a progress
 * bar, rows of playback, voice and sleep-timer buttons, and a speed slider. init must run before
 * the panel shows any content, and every later setter checks its view for null, so calls made
 * before init are dropped without effect. Each button carries its ReaderAction as a tag and gets a
 * listener object built with this view. updateState stores the speaking flags and posts
 * TTSRefreshTask to the view's message queue, while show applies the stored state at once.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.util.TrackHelper;

/**
 * 报纸阅读器的朗读面板：播放/暂停、完成、发音人、定时关闭、语速，以及正在朗读的文字
 */
public class PaperTTSMoreView extends LinearLayout {

    /** 语速档数 */
    private static final int SPEED_LEVELS = 10;

    /** 定时关闭的选项 */
    private static final ReaderAction[] TIMERS = { ReaderAction.TIMER10, ReaderAction.TIMER30,
            ReaderAction.TIMER60, ReaderAction.TIMER120 };

    /**
     * Labels pair with TIMERS by index, because init reads TIMER_NAMES[i] for every index of
     * TIMERS; both arrays must keep the same length and order.
     */
    private static final String[] TIMER_NAMES = { "10分钟", "30分钟", "60分钟", "120分钟" };

    final Context context;

    /**
     * Package-visible so the listener classes in this package, which are built with this view, can
     * reach it; release sets it back to null.
     */
    OnToolClickListener toolClickListener;

    PaperTTSCallback ttsCallback;

    /** 当前是否正在朗读 */
    boolean currentState;

    /**
     * Together with currentState this picks the play button label: speaking shows pause, otherwise
     * started chooses resume over play.
     */
    private boolean started;

    private Button playButton;

    private Button localVoiceButton;

    private Button onlineVoiceButton;

    /**
     * One slot per TIMERS entry, filled in init; the slots stay null until then, which selectTimer
     * checks.
     */
    private final Button[] timerButtons = new Button[TIMERS.length];

    private TextView speakingText;

    /** 当前段落的朗读进度 */
    private ProgressBar speakProgress;

    private SeekBar speedBar;

    private ReaderAction selectedVoice;

    /**
     * Null means no timer is chosen; selectTimer compares against it to detect a second tap on the
     * same option.
     */
    private ReaderAction selectedTimer;

    public PaperTTSMoreView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 建立面板上的按钮
     */
    public final void init() {
        // Clearing first lets init run again without stacking a second set of controls; the new
        // widgets replace the old field references.
        removeAllViews();
        setOrientation(VERTICAL);
        setBackgroundColor(0xE0202020);

        speakingText = new TextView(context);
        speakingText.setTextColor(Color.WHITE);
        speakingText.setMaxLines(2);
        addView(speakingText);

        speakProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 matches setProgress, which takes a percentage.
        speakProgress.setMax(100);
        addView(speakProgress);

        LinearLayout controls = row();
        playButton = button("播放", ReaderAction.TTSPLAYBUTTON, controls);
        playButton.setOnClickListener(new TTSPlayClickListener(this));
        Button finish = button("退出朗读", ReaderAction.TTSFINISHBUTTON, controls);
        finish.setOnClickListener(new TTSToolClickListener(this));
        Button more = button("更多发音", ReaderAction.TTSMOREBUTTON, controls);
        more.setOnClickListener(new TTSMoreClickListener(this));
        addView(controls);

        LinearLayout voices = row();
        localVoiceButton = button("本地发音", ReaderAction.TTS_LOCAL, voices);
        localVoiceButton.setOnClickListener(new TTSToolClickListener(this));
        onlineVoiceButton = button("在线发音", ReaderAction.TTS_ONLINE, voices);
        onlineVoiceButton.setOnClickListener(new TTSToolClickListener(this));
        addView(voices);

        LinearLayout timers = row();
        for (int i = 0; i < TIMERS.length; i++) {
            timerButtons[i] = button(TIMER_NAMES[i], TIMERS[i], timers);
            timerButtons[i].setOnClickListener(new TTSToolClickListener(this));
        }
        addView(timers);

        speedBar = new SeekBar(context);
        // With SPEED_LEVELS at 10 the positions run from 0 to 9, so the seek bar's progress is the
        // zero-based speed level.
        speedBar.setMax(SPEED_LEVELS - 1);
        speedBar.setOnSeekBarChangeListener(new FontSpeedSeekListener(this));
        addView(speedBar);
        // The panel starts hidden until show is called.
        setVisibility(View.GONE);
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    private Button button(String text, ReaderAction action, LinearLayout parent) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(action);
        // Width 0 with weight 1 gives every button in a row an equal share; for example, each of
        // the four timer buttons gets a quarter of the row.
        parent.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        return button;
    }

    public final void setListener(OnToolClickListener listener) {
        this.toolClickListener = listener;
    }

    public final void show() {
        setVisibility(View.VISIBLE);
        refresh(currentState);
    }

    public final void dismiss() {
        setVisibility(View.GONE);
    }

    /**
     * @param speaking 是否正在朗读
     * @param hasStarted 是否已开始过朗读
     */
    public final void updateState(boolean speaking, boolean hasStarted) {
        currentState = speaking;
        started = hasStarted;
        // Both flags are stored first, and the button update is then posted rather than done here.
        post(new TTSRefreshTask(this));
    }

    final void refresh(boolean speaking) {
        if (playButton != null) {
            // For example, speaking gives 暂停, not speaking after a start gives 继续, and never
            // started gives 播放.
            playButton.setText(speaking ? "暂停" : (started ? "继续" : "播放"));
        }
    }

    /**
     * @param voiceType 10 为女声，其余为男声
     * @return 对应的发音人动作
     */
    public final ReaderAction voiceActionFor(int voiceType) {
        // Any value other than 10, including 0 or a negative number, maps to the male local voice.
        return voiceType == 10 ? ReaderAction.LOC_VOICE_FEMALE : ReaderAction.LOC_VOICE_MALE;
    }

    public final void selectVoice(ReaderAction voice) {
        selectedVoice = voice;
        if (localVoiceButton != null) {
            // Only the two local voices count as local; every other action, including null,
            // selects the online button instead.
            boolean local = voice == ReaderAction.LOC_VOICE_FEMALE || voice == ReaderAction.LOC_VOICE_MALE;
            localVoiceButton.setSelected(local);
            onlineVoiceButton.setSelected(!local);
        }
    }

    /**
     * 标出选中的定时；再次选中同一项表示取消
     */
    public final void selectTimer(ReaderAction option) {
        // Tapping TIMER30 twice stores TIMER30 on the first tap; the second tap finds the same
        // value and stores null, so no timer button stays selected.
        selectedTimer = option == selectedTimer ? null : option;
        for (int i = 0; i < TIMERS.length; i++) {
            if (timerButtons[i] != null) {
                timerButtons[i].setSelected(TIMERS[i] == selectedTimer);
            }
        }
    }

    public final void setText(String text) {
        if (speakingText != null) {
            speakingText.setText(text);
        }
    }

    /**
     * @param percent 当前段落的朗读进度，0到100
     */
    public final void setProgress(float percent) {
        if (speakProgress != null) {
            // The cast truncates toward zero, so 42.9 shows as 42.
            speakProgress.setProgress((int) percent);
        }
    }

    /**
     * 统计事件
     */
    final void trackEvent(String eventId, String label) {
        TrackHelper.getInstance().onEvent(context, eventId, label);
    }

    public final void release() {
        // Both outside references are dropped and the child views removed, so init has to run
        // again before the panel can be reused.
        toolClickListener = null;
        ttsCallback = null;
        removeAllViews();
    }
}
