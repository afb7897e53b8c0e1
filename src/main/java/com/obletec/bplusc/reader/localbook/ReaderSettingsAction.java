/*
 * Opens ReaderSettingMoreActivity from the reader's appContext when run;
 * ReaderEventHandler.onReset installs it as the slide overlay's close action.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Intent;

import com.obletec.bplusc.reader.book.ActionRunnable;
import com.obletec.bplusc.reader.book.ReaderSettingMoreActivity;

final class ReaderSettingsAction extends ActionRunnable {
	final ReaderEventHandler handler;

	ReaderSettingsAction(ReaderEventHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void doAction() {
		Intent settingintent = new Intent(this.handler.reader.appContext, ReaderSettingMoreActivity.class);
		this.handler.reader.appContext.startActivity(settingintent);
	}
}
