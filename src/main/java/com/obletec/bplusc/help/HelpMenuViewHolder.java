/*
 * Holds the label TextView of one HelpMenuAdapter row and is attached to the row view as its tag.
 */
package com.obletec.bplusc.help;

import android.widget.TextView;

/**
  * 列表项视图缓存
  */
final class HelpMenuViewHolder
{
	final HelpMenuAdapter adapter;

	HelpMenuViewHolder( HelpMenuAdapter adapter)
	{
		this.adapter = adapter;
	}

	public TextView label;
}
