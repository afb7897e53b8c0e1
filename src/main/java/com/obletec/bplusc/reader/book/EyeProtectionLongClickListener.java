/*
 * On a long press, opens the eye-protection settings screen from the light-setting view's context.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.settings.EyeProtectionSettingPage;

final class EyeProtectionLongClickListener implements View.OnLongClickListener {
    final ReaderLightSettingView lightView;

    EyeProtectionLongClickListener(ReaderLightSettingView lightView) {
        this.lightView = lightView;
    }

	@Override
	public final boolean onLongClick(View view) {
		Intent intent = new Intent(this.lightView.context,
				EyeProtectionSettingPage.class);
		this.lightView.context.startActivity(intent);
		// Returning true consumes the long press, so no ordinary click is also delivered for it.
		return true;
	}
}
