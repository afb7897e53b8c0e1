/*
 * Builds a horizontal bar with two buttons, note and share, and gives each button click and touch
 * listeners that hold this bar. performAction passes a button index to the registered
 * OnSeekListener. refresh applies the day or night colours and the primary button's enabled flag.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obletec.bplusc.account.AppPrefs;

/**
 * 选中文字后弹出的工具条：笔记、分享
 */
public class ShareToolBar extends LinearLayout {

    /** 第一个按钮是否可用（未登录或无内容时不可用） */
    boolean enabled = true;

    /**
     * Text colour chosen by refresh: light grey in the night theme, black otherwise.
     */
    int normalTextColor;

    private final Button primaryButton;

    private final Button secondaryButton;

    private OnSeekListener listener;

    public ShareToolBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        primaryButton = new Button(context);
        primaryButton.setText("笔记");
        secondaryButton = new Button(context);
        secondaryButton.setText("分享");
        primaryButton.setOnClickListener(new ToolBarClickListener(this));
        secondaryButton.setOnClickListener(new ToolBarSecondClickListener(this));
        primaryButton.setOnTouchListener(new ToolBarTouchListener(this));
        secondaryButton.setOnTouchListener(new ToolBarTouchListener(this));
        addView(primaryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(secondaryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Runs last because it touches both buttons, which must already exist.
        refresh();
    }

    /**
     * 按钮点击时通知的监听器，参数为ViewMode中的按钮序号
     */
    public final void setListener(OnSeekListener listener) {
        this.listener = listener;
    }

    final void performAction(int mode) {
        // With no listener set, the action is dropped without notice.
        if (listener != null) {
            listener.onSeek(mode);
        }
    }

    /**
     * 按当前主题刷新文字颜色
     */
    public final void refresh() {
        normalTextColor = AppPrefs.isNightTheme() ? Color.LTGRAY : Color.BLACK;
        setBackgroundColor(AppPrefs.isNightTheme() ? Color.DKGRAY : Color.WHITE);
        primaryButton.setTextColor(normalTextColor);
        // Changing enabled shows no effect until refresh runs again, and only the primary button
        // follows it.
        primaryButton.setEnabled(enabled);
        secondaryButton.setTextColor(normalTextColor);
    }
}
