/*
 * Shows the SMS-based password reset screen: a prompt built around the phone number from the
 * SMS_PHONENUM extra, a send button and a link, each wired to a listener class given this
 * activity. The link, its question text and its line block are hidden for login types 1 and 2, and
 * for type 3 when AppPrefs.isDymPwdLogin() is true. A static instance field lets onCreate finish
 * any earlier screen of this kind. The static helpers take the activity as a parameter and open
 * the system SMS composer or a charge warning dialog.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

public class MobileUserRetrievePassword extends CMActivity {
	private final String tag = "MobileUserRetrievePassword";
	static MobileUserRetrievePassword instance = null;
	String phoneNumber;
	private int step = 0;
	private Button sendButton = null;
	private TextView linkView = null;

	/**
	 * 打开发送短信页面
	 */
	static void sendSms(MobileUserRetrievePassword activity, String number) {
		// The smsto scheme makes the SENDTO intent open a messaging app with the number filled in
		// as the recipient.
		Uri uri = Uri.parse("smsto:" + number);
		activity.startActivity(new Intent("android.intent.action.SENDTO", uri));
	}

	/**
	 * 显示短信资费提示对话框
	 */
	static void showSmsChargeDialog(MobileUserRetrievePassword activity) {
		// Each button listener is given both the activity and this dialog.
		ReaderDialog dialog = new ReaderDialog(activity, 2);
		dialog.setTitleText(R.string.sms_charge_title);
		dialog.setMessageText(activity.getString(R.string.sms_charge_message_for_regist_and_retrievePwd));
		dialog.setPositiveButton(R.string.sms_charge_confirm, new DialogRetryClickListener(activity, dialog));
		dialog.setNegativeButton(R.string.sms_charge_cancel, new DialogCloseClickListener(activity, dialog));
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.info(tag, "onCreate");
		// Requested before setContentView, as Android requires; here it also comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity上面的标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_back_code_block);
		// Finishes an earlier instance so only the newest reset screen remains; comparing against
		// this keeps the activity being created from finishing itself.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		Logger.info(tag, "initData");
		phoneNumber = getIntent().getStringExtra("SMS_PHONENUM");
		instance = this;
		step = 1;
		Logger.info(tag, "initView");
		sendButton = (Button) findViewById(R.id.send_note_button);
		sendButton.setBackgroundDrawable(ThemeResources
				.getDrawable(R.drawable.btn_blue_style));
		setTitleBarText(getString(R.string.reset_link_edittext));
		TextView sendNoteTextView = (TextView) findViewById(R.id.send_note_textView);
		StringBuilder builder = new StringBuilder(200);
		builder.append(getResources().getString(R.string.send_note_1));
		// A missing extra leaves phoneNumber null, and StringBuilder then appends the text null
		// into the prompt.
		builder.append(phoneNumber);
		builder.append(getResources().getString(R.string.send_note_2));
		sendNoteTextView.setText(builder);

		// 链接密码指引页面
		linkView = (TextView) findViewById(R.id.note_back_code_link);
		// 以下登录类型不显示可链接Textview及其说明
		if (LoginModel.getOrCreate().getLoginType() == 2 || LoginModel
				.getOrCreate().getLoginType() == 1) {
			linkView.setVisibility(View.GONE);
			TextView noteBackCodeQuestionView = (TextView) findViewById(R.id.note_back_code_question_textview);
			noteBackCodeQuestionView.setVisibility(View.GONE);
			LinearLayout mobileLinkblock =(LinearLayout)findViewById(R.id.note_back_code_block_line);
			mobileLinkblock.setVisibility(View.GONE);
		} else if (LoginModel.getOrCreate().getLoginType() == 3 && AppPrefs.isDymPwdLogin()){
			linkView.setVisibility(View.GONE);
			TextView noteBackCodeQuestionView = (TextView) findViewById(R.id.note_back_code_question_textview);
			noteBackCodeQuestionView.setVisibility(View.GONE);
			LinearLayout mobileLinkblock =(LinearLayout)findViewById(R.id.note_back_code_block_line);
			mobileLinkblock.setVisibility(View.GONE);
		}
		sendButton.setOnClickListener(new MobileRetrieveNextClickListener(this));		
		linkView.setOnClickListener(new OpenNonMobileRetrieveClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		sendButton = null;
		linkView = null;
		step = 0;
		super.onDestroy();
	}
}
