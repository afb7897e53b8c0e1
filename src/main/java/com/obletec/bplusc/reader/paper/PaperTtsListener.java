/*
 * Handles the reader's speech tool actions: finishing playback and restoring the toolbar, opening
 * the voice options view, switching local or online voice, toggling play from the synthesizer's
 * play state, and setting timers. Actions not listed fall through the switch. Every onToolClick
 * call ends with saveVoiceSettings, and so does onToolAction after applying a voice choice.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.OnToolClickListener;
import com.obletec.bplusc.reader.book.TtsDisconnectDialog;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

/**
 * 作用：TTS的两个监听回调
 */
final class PaperTtsListener implements OnToolClickListener
{
	final MnPaperReader reader;

	PaperTtsListener(MnPaperReader reader)
	{
		this.reader = reader;
	}

	/**
	 * 列表更多控件的回调
	 */
	@Override
	public final void onToolClick(ReaderAction action)
	{
		switch (action) {
		case TTSFINISHBUTTON: // 完成按钮
			reader.stopPlayback();

			// The finish action is forwarded to the toolbar's TTS handler only while its bottom
			// popup window is showing.
			if (reader.toolsBar != null && reader.toolsBar.mBottomPopUpWindow != null
					&& reader.toolsBar.mBottomPopUpWindow.isShowing()) {
				reader.toolsBar.onTtsToolClick(reader.ttsMoreView, action);
			}

			if (reader.toolsBar != null && !reader.toolsBar.isBarShowing()) {
				reader.toolsBar.showBar();
			}
			break;
		case TTSMOREBUTTON: // 发音更多
			if (reader.ttsMoreView != null) {
				reader.ttsMoreView.show();
			}
			break;
		case TTS_LOCAL: // 发音人
			reader.setTtsOnline(false);
			break;
		case TTS_ONLINE:
			reader.setTtsOnline(true);
			break;
		case TTSPLAYBUTTON:
			if (reader.speechSynthesizer != null) {
				// State "1" or "2" pauses, "3" resumes and "4" restarts from a stop; any other
				// value leaves playback unchanged.
				String playState = reader.speechSynthesizer.getParameter("tts_play_state");
				Logger.info("ttsdev", "playState=" + playState);
				if (playState.equals("2") || playState.equals("1")) {
					reader.speechSynthesizer.pauseSpeaking();
					MnPaperReader.resetTtsState();
					reader.toolsBar.updateTtsState();
					// Setting this flag to true keeps PaperEventReceiver from calling pauseTts
					// when the network reconnects.
					reader.ttsOnlineMode = true;

					if (reader.ttsMoreView != null) {
						reader.ttsMoreView.updateState(false, false);
					}
				}
				// This check runs after the pause step. With online voice and no network, the
				// disconnect dialog replaces any speechDialog already showing, and the resume and
				// restart branches are skipped even for states "3" and "4".
				if(reader.cloVoiceFlag && !NetworkManager.getInstance().isNetworkAvailable()){
					if(reader.speechDialog != null && reader.speechDialog.isShowing())
						reader.speechDialog.dismiss();

					TtsDisconnectDialog view = new TtsDisconnectDialog(reader);

					reader.speechDialog = new ReaderDialog(reader, 2);
					// Both buttons get this listener, so they reach the reader through its reader
					// field.
					reader.speechDialog.addContentView(view)
					.setPositiveButton(R.string.button_retry, new TtsRetryClickListener(this))
					.setNegativeButton(R.string.button_cancel, new TtsDisconnectCancelListener(this));

					reader.speechDialog.setCancelable(true);
					reader.speechDialog.show();
				} else if (playState.equals("3")) {
					reader.speechSynthesizer.resumeSpeaking();
					MnPaperReader.resetTtsState();
					reader.toolsBar.updateTtsState();
					reader.ttsOnlineMode = false;

					if (reader.ttsMoreView != null) {
						reader.ttsMoreView.updateState(reader.ttsSpeaking, false);
					}
				} else if (playState.equals("4")) {
					// Stops playback, resets the state, then starts speech again from the
					// beginning of the flow.
					reader.stopPlayback();
					MnPaperReader.resetTtsState();
					reader.startTts();
				}
			}
			break;

		case TIMER10:
		case TIMER30:
		case TIMER60:
		case TIMER120:
			reader.selectTtsTimer(action);
			break;
		}

		// Runs after every case, including actions the switch does not handle.
		reader.saveVoiceSettings();
	}

	/**
	 * 选择条目
	 */
	@Override
	public final void onToolAction(ReaderAction action)
	{
		reader.applyVoiceChoice(action);
		reader.saveVoiceSettings();
	}
}
