/*
 * Gives a share-dialog button pressed feedback: the pressed background color on touch down, and
 * the color value -1 on release or cancel.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

import com.evnoto.client.R;

/**
 * 触摸按钮事件
 *
 */
final class ShareButtonTouchListener implements View.OnTouchListener {
    final ShareDialog dialog;
    ShareButtonTouchListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(dialog.context.getResources().getColor(
                        R.color.share_list_dialog_button_background_press));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(-1);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's click listener still runs.
        return false;
    }
}
