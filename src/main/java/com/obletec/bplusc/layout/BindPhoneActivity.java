/*
 * Lets the user enter a mobile number and an SMS verification code, first asking the server to
 * send a code and then asking it to bind the number. Both requests go through presenters built on
 * each click and given the shared handler field, which gets the server responses. Both buttons
 * check the number with PhoneValidator before either request, and one loading dialog covers each
 * call until dismissProgressDialog runs. The send-code button starts disabled in onCreate, and the
 * static enable/disable helpers take the activity as a parameter, so other classes in this package
 * can switch the buttons. An intent extra of 1 turns the screen into the change-number variant.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.presenter.BindMsisdnPresenter;
import com.obletec.bplusc.presenter.SmsVerifyCodePresenter;
import com.obletec.bplusc.util.PhoneValidator;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.BindPhoneEditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.VerifyCodeTimer;
import com.evnoto.client.R;

/**
 * 用户绑定手机号码页面，
 */
public class BindPhoneActivity extends CMActivity implements View.OnClickListener, View.OnFocusChangeListener{

    // Activity的Context
    Context activityContext;

    // 发送验证码按钮
    Button sendCodeButton;
    
    // 提交按钮
    Button submitButton;
    
    // 手机号码输入框
    BindPhoneEditTextWithDel phoneEditText;
    
    // 验证码输入框
    private EditText codeEditText;
    
    // 手机号码输入框的监听器
    private TextWatcher phoneTextWatcher = new PhoneNumberWatcher(this);
	
    // 进度条对话框
    private LoadingDialog progressDialog;
    
    // 验证码获取倒计时
    VerifyCodeTimer codeCountdown;

    // activity类型 - 为1时是更改手机号码
    int bindPhoneType;
    
    /**
     * Created with the activity and passed to every presenter built here, so replies to both the
     * send-code and the bind request come back through this one handler.
     */
    Handler handler = new BindPhoneHandler(this);

