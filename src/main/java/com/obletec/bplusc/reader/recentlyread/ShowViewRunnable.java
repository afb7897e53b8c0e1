package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

/**
 * Makes the security-question setup layout visible; it is posted through the activity's handler
 * after reply 7155.
 */
final class ShowViewRunnable implements Runnable {
	
	final SecurityQuestionHandler owner;
	
	ShowViewRunnable(SecurityQuestionHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.parent.setSecurityLayout.setVisibility(View.VISIBLE);
	}
}
