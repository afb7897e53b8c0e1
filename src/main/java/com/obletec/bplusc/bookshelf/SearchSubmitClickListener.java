/*
 * Sends the typed keyword to the web search page and records it in a comma-separated history. It
 * hides the keyboard first, then shows a toast if the box is empty. Otherwise it starts
 * WebSearchResultPage with the keyword and a search URL carrying the encoded keyword. The keyword
 * is then appended to the "history" string in the "history_strs" preferences unless it is among
 * the most recent entries.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.websearch.WebSearchResultPage;
import com.evnoto.client.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 点击跳转到网络搜索按钮监听 并把当前搜索的关键字，放在sp文件里保存
 */
final class SearchSubmitClickListener implements View.OnClickListener {
	final LocalSearchBarPopup popup;

	SearchSubmitClickListener(LocalSearchBarPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		((InputMethodManager) popup.context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(popup.searchEditText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

		popup.keyword = popup.searchEditText.getText().toString();
		if (StringUtil.isEmpty(popup.keyword)) {
			ToastUtil.showToastResource(popup.context, R.string.no_search_text, Toast.LENGTH_SHORT);
		}else{
			//网络检索弹出搜索结果页 
			String fullurl = "";
			try {
				// URLEncoder uses form encoding, so "a b" is sent as "a+b".
				fullurl = "http://wap.reader.example/hybc/p/searchyt_android.jsp?vt=3&rt=2&ct=1"
						+ "&kw="
						+ URLEncoder.encode(popup.keyword, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(popup.context, WebSearchResultPage.class);
			intent.putExtra("Keyword", popup.keyword);
			intent.putExtra("URL", fullurl);
			popup.context.startActivity(intent);
			if(!StringUtil.isEmpty(popup.keyword)){
				SharedPreferences sp = popup.context.getSharedPreferences(
						"history_strs", 0);
				String strhis = sp.getString("history", "");
				String is[] = strhis.split(",");
				int a = is.length;
				boolean ify = false;
				// Only the last four entries are checked. With history "a,b,c,d,e", the keyword
				// "a" is compared with e, d, c and b, so it is appended again.
				if (a > 0 && a <= 4) {
					for (int i = a - 1; i >= 0; i--) {
						if (popup.keyword.equals(is[i])) {
							ify = true;
							break;
						}
					}
				} else if (a >= 5) {
					for (int i = a - 1; i >= a - 4; i--) {
						if (popup.keyword.equals(is[i])) {
							ify = true;
							break;
						}
					}
				}
				if (ify) {
					return;
				}
				StringBuilder sb = new StringBuilder(strhis);
				// An empty history splits into one empty string, so the first keyword is stored as
				// "a,". Then "a," splits into ["a"] because split drops trailing empty strings,
				// and "b" is appended directly to give "a,b". Later keywords are added after a
				// comma.
				if (1 == a && "" == is[0]) {
					sb.append(popup.keyword + ",");
				} else if (1 == a && "" != is[0]) {
					sb.append(popup.keyword);
				} else {
					sb.append("," + popup.keyword);
				}
				sp.edit().putString("history", sb.toString()).commit();
			}
			
		}
	}
}
