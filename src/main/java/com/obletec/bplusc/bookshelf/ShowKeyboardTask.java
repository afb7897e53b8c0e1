/*
 * Timer task scheduled by SearchAnimationListener. It asks the input method manager to show the
 * soft keyboard for the popup's search box, and skips the request once dismiss has cleared the
 * popup's context.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
	final SearchAnimationListener listener;

	ShowKeyboardTask(SearchAnimationListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener.popup.context != null) {
			((InputMethodManager) listener.popup.context
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(listener.popup.searchEditText, 0);
		}
	}
}
