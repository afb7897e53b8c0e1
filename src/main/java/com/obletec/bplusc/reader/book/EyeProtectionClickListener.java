/*
 * Toggles the eye-protection mask on each click. The current state comes from the stored AppPrefs
 * flag rather than the check box. After toggling, it syncs the check box, commits the new flag and
 * shows a short toast for the new state.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class EyeProtectionClickListener implements View.OnClickListener {
    final ReaderSettingMoreActivity settingActivity;

    EyeProtectionClickListener(ReaderSettingMoreActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // When the theme is on, the click hides the mask and turns it off. Otherwise it shows the
        // dark mask and turns it on.
        if (AppPrefs.isEyeProtectionTheme()) {
            ColorMaskOverlay.getInstance().hideMask();
            settingActivity.eyeProtectCheckBox.setChecked(false);
            AppPrefs.setEyeProtectionTheme(false);
            AppPrefs.commit();

            ToastUtil.showToastResource(settingActivity.context, R.string.eye_protection_close, Toast.LENGTH_SHORT);
        } else {
            ColorMaskOverlay.getInstance().showDarkMask();
            settingActivity.eyeProtectCheckBox.setChecked(true);
            AppPrefs.setEyeProtectionTheme(true);
            AppPrefs.commit();

            ToastUtil.showToastResource(settingActivity.context, R.string.eye_protection_open, Toast.LENGTH_SHORT);
        }
    }
}
