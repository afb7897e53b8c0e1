package com.obletec.bplusc.reader.ui.share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * Retry callback for share request 115; any other request code is ignored.
 */
final class ShareSMSRetryCallback implements ResendRequestCallback {
	final int requestCode;
	final ShareQRCodeHandler host;

	ShareSMSRetryCallback(ShareQRCodeHandler shareQrCodeHandler, int requestCode) {
		host = shareQrCodeHandler;
		this.requestCode = requestCode;
	}

	@Override
	public final void resendRequest(boolean loginSuccess) {
		// After a successful login the share request is sent again.
		if (loginSuccess) {
			if (requestCode == 115) {
				host.activity.requestShare();
			}
		} else {
			if (requestCode == 115) {
				// On failure, share type "5" falls back to a QR code built from defaultUrl; other
				// types close the screen, with a network toast unless the password is missing.
				if (host.activity.shareType.equalsIgnoreCase("5")) {
					Bitmap mQRBitmap = host.activity
							.createQrBitmap(host.activity.defaultUrl);
					host.activity.qrImageView
							.setBackgroundDrawable(new BitmapDrawable(mQRBitmap));
				} else {
					if (!LoginModel.getOrCreate().isPasswordMissing()) {
						ToastUtil.showToastWithDuration(host.activity,
								host.activity.getString(R.string.network_error_hint),
								Toast.LENGTH_SHORT);
					}
					host.activity.finish();
				}
			}
		}

	}
}
