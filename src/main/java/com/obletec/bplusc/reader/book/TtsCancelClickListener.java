/*
 * Cancel button of the TTS disconnect dialog that TtsStateListener builds: it sets the reader's
 * audio-focused flag, switches the notification to its start state and dismisses the dialog.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.TtsNotificationManager;

/**
 * 网络断开对话框的取消按钮
 */
final class TtsCancelClickListener implements android.view.View.OnClickListener {
  final TtsStateListener listener;

  TtsCancelClickListener(TtsStateListener ttsstatelistener) {
    listener = ttsstatelistener;
  }

  @Override
  public final void onClick(View view) {
    listener.reader.isAudioFocused = true;
    TtsNotificationManager.getInstance(BookReader.instance).showStartState();
    listener.reader.ttsDialog.dismiss();
  }
}
