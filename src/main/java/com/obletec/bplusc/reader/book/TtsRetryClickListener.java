/*
 * Retry button of the TTS disconnect dialog. It checks the active network itself, and only when it
 * is connected does it set the audio-focused flag and call pauseReading. The dialog is dismissed
 * in both cases, so a retry while offline just closes it.
 */
package com.obletec.bplusc.reader.book;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * 网络断开对话框的重试按钮：网络恢复时继续朗读
 */
final class TtsRetryClickListener implements android.view.View.OnClickListener {
  final TtsStateListener listener;

  TtsRetryClickListener(TtsStateListener ttsstatelistener) {
    listener = ttsstatelistener;
  }

  @Override
  public final void onClick(View view) {
    NetworkInfo networkinfo = ((ConnectivityManager)listener.reader.context.getSystemService("connectivity")).getActiveNetworkInfo();
    if (networkinfo != null && networkinfo.getState() == android.net.NetworkInfo.State.CONNECTED) {
      listener.reader.isAudioFocused = true;
      listener.reader.pauseReading();
    }
    listener.reader.ttsDialog.dismiss();
  }
}
