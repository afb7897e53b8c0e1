/*
 * Applies a prepared set of RelativeLayout parameters to the bar's indicatorView when run, so the
 * change can be queued and carried out later.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.RelativeLayout;

final class LayoutParamsRunnable
	implements Runnable
{
	final RelativeLayout.LayoutParams params;
	final AbsScrollableIndicatorBar bar;

	LayoutParamsRunnable(AbsScrollableIndicatorBar bar, RelativeLayout.LayoutParams params)
	{
		this.bar = bar;
		this.params = params;
	}

	public final void run()
	{
		this.bar.indicatorView.setLayoutParams(this.params);
	}
}
