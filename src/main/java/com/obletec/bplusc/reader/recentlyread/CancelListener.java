/*
 * Cancel action for the security-question screen: finishes it if not yet finished and sets loaded,
 * so SecurityQuestionHandler drops the next response.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.view.Cancellable;

final class CancelListener implements Cancellable {

	final MySpaceSetSecurityQuestionActivity parent;
	
	CancelListener(MySpaceSetSecurityQuestionActivity parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void cancel() {
		if(!parent.finished)
		parent.finish();
		parent.loaded = true;
	}
}
