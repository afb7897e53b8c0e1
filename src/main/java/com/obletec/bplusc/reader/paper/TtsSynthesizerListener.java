/*
 * Receives synthesis callbacks and drives continuous reading. onCompleted resets ttsIndex and the
 * options view; if speech is still on, it either reads the next block on success or handles the
 * error. Online-voice errors may fall back to local voice, stop when offline, pause for one code,
 * or show a loading popup and report the error. Local-voice errors are reported, or one code
 * reinitializes the engine. onSpeakProgress updates progress and recomputes ttsIndex using
 * pageSwitched from PaperPageListener.
 */
package com.obletec.bplusc.reader.paper;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.evnoto.client.R;

/**
 * MnPaperReader：发音合成的监听回调
 */
final class TtsSynthesizerListener implements SynthesizerListener
{
	final MnPaperReader reader;

	TtsSynthesizerListener(MnPaperReader reader)
	{
		this.reader = reader;
	}

	/**
	 * 发音结束
	 * @param error 错误
	 */
	@Override
	public final void onCompleted(SpeechError error)
	{
		reader.ttsIndex = -1;
		Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), entered");
		reader.ttsMoreView.updateState(false, false);
		// Returning here means a session stopped by the user neither chains to the next block nor
		// reports an error.
		if (!reader.ttsSpeaking) {
			Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), stoped");
			return;
		}
		if (error == null) {
			Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), nextPage");
			// The synthesizer is released first. The text is taken before appendNextBlock runs, so
			// startSpeaking gets the text obtained before advancing.
			MnPaperReader.releaseSynthesizer(reader);
			String pendingText = reader.getSpeechText(false);
			reader.appendNextBlock();
			reader.startSpeaking(pendingText);
		} else if(reader.cloVoiceFlag) { // 在线合成
			Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), onlineVoice, error=" + error.getErrorCode()
					+ ", " + error.getErrorDescription());

			// 网络断开情况差别
			int errorCode = error.getErrorCode();
			// For these codes, a present plugin file means a toast, a switch to local voice and a
			// return. Without one, an offline device gets a toast and a stop; an online device
			// continues to the popup-and-report block below.
			if(errorCode == 10204 || errorCode == 10202 || errorCode == 20001 || errorCode == 10114 || errorCode == 10205 || errorCode == 10108 || errorCode == 20002){
				if(PluginUtils.isAnyPluginFilePresent()){
					ToastUtil.showToastResource(reader, R.string.tts_turn_to_local_text, Toast.LENGTH_SHORT);

					reader.setTtsOnline(false);
					return;
				}else{
					if (NetworkManager.getInstance().isNetworkAvailable() == false) {
						ToastUtil.showToastResource(reader, R.string.network_error_hint, Toast.LENGTH_SHORT);
						reader.stopSpeaking();
					}
				}
			} else if (NetworkManager.getInstance().isNetworkAvailable() && errorCode == 10503) {
				// With the network up, this code only retries via pauseTts, with no popup and no
				// report.
				reader.pauseTts();
				return;
			}

			try {
				// Each error replaces reader.loadingPopup with a new dialog. It is shown and the
				// error sent only when the network is available; offline it is just dismissed.
				reader.loadingPopup = new LoadingDialog(MnPaperReader.instance);
				if (NetworkManager.getInstance().isNetworkAvailable() == true) {
					reader.loadingPopup.show();
					reader.sendTtsError(errorCode);
				} else {
					// 网络断开
					reader.loadingPopup.dismiss();
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		} else {
			Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), localVoice, error=" + error.getErrorCode()
					+ ", " + error.getErrorDescription());
			// 本地合成
			if (error == null || error.getErrorCode() != 11202) {
				// Local voice reports every code except 11202, which reloads the engine instead.
				reader.sendTtsError(error.getErrorCode());
			} else { // 需要重新加载合成引擎
				reader.initSynthesizer();
			}
		}

	}

	/**
	 * 播放开始回调
	 */
	@Override
	public final void onSpeakBegin()
	{
		Logger.debug("TTSPlayer", "BookReader.mSynListener.onPlayBegin(), entered");
	}

	/**
	 * 缓冲进度回调
	 * @param percent 缓冲进度 0~100
	 * @param beginPos 缓冲文本在文稿中开始位置，如果无法返回-1
	 * @param endPos 缓冲文本在文稿中结束位置，如果无法返回-1
	 */
	@Override
	public final void onBufferProgress(int percent, int beginPos, int endPos, String info)
	{
	}

	/**
	 * 播放暂停回调
	 */
	@Override
	public final void onSpeakPaused()
	{
		Logger.debug("TTSPlayer", "BookReader.mSynListener.onPlayPaused(), entered");
	}

	/**
	 * 播放进度回调
	 * @param percent    播放进度 0~100
	 * @param beginPos    播放文本在文稿中开始位置，如果无法返回-1
	 * @param endPos    播放文本在文稿中结束位置，如果无法返回-1
	 */
	@Override
	public final void onSpeakProgress(int percent, int beginPos, int endPos)
	{
		if (reader.ttsMoreView != null) {
		    reader.ttsMoreView.setProgress((float) percent);
		}
		try {
			if (reader.ttsMoreView != null) {
				if (reader.ttsStarted) {
					// The position advances only after ttsStarted is set, so progress before the
					// start only moves the bar.
					MnPaperReader.advanceTtsPosition(reader);
					reader.ttsMoreView.updateState(true, reader.ttsStarted);
				}
			}

			if (reader.textReader != null) {
				// Example: with ttsIndex 3 and index 3, nothing changes. After onBlockConsumed has
				// set ttsIndex to -1 and pageSwitched to true, the new index is stored and the
				// flag is cleared. Any exception is printed, so a failing update does not escape
				// this callback.
				int index = reader.textReader.computeSwitchOffset(null, percent, beginPos, false);
				if (reader.ttsIndex != index || reader.pageSwitched) {
					reader.ttsIndex = index;
					if (reader.pageSwitched)
						reader.pageSwitched = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放继续回调
	 */
	@Override
	public final void onSpeakResumed()
	{
		// A resumed session shows as speaking, with the started flag passed as false.
		reader.ttsMoreView.updateState(true, false);
	}

	/**
	 * 会话事件回调接口
	 * @param eventType  EVENT_SESSION_ID：获取到sessionId，并通过obj传递给上层,EVENT_TTS_BUFFER：获取到音频流，通过arg1传递buffer长度（byte）， 通过obj传递给上层,EVENT_TTS_BUFFER_COMPLETE：音频流合成完成，通过obj传递给上层
	 * @param arg1 当eventType==SpeechEvent.EVENT_TTS_BUFFER时，表示音频流的长度
	 */
	@Override
	public final void onEvent(int eventType, int arg1, int arg2, Bundle obj)
	{

	}
}
