/*
 * Empties the search box and the popup's keyword; clearing the text also makes SearchTextWatcher
 * hide the results and show the voice button again.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

/** 清除按钮的监听事件 */
final class ClearTextClickListener implements View.OnClickListener {
	final LocalSearchBarPopup popup;

	ClearTextClickListener(LocalSearchBarPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.searchEditText.setText("");
		popup.keyword = "";
	}
}
