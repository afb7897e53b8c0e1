package com.obletec.bplusc.reader.widget;

import android.view.View;

import com.obletec.bplusc.reader.ReaderAction;

final class ItemClickListener
	implements View.OnClickListener
{
	final AbsScrollableIndicatorBar bar;

	ItemClickListener(AbsScrollableIndicatorBar paramAbsScrollableIndicatorBar)
	{
		this.bar = paramAbsScrollableIndicatorBar;
	}

	public final void onClick(View paramView)
	{
		// The view's tag must be a ReaderAction or null, or the cast throws ClassCastException.
		this.bar.selectItem((ReaderAction)paramView.getTag());
		if (this.bar.settingListener != null)
		{
			ReaderSettingListener listener = this.bar.settingListener;
			paramView.getTag();
		}
	}
}
