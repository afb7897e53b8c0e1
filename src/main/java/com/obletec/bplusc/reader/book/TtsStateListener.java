/*
 * Handles clicks on the voice-reading panel. onViewClick switches the voice for the clicked view.
 * onVoiceSelected branches on the action to pause, resume or restart playback, change the voice
 * source, stop, or set a listening timer. Both methods call saveVoiceSettings afterward and then
 * may schedule the idle timeout.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderClickListener;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

/**
 * 语音朗读面板操作回调
 */
final class TtsStateListener implements ReaderClickListener {
  final BookReader reader;

  TtsStateListener(BookReader bookReader) {
    reader = bookReader;
  }

  @Override
  public final void onViewClick(View view) {
    reader.switchVoice(view, null);
    reader.saveVoiceSettings();
    reader.scheduleIdleTimeout();
  }

  @Override
  public final void onVoiceSelected(ReaderAction action) {
    String playState;
    int rescheduleIdle;
    rescheduleIdle = 1;
    Logger.info(reader.logTag, (new StringBuilder("zxc tts type = ")).append(action.toString()).toString());
    // rescheduleIdle decides whether the idle timeout is rescheduled at the end.
    switch (action) {
    default:
      break;
    case TTSPLAYBUTTON:
      // With no synthesizer, or a null play state, the play button does nothing except the
      // settings save and idle scheduling at the end.
      if (reader.speechSynthesizer != null) {
        playState = reader.speechSynthesizer.getParameter("tts_play_state");
        if (playState != null) {
          // States "2" and "1" both pause: the content view is told, audio focus is released with
          // requestAudioFocus(false), and isPaused is set. Only "1" resets the play-status
          // controls here; "2" sets them in the block below.
          if (playState.equals("2") || playState.equals("1")) {
            reader.speechSynthesizer.pauseSpeaking();
            if (reader.contentView != null) {
              reader.contentView.onSpeechPaused();
              reader.endShown = true;
            }
            reader.requestAudioFocus(false);
            reader.isAudioFocused = true;
            reader.isPaused = true;
            BookReader.refreshAfterPause(reader);
            if (reader.contentHelper != null && playState.equals("1")) {
              reader.contentHelper.setPlayStatus(false, false);
            }
            TtsNotificationManager.getInstance(reader).showStartState();
            // In state "2" the timer is also reset and stopped, and the idle timeout is not
            // rescheduled, because rescheduleIdle becomes 0.
            if (playState.equals("2")) {
              if (reader.contentHelper != null) {
                reader.contentHelper.resetTimerView();
                reader.contentHelper.setPlayStatus(true, false);
              }
              reader.stopListeningTimer();
              if (reader.contentHelper != null && reader.contentHelper.isShown()) {
                reader.contentHelper.onPanelTouchUp();
              }
              rescheduleIdle = 0;
            }
          } else if (reader.ttsRetrying && !NetworkManager.getInstance().isNetworkAvailable()) {
            if (reader.ttsDialog != null && reader.ttsDialog.isShowing()) {
              reader.ttsDialog.dismiss();
            }
            TtsNotificationManager.getInstance(reader).showStartState();
            TtsDisconnectDialog ttsdisconnectdialog = new TtsDisconnectDialog(reader);
            reader.ttsDialog = new ReaderDialog(reader, 2);
            reader.ttsDialog.addContentView(ttsdisconnectdialog).setPositiveButton(R.string.button_retry, new TtsRetryClickListener(this)).setNegativeButton(R.string.button_cancel, new TtsCancelClickListener(this));
            reader.ttsDialog.setCancelable(true);
            reader.ttsDialog.show();
          } else if (BookReader.isPlaybackAllowed(reader)) {
            // State "3" resumes much like the toolbar TTS button, and also selects the start item
            // and hides a shown tools bar.
            if (playState.equals("3")) {
              reader.requestAudioFocus(true);
              if (reader.contentHelper != null) {
                reader.contentHelper.setStartItemSelected();
              }
              if (!reader.autoPlay) {
                reader.speechSynthesizer.resumeSpeaking();
              } else {
                BookReader.resumePlaybackState(reader);
                reader.isAudioFocusHeld = false;
                reader.resumeSpeaking();
                reader.isAudioFocusHeld = true;
              }
              reader.isAudioFocused = true;
              reader.isPaused = false;
              if (reader.contentHelper != null) {
                reader.contentHelper.setPlayStatus(true, false);
              }
              TtsNotificationManager.getInstance(reader).showPauseState();
              if (reader.toolsBar != null && reader.toolsBar.isShown()) {
                reader.toolsBar.hide();
              }
            } else if (playState.equals("4")) {
              reader.stopSpeaking();
              reader.requestAudioFocus(true);
              reader.resumeSpeaking();
              TtsNotificationManager.getInstance(reader).showPauseState();
            }
          }
        }
      }
      break;
    case TTSMOREBUTTON:
      if (reader.contentHelper != null) {
        reader.contentHelper.hideMoreView();
      }
      break;
    case TTSTIMER:
      // TTSTIMER clears TTS state through a static call on BookReader, not through this reader
      // instance.
      BookReader.clearTtsState();
      break;
    case TTS_LOCAL:
      Logger.info(reader.logTag, "zxc tts type = TTS_LOCAL in");
      // TTS_LOCAL and TTS_ONLINE only set the cloud-voice flag; saveVoiceSettings still runs
      // below, as for every action.
      reader.setCloudVoice(false);
      break;
    case TTS_ONLINE:
      Logger.info(reader.logTag, "zxc tts type = TTS_ONLINE in");
      reader.setCloudVoice(true);
      break;
    case TTSFINISHBUTTON:
      reader.stopSpeaking();
      break;
    // The four timer actions share one path, and the chosen action is passed to
    // applyListeningTimer.
    case TIMER10:
    case TIMER30:
    case TIMER60:
    case TIMER120:
      BookReader.applyListeningTimer(reader, action);
      break;
    }
    // Runs for every action, including the default case.
    reader.saveVoiceSettings();
    if (rescheduleIdle != 0) {
      reader.scheduleIdleTimeout();
    }
    return;
  }
}
