package com.obletec.bplusc.web;

import android.view.View;
import android.widget.CheckBox;

class JSWebView$11
	implements View.OnClickListener
{
	final JSWebView this$0;
	final CheckBox val$box;

	JSWebView$11(JSWebView paramJSWebView, CheckBox paramCheckBox)
	{
		this.this$0 = paramJSWebView;
		this.val$box = paramCheckBox;
	}

	public void onClick(View paramView)
	{
		// Inverts the box's checked state on each click of the attached view.
		if (this.val$box.isChecked())
		{
			this.val$box.setChecked(false);
			return;
		}
		this.val$box.setChecked(true);
	}
}
