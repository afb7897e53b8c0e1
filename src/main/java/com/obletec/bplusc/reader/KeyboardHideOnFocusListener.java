/*
 * Hides the soft keyboard when PageJumpDialog's page field loses focus, using the window token of
 * the view that lost it. Gaining focus does nothing.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardHideOnFocusListener implements View.OnFocusChangeListener {
    final PageJumpDialog pageJumpDialog;

    KeyboardHideOnFocusListener(PageJumpDialog pageJumpDialog) {
        this.pageJumpDialog = pageJumpDialog;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏键盘
        if (!hasFocus) {
            // A flags value of 0 hides the keyboard without any extra hide condition.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
