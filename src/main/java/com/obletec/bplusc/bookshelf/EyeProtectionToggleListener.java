/*
 * Toggles eye protection on each click: reads the saved theme flag, switches the ColorMaskOverlay,
 * writes the inverted flag, swaps the button background and shows a short toast naming the new
 * state.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class EyeProtectionToggleListener implements View.OnClickListener {
    final LocalMainActivity activity;

    EyeProtectionToggleListener(final LocalMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // The saved preference picks the branch, not the button image, so the two stay in step
        // only through these writes.
        if(AppPrefs.isEyeProtectionTheme()) {
            // Turning protection off calls applyNightMode on the overlay; turning it on calls
            // showDarkMask.
            ColorMaskOverlay.getInstance().applyNightMode();
            AppPrefs.setEyeProtectionTheme(false);
            this.activity.eyeProtectionButton.setBackgroundResource(R.drawable.eye_protection_close);
            ToastUtil.showToastResource(this.activity.activityContext, R.string.eye_protection_close, Toast.LENGTH_SHORT);
        }
        else {
            ColorMaskOverlay.getInstance().showDarkMask();
            AppPrefs.setEyeProtectionTheme(true);
            this.activity.eyeProtectionButton.setBackgroundResource(R.drawable.eye_protection_open);
            ToastUtil.showToastResource(this.activity.activityContext, R.string.eye_protection_open, Toast.LENGTH_SHORT);
        }
    }
}
