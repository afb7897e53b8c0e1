/*
 * Makes the title bar's back button replay a full back key press, down then up, on the
 * RecommendBook screen, so it takes the same path as the hardware back key.
 */
package com.obletec.bplusc.reader;

import android.view.KeyEvent;
import android.view.View;

/**
 * 推荐好书标题栏的返回按钮：与返回键相同，有未发送的内容时先确认
 */
final class RecommendBookTitleClickListener implements View.OnClickListener {

    final RecommendBook book;

    RecommendBookTitleClickListener(RecommendBook book) {
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        book.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With nothing entered, the key-up closes the screen
        book.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
