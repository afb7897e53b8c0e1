/*
 * Finishes the activity held by a ModifyPasswordHandler when that handler's Timer fires it, one
 * second after a successful change.
 */
package com.obletec.bplusc.layout;

import java.util.TimerTask;

final class FinishActivityTask extends TimerTask {
	final ModifyPasswordHandler handler;
	FinishActivityTask(ModifyPasswordHandler handler) {
		this.handler = handler;
	}
	@Override
	public void run() {
		handler.activity.finish();
	}
}
