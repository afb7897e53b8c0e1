/*
 * Shows a long toast saying the study file download failed; ImageDownQueue posts it to the UI
 * thread when no response stream arrives.
 */
package com.obletec.bplusc.httpservice.download;

import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class StudyFileFailedTask implements Runnable {
	final ImageDownQueue owner;

	StudyFileFailedTask(ImageDownQueue owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		ToastUtil.showToastWithDuration(HttpUtils.getContext(),
				HttpUtils.getContext().getString(
						R.string.download_study_file_failed), Toast.LENGTH_LONG);
	}

}
