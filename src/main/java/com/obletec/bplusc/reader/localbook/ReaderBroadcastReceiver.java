/*
 * Reacts to app broadcasts for one reader: a finished plugin unpack reloads fonts or refreshes
 * voices, a network change can resume speech, a preset-book deletion can prompt the reader, and a
 * play request starts reading aloud. Each branch reads or drives state on the reader passed in,
 * and all broadcasts are ignored once that reader is destroyed.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.FinishPluginReaderDialog;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.book.LocalFontManager;
import com.obletec.bplusc.reader.book.ReaderDisplaySettingView;
import com.obletec.bplusc.util.StringUtil;

class ReaderBroadcastReceiver extends BroadcastReceiver {
	final LocalBookReader reader;

	ReaderBroadcastReceiver(LocalBookReader reader) {
		super();
		this.reader = reader;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (this.reader.destroyed) {
			return;
		}
		String action = intent.getAction();
		if ("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client".equals(action)) {
			String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
			String isSuccessUnzip = intent.getStringExtra("PLUGIN_IS_SUCCESS");
			// An unpack counts as successful only with a plugin id and a success flag that is
			// neither empty nor "false"; any other flag value, such as "true", passes.
			if (pluginId == null || isSuccessUnzip == null || "".equals(isSuccessUnzip) || "false".equals(isSuccessUnzip)) {
				return;
			}
			// Ids starting with "03" reload fonts from the plugin font folder; ids starting with
			// "04" refresh both voice choices and, when the reader is the foreground activity,
			// show the finish dialog.
			if (pluginId.startsWith("03")) {
				LocalFontManager.getInstance().loadFonts(PluginPaths.fontDir);
				if (this.reader.displaySettingView != null) {
					LocalFontManager.getInstance();
					ReaderDisplaySettingView.stub();
				}
			} else if (pluginId.startsWith("04")) {
				if (this.reader.ttsController != null) {
					this.reader.ttsController.updateVoiceSelection(ReaderAction.LOC_VOICE_MALE);
					this.reader.ttsController.updateVoiceSelection(ReaderAction.LOC_VOICE_FEMALE);
				}
				if (CMActivity.getCurrentActivity() instanceof LocalBookReader) {
					try {
						PluginInfoData data = PluginUtils.createPluginInfo(LocalBookReader.instance, pluginId);
						FinishPluginReaderDialog dlg = new FinishPluginReaderDialog(LocalBookReader.instance);
						dlg.setMessageResId(data.messageResId);
						dlg.setOkListener(new PluginDialogConfirmListener(this, dlg, pluginId))
								.setCancelListener(new PluginDialogDismissListener(this, dlg));
						dlg.show();
					} catch (Exception e) {
						// A failure while building the dialog is printed and the broadcast is
						// otherwise ignored.
						e.printStackTrace();
					}
				}
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			ConnectivityManager mgr = (ConnectivityManager) LocalBookReader.instance
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = mgr.getActiveNetworkInfo();
			// Speech resumes only when the network is connected and a resume was requested while
			// speech is active and not paused.
			if (info != null && info.getState() == NetworkInfo.State.CONNECTED
					&& this.reader.ttsResumeRequested && this.reader.ttsActive && !this.reader.ttsPaused) {
				this.reader.resumeSpeaking();
			}
		} else if ("action_preset_book_delcom.evnoto.client".equals(action)) {
			String contentId = intent.getStringExtra("CONTENT_ID_TAG");
			if (!StringUtil.isEmpty(contentId)) {
				// The prompt appears only when the deleted content id matches the open book and
				// its page has loaded.
				if (this.reader.pageLoaded && this.reader.contentId != null && this.reader.contentId.equals(contentId)) {
					this.reader.showPresetBookDialog();
				}
			}
		}else if(action.equals("PLAY_MEDIAPLAYERcom.evnoto.client")){
			this.reader.startReadAloud();
		} 
		
	}
}
