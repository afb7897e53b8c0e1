/*
 * Wraps one reader action so that running it passes the action to the activity's tools bar; if
 * that bar is null when it runs, nothing happens.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.ReaderAction;

/**
 * 动作触发
 */
 
final class ActionRunnable implements Runnable {
	private final ReaderAction action;
	private final PDFMainActivity activity;

	ActionRunnable(PDFMainActivity mainActivity, ReaderAction action) {
		this.activity = mainActivity;
		this.action = action;
	}

	@Override
	public final void run() {
		if (activity.toolsBar != null) {
			activity.toolsBar.onActionSelected(action);
		}
	}
}
