/*
 * Dispatches the reader's broadcasts by action and ignores all of them once the reader is
 * clearing. After a successful plugin unpack it reloads fonts or refreshes the voice choices,
 * depending on the id prefix; for voice plugins it may also show a dialog wired to
 * PluginRetryClickListener and PluginDialogDismissListener. A connectivity change updates the
 * loading view and may call pauseReading for a TTS session that is retrying. A media-play
 * broadcast pauses speech. A finished download of the current content hides the download button
 * and adds the content to the shelf list.
 */
package com.obletec.bplusc.reader.book;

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
import com.obletec.bplusc.util.Logger;

/**
 * 阅读器广播接收器：插件解压完成、网络变化、媒体播放与下载完成
 */
final class ReaderBroadcastReceiver extends BroadcastReceiver {
  final BookReader reader;

  ReaderBroadcastReceiver(BookReader bookReader) {
    reader = bookReader;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (reader.isClearing) {
      return;
    }
    String action = intent.getAction();
    if ("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client".equals(action)) {
      String string = intent.getStringExtra("PLUGIN_ID_TAG");
      String string2 = intent.getStringExtra("PLUGIN_IS_SUCCESS");
      if (string != null && string2 != null) {
        // The success extra is a string; any value other than empty or "false" counts as success,
        // and a missing extra is already stopped by the null check above.
        if (!string2.equals("") && !string2.equals("false")) {
          // Ids starting with "03" reload the local fonts from the plugin font directory; ids
          // starting with "04" refresh the male and female voice choices below.
          if (string.startsWith("03")) {
            LocalFontManager.getInstance().loadFonts(PluginPaths.fontDir);
            if (reader.displaySettingView != null) {
              LocalFontManager.getInstance();
              ReaderDisplaySettingView.stub();
            }
          }
          if (string.startsWith("04")) {
            if (reader.contentHelper != null) {
              reader.contentHelper.updateVoiceSelection(ReaderAction.LOC_VOICE_MALE);
              reader.contentHelper.updateVoiceSelection(ReaderAction.LOC_VOICE_FEMALE);
            }
            // The dialog is offered only when the current activity is a BookReader whose first
            // page has been shown. Any exception while building it is printed and swallowed, so
            // the broadcast still completes.
            if (CMActivity.getCurrentActivity() instanceof BookReader) {
              try {
                if (reader.firstPageShown) {
                  PluginInfoData pluginInfo = PluginUtils.createPluginInfo(reader.context, string);
                  FinishPluginReaderDialog finish = new FinishPluginReaderDialog(BookReader.instance);
                  finish.setMessageResId(pluginInfo.messageResId);
                  finish.setOkListener(new PluginRetryClickListener(this, finish, string)).setCancelListener(new PluginDialogDismissListener(this, finish));
                  finish.show();
                  // Once the dialog is up, a visible progress dialog is dismissed, and a shown
                  // content helper gets onPanelTouchUp.
                  if (reader.progressDialog != null && reader.progressDialog.isShowing()) {
                    reader.progressDialog.dismiss();
                  }
                  if (reader.contentHelper != null && reader.contentHelper.isShown()) {
                    reader.contentHelper.onPanelTouchUp();
                  }
                }
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
          }
        }
      }
      return;
    }
    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
      if (reader.context != null) {
        if (reader.loadingView != null) {
          reader.loadingView.onNetworkChanged();
        }
        // Reads the active network straight from ConnectivityManager; a null NetworkInfo, or a
        // state other than CONNECTED, leads to no further action.
        NetworkInfo ni = ((ConnectivityManager) reader.context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (ni != null && ni.getState() == android.net.NetworkInfo.State.CONNECTED) {
          Logger.info("zc_3", "bookReader....CONNECTED=");
          if (reader.ttsRetrying && reader.isAudioFocused && !reader.isPaused && !reader.autoPlay) {
            reader.pauseReading();
          }
        }
      }
    } else if (action.equals("PLAY_MEDIAPLAYERcom.evnoto.client")) {
      reader.pauseSpeaking();
    } else if (action.equals("action_download_finishcom.evnoto.client") && reader.contentId.equals(intent.getStringExtra("contentID"))) {
      reader.toolsBar.titleBar.hideButton(ReaderAction.DOWNLOAD);
      if (reader.bookShelfChapters != null) {
    	  reader.bookShelfChapters.add(reader.contentId);
      }
    }
  }
}
