/*
 * Keeps the icon and text views of one suggestion row, so SuggestionAdapter can reuse inflated
 * rows.
 */
package com.obletec.bplusc.websearch;

import android.widget.ImageView;
import android.widget.TextView;

/**
* SuggestionViewHolder控件结构类，用于 SuggestionAdapter。
*/
final class SuggestionViewHolder {
	final SuggestionAdapter owner;
	SuggestionViewHolder(SuggestionAdapter adapter) {
		owner = adapter;
	}
	/**
	 * 搜索建议文本
	 */
	public TextView text;
	/**
	 * 搜索建议图标
	 */
	public ImageView icon;

}
