/*
 * Handles a tap on a row in the fascicle activity's list. It fetches the DownloadItem at that
 * position from the activity's adapter. If a file exists at the item's localPath, the item goes to
 * the activity's onFascicleFileExists; otherwise a short toast says the downloaded file is
 * missing.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.io.File;

/**
 * 点击全月列表中的一项 监听事件
 */
final class FascicleItemClickListener implements AdapterView.OnItemClickListener {
	final LocalSearchResultFascicleActivity activity;

	FascicleItemClickListener(LocalSearchResultFascicleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DownloadItem downloadFascicle = activity.fascicleAdapter
				.getItemAt(position);
		// The file is checked on every tap, so a file deleted after download is reported here
		// instead of being opened.
		File ff = new File(downloadFascicle.localPath);
		if (ff.exists()) {
			activity.onFascicleFileExists(downloadFascicle);
		} else {
			// 不存在的文件点击后进行toast提醒
			ToastUtil.showToastWithDuration(activity.context, activity.context
							.getString(R.string.download_complete_file_lost_alert_msg),
					Toast.LENGTH_SHORT);
		}
	}
}
