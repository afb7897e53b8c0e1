/*
 * Gives a toolbar button pressed feedback through its text color: a highlight color chosen by the
 * night or day theme on touch down, and the toolbar's normalTextColor on release or cancel.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.obletec.bplusc.account.AppPrefs;
import com.evnoto.client.R;

/**
 * 触摸总体按钮工具栏按钮事件
 * 
 */

final class ToolBarTouchListener implements View.OnTouchListener {
    final ShareToolBar toolBar;

    ToolBarTouchListener(ShareToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The cast requires the listener to be attached only to Button views; any other
                // view throws ClassCastException here.
                if (AppPrefs.isNightTheme()) {
                    ((Button) v).setTextColor(toolBar
                            .getResources()
                            .getColor(R.color.booklist_title_click_night_color));
                } else {
                    ((Button) v).setTextColor(toolBar.getResources().getColor(R.color.blue));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((Button) v).setTextColor(toolBar.normalTextColor);
                break;
            default:
                break;
        }
        // Returning false lets the button's click listener still handle the tap.
        return false;

    }

}
