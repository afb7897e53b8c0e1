/*
 * Closes the search popup when the back arrow is tapped, using the popup's dismiss, which also
 * drops its view and helper references.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

/**
 * 返回按钮 的监听事件
 */
final class DismissClickListener implements View.OnClickListener {
	final LocalSearchBarPopup popup;

	DismissClickListener(LocalSearchBarPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