    /**
     * 函数功能描述：可点击 发送验证码 按钮
     */
    static void enableSendCodeButton(BindPhoneActivity activity) {
        activity.sendCodeButton.setBackgroundResource(R.drawable.verify_code_background_green);
        activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.bind_phone_color_green));
        activity.sendCodeButton.setEnabled(true);
    }

    /**
     * 函数功能描述：可点击 提交 按钮
     */
    static void enableSubmitButton(BindPhoneActivity activity) {
        activity.submitButton.setBackgroundResource(R.drawable.btn_green_style);
        activity.submitButton.setEnabled(true);
    }

    /**
     * 函数功能描述：不可点击 提交 按钮
     */
    static void disableSubmitButton(BindPhoneActivity activity) {
        activity.submitButton.setBackgroundResource(R.drawable.light_green_button_background);
        activity.submitButton.setEnabled(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bind_phone_layout);

        activityContext = this;

        // Defaults to 0 when the extra is missing, which keeps the bind wording; only 1 switches
        // to the change-number title and button text below.
        bindPhoneType = getIntent().getIntExtra("bindPhoneActivityType", 0);
        phoneEditText = (BindPhoneEditTextWithDel) findViewById(R.id.bind_phone_number_edittext);
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        phoneEditText.setOnFocusChangeListener(this);
        
        codeEditText = (EditText) findViewById(R.id.bind_phone_code_edittext);

        sendCodeButton = (Button)findViewById(R.id.bind_phone_code_btn);
        sendCodeButton.setOnClickListener(this);
        
        submitButton = (Button) findViewById(R.id.bind_phone_btn);
        submitButton.setOnClickListener(this);
        
        //当是登录后更改手机号码的逻辑 - 包括标题 和 按钮字样
        if (bindPhoneType == 1){
            setTitleBarText(R.string.change_phone_text);
            submitButton.setText(R.string.complete);
        }
        
        // Built only after sendCodeButton has been looked up, because the timer is given that
        // button.
        codeCountdown = new VerifyCodeTimer(this, sendCodeButton);
        
        // The send button stays disabled until enableSendCodeButton is called from elsewhere;
        // onCreate leaves the submit button's first state to the layout.
        disableSendCodeButton();
    }

    /**
     * 函数功能描述：不可点击 发送验证码 按钮
     */
    final void disableSendCodeButton() {
        sendCodeButton.setBackgroundResource(R.drawable.verify_code_background_gray);
        sendCodeButton.setTextColor(getResources().getColor(R.color.bind_phone_color_gray_2));
        sendCodeButton.setEnabled(false);
    }

    /**
     * 函数功能描述：提交发送验证码的请求给服务器。
     * @param handler 得到服务器的响应后，此handler将取得信息
     */
    public final void sendVerifyCode(Handler handler) {
        SmsVerifyCodePresenter presenter = new SmsVerifyCodePresenter(handler);
        Bundle bundle = new Bundle();
        // With an empty field the msisdn key is left out and only verifyCodeType is sent; onClick
        // calls this only after PhoneValidator accepts the number.
        if( (phoneEditText.getText().toString() != null)
                && !"".equals(phoneEditText.getText().toString())) {
            // 设置服务需要的手机号码
            bundle.putString("msisdn", phoneEditText.getText().toString());
        }
        // 设置验证码的类型是用于 绑定手机号
        bundle.putString("verifyCodeType", "2");

        presenter.sendRequest(bundle);
    }
    
    /**
     * 函数功能描述：提交绑定手机号码的请求给服务器。
     * @param handler 得到服务器的响应后，此handler将取得信息
     */
    public final void submitBindPhone(Handler handler) {
        BindMsisdnPresenter presenter = new BindMsisdnPresenter(handler);
        Bundle bundle = new Bundle();
        // Each value is added only when it is non-empty, so a direct call to this public method
        // before onClick's checks can send a bundle without msisdn or verifyCode.
        if( (phoneEditText.getText().toString() != null)
                && !"".equals(phoneEditText.getText().toString())) {
            // 设置服务需要的手机号码
            bundle.putString("msisdn", phoneEditText.getText().toString());
        }
        if( (codeEditText.getText().toString() != null)
                && !"".equals(codeEditText.getText().toString())) {
            // 设置服务需要的验证号码
            bundle.putString("verifyCode", codeEditText.getText().toString());
        }

        presenter.sendRequest(bundle);
    }
    
    /**
     * 函数功能描述：显示进度条对话框
     */
    private void showProgressDialog() {
        // A second call while a dialog exists does nothing, so repeated clicks do not stack
        // dialogs; dismissProgressDialog clears the field so the next request shows a new one.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, false);
            progressDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * 函数功能描述：撤销进度条对话框
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so showProgressDialog builds a new dialog
        // next time.
        progressDialog = null;
    }
    
    @Override
    public void onClick(View view) {
        // 判断网络是否可用
        if (NetworkManager.getInstance().isNetworkAvailable() == false){
            ToastUtil.showToastResource(this,R.string.bind_phone_network_error,Toast.LENGTH_LONG);
            return;
        }
        
        switch (view.getId()) {
        case R.id.bind_phone_code_btn:
            if (PhoneValidator.isMobileNumber(phoneEditText.getText()
                    .toString()) == false) {
                ToastUtil.showToastResource(activityContext,
                        R.string.bind_phone_number_error_hint,
                        Toast.LENGTH_LONG);
                return;
            }
            // 发送验证码请求
            sendVerifyCode(handler);
            showProgressDialog();     
            break;
        case R.id.bind_phone_btn:
            // 判断手机号码是否合法
            if (PhoneValidator.isMobileNumber(phoneEditText.getText()
                    .toString()) == false) {
                ToastUtil.showToastResource(activityContext,
                        R.string.bind_phone_number_error_hint,
                        Toast.LENGTH_LONG);
                return;
            }

            // Only an empty code is rejected here; a code of any length, or one with spaces, is
            // sent as typed.
            if ("".equals(codeEditText.getText().toString())) {
                ToastUtil.showToastResource(activityContext,
                        R.string.no_verify_code_error,
                        Toast.LENGTH_LONG);
                return;
            }
            
            // 提交绑定手机号码给服务器
            submitBindPhone(handler);
            showProgressDialog();
            break;
        default:
            break;
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.bind_phone_number_edittext:
            // With focus and an empty field nothing changes; losing focus, or having any text,
            // both lead to the call below.
            if (!hasFocus
                    || !StringUtil.isEmpty(phoneEditText.getEditableText().toString())) {// 检查手机号码
                    phoneEditText.updateCompoundDrawables(null, null);// 隐藏删除"x"
            }
            break;
        }
    }
}
