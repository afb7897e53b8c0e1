/*
 * Screen for entering and confirming a new password during password recovery. submit validates
 * both fields, hashes the new password with LoginModel, and sends it with the intent's security
 * answer through a ResetPasswordPresenter bound to this activity's handler. A LoadingDialog stays
 * up until handleStatus receives the server status. On success handleStatus finishes this screen
 * and every recovery screen whose getInstance returns non-null. The static currentInstance keeps
 * one SetPassword alive, because creating a new one finishes the previous one.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.ResetPasswordPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

/**
 * 找回密码时设置新密码的Activity
 *
 */
public class SetPassword extends CMActivity {

    private static SetPassword currentInstance = null;

	private final String logTag = "SetPassword";

	LoadingDialog progressDialog = null;
	private int isActive = 0; // 当前Activity状态

	/** * 第一次新密码编辑框 */
	EditTextWithDel newPasswordEdit = null;
	
	/**
	 * 第二次新密码编辑框
	 */
	EditTextWithDel confirmPasswordEdit = null;
	
	/**
	 * 确定按钮
	 */
	Button confirmButton = null;
	
    /**
     * 安全口令
     */
    String securityAnswer = "";

	/**
	 * 业务操作类
	 */
	AbsPresenter presenter = null;

	/**
	 * 协助类
	 */
	Handler handler = new SetPasswordHandler(this);

	/**
	 * 处理服务器返回的状态
	 * 
	 * @param status
	 *            服务器返回的错误码字符串
	 * @return 网络正常则返回true
	 */
	static boolean handleStatus(SetPassword password, String status) {
		// retValue becomes false only for a null status or "-1", which is shown as a network
		// error. Every other status returns true, failures included.
		boolean retValue = true;

		// 关闭进度条
		Logger.debug("CMActivity", "dismissProgressDialog");
		if (password.progressDialog != null) {
			password.progressDialog.dismiss();
			password.progressDialog = null;
		}

		// Status "7071" opens a new ErrorDialog with a resend listener only when
		// ErrorDialog.dismissDialogs returns false.
		if (status != null && status.equalsIgnoreCase("7071")) {
			if (!ErrorDialog.dismissDialogs(password)) {
				new ErrorDialog(password).handleError(status, new SetPasswordResendListener(password));
			}
		} else if (status != null && !status.equalsIgnoreCase("-1")) {
			if (status.equals("-2")) {
				ToastUtil.showToastWithDuration(password, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
			} else if (status.equals("0")) {
				// Status "0" is success. A long toast shows, then this activity and each recovery
				// screen with a live instance are finished.
				ToastUtil.showToastWithDuration(password, password.getString(R.string.toast_password_modify_success), Toast.LENGTH_LONG);
				password.finish();
				// 关闭找回密码流程中的其他页面
				if (NonMobileUserRetrievePassword.getInstance() != null) {
					NonMobileUserRetrievePassword.getInstance().releaseResources();
					NonMobileUserRetrievePassword.getInstance().finish();
				}
				if (PasswordSecurityQuestionValidate.getInstance() != null) {
					PasswordSecurityQuestionValidate.getInstance().finish();
				}
				if (SMSCodeRetrievePassword.getInstance() != null) {
					SMSCodeRetrievePassword.getInstance().finish();
				}
			} else {
				// Any non-null status other than "-1", "-2", "0" and "7071" shows the generic
				// modify-failed message.
				ToastUtil.showToastResource(password, R.string.personal_modify_password_failed, Toast.LENGTH_LONG);
			}
		} else {
			// 无网络连接
			ToastUtil.showToastResource(password, R.string.network_error_hint, Toast.LENGTH_LONG);
			retValue = false;
		}
		return retValue;
	}

	/**
	 * 校验输入的新密码并提交
	 */
	static void submit(SetPassword password) {
		String newPassword = password.newPasswordEdit.getText().toString().trim();
		String confirmPassword = password.confirmPasswordEdit.getText().toString().trim();
		boolean inputValid;
		// Checks run in order and stop at the first failure: empty new password, new password
		// shorter than 6 after trimming, empty confirmation, confirmation shorter than 6, then a
		// mismatch. For example, "abc12" fails the length check before the confirmation is
		// examined. The first four checks also move focus to the offending field.
		if (StringUtil.isEmpty(newPassword)) {
			ToastUtil.showToastWithDuration(password, password.getString(R.string.toast_input_new_password), Toast.LENGTH_LONG);
			password.newPasswordEdit.setFocusable(true);
			password.newPasswordEdit.requestFocus();
			inputValid = false;
		} else if (newPassword.length() < 6) {
			ToastUtil.showToastWithDuration(password,
					password.getString(R.string.wlan_error_message_password_length_less_than_six), Toast.LENGTH_LONG);
			password.newPasswordEdit.setFocusable(true);
			password.newPasswordEdit.requestFocus();
			inputValid = false;
		} else if (StringUtil.isEmpty(confirmPassword)) {
			ToastUtil.showToastWithDuration(password, password.getString(R.string.toast_input_confirm_password), Toast.LENGTH_LONG);
			password.confirmPasswordEdit.setFocusable(true);
			password.confirmPasswordEdit.requestFocus();
			inputValid = false;
		} else if (confirmPassword.length() < 6) {
			ToastUtil.showToastWithDuration(password,
					password.getString(R.string.wlan_error_message_password_length_less_than_six), Toast.LENGTH_LONG);
			password.confirmPasswordEdit.setFocusable(true);
			password.confirmPasswordEdit.requestFocus();
			inputValid = false;
		} else if (!newPassword.equals(confirmPassword)) {
			ToastUtil.showToastWithDuration(password, password.getString(R.string.error_check_againPassword), Toast.LENGTH_LONG);
			inputValid = false;
		} else {
			inputValid = true;
		}

		if (inputValid) {
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				ToastUtil.showToastResource(password, R.string.network_error_hint, Toast.LENGTH_LONG);
			} else {
				LoginModel.getInstance(password);
				String encryptedPassword = LoginModel.hashPassword(newPassword);
				Bundle bundle = new Bundle();
				// oldPassword is put as null. The request carries the hashed new password and the
				// security answer read in onCreate.
				bundle.putString("oldPassword", null);
				bundle.putString("newPassword", encryptedPassword);
				bundle.putString("answer", password.securityAnswer);
				password.presenter = new ResetPasswordPresenter(password.handler);
				password.presenter.sendRequest(bundle);

				// 显示进度条
				Logger.debug("CMActivity", "showProgressDialog");
				password.hideKeyboard();
				password.progressDialog = new LoadingDialog(password, false);
				// The dialog is kept in progressDialog so that handleStatus or
				// dismissRegisterProgress can close it later.
				password.progressDialog.setListener(new SetPasswordProgressCancelListener(password));
				password.progressDialog.show();
			}
		}
	}

