/*
 * Long-press handler for TTS plugin rows that opens a delete confirmation. It passes type 2 for
 * installed or usable plugins and type 1 for downloads or installs that are under way or paused.
 * In both cases it first stores the pressed row in management.selectedItem.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;

/**
 * 插件列表项的长时单击事件监听器
 */
final class TTSItemLongClickListener implements View.OnLongClickListener {
    final TTSManagement management;

	TTSItemLongClickListener(TTSManagement management) {
		this.management = management;
	}

	@Override
	public final boolean onLongClick(View v) {
		PluginInfoData tag = (PluginInfoData) v.getTag();
		if (tag == null) {
			return false;
		}
		
		switch (tag.state) {
		case USING:
		case CAN_USE:
		case CAN_UPDATE:
			// The pressed row is stored in management.selectedItem before the dialog opens.
			management.selectedItem = (RelativeLayout) v;
            DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog();
            Bundle uninstallArgs = new Bundle();
    		// The dialog reads "type": 2 for an installed plugin and 1 for a partial or pending
    		// setup file.
    		uninstallArgs.putInt("type", 2);
    		deleteDialog.setArguments(uninstallArgs);
            deleteDialog.show(management.getSupportFragmentManager(), "dialog");
			break;
		case DOWNLOADING:
		case INSTALLING:
		case PAUSE:
		case CAN_INSTALL:
			management.selectedItem = (RelativeLayout) v;
            DeleteConfirmDialog deleteSetupDialog = new DeleteConfirmDialog();
            Bundle setupFileArgs = new Bundle();
    		// Type 1 covers the states where only the download or the unzip has happened.
    		setupFileArgs.putInt("type", 1);
    		deleteSetupDialog.setArguments(setupFileArgs);
    		deleteSetupDialog.show(management.getSupportFragmentManager(), "dialog");
			break;
		default:
			// Other states, such as CAN_DOWNLOAD and WAITING, leave the press unconsumed, so no
			// dialog opens.
			return false;
		}
		
		// Returning true consumes the long press, so the click listener does not also run on
		// release.
		return true;
	}
}
