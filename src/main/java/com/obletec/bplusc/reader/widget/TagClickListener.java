/*
 * Forwards the clicked view's ReaderAction tag to pageSwitchListener.onAction when a listener is
 * set.
 */
package com.obletec.bplusc.reader.widget;

import android.view.View;

import com.obletec.bplusc.reader.ReaderAction;

final class TagClickListener
	implements View.OnClickListener
{
	final AbsScrollableIndicatorBar bar;

	TagClickListener(AbsScrollableIndicatorBar bar)
	{
		this.bar = bar;
	}

	public final void onClick(View view)
	{
		if (this.bar.pageSwitchListener != null)
			this.bar.pageSwitchListener.onAction((ReaderAction)view.getTag());
	}
}
