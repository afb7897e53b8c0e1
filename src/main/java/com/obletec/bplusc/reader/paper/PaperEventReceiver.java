/*
 * Dispatches three broadcasts for the paper reader. A plugin-unzip completion whose success extra
 * is neither empty nor "false" opens an unlock dialog. Plugins with the "04" prefix get it only
 * while the foreground activity is the reader. Plugins with the "0202" prefix get it only when the
 * last clicked web URL contains the reader's paper URL; otherwise a short toast is shown. A
 * connectivity change dismisses the loading popup and, once connected, may call pauseTts; a
 * media-play broadcast stops speech.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.FinishPluginReaderDialog;
import com.obletec.bplusc.plugin.FinishPluginVideoDialog;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.web.JSWebView;
import com.evnoto.client.R;

/**
 * 插件解压完成、网络变化及媒体播放的广播接收者
 */
final class PaperEventReceiver extends BroadcastReceiver
{
	/** MnPaperReader */
	final MnPaperReader reader;

	PaperEventReceiver(MnPaperReader reader)
	{
		this.reader = reader;
	}

	/**
	 * 处理插件解压完成、网络变化和媒体播放广播
	 * @param ctx 上下文
	 * @param intent 意图
	 */
	@Override
	public final void onReceive(Context ctx, Intent intent)
	{
		String action = intent.getAction();
		if ("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client".equals(action)) {
			String PluginID = intent.getStringExtra("PLUGIN_ID_TAG");
			String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
			// Any success value other than empty or "false" counts as success, so "true" and "1"
			// both pass; a missing extra skips the whole branch.
			if (PluginID != null && isSuccess != null && !isSuccess.equals("") && !isSuccess.equals("false")) {
				// 04：系统功能类
				if (PluginID.startsWith("04")) {
					// 04系列，正在阅读器界面，弹出解锁插件对话框
					if (CMActivity.getCurrentActivity() instanceof MnPaperReader) {
						PluginInfoData info;
						try {
							// The lookup and the dialog use the static MnPaperReader.instance
							// rather than the reader field. An exception from the lookup or from
							// show is printed, and no dialog appears.
							info = PluginUtils.createPluginInfo(MnPaperReader.instance, PluginID);

							final FinishPluginReaderDialog dialog = new FinishPluginReaderDialog(
									MnPaperReader.instance);
							int pluginStringID = info.nameResId;
							dialog.setMessageResId(pluginStringID);

							// The OK listener receives the receiver, the dialog and the plugin ID;
							// the cancel listener only closes the dialog.
							VoicePluginOkListener leftListener = new VoicePluginOkListener(
									this, dialog, PluginID);
							dialog.setOkListener(leftListener).setCancelListener(
									new PluginDialogDismissListener(this, dialog));
							dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// 0202：休闲娱乐类
				} else if (PluginID.startsWith("0202")) {
					// 本组插件，正在正文界面，弹出解锁插件对话框
					Logger.error("plugindev",
							"JSWebView.mCurrentURL!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + JSWebView.getmClickUrl());
					boolean currentActivityIsRead = false;
					try {
						// If the click URL or paperUrl is null, the exception is swallowed, the
						// flag stays false, and the toast branch runs instead.
						currentActivityIsRead = JSWebView.getmClickUrl().contains(reader.paperUrl);
					} catch (Exception e) {
					}
					if (currentActivityIsRead) {
						PluginInfoData info;
						try {
							info = PluginUtils.createPluginInfo(reader.appContext, PluginID);
							final FinishPluginVideoDialog dialog = new FinishPluginVideoDialog(
									reader.appContext);
							int pluginStringID = info.nameResId;
							dialog.setMessageResId(pluginStringID);
							FinishVideoOkListener leftListener = new FinishVideoOkListener(
									this, dialog);
							dialog.setOkListener(leftListener).setCancelListener(
									new FinishVideoCancelListener(this, dialog));
							dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						String message = reader.appContext
								.getString(R.string.plug_in_name_0202_playvideo)
								+ reader.appContext.getString(R.string.plug_in_download_completed_text);

						// The toast text is the plugin name string directly followed by the
						// download-completed string.
						ToastUtil.showToastWithDuration(reader.appContext, message, Toast.LENGTH_SHORT);
					}
				}
			}

		} else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)){
			// The popup is dismissed on every connectivity change, whether the network came up or
			// went down.
			if (reader.loadingPopup != null)
				reader.loadingPopup.dismiss();

			NetworkInfo netinfo = ((ConnectivityManager) MnPaperReader.instance
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (netinfo != null && netinfo.getState() == NetworkInfo.State.CONNECTED) {
				// The retry runs only with online voice chosen, speech running and ttsOnlineMode
				// false; the pause path in PaperTtsListener sets that flag to true, which blocks
				// this call.
				if (reader.cloVoiceFlag && reader.ttsSpeaking && !reader.ttsOnlineMode) {
					reader.pauseTts();
				}
			}
		} else if(action.equals("PLAY_MEDIAPLAYERcom.evnoto.client")) {
			reader.stopSpeaking();
		}
	}
}
