/*
 * Keeps the SMS text to at most 40 non-whitespace characters and shows the current count in
 * countText. Whitespace is not counted. When the count passes 40, it shows a toast, cuts the text
 * right after the 40th non-whitespace character and moves the cursor to the end.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class SmsContentWatcher implements TextWatcher {

	final ShareSMSActivity activity;

	SmsContentWatcher(ShareSMSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (activity.contentInput != null && activity.contentInput.getText() != null) {
			String raw = activity.contentInput.getText().toString();
			String content = raw.replaceAll("\\s*", ""); // 去除空格
			activity.contentLength = content.length();
			// 超过40个字时截除
			if (activity.contentLength > 40) {
				ToastUtil
						.showToastWithDuration(
								activity.getBaseContext(),
								activity.getResources().getString(
										R.string.share_content_limited),
								Toast.LENGTH_LONG);

				// cut advances over every character and n only over non-whitespace ones, so the
				// loop stops just past the 40th counted character. For example, with one space
				// among the characters before the 40th counted one, cut ends at 41 and the space
				// is kept.
				int cut = 0;
				for (int n = 0; n < 40; cut++) {
					if (!String.valueOf(raw.charAt(cut)).matches("\\s")) {
						n++;
					}
				}
				String mString = raw.substring(0, cut);
				// setText fires this watcher again, but the shortened text counts exactly 40, so
				// the nested call passes the limit test without cutting again.
				activity.contentInput.setText(mString);
				activity.contentInput.setSelection(mString.length());
				activity.contentLength = 40;
			}
		}
		
		// Also runs when the input or its text is null, and then shows the last stored
		// contentLength.
		String contentValue = activity.contentLength
				+ "<font color='#000000'>"
				+ activity.getResources().getString(
						R.string.share_sms_total_text_size) + "</font>";
		activity.countText.setText(Html.fromHtml(contentValue));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

}
