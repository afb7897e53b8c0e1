/*
 * Each click flips the stored eye-protection preference, switches the color mask overlay to match,
 * and swaps the icon between its open and closed images.
 */
package com.obletec.bplusc.reader.widget;

import android.view.View;
import android.widget.ImageView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.evnoto.client.R;

final class EyeProtectionToggleListener implements View.OnClickListener {

	final ImageView eyeIcon;
	final AbsScrollableIndicatorBar bar;

	EyeProtectionToggleListener(AbsScrollableIndicatorBar bar, ImageView eyeIcon) {
		this.bar = bar;
		this.eyeIcon = eyeIcon;
	}

	@Override
	public final void onClick(View v) {		
		// The overlay is switched before the new preference is saved, and the icon shows the state
		// that was just set.
		if (AppPrefs.isEyeProtectionTheme()) {
			ColorMaskOverlay.getInstance().applyNightMode();
			AppPrefs.setEyeProtectionTheme(false);
			this.eyeIcon.setBackgroundResource(R.drawable.eye_protection_close);
		} else {
			ColorMaskOverlay.getInstance().showDarkMask();
			AppPrefs.setEyeProtectionTheme(true);
			this.eyeIcon.setBackgroundResource(R.drawable.eye_protection_open);
		}
	}
}
