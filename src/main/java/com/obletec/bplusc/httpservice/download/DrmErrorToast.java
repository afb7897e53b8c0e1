/*
 * Shows a long toast on the main activity saying DRM data could not be fetched during a download.
 * As a Runnable, it can be posted to run later.
 */
package com.obletec.bplusc.httpservice.download;

import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 提示下载时获取DRM出错
 */
final class DrmErrorToast implements Runnable
	{
		DrmErrorToast(ContentDownloadQueue manager)
		{
			this.manager = manager;
		}
		final ContentDownloadQueue manager;	
		@Override
		public final void run() {
			ToastUtil.showToastResource(LocalMainActivity.getInstance(), R.string.get_drm_error_when_download, Toast.LENGTH_LONG);			
		}		
	}
