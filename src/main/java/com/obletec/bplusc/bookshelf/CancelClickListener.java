/*
 * Dismisses the owning book detail dialog when its cancel view is tapped.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

/** 取消响应监听器 */
final class CancelClickListener implements View.OnClickListener
{
	final LocalBookDetailDialog owner;
	
	CancelClickListener(LocalBookDetailDialog owner)
	{
		this.owner = owner;
	}

	public final void onClick(View v)
	{
		owner.dismiss();
	}
}
