/*
 * Shows a long toast on the main activity saying there is not enough storage space for a download.
 * As a Runnable, it can be posted to run later.
 */
package com.obletec.bplusc.httpservice.download;

import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 提示存储空间不足
 */
final class NotEnoughSpaceToast implements Runnable
	{
		NotEnoughSpaceToast(ContentDownloadQueue manager)
		{
			this.manager = manager;
		}
		final ContentDownloadQueue manager;	
		@Override
		public final void run() {
			ToastUtil.showToastResource(LocalMainActivity.getInstance(), R.string.download_notenough_space, Toast.LENGTH_LONG);			
		}		
	}
