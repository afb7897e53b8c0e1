/*
 * Handles clicks on the two download-manager tabs. The clicked tab gets the link text color and
 * the select-bar background, the other tab loses both, and dmView.tabMode is switched. The content
 * container then shows either the chosen list or the empty view, and refreshAdapters and
 * invalidate redraw it. The selected state on the tab views is what turns a repeat click into a
 * no-op.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

/**
 * Switches the download manager between the start and completed tabs. Only the two tab ids are
 * handled; any other view is ignored.
 */
final class DMViewTabClickListener implements View.OnClickListener {
	/**
	 * Owning view holding both tabs, both adapters, tabMode and the content container.
	 */
	final DMView	dmView;

	DMViewTabClickListener(DMView view) {
		dmView = view;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.download_manage_tab_start:
				// Clicking the tab that is already selected returns early, so the lists are not
				// rebuilt.
				if (dmView.startTab.isSelected()) {
					return;
				}
				dmView.startTab.setTextColor(ThemeResources
						.getThemeColor(R.color.Unite_Link_Text));
				dmView.startTab.setBackgroundDrawable(ThemeResources
						.getDrawable(R.drawable.physical_tab_select_bar));
				dmView.startTab.setSelected(true);
				dmView.completedTab.setSelected(false);
				dmView.completedTab.setTextColor(ThemeResources
						.getThemeColor(R.color.setting_page_textview_color));
				dmView.completedTab.setBackgroundDrawable(null);
				// The download receiver reads tabMode to decide whether an update may replace the
				// visible content, so it must match the tab now shown.
				dmView.tabMode = TabMode.START;
				// An empty start list shows the shared empty view in place of the list.
				if (dmView.startAdapter.getItems().size() == 0) {
					DMView.showEmptyView(dmView);
				} else {
					DMView.showStartList(dmView);
				}
				// refreshAdapters runs after the content is chosen, so the newly shown list
				// redraws with its current items.
				dmView.refreshAdapters();
				dmView.contentContainer.invalidate();
				break;

			case R.id.download_manage_tab_completed:
				// As for the start tab, a repeat click on the selected tab does nothing.
				if (dmView.completedTab.isSelected()) {
					return;
				}
				dmView.completedTab.setTextColor(ThemeResources
						.getThemeColor(R.color.Unite_Link_Text));
				dmView.completedTab.setSelected(true);
				dmView.completedTab.setBackgroundDrawable(ThemeResources
						.getDrawable(R.drawable.physical_tab_select_bar));
				dmView.startTab.setSelected(false);
				dmView.startTab.setTextColor(ThemeResources
						.getThemeColor(R.color.setting_page_textview_color));
				dmView.startTab.setBackgroundDrawable(null);
				dmView.tabMode = TabMode.COMPLETED;
				// An empty completed list shows the shared empty view.
				if (dmView.completedAdapter.getItems().size() == 0) {
					DMView.showEmptyView(dmView);
				} else {
					DMView.showCompletedList(dmView);
				}
				dmView.refreshAdapters();
				dmView.contentContainer.invalidate();
				break;

			default:
				return;
		}
	}
}
