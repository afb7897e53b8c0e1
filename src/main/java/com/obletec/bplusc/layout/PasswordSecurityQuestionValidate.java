/*
 * Shows the security question passed in the question extra and sends the user's trimmed answer to
 * the server through ValidateSecurityQuestionPresenter with this screen's handler. handleResponse
 * maps the reply code: success opens SetPassword with the same answer, 7116 and 7117 show the
 * description text from the response, and the other listed codes show toasts or an error dialog
 * with a resend callback. Creating a new instance finishes any earlier one, and getInstance
 * exposes the current one.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.ValidateSecurityQuestionPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.EditTextWithDel;
import com.evnoto.client.R;

import java.util.ArrayList;

/**
 * 说明 ：密保问题答案验证页面
 */
public class PasswordSecurityQuestionValidate extends CMActivity {
	private final String tag = "PasswordSecurityQuestionValidate";
	private static PasswordSecurityQuestionValidate instance = null;
	private Dialog progressDialog = null;
	private int step = 0;
	private TextView questionView = null;
	EditTextWithDel answerEdit = null;
	private Button confirmButton = null;
	private String question = "";
	/**
	 * Holds the last submitted trimmed answer, not the field's current text; handleResponse
	 * forwards it to SetPassword.
	 */
	String answer = "";

	/**
	 * 校验输入的答案，非空时提交给服务器验证
	 */
	static void submitAnswer(PasswordSecurityQuestionValidate activity) {
		// Stored before the empty check, so a blank answer also replaces the previous value.
		activity.answer = activity.answerEdit.getText().toString().trim();
		if (StringUtil.isEmpty(activity.answer)) {
			ToastUtil.showToastWithDuration(activity, activity.getString(R.string.input_key), Toast.LENGTH_LONG);
			activity.answerEdit.setFocusable(true);
			activity.answerEdit.requestFocus();
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("answer", activity.answer);
			new ValidateSecurityQuestionPresenter(activity.handler).sendRequest(bundle);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.info(tag, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity上面的标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_key);
		// Finishes an older instance so a repeated launch leaves only the newest question screen.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		Logger.info(tag, "initData");
		instance = this;
		step = 1;
		// getExtras must not be null here; NonMobileUserRetrievePassword always puts a question
		// extra, possibly empty, when it starts this screen.
		question = getIntent().getExtras().getString("question");
		Logger.info(tag, "initView");
		setTitleBarText(getString(R.string.text_input_question_answer));
		questionView = (TextView) findViewById(R.id.code_question_content);// 问题
		questionView.setText(question);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		answerEdit = (EditTextWithDel) findViewById(R.id.answer_edittext);
		answerEdit.setDrawables(null, false);
		// The same dimension is used for left and right padding, cut down to whole pixels by the
		// int cast.
		answerEdit.setPadding((int)getResources().getDimension(R.dimen.wlan_login_edittext_padding),0,(int)getResources().getDimension(R.dimen.wlan_login_edittext_padding),0);

		confirmButton
				.setOnClickListener(new PasswordQuestionClickListener(this));
	}

	@Override
	protected void onResume() {
		Logger.info(tag, "onResume");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		instance = null;
		step = 0;
		progressDialog = null;
		questionView = null;
		answerEdit = null;
		confirmButton = null;
		super.onDestroy();
	}

	public static PasswordSecurityQuestionValidate getInstance() {
		return instance;
	}

	/**
	 * 函数功能描述：处理验证用户答案的响应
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
			// A null code skips this branch and falls to the network-error toast below; 7071
			// builds an ErrorDialog only when ErrorDialog.dismissDialogs returns false.
			if (retCode != null && retCode.equalsIgnoreCase("7071")) {
				// 7071 弹出错误对话框
				if (!ErrorDialog.dismissDialogs(this)) {
					ErrorDialog dialog = new ErrorDialog(this);
					dialog.handleError(retCode,new PasswordQuestionResendCallback(this));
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
				// 验证用户密保问题的答案正确:跳转设置密码页面
				Intent intent = new Intent(this, SetPassword.class);
				// Uses the field set by submitAnswer, so SetPassword gets the answer the server
				// just accepted, even if the text box was edited since.
				intent.putExtra("answer", answer);
				startActivity(intent);
				return true;
			} else if (retCode.equals("7116") || retCode.equals("7117")) {
				// 7116/7117 提示服务器返回的描述
				String desc = "";
				if (response != null) {
					ArrayList<ResponseNode> descList = response
							.getNodes("Response.ValidateMySecurityQuestionRsp.desc");
					if (descList != null) {
						ResponseNode key = descList.get(0);
						if (key != null) {
							desc = key.getValue();
						}
					}
				}
				ToastUtil.showToastWithDuration(this, desc, Toast.LENGTH_LONG);
				return true;
			} else if (retCode.equals("7121")) {
				// 7121 提示对应的错误信息
				ToastUtil.showToastWithDuration(this, ErrorMessages.getMessage(retCode),
						Toast.LENGTH_LONG);
				return true;
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Released on every return path, including the early returns inside the branches.
			if (response != null) {
				response.release();
			}
		}
		return true;
	}

	/**
	 * Initialized at construction, before onCreate, so submitAnswer can pass it to a new presenter
	 * on each submit.
	 */
	Handler handler = new PasswordQuestionHandler(this);
}
