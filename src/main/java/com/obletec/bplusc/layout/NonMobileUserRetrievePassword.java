/*
 * Starts password recovery by security question for a user who types an account name.
 * submitUserName checks the name, swaps LoginModel's credentials to it and asks the server for
 * that user's question. handleResponse turns the reply code into a toast, an error dialog with a
 * resend callback, or a jump to PasswordSecurityQuestionValidate with the first question. The
 * msisdn and password held before the swap are saved in onCreate and written back on the back key
 * or through resetLoginState.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.SecurityQuestionPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.EditTextWithDel;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 说明 ：非移动用户手机验证页面
 */
public class NonMobileUserRetrievePassword extends CMActivity {
	private final String tag = "NonMobileUserRetrievePassword";
	private static NonMobileUserRetrievePassword instance = null;
	EditTextWithDel userNameEdit = null;
	private Button confirmButton = null;
	private Dialog progressDialog = null;
	private int step = 0;
	SecurityQuestionPresenter presenter;
	public static NonMobileUserRetrievePassword getInstance() {
		return instance;
	}
	private String msisdn;
	
	private String loginToken;

	/**
	 * 校验输入的用户名，合法时请求该用户的密保问题
	 */
	static void submitUserName(NonMobileUserRetrievePassword activity) {
		// valid becomes true only when the name passes every check below; each failure shows one
		// toast and puts focus back on the field.
		boolean valid = false;
		String userName = activity.userNameEdit.getText().toString().trim();
		if (StringUtil.isEmpty(userName)) {
			ToastUtil.showToastWithDuration(activity, activity.getString(R.string.input_user_name_hint),
					Toast.LENGTH_LONG);
			activity.userNameEdit.setFocusable(true);
			activity.userNameEdit.requestFocus();
		} else if (userName.length() < 5) {
			ToastUtil.showToastWithDuration(activity, activity.getString(R.string.register_username_counterror),
					Toast.LENGTH_LONG);
			activity.userNameEdit.setFocusable(true);
			activity.userNameEdit.requestFocus();
		} else {
			// Accepts only CJK ideographs, word characters, dot, underscore and @, so a name with
			// a space or hyphen inside fails.
			Matcher matcher = Pattern.compile("[\\u4E00-\\u9FA5\\w._@]*").matcher(userName);
			if (!matcher.matches()) {
				ToastUtil.showToastWithDuration(activity, activity.getString(R.string.register_username_text_hint),
						Toast.LENGTH_LONG);
				activity.userNameEdit.setFocusable(true);
				activity.userNameEdit.requestFocus();
			} else {
				// Rejects names made only of 5 to 20 digits; shorter names were already refused,
				// and a 21-digit name passes this test.
				boolean isNumber = userName.matches("[0-9]{5,20}");
				Logger.debug("NonMobileUserRetrievePassword",
						"userName is " + userName + ", isValid is " + matcher.matches() + ", isNumber is " + isNumber);
				if (isNumber) {
					ToastUtil.showToastWithDuration(activity,
							activity.getString(R.string.register_username_numbererror), Toast.LENGTH_LONG);
					activity.userNameEdit.setFocusable(true);
					activity.userNameEdit.requestFocus();
				} else {
					valid = true;
				}
			}
		}
		if (valid) {
			LoginModel.getInstance(activity);
			// The password is set to null, and the header below is read from LoginModel after this
			// call, so the request carries whatever msisdn LoginModel reports for the new
			// credentials.
			LoginModel.setCredentials(userName, null);
			Bundle bundle = new Bundle();
			HashMap<String, String> headers = new HashMap<>();
			headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
			bundle.putSerializable("hesders", headers);
			activity.presenter = new SecurityQuestionPresenter(activity.handler);
			activity.presenter.sendRequest(bundle);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.info(tag, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity上面的标题栏

		super.onCreate(savedInstanceState);
		setContentView(R.layout.protect_back_code);
		
		LoginModel.getInstance(this);
		Logger.info(tag, "initData");
		instance = this;
		step = 1;
		// Saved before submitUserName swaps the credentials, so the back key and resetLoginState
		// can restore the earlier login.
		msisdn = LoginModel.getMsisdn();
		loginToken=LoginModel.getPassword();			
		Logger.info(tag, "initView");
		setTitleBarText(getString(R.string.reset_link_edittext));
		userNameEdit = (EditTextWithDel) findViewById(R.id.user_name_edittext);
		userNameEdit.setDrawables(null, false);
		// Padding is 25 on a display exactly 1440 pixels wide and 15 on any other width.
		if(getResources().getDisplayMetrics().widthPixels == 1440){
			userNameEdit.setPadding(25,0,0,0);
		}else{
			userNameEdit.setPadding(15,0,0,0);
		}
			
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton
				.setOnClickListener(new NonMobileRetrieveClickListener(this));
	}

	@Override
	protected void onResume() {
		Logger.info(tag, "onResume");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so getInstance returns null once this screen is destroyed.
		instance = null;
		userNameEdit = null;
		confirmButton = null;
		progressDialog = null;
		step = 0;
		presenter = null;
		handler = null;
	}
	
	/**
	 * 函数功能描述：处理获取密保问题的响应
	 * 
	 * @param retCode
	 *            交互回码
	 * @param response
	 *            使用者 {@link ResponseData#release()} 方法来释放资源
	 * @return 网络异常或资源未找到时返回false；否则true
	 */
	public final boolean handleResponse(String retCode, ResponseData response) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// The null guard sends a null code to the network-error branch below. A 7071 reply
			// builds a new ErrorDialog only when ErrorDialog.dismissDialogs returns false.
			if (retCode != null && retCode.equalsIgnoreCase("7071")) {
				// 7071 弹出错误对话框
				if (!ErrorDialog.dismissDialogs(this)) {
					ErrorDialog dialog = new ErrorDialog(this);
					dialog.handleError(retCode,new NonMobileResendCallback(this));
				}
				return true;
			} else if (retCode == null || retCode.equalsIgnoreCase("-1")) {
				// -1 网络异常
				ToastUtil.showToastResource(this, R.string.network_error_hint,
						Toast.LENGTH_LONG);
				return false;
			} else if (retCode.equals("-2")) {
				// -2 提示对应的错误信息
				ToastUtil.showToastWithDuration(this, ErrorMessages.getMessage(retCode),
						Toast.LENGTH_SHORT);
				return true;
			} else if (retCode.equals("0")) {
				// 0获取密保问题成功:跳转验证密保问题页面
				Intent intent = new Intent(this,
						PasswordSecurityQuestionValidate.class);
				String question = "";
				// question stays empty when the response or the node list is missing; otherwise
				// only the first node's value is used. This branch falls through to the final
				// return true.
				if (response != null) {
					ArrayList<ResponseNode> questionList = response
							.getNodes("Response.GetMySecurityQuestionRsp.question");
					if (questionList != null) {
						ResponseNode key = questionList.get(0);
						if (key != null) {
							question = key.getValue();
						}
					}
				}
				intent.putExtra("question", question);
				startActivity(intent);
			} else if (retCode.equals("7155")) {
				// 7155 提示对应的错误信息
				ToastUtil.showToastWithDuration(this, ErrorMessages.getMessage(retCode),
						Toast.LENGTH_LONG);
				return true;
			} else if (retCode.equals("2006")) {
				ToastUtil.showToastWithDuration(this,getResources()
						.getString(R.string.server_response_2006),
						Toast.LENGTH_LONG);
				return true;
			}
		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every return path above, so callers must not use the response after this
			// method.
			if (response != null) {
				response.release();
			}
		}
		return true;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 返回键时恢复原登录信息
	   if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	    	LoginModel.getInstance(this);
			LoginModel.setCredentials(msisdn, loginToken);
	    }
	    return super.dispatchKeyEvent(event);
	}
	
	public final void resetLoginState() {
		LoginModel.getInstance(this);
		LoginModel.setCredentials(msisdn, loginToken);
	}
	
	Handler handler = new NonMobileRetrieveHandler(this);

	/**
	 * Drops pending results when the retrieve flow is closed from a later screen.
	 */
	public final void releaseResources() {
		// Passing null removes every pending callback and message posted to this handler.
		handler.removeCallbacksAndMessages(null);
	}
}
