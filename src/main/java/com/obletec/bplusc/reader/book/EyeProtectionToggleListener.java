/*
 * Toggles the stored eye-protection theme on each click. It switches the shared color mask
 * overlay, stores the new flag, updates the checkbox's selected state and shows a toast for the
 * new state.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class EyeProtectionToggleListener implements View.OnClickListener {
    final ReaderLightSettingView lightView;

    EyeProtectionToggleListener(ReaderLightSettingView lightView) {
        this.lightView = lightView;
    }

	@Override
	public final void onClick(View view) {

		// When the theme is on, the overlay goes to night mode and the flag is cleared. Otherwise
		// the dark mask is shown and the flag is set.
		if (AppPrefs.isEyeProtectionTheme()) {
			ColorMaskOverlay.getInstance().applyNightMode();
			AppPrefs.setEyeProtectionTheme(false);
			lightView.eyeProtectionCheckBox.setSelected(false);
			ToastUtil.showToast(lightView.context, lightView.context
					.getString(R.string.eye_protection_close));
		} else {
			ColorMaskOverlay.getInstance().showDarkMask();
			AppPrefs.setEyeProtectionTheme(true);
			lightView.eyeProtectionCheckBox.setSelected(true);
			ToastUtil.showToast(lightView.context, lightView.context
					.getString(R.string.eye_protection_open));
		}

	}
}
