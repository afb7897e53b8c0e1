/*
 * Sets up the reader once the first global layout pass gives real sizes. It reads the display size
 * and builds the views unless flipAnimation is set. It then updates the layout, checks online
 * state, adapts chapters and resumes the page before unregistering itself.
 */
package com.obletec.bplusc.reader.book;

import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 全局布局监听器内部类
 */
final class ReaderLayoutListener implements OnGlobalLayoutListener {
	final BookReader reader;

	ReaderLayoutListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onGlobalLayout() {
		reader.screenWidth = reader.displayMetrics.widthPixels;
		reader.screenHeight = reader.displayMetrics.heightPixels;
		if (!reader.flipAnimation) {
			if (reader.flipLayout != null) {
				reader.flipLayout.initViews();
			}
			reader.initView();
			Logger.info(reader.logTag, "BookReader.initView(), acme starting");
		}
		reader.updateLayout();
		reader.judgeOnline();
		// Online mode with no network before the first page shows triggers a toast and finish(),
		// though the steps below still run.
		if (!reader.firstPageShown && !NetworkManager.getInstance().isNetworkAvailable()
				&& reader.readerStatus == ReaderStatus.ONLINE) {
			ToastUtil.showToastWithDuration(reader.context, reader.context.getResources().getString(
					R.string.network_error_hint), Toast.LENGTH_SHORT);
			reader.finish();
		}
		reader.chapterAdapt();
		reader.resumePage(reader.displayMode);
		// Removing the listener makes this run once; without it, every later layout pass would
		// rebuild the views.
		reader.pageFlipWidget.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
