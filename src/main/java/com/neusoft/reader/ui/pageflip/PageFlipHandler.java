/*
 * One-method veto hook; implementers decide per view and the answer carries no other state.
 */
package com.neusoft.reader.ui.pageflip;

import android.view.View;

/**
 * Asked by a page view whether a touch may start a page turn.
 */
public interface PageFlipHandler {

    boolean canFlip(View view);
}
