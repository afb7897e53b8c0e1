/*
 * Toggles the volume-key page-flip preference on each click, shows the new value in the activity's
 * checkbox and commits it at once.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;

final class EyeProtectionCheckListener implements View.OnClickListener{
	final ReaderSettingMoreActivity activity;
	
	EyeProtectionCheckListener(ReaderSettingMoreActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The stored preference, not the checkbox, decides the new value, so the checkbox is
		// brought back in step with it on every click.
		if (AppPrefs.isSoundButtonFlipPage()) {
			activity.volumeFlipCheckBox.setChecked(false);
			AppPrefs.setSoundButtonFlipPage(false);
			AppPrefs.commit();
		}
		else {
			activity.volumeFlipCheckBox.setChecked(true);
			AppPrefs.setSoundButtonFlipPage(true);
			AppPrefs.commit();
		}
		
	}
}
