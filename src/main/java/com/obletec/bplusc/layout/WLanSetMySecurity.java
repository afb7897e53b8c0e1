/*
 * Post-registration screen where the user enters a security question and answer. onCreate shows
 * the new user name and password from the intent. The commit button leads to
 * submitSecurityQuestion, which validates the input, shows a LoadingDialog, and sends both values
 * through a SetSecurityQuestionPresenter whose results reach handleStatus via resultHandler. On
 * status "0" the screen opens WLanRegisterEnd with the entered text and finishes; other statuses
 * show toasts or an ErrorDialog. A static currentInstance keeps one instance alive, and a touch
 * flag changes how the back key behaves.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.presenter.SetSecurityQuestionPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

import java.util.HashMap;

/**
 * Wlan注册成功后界面，需要用户输入密码保护问题和答案
 *
 */
public class WLanSetMySecurity extends CMActivity implements View.OnTouchListener{

	/**
	 * WLan注册成功后设置密码保护问题和答案
	 */
    private static WLanSetMySecurity currentInstance = null;
	EditTextWithDel questionEdit = null;
	EditTextWithDel answerEdit = null;
	/**
	 * 注册成功后显示的提示信息文本
	 */
	private TextView successText;	
	/**
	 * 找回密码的提示信息文本
	 */
	private TextView forgetText;
	/**
	 * 用户名
	 */
	private String userName;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 提交按钮
	 */
	private Button commitButton;
	/**
	 * 跳过按钮
	 */
	private Button passCommitButton;
	/**
	 * 注册的手机号
	 */
	String phoneNumber;

	Dialog progressDialog = null;

	// Active indicator of the current Activity
	private int isActive = 0;

	/**
	 * Set by any touch on either edit field and cleared by the next back release. It decides
	 * whether back is passed on or finishes the screen.
	 */
	private boolean hasTouched;
	
	String logTag = "WLan_SetMySecurity";
	Handler resultHandler = new SecurityHandler(this);

