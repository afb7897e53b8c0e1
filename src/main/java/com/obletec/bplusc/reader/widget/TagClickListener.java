package com.obletec.bplusc.reader.widget;

import android.view.View;

import com.obletec.bplusc.reader.ReaderAction;

final class TagClickListener
	implements View.OnClickListener
{
	final AbsScrollableIndicatorBar bar;

	TagClickListener(AbsScrollableIndicatorBar paramAbsScrollableIndicatorBar)
	{
		this.bar = paramAbsScrollableIndicatorBar;
	}

	/**
	 * The clicked view's tag must be a ReaderAction or null. Clicks are ignored when no page
	 * listener is set.
	 */
	public final void onClick(View paramView)
	{
		if (this.bar.pageSwitchListener != null)
			this.bar.pageSwitchListener.onAction((ReaderAction)paramView.getTag());
	}
}
