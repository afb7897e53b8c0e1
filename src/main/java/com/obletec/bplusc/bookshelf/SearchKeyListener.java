/*
 * Consumes the search key by returning true, so the detail dialog ignores it; every other key is
 * passed on by returning false.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** 监听搜索键，按下搜索键时不响应事件 */
final class SearchKeyListener implements DialogInterface.OnKeyListener
{
	final LocalBookDetailDialog owner;
	
	SearchKeyListener(LocalBookDetailDialog owner)
	{
		this.owner = owner;
	}
	
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// 拦截Search键，不要响应对它的点击事件
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			return true;
		}

		return false;
	}
}
