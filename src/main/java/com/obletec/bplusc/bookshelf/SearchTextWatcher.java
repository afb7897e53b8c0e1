/*
 * Filters the shelf on every edit of the search box and lays out the result area. An empty box
 * hides the results and brings back the voice button. Otherwise it fills the popup's resultItems
 * with the books whose names match, marks them finished and pads the list to a multiple of three.
 * It then shows either the grid or a not-found message. More than DISPLAY_GRID_ITEM_MAX matches
 * switches to an expanded layout, and resultLayoutExpanded records that so the next edit can undo
 * it.
 */
package com.obletec.bplusc.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

/** 搜索框中输入字符时，搜索结果的实时显示与处理事件 */
final class SearchTextWatcher implements TextWatcher {
	final LocalSearchBarPopup popup;

	SearchTextWatcher(LocalSearchBarPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Calls to setText from ClearTextClickListener and onVoiceSearchResult also arrive here.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// 未输入东西时，结果区域隐藏
		if (StringUtil.isEmpty(popup.searchEditText.getText().toString())) {
			popup.localSearchLayout.setVisibility(View.GONE);
			popup.voiceButton.setVisibility(View.VISIBLE);
			popup.cleanButton.setVisibility(View.GONE);
			popup.keyword = "";
		} else {
			// Undoes the expanded layout from an earlier long result list, putting the bookstore
			// button back just below the result content.
			if (popup.resultLayoutExpanded) {
				RelativeLayout.LayoutParams searchContentLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				searchContentLayoutParams
						.topMargin = (int) popup.context
						.getResources().getDimension(
								R.dimen.search_result_margin_top);
				popup.searchContentLayout
						.setLayoutParams(searchContentLayoutParams);

				// 重新设置控件 gotoBookstoreButton 位置属性,读取xml中配置参数
				RelativeLayout.LayoutParams gotoBookstoreButtonParams = new RelativeLayout.LayoutParams(
						(int) popup.context
								.getResources()
								.getDimension(
										R.dimen.goto_bookstore_button_width_new),
						(int) popup.context
								.getResources()
								.getDimension(
										R.dimen.goto_bookstore_button_height));
				gotoBookstoreButtonParams.addRule(
						RelativeLayout.BELOW,
						R.id.search_content_layout);
				gotoBookstoreButtonParams
						.addRule(RelativeLayout.CENTER_HORIZONTAL);
				gotoBookstoreButtonParams
						.topMargin = (int) popup.context
						.getResources()
						.getDimension(
								R.dimen.goto_bookstore_button_margin_top);
				popup.gotoBookstoreButton
						.setLayoutParams(gotoBookstoreButtonParams);

				popup.resultLayoutExpanded = false;
			}
			popup.localSearchLayout.setVisibility(View.VISIBLE);
			popup.keyword = popup.searchEditText.getText().toString();
			Logger.info("LocalSearchBarPopup", "refreshData");
			if (!StringUtil.isEmpty(popup.keyword)) {
				// The list is refilled in place, and the adapter shares this object.
				popup.resultItems.clear();
				for (int i = 0; i < popup.searchResults.size(); ++i) {
					LocalBookItem item = (LocalBookItem) popup.searchResults
							.get(i);
					// Matching uses the contentName field, which the adapter also shows as the book
					// name. It is a case-insensitive substring match: "ab" matches "XABY".
					String itemName = item.bookInfo.contentName;
					if (null != itemName) {
						itemName = itemName.toUpperCase();
						String keywordUpperCase = popup.keyword.toUpperCase();
						if (itemName.contains(keywordUpperCase)) {
							// finished makes the adapter draw the cell and lets
							// SearchResultItemClickListener open it.
							item.bookInfo.finished = true;
							popup.resultItems.add(item);
						}
					}
				}
				// Counted before padding, so filler cells never count as matches.
				popup.totalRecordCount = popup.resultItems.size();
				// 填充列表：让结果列表能铺满3列
				if (popup.resultItems.size() % 3 == 1) {
					for (int i = 0; i < 2; ++i) {
						LocalBookItem item = new LocalBookItem();
						item.bookInfo = new DownloadItem();
						item.bookInfo.finished = false;
						popup.resultItems.add(item);
					}
				} else if (popup.resultItems.size() % 3 == 2) {
					LocalBookItem item = new LocalBookItem();
					item.bookInfo = new DownloadItem();
					item.bookInfo.finished = false;
					popup.resultItems.add(item);
				}
			}
			// totalRecordCount is updated only in the non-empty branch above, so this reads the
			// count from the current filtering.
			if (popup.totalRecordCount > 0) {
				popup.resultGridView.setVisibility(View.VISIBLE);
				popup.notSearchLayout.setVisibility(View.GONE);
				popup.resultAdapter.setItems(popup.resultItems);
				popup.resultGridView.setAdapter(popup.resultAdapter);
				// 本地搜索结果多于6个时按钮位置的处理
				if (popup.totalRecordCount > popup.DISPLAY_GRID_ITEM_MAX) {
					// 将 gotoBookstoreButton 放到popWindow的最低端
					Logger.error("dev_lin", "mTotalRecordCount > 6==");
					popup.resultLayoutExpanded = true;
					// 重新设置控件 searchContentLayout
					RelativeLayout.LayoutParams searchContentLayoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					searchContentLayoutParams.addRule(RelativeLayout.BELOW,
							R.id.search_layout);
					searchContentLayoutParams
							.addRule(RelativeLayout.ABOVE,
									R.id.goto_bookstore_button);
					searchContentLayoutParams
							.topMargin = (int) popup.context
							.getResources()
							.getDimension(
									R.dimen.search_result_margin_top);
					popup.searchContentLayout
							.setLayoutParams(searchContentLayoutParams);

					// 重新设置控件 gotoBookstoreButton 位置属性,读取xml中配置参数
					RelativeLayout.LayoutParams gotoBookstoreButtonParams = new RelativeLayout.LayoutParams(
							(int) popup.context
									.getResources()
									.getDimension(
											R.dimen.goto_bookstore_button_width_new),
							(int) popup.context
									.getResources()
									.getDimension(
											R.dimen.goto_bookstore_button_height));
					gotoBookstoreButtonParams
							.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					gotoBookstoreButtonParams
							.addRule(RelativeLayout.CENTER_HORIZONTAL);

					gotoBookstoreButtonParams
							.topMargin = (int) popup.context
							.getResources()
							.getDimension(
									R.dimen.goto_bookstore_button_margin_top_new);
					gotoBookstoreButtonParams
							.bottomMargin = (int) popup.context
							.getResources()
							.getDimension(
									R.dimen.goto_bookstore_button_margin_bottom_new);
					popup.gotoBookstoreButton
							.setLayoutParams(gotoBookstoreButtonParams);
				}
			} else {
				popup.resultGridView.setVisibility(View.GONE);
				// With no matches the message reads not_search_1, the keyword in double quotes,
				// then not_search_2.
				popup.notSearchLayout.setVisibility(View.VISIBLE);
				StringBuilder tempSb = new StringBuilder();
				tempSb.append(
						popup.context.getResources().getString(
								R.string.not_search_1)).append("\"")
						.append(popup.keyword).append("\"").append(
								popup.context.getResources().getString(
										R.string.not_search_2));
				String notSearch = tempSb.toString();
				popup.notSearchText.setText(notSearch);
			}
			// Whenever the box holds text, the clear button replaces the voice button.
			popup.voiceButton.setVisibility(View.GONE);
			popup.cleanButton.setVisibility(View.VISIBLE);
		}
	}
}
