/*
 * Starts voice recognition only while the shared JSWebView.vs_OpenFlag is false. It sets the flag
 * first, so later taps do nothing; the popup's constructor clears the flag.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.web.JSWebView;

/**
 * 点击语音搜索按钮
 */
final class VoiceSearchClickListener implements View.OnClickListener {

	final LocalSearchBarPopup popup;

	VoiceSearchClickListener(LocalSearchBarPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		// 如果web页面的语音搜索已打开则不进行语音的调用，反之调用
		if (JSWebView.vs_OpenFlag == false) {
			JSWebView.vs_OpenFlag = true;
			popup.voiceSearchHelper.startListening();
		}
	}
}
