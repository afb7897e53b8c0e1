/*
 * Reading progress bar built on AbsScrollableIndicatorBar, which supplies the seek bar, the
 * labels, the toggle view and the page and seek panels. setupSeekBar wires the seek bar to an
 * IndicatorSeekBarListener and the toggle to an IndicatorBarClickListener, both given this bar,
 * and reuses the A label as the progress text.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.reader.widget.SeekCallback;

/**
 * 阅读进度条：拖动跳到全书的百分比位置，点击切换按页翻动和按进度拖动
 */
public class BookScrollableIndicatorBar extends AbsScrollableIndicatorBar {

    /** 当前进度（百分比） */
    int currentProgress;

    /** 拖动时显示的百分比 */
    TextView progressText;

    /** 松开时通知的进度监听 */
    SeekCallback seekListener;

    /** 是否正在朗读；拖动进度时停止朗读 */
    boolean isReadingAloud;

    public BookScrollableIndicatorBar(Context context) {
        // Passes true to the base constructor; setupSeekBar here does the same wiring whatever its
        // withToggle flag is.
        super(context, true);
    }

    @Override
    protected void setupSeekBar(boolean withToggle) {
        progressText = labelAText;
        seekBar.setOnSeekBarChangeListener(new IndicatorSeekBarListener(this, false));
        toggleView.setOnClickListener(new IndicatorBarClickListener(this));
    }

    /**
     * 进度条显示指定的进度
     */
    public final void updateProgress(int progress) {
        currentProgress = progress;
        // setProgress is skipped when the bar already shows the value.
        if (seekBar.getProgress() != progress) {
            seekBar.setProgress(progress);
        }
    }

    /**
     * 进度条上方的提示
     */
    final void updateProgressHint(String hint) {
        labelBText.setText(hint);
    }

    final void startTrackOnEvent(String category, String action) {
        if (getContext() instanceof CMActivity) {
            ((CMActivity) getContext()).startTrackOnEvent(category, action);
        }
    }

    /**
     * 停止朗读：通知阅读器暂停语音
     */
    final void stopSpeechSynthesis() {
        isReadingAloud = false;
        // Clears the reading flag first, then sends a broadcast with a fixed action string.
        getContext().sendBroadcast(new Intent("PLAY_MEDIAPLAYERcom.evnoto.client"));
    }

    /**
     * 在按页翻动和按进度拖动之间切换
     */
    final void changeFlipBarStyle() {
        // Exactly one panel is visible after each call: if the page panel was visible the seek
        // panel is shown instead, and otherwise the reverse.
        boolean pageMode = pagePanel.getVisibility() == VISIBLE;
        pagePanel.setVisibility(pageMode ? GONE : VISIBLE);
        seekPanel.setVisibility(pageMode ? VISIBLE : GONE);
    }
}
