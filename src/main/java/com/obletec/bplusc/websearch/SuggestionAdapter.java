/*
 * Supplies the rows of the search suggestion list for one WebSearchResultTitle. It reads the row
 * count, the suggestion strings, the current keyword and the context straight from that title, so
 * each redraw shows whatever the title holds at that moment. Each row is inflated once and its
 * views are kept in a SuggestionViewHolder set as the view's tag for reuse. Every literal
 * occurrence of the keyword in a suggestion is colored.
 */
package com.obletec.bplusc.websearch;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnoto.client.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义的搜索建议Adapter，主要用于填充 搜索建议的ListView。
 */
final class SuggestionAdapter extends BaseAdapter {
	final WebSearchResultTitle title;

	SuggestionAdapter(WebSearchResultTitle resultTitle) {
		title = resultTitle;
	}

	@Override
	public final int getCount() {
		// suggestCount is set by SuggestionHandler to the size of suggestions, so the count
		// matches the list only when both are updated together.
		return title.suggestCount;
	}
	@Override
	public final Object getItem(int position) {
		return null;
	}
	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SuggestionViewHolder holder;
		if (convertView == null) {
			holder = new SuggestionViewHolder(this);
			convertView = LayoutInflater.from(title.context).inflate(
					R.layout.web_search_tips_item, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.imageview);
			holder.text = (TextView) convertView.findViewById(R.id.smart_tips_text);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder as the tag, so no layout lookup is
			// repeated.
			holder = (SuggestionViewHolder) convertView.getTag();
		}
		final String str = ((String) title.suggestions.get(position)).toString();
		final SpannableString spannableString = new SpannableString(str);

		// 关键字按普通文本匹配，避免特殊字符被当作正则
		Pattern p = Pattern.compile(Pattern.quote(title.keyword));
		Matcher m = p.matcher(spannableString);

		// Each non-overlapping match gets its own span. For example, keyword "ab" in "abcab"
		// colors ranges 0–2 and 3–5.
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(
				"#fc6c21")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.text.setText(spannableString);
		holder.icon.setBackgroundResource(R.drawable.smart_search);
		return convertView;
	}
}