	/**
	 * 校验输入的密码保护问题和答案并提交
	 */
	static void submitSecurityQuestion(WLanSetMySecurity security) {
		String question = security.questionEdit.getText().toString();
		String answer = security.answerEdit.getText().toString();
		// Only an exactly empty string is rejected, because comparing with "" ignoring case is the
		// same as an empty check. Text made only of spaces passes.
		if (question.equalsIgnoreCase("")) {
			ToastUtil.showToastWithDuration(security,
					security.getResources().getString(R.string.set_security_question_alert_question), Toast.LENGTH_SHORT);
		} else if (answer.equalsIgnoreCase("")) {
			ToastUtil.showToastWithDuration(security,
					security.getResources().getString(R.string.set_security_question_alert_answer), Toast.LENGTH_SHORT);
		} else {
			Logger.info(security.logTag, question);
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				ToastUtil.showToastWithDuration(security, ErrorMessages.getErrorMessage("-2"), Toast.LENGTH_SHORT);
			} else {
				// The returned dialog is stored so that handleStatus can dismiss it when the
				// result arrives.
				security.progressDialog = LoadingDialog.showDialog(security, "" + security.getString(R.string.wlan_registering),
						false, false);
				// The phone number comes from the static field on WLanRegister and is sent as the
				// x-obletec-msisdn header.
				security.phoneNumber = WLanRegister.phoneNumber;
				Bundle bundle = new Bundle();
				// Both texts are encoded with StringUtil.encode before going into the bundle, and
				// the header map is stored under the key "hesders".
				bundle.putString("question", StringUtil.encode(question));
				bundle.putString("answer", StringUtil.encode(answer));
				HashMap<String, String> headers = new HashMap<>();
				headers.put("x-obletec-msisdn", security.phoneNumber);
				bundle.putSerializable("hesders", headers);
				// The presenter is not kept in a field. Its result arrives through resultHandler.
				new SetSecurityQuestionPresenter(security.resultHandler).sendRequest(bundle);
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_setmysecurityquestion);

        if (currentInstance != null && currentInstance != this) {
        	currentInstance.finish();
        	currentInstance = null;
        }
        currentInstance = this;

		isActive = 1;
		setTitleBarText(getString(R.string.set_security_question));
		questionEdit = (EditTextWithDel) findViewById(R.id.mysecurityquestion_edittext);
		questionEdit.setDrawables(null, false);
		questionEdit.setPadding((int) getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0, (int) getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0);
		
		answerEdit = (EditTextWithDel) findViewById(R.id.securityanswer_edittext);
		
		answerEdit.setDrawables(null, false);
		answerEdit.setPadding((int) getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0, (int) getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0);

		successText = (TextView) findViewById(R.id.register_success);
		forgetText = (TextView) findViewById(R.id.register_forget);
		passCommitButton = (Button) findViewById(R.id.passcommit_button);
		commitButton = (Button) findViewById(R.id.commit_button);
		
		questionEdit.setOnTouchListener(this);
		answerEdit.setOnTouchListener(this);
		Intent intent = this.getIntent();
		userName = intent.getStringExtra("Username");
		password = intent.getStringExtra("strPassWord");
		StringBuilder sbSuccess = new StringBuilder();
		sbSuccess.append("\t   ");
		sbSuccess.append(getString(R.string.register_success));
		sbSuccess.append(userName);
		sbSuccess.append(getString(R.string.register_password));
		sbSuccess.append(password);
		sbSuccess.append(getString(R.string.register_success1));
		successText.setText(sbSuccess.toString());
		StringBuilder sbForget = new StringBuilder();
		sbForget.append("\t   ");
		sbForget.append(getString(R.string.register_success_findpassword));
		forgetText.setText(sbForget.toString());

		commitButton.setOnClickListener(new SecurityClickListener(this));
		passCommitButton.setOnClickListener(new SecurityCloseListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isActive = 0;
	}

	/**
	 * 处理服务器返回的状态
	 * 
	 * @param status
	 *            服务器返回的错误码字符串
	 * @return 网络正常则返回true
	 */
	public final boolean handleStatus(String status) {
		// Returns false only for a null status or "-1". Every other status returns true, whether
		// it means success or failure.
		boolean retValue = true;

		// 关闭进度条
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// 记录日志
		Logger.info(logTag, "status: " + status);

		/** 处理从server端接收到的状态错误码 */
		if (status != null && status.equalsIgnoreCase("7071")) {
			// 如果注册出现问题，弹出对话框提示用户重新输入
			if (!ErrorDialog.dismissDialogs(this)) {
				new ErrorDialog(this).handleError(status, new SecurityResendCallback(this));
			}

		} else if ((null == status) || (status.equalsIgnoreCase("-1"))) {
			// 无网络连接
			ToastUtil.showToastResource(this,R.string.network_error_hint,Toast.LENGTH_LONG);
			// The null case is handled here, before any branch that calls methods on status.
			retValue = false;

		} else if (status.equals("-2")) {
			// 无网络连接
			ToastUtil.showToastWithDuration(this,ErrorMessages.getErrorMessage(status),Toast.LENGTH_SHORT);

		} else if (status.equalsIgnoreCase("0")) {
			// 跳转到成功界面
			Intent intent = new Intent(currentInstance, WLanRegisterEnd.class);
			String question = questionEdit.getText().toString();
			String answer = answerEdit.getText().toString();
			intent.putExtra("question", question);
			intent.putExtra("answner", answer);
			currentInstance.startActivity(intent);
			finish();
		} else if (status.equalsIgnoreCase("7120")) {
			ToastUtil.showToastResource(this,R.string.server_response_7120,Toast.LENGTH_SHORT);

		} else if (status.equalsIgnoreCase("7121")) {
			ToastUtil.showToastResource(this,R.string.server_response_7121,Toast.LENGTH_SHORT);
		} else if (ErrorMessages.getErrorMessage(status) != null && !"".equals(ErrorMessages.getErrorMessage(status))) {
			// Reached only for codes not matched above. A toast shows only when ErrorMessages has
			// non-empty text for the code; otherwise nothing is shown.
			ToastUtil.showToastWithDuration(this,ErrorMessages.getErrorMessage(status),Toast.LENGTH_SHORT);
		}

		return retValue;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hasTouched = true;
		// Returning false lets the edit field still handle the touch normally.
		return false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// The back key's press returns true without reaching the superclass. On release, if a
		// field was touched since the last back, the flag is cleared and the event goes to the
		// superclass; otherwise the screen finishes.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(hasTouched){
					hasTouched = false;
					return super.dispatchKeyEvent(event);
				}else{
					finish();
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
