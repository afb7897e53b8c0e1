/*
 * Callbacks from PicWatchView; dismiss reaches each registered observer at most once.
 */
package com.neusoft.html.view.gestrue;

/**
 * Told by the picture viewer when it closes and when the picture's note should be shown or
 * hidden.
 */
public interface GestrueViewObserver {

	void dismiss();

	void showImgNote();

	void disImgNote();
}
