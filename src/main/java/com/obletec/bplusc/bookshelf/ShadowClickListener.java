/*
 * Dismisses the popup when the dimmed empty area is tapped, but only while the results area is
 * hidden, such as after the search text has been emptied.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

/** 空白区域遮罩监听事件 */
final class ShadowClickListener implements View.OnClickListener {
	final LocalSearchBarPopup popup;

	ShadowClickListener(LocalSearchBarPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		// 当结果区域存在且隐藏时关闭弹窗
		if ((popup.localSearchLayout != null)
				&& (popup.localSearchLayout.getVisibility() == View.GONE)) {
			popup.dismiss();
		}
	}
}
