/*
 * Receives speech synthesizer callbacks for the BookReader and keeps the reader's highlight, play
 * status and notification in step with them. When a chunk finishes without error while audio focus
 * is held, the next text is played, which chains playback chunk by chunk. Errors are split into
 * online and local handling, and progress callbacks map engine positions to page offsets for the
 * highlight.
 */
package com.obletec.bplusc.reader.book;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.evnoto.client.R;

final class TtsSynthListener implements SynthesizerListener {
	final BookReader reader;
	TtsSynthListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onCompleted(SpeechError error) {
		// 程序清理中，不响应该事件
		if (reader.isClearing) {
			return;
		}
		// Highlight, play status and notification are reset for every outcome before branching on
		// focus and error.
		reader.highlightIndex = -1;
		Logger.debug("zc_1","BookReader.mSynListener.onCompleted(), entered");
		BookReader.clearTtsStarted(reader);
		reader.contentView.clearSpeechHighlight();
		reader.contentHelper.setPlayStatus(false, false);
		TtsNotificationManager.getInstance(BookReader.instance).showStartState();
		// Without audio focus, playback stays stopped whatever the error.
		if (!reader.isAudioFocused) {
			Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), stoped");
		} 
		else if (error == null) {
			Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), nextPage");
			// The next text is marked pending, then the next block is fetched and played;
			// readNext turns the page when its blocks are used up.
			BookReader.setHighlightPending(reader);
			String text = reader.getSpeechText(false);
			reader.appendNextBlock();
			reader.playText(text);
		}
		else {
			// This flag selects the online handling; the codes listed next go to the second
			// branch.
			if (reader.ttsRetrying) { 
				Logger.debug("TTSPlayer", 
						"BookReader.mSynListener.onEnd(), onlineVoice, error=" + error.getErrorCode() + ", " + error.getErrorDescription());
				int errorCode = error.getErrorCode();
				// network-related error codes are handled in the else branch
				if (errorCode != 10204
						&& errorCode != 10202
						&& errorCode != 20001
						&& errorCode != 10114
						&& errorCode != 10205
						&& errorCode != 10108
						&& errorCode != 20002
						 ) {
					// Among the other codes, only 10503 with a network available acts here: it
					// opens TTS management and returns, while the rest fall through to the loading
					// dialog below.
					if (NetworkManager.getInstance().isAvailable()
							&& error.getErrorCode() == 10503) {
						reader.openTtsManagement(true);
						return;
					}
				}
				else {
					// With a plugin file present, playback switches off the cloud voice and
					// returns. Otherwise a network toast shows when the error count is 0 or below,
					// or 5 and above (counts 1–4 stay silent), and speaking pauses.
					if (PluginUtils.isAnyPluginFilePresent()) {
						ToastUtil.showToastResource(reader, R.string.tts_turn_to_local_text, Toast.LENGTH_SHORT);
						reader.setCloudVoice(false);
						return;
					}
					else {
						if (reader.networkErrorCount <= 0 || reader.networkErrorCount >= 5) {
							ToastUtil.showToastResource(reader, R.string.network_error_hint,
									Toast.LENGTH_SHORT);
						}
					} // else
					reader.pauseSpeaking();
				}
				
				// The loading dialog is created once and reused. With a network it is shown along
				// with the error message; without one it is dismissed. Only a missing resource is
				// caught.
				try {
			    	if (null == reader.loadingView) {
			    		reader.loadingView = new LoadingDialog(BookReader.instance);	
			    	}
			    	if (NetworkManager.getInstance().isAvailable()) {
				    	reader.loadingView.show();
				    	BookReader.showSpeechError(reader, error.getErrorCode());
					} 
			    	else {
			    		reader.loadingView.dismiss();
			    	}
			    }
				catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
			else { // 本地语音库出错的情况处理
				Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), localVoice, error=" + error.getErrorCode() + ", " + error.getErrorDescription());
				// error 11202 re-initializes the speech engine
				if(error == null || error.getErrorCode() != 11202) {
					BookReader.showSpeechError(reader, error.getErrorCode());
				}
				else { 
					reader.initSpeechUtility();
				}
			}
		} // else
		
	}

	@Override
	public void onSpeakBegin() {
		// A new chunk starts by clearing any leftover highlight.
		reader.contentView.clearSpeechHighlight();
		
		Logger.debug("zc_1","BookReader.mSynListener.onPlayBegin(), entered");
	}

	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
	
	}

	@Override
	public void onSpeakPaused() {
		Logger.debug("zc_1","BookReader.mSynListener.onPlayPaused(), entered");
		reader.contentView.clearSpeechHighlight();
	}

	/**
	 * While speech is active, a pending page message is cancelled first and the status is set to
	 * playing. With speechFlag set, the highlight runs from the switch offset to endpos. Otherwise
	 * it uses indexPos0 and indexPos1 = textlength - endpos + indexPos0 and is skipped while
	 * paused; for example, textlength 100, endpos 40 and indexPos0 10 give 70.
	 */
	@Override
	public void onSpeakProgress(int beginpos, int endpos, int textlength) {
		try {
			if (null != reader.contentHelper && reader.speechActive) {
				BookReader.cancelPendingPageMessage(reader);
				reader.contentHelper.setPlayStatus(true, reader.speechActive);
				TtsNotificationManager.getInstance(reader.context).showPauseState();
			}
			if (reader.bookmarkManager != null) {
				int indexPos0 = reader.bookmarkManager.computeSwitchOffset(reader.currentPage, beginpos, endpos, BookReader.speechFlag);
				if (BookReader.speechFlag) {
					reader.contentView.setSpeechHighlight(indexPos0, endpos, textlength, BookReader.speechFlag);
				}
				else {
					if (!reader.isPaused) {
						int indexPos1 = textlength - endpos + indexPos0;
						// Progress repeating the same start is skipped unless endShown forces one
						// redraw, after which endShown is cleared.
						if (reader.highlightIndex != indexPos0 || reader.endShown){
							reader.highlightIndex = indexPos0; 
							reader.contentView.setSpeechHighlight(indexPos0, indexPos0, indexPos1, BookReader.speechFlag); 
							if (reader.endShown) { 
								reader.endShown = false;
							}
						}
					} 
				} 
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
		Logger.debug("zc_1","BookReader.mSynListener.onEvent(), entered");
	}

	@Override
	public void onSpeakResumed() {
		Logger.debug("zc_1","BookReader.mSynListener.onSpeakResumed(), entered");
	}
	
}
