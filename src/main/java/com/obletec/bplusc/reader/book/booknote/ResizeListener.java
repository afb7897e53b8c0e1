/*
 * Receives whether the soft keyboard is shown after a layout resize.
 */
package com.obletec.bplusc.reader.book.booknote;

/**
 * 软键盘显示或隐藏引起布局大小变化时的通知
 */
public interface ResizeListener {

    void onKeyboardChanged(boolean keyboardShown);
}
