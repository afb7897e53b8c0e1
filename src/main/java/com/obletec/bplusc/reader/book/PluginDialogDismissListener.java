/*
 * Cancel-button handler of the plugin-finished dialog that ReaderBroadcastReceiver builds; it
 * dismisses the dialog and changes nothing else, and with a null dialog the click does nothing.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.plugin.FinishPluginReaderDialog;

/**
 * 关闭插件提示对话框
 */
final class PluginDialogDismissListener implements android.view.View.OnClickListener {
  final ReaderBroadcastReceiver receiver;
  final FinishPluginReaderDialog dialog;

  PluginDialogDismissListener(ReaderBroadcastReceiver readerbroadcastreceiver, FinishPluginReaderDialog finishpluginreaderdialog) {
    receiver = readerbroadcastreceiver;
    dialog = finishpluginreaderdialog;
  }

  @Override
  public final void onClick(View view) {
    if (dialog != null) {
      dialog.dismiss();
    }
  }
}