	/**
	 * Closes the progress dialog of the running request.
	 */
	final void dismissRegisterProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Drops the presenter without calling release, unlike onDestroy, and always returns null.
	 */
	static AbsPresenter clearPresenter(SetPassword password) {
		password.presenter = null;
		return null;
	}

	/**
	 * Drops the reference without dismissing the dialog, unlike dismissRegisterProgress.
	 */
	static LoadingDialog clearProgressDialog(SetPassword password) {
		password.progressDialog = null;
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.info(logTag, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_code);

        // A different live instance is finished before this one takes the static field, so
        // starting the screen twice keeps only the newer one.
        if (currentInstance != null && currentInstance != this) {
        	currentInstance.finish();
        	currentInstance = null;
        }
        currentInstance = this;

		isActive = 1;
		// getExtras is dereferenced directly, so the launching intent must carry extras. The
		// "answer" string is later sent with the request.
		securityAnswer = getIntent().getExtras().getString("answer");
		setTitleBarText(getString(R.string.wlan_login_registertext));
		newPasswordEdit = (EditTextWithDel) findViewById(R.id.new_code_edittext);
		newPasswordEdit.setDrawables(null, false);
		newPasswordEdit.setPadding((int) getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0, (int) getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0);
		
		confirmPasswordEdit = (EditTextWithDel) findViewById(R.id.new_code_twice_edittext);
		confirmPasswordEdit.setDrawables(null, false);
		confirmPasswordEdit.setPadding((int) getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0, (int) getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0);
		
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new SetPasswordClickListener(this));
	}

	@Override
	protected void onResume() {
		Logger.info(logTag, "onResume");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Logger.info(logTag, "onDestroy");
		// Clears the static field, and releases the presenter before dropping it.
		currentInstance = null;
		isActive = 0;
		progressDialog = null;
		newPasswordEdit = null;
		confirmPasswordEdit = null;
		confirmButton = null;
		if (presenter != null) {
			presenter.release();
			presenter = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * 隐藏键盘
	 */
	final void hideKeyboard() {
		// HIDE_NOT_ALWAYS hides the soft keyboard unless it was shown with SHOW_FORCED.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
