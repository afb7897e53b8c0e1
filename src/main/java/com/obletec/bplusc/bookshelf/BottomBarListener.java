/*
 * Three no-argument callbacks signalling that something was shown, hidden or reset.
 */
package com.obletec.bplusc.bookshelf;

public interface BottomBarListener {
    public void onShow();

    public void onHide();

    public void onReset();
}
