/*
 * Handles the two message codes posted to the reader. Code 1 reports a synthesis error, and code 2
 * destroys the synthesizer and clears the reader's reference to it.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ReaderAction;

/**
 * MnPaperReader的消息处理：1为合成出错时重试，2为销毁合成器
 */
final class PaperMessageHandler extends Handler
{
	final MnPaperReader reader;

	PaperMessageHandler(MnPaperReader reader)
	{
		this.reader = reader;
	}

	/**
	 * 处理消息
	 */
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what) {
			case 1:
				if (reader.ttsSpeaking) {
					Bundle bundle = msg.getData();
					// Bundle.getInt returns 0 for a missing key, so a message without errorCode is
					// treated as an error; only -1 is ignored.
					if (bundle.getInt("errorCode") != -1) {
						reader.ttsRetryCount++;
						// Failures 1 through 5 retry via pauseTts. The sixth failure releases the
						// synthesizer, and ttsRetryCount is not reset in this class.
						if (reader.ttsRetryCount <= 5) {
							reader.pauseTts();
						} else {
							MnPaperReader.releaseSynthesizer(reader);

							if (reader.loadingPopup != null) {
								reader.loadingPopup.dismiss();
							}

							if (reader.cloVoiceFlag && PluginUtils.isAnyPluginFilePresent()) {
								// Routes the switch through the tool-click listener exactly as if
								// the user had chosen TTS_LOCAL.
								reader.ttsMoreListener.onToolClick(ReaderAction.TTS_LOCAL);
							}
						}
					}
				}
				break;
			case 2:
				if (reader.speechSynthesizer != null) {
					reader.speechSynthesizer.destroy();
					MnPaperReader.clearSynthesizer(reader);
				}
				break;
			default:
				break;
		}
	}
}
