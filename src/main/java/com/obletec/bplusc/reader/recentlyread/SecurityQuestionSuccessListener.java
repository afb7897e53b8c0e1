package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * Shows the success message and closes the security-question screen, without sending any request.
 */
final class SecurityQuestionSuccessListener implements View.OnClickListener {

	final MySpaceSetSecurityQuestionActivity parent;
	
	SecurityQuestionSuccessListener(MySpaceSetSecurityQuestionActivity parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {
		ToastUtil.showToastWithDuration(parent, 
        		parent.getResources().getString(R.string.set_security_question_success), Toast.LENGTH_SHORT);
		parent.finish();
	}}
