/*
 * Lets a logged-in user change the password by typing the old one and the new one twice. The three
 * fields share one PasswordFormWatcher, and the static helpers take the activity so code outside
 * it can switch the submit button. On click the code checks the network, then the length of each
 * field, then that the new pair matches and differs from the old. Only then does it send the
 * hashed old and new passwords through a presenter built once in onCreate with this screen's
 * handler, showing a loading dialog that dismissProgressDialog removes.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ModifyPasswordByAccountNamePresenter;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.EditText4Password;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

import java.util.HashMap;

public class ModifyPasswordByAccountNameActivity extends CMActivity implements View.OnClickListener{
	
	EditText4Password oldPasswordEdit;
	EditText4Password newPasswordEdit;
	EditText4Password confirmPasswordEdit;
    Button submitButton;
	private String logTag = "dev";
    private ModifyPasswordByAccountNamePresenter presenter;
    // 进度条对话框
    private LoadingDialog progressDialog;
    // 密码输入框的监听器
    private TextWatcher textWatcher = new PasswordFormWatcher(this);
	/**
	 * Field initializers run at construction, so the handler already exists when onCreate builds
	 * the presenter with it.
	 */
	private Handler handler = new ModifyPasswordHandler(this);
    private String account;

    /**
     * 函数功能描述：不可点击 提交 按钮
     */
    static void disableSubmitButton(ModifyPasswordByAccountNameActivity activity) {
        activity.submitButton.setBackgroundResource(R.drawable.light_green_button_background);
        activity.submitButton.setEnabled(false);
    }

    /**
     * 函数功能描述：可点击 提交 按钮
     */
    static void enableSubmitButton(ModifyPasswordByAccountNameActivity activity) {
        activity.submitButton.setBackgroundResource(R.drawable.btn_green_style);
        activity.submitButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题栏
    	setContentView(R.layout.modify_password_layout);
    	
    	setTitleBarText(R.string.setting_account_security_change_password_txt);
    	
        // 获取上个页面传递过来的account
        account = getIntent().getStringExtra("ACCOUNT");
    	// One presenter is reused for every submit, and each call sends a new bundle.
    	presenter = new ModifyPasswordByAccountNamePresenter(handler);
    	
    	// 获取控件
    	oldPasswordEdit = (EditText4Password)findViewById(R.id.old_password_edit);
    	newPasswordEdit = (EditText4Password)findViewById(R.id.new_password_edit);
    	confirmPasswordEdit = (EditText4Password)findViewById(R.id.confirm_password_edit);
    	submitButton = (Button) findViewById(R.id.change_password_submit);
    	submitButton.setOnClickListener(this);
    	
    	// 监听
    	oldPasswordEdit.addTextChangedListener(textWatcher);
    	newPasswordEdit.addTextChangedListener(textWatcher);
    	confirmPasswordEdit.addTextChangedListener(textWatcher);
    }

	
	@Override
	public void onClick(View v) {
        	// Read before the network check; these strings feed the comparisons below, while
        	// hashing reads the fields again.
        	String oldPassword = oldPasswordEdit.getText().toString();
        	String newPassword = newPasswordEdit.getText().toString();
        	String confirmPassword = confirmPasswordEdit.getText().toString();
        	
            // 判断网络是否可用
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                ToastUtil.showToastResource(this,R.string.bind_phone_network_error,Toast.LENGTH_LONG);
                return;
            }
            
            boolean valid = true;
            // 判断旧密码是否符合格式要求
            if(oldPasswordEdit.getText().length() < 6 || oldPasswordEdit.getText().length() > 16) {
            	ToastUtil.showToastResource(this,R.string.confirm_input_password_length,Toast.LENGTH_SHORT);
            	oldPasswordEdit.setFocusable(true);
            	valid = false;
            }
            // 判断新密码是否符合格式要求
            else if(newPasswordEdit.getText().length() < 6 || newPasswordEdit.getText().length() > 16) {
            	ToastUtil.showToastResource(this,R.string.confirm_input_password_length,Toast.LENGTH_SHORT);
            	newPasswordEdit.setFocusable(true);
            	valid = false;
            }
            // 判断确认密码是否符合格式要求
            else if(confirmPasswordEdit.getText().length() < 6 || confirmPasswordEdit.getText().length() > 16) {
            	ToastUtil.showToastResource(this,R.string.confirm_input_password_length,Toast.LENGTH_SHORT);
            	confirmPasswordEdit.setFocusable(true);
            	valid = false;
            }
            
            // Once past the length checks, the match test runs first; when new and confirm are
            // equal, comparing the old password with confirm is the same as comparing it with the
            // new one.
            if (valid) {
            	// 两个密码不一致
                if (!newPassword.equals(confirmPassword)) {
                	ToastUtil.showToastResource(this,R.string.modified_password_confirm_error,Toast.LENGTH_SHORT);
                } else if (oldPassword.equals(confirmPassword)) {
                	// 新密码和旧密码一致
                	ToastUtil.showToastResource(this,R.string.modified_password_old_new_error,Toast.LENGTH_SHORT);
                } else {
                	// 两次密码一致
                    Bundle bundle = new Bundle();
                    // 进行加密
                    LoginModel.getInstance(this);
                    // Both passwords are hashed with LoginModel.hashPassword, and only the hashes
                    // go into the bundle.
                    String oldPasswordHashed = LoginModel.hashPassword(oldPasswordEdit.getText().toString());
                    LoginModel.getInstance(this);
                    String newPasswordHashed = LoginModel.hashPassword(newPasswordEdit.getText().toString());
                    bundle.putString("oldPassword", oldPasswordHashed);
                    bundle.putString("password",newPasswordHashed);
                    // The header map is always empty here.
                    bundle.putSerializable("hesders", new HashMap<String, String>());
                    // The dialog is made once and reused; show runs on every valid submit even if
                    // the dialog already exists, and dismissProgressDialog clears it so the next
                    // submit builds a new one.
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(this, false);
                        progressDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
                        progressDialog.setCancelable(false);
                    }
                    progressDialog.show();
                    // 发起修改密码包的交互
                    presenter.sendRequest(bundle);
                }
            }
	}
	
    /**
     * 函数功能描述：撤销进度条对话框
     */
    public final void dismissProgressDialog() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared whatever its state, so the next valid click in onClick builds a fresh dialog.
        progressDialog = null;
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
