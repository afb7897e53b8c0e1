/*
 * Opens the book behind a tapped grid cell. It first passes the cell's on-screen position to the
 * popup's LocalBookShelfUtil. A book tapped twice in a row, matched by contentId, is then reloaded
 * from the stored shelf items. Only items marked finished are opened, so filler cells do nothing.
 * The opening route depends on content type, the LocalBookItem status and the DownloadItem's
 * download state.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.List;

final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final LocalSearchBarPopup popup;

	SearchResultItemClickListener(LocalSearchBarPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This can be a filler item. Its DownloadItem is empty and not finished, so the tap falls
		// through without action.
		LocalBookItem book = (LocalBookItem) popup.resultAdapter
				.getItem(position);

		DownloadItem downloadDocument = book.bookInfo;
		int[] location = new int[2];
		// Assumes the cell layout is a LinearLayout whose first child is a FrameLayout. That
		// frame's second child is the view whose screen position is recorded.
		LinearLayout linearLayout = (LinearLayout) view;
		FrameLayout frameLayout = (FrameLayout) linearLayout
				.getChildAt(0);
		View childAt = frameLayout.getChildAt(1);
		childAt.getLocationOnScreen(location);
		popup.bookshelfController.setItemLocation(location);
		popup.bookshelfController
				.setLayoutMode(3);
		// 如果还是上一次那本书(根据name判断),重新查找记录并设置finished属性
		boolean findRecord = false;
		// lastKeyword holds the contentId of the previous tap. Only a repeat tap reloads the
		// record from searchHistory and marks it finished.
		if (null != popup.lastKeyword && popup.lastKeyword.equals(downloadDocument.contentId)) {
			List itemList = popup.searchHistory.loadLocalSearchItems();
			// 直接查找顺序查找
			for (Object item : itemList) {
				DownloadItem sqlDocument = ((LocalBookItem)item).bookInfo;
				if (downloadDocument.contentId.equals(sqlDocument.contentId)) {
					// 找到了，设finished属性
					sqlDocument.finished = true;
					downloadDocument = sqlDocument;
					findRecord = true;
					break;
				}
			}

		}
		// A first tap records this contentId, so the next tap on the same book takes the reload
		// path above.
		if (!findRecord) {
			if (null != downloadDocument.contentId) {
				popup.lastKeyword = downloadDocument.contentId;
			}
		}

		if (downloadDocument.finished) {

			String urlCdn = downloadDocument.contentType;
			// Local file types open directly in the local reader, whatever their status.
			if (BookFileUtils.isLocalFileType(urlCdn)) {
				// 进入阅读器
				popup.bookshelfController.startLocalReader(downloadDocument);
			} else {

				// book.status here is the LocalBookItem's status, not the DownloadItem's. For
				// example, contentType "5" with status 3 opens the fascicle picker with the item
				// as an extra.
				if ((downloadDocument.contentType.equals("2")
						|| downloadDocument.contentType.equals("5")
						|| downloadDocument.contentType.equals("6"))
						&& book.status == 3) {
					// 将查询结果传入全集选择页面
					Intent intent = new Intent(popup.context, LocalSearchResultFascicleActivity.class);
					// 在Activity之间传递对象
					intent.putExtra("DownloadData", downloadDocument);
					popup.context.startActivity(intent);
				} else {
					// Status 1 and status 2 both need a network. Without one, only a toast is
					// shown.
					if (book.status == 1) {
						if (NetworkManager.getInstance().isNetworkAvailable()) {
							popup.bookshelfController
									.openBook(downloadDocument);
						} else {
							ToastUtil.showToastResource(popup.context, R.string.network_error_hint, Toast.LENGTH_SHORT);
						}
					} else if (book.status == 2) {
						if (NetworkManager.getInstance().isNetworkAvailable()) {
							popup.bookshelfController
									.startOnlineReader(downloadDocument);
						} else {
							ToastUtil.showToastResource(popup.context, R.string.network_error_hint, Toast.LENGTH_SHORT);
						}
					} else if (DownloadState.values()[downloadDocument.status] == DownloadState.DOWNLOAD_FINISH) {
						// zip文件解压后更新下载记录
						if (downloadDocument.localPath != null && downloadDocument.localPath.endsWith(".zip")) {
							// The unzipped path replaces the .zip path and is saved, so later
							// opens skip unzipping.
							downloadDocument.localPath = LocalBookShelfUtil.unzipFile(downloadDocument.localPath);
							BookShelfManager.getInstance(popup.context).updateDocument(downloadDocument);
						}
						
						// 线下书籍，如果文件异常会有提醒
						if (popup.bookshelfController.startDownloadReader(downloadDocument) == -1) {
							ToastUtil.showToastWithDuration(popup.context, popup.context
											.getString(R.string.download_complete_file_lost_alert_msg), Toast.LENGTH_SHORT);
						}
					}
				}
			}
		}

	}
}
