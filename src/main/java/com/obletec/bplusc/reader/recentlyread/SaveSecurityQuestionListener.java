/*
 * Saves the typed security question and answer to the activity and submits them only when both are
 * non-empty.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class SaveSecurityQuestionListener implements View.OnClickListener {

	final MySpaceSetSecurityQuestionActivity parent;
	
	SaveSecurityQuestionListener(MySpaceSetSecurityQuestionActivity parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {
		// Text is trimmed first, so input of only spaces, such as "  ", becomes "" and is
		// rejected.
		parent.question = parent.questionEdit.getText().toString().trim();
		parent.answer = parent.answerEdit.getText().toString().trim();
		// The question is checked before the answer, so with both empty only the question alert is
		// shown.
		if ("".equals(parent.question)) {
			ToastUtil.showToastWithDuration(parent, 
					parent.getResources().getString(R.string.set_security_question_alert_question), Toast.LENGTH_SHORT);
		} else if ("".equals(parent.answer)) {
			ToastUtil.showToastWithDuration(parent, 
					parent.getResources().getString(R.string.set_security_question_alert_answer), Toast.LENGTH_SHORT);
		} else {
			MySpaceSetSecurityQuestionActivity.submitQuestion(parent);
		}
	}
}
