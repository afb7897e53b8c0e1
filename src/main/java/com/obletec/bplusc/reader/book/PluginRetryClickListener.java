/*
 * OK-button handler of the plugin-finished dialog. It dismisses the dialog and then, if a reader
 * instance exists with a chapter open and its first page shown, reloads the saved voice speed and
 * switches the reader's voice to the plugin id.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.plugin.FinishPluginReaderDialog;

/**
 * 关闭插件提示对话框并切换到新安装的语音
 */
final class PluginRetryClickListener implements android.view.View.OnClickListener {
  final ReaderBroadcastReceiver receiver;
  final FinishPluginReaderDialog dialog;
  /**
   * Id of the plugin whose unpack completed; it is handed to onVoiceCodeChanged as the new voice
   * code.
   */
  final String pluginId;

  PluginRetryClickListener(ReaderBroadcastReceiver readerbroadcastreceiver, FinishPluginReaderDialog finishpluginreaderdialog, String string) {
    receiver = readerbroadcastreceiver;
    dialog = finishpluginreaderdialog;
    pluginId = string;
  }

  @Override
  public final void onClick(View view) {
    if (dialog != null) {
      dialog.dismiss();
    }
    if (BookReader.instance != null && (BookReader.instance instanceof BookReader) && receiver.reader.currentChapter != null && receiver.reader.firstPageShown) {
      receiver.reader.voiceSpeed = AppPrefs.getTtsVoiceSpeed();
      receiver.reader.onVoiceCodeChanged(pluginId);
    }
  }
}
