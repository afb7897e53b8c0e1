/*
 * Selects, on the bar, the ReaderAction stored as the clicked view's tag.
 */
package com.obletec.bplusc.reader.widget;

import android.view.View;

import com.obletec.bplusc.reader.ReaderAction;

final class ItemClickListener
	implements View.OnClickListener
{
	final AbsScrollableIndicatorBar bar;

	ItemClickListener(AbsScrollableIndicatorBar bar)
	{
		this.bar = bar;
	}

	public final void onClick(View view)
	{
		// The tag must be a ReaderAction or null; a tag of any other type throws
		// ClassCastException.
		this.bar.selectItem((ReaderAction)view.getTag());
		if (this.bar.settingListener != null)
		{
			ReaderSettingListener listener = this.bar.settingListener;
			view.getTag();
		}
	}
}
