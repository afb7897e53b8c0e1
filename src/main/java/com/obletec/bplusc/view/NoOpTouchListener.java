/*
 * Touch listener for CenterMenuView's menu layout that handles nothing; onTouch returns false, so
 * events keep going to the normal view handling.
 */
package com.obletec.bplusc.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * >定义菜单中OnTouchListener</br>
 */
final class NoOpTouchListener implements View.OnTouchListener {
    NoOpTouchListener(CenterMenuView view) {
        menuView = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        return false;
    }

    final CenterMenuView menuView;
}
