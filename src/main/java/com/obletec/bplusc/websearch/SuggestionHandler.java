/*
 * Applies the result of a suggestion request for a WebSearchResultTitle. For message 203 with arg1
 * of 0, the byte payload is read as a JSON array into the title's suggestions, the count is
 * updated and the adapter is reattached. Any other arg1 shows a no-tips toast.
 */
package com.obletec.bplusc.websearch;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class SuggestionHandler extends Handler {
	final WebSearchResultTitle title;
	SuggestionHandler(WebSearchResultTitle resultTitle) {
		title = resultTitle;
	}
	@Override
	public final void handleMessage(Message msg) {
		// release() sets suggestHandler to null, so messages that arrive after the title is
		// released are dropped.
		if (title.suggestHandler != null) {
			try {
				switch (msg.what) {
				case 203:
					if (msg.arg1 == 0) {
						String suggestsJSON = String.copyValueOf(new String((byte[]) msg.obj).toCharArray());
						title.suggestions = WebSearchResultTitle.parseSuggestions(suggestsJSON);
						title.suggestCount = title.suggestions.size();
						title.suggestAdapter.notifyDataSetChanged();
						title.suggestList.setAdapter(title.suggestAdapter);
						if (title.suggestCount == 0) {
						}
					} else {
						ToastUtil.showToastResource(title.context, R.string.no_tips, Toast.LENGTH_SHORT);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
