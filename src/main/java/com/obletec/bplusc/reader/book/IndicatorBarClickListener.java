/*
 * Forwards every click, whatever view it came from, to changeFlipBarStyle on the bar given at
 * construction.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * 指示条按钮点击监听
 * 
 */
final class IndicatorBarClickListener implements View.OnClickListener {

	private final BookScrollableIndicatorBar bar;

	IndicatorBarClickListener(BookScrollableIndicatorBar scrollableIndicatorBar) {
		bar = scrollableIndicatorBar;
	}

	@Override
	public final void onClick(final View view) {
		bar.changeFlipBarStyle();
	}
}
