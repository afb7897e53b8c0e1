/*
 * Change-password screen with a read-only login name taken from the "name" extra and three
 * password fields for the old, new and repeated password, each watched by an
 * AlphanumericTextWatcher. The save button's listener calls savePassword. savePassword checks the
 * fields in order with checkPassword and clears the ones that must be retyped. Only when every
 * check passes and the two new entries match does it send the hashed old and new passwords through
 * a ModifyPasswordPresenter bound to handler. onDestroy dismisses the progress dialog and releases
 * the presenter.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ModifyPasswordPresenter;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

/**
 * 修改密码
 */
public class WlanModifyPassword extends CMActivity {
    /**
     * Static reference, set in onCreate and cleared in onDestroy.
     */
    private static WlanModifyPassword instance;
    
    private final String tag = "WlanModifyPassword";
    
    /**
     * Set by showProgressDialog and closed by dismissDialog.
     */
    Dialog progressDialog = null;
    
    boolean requesting = false;
    
    private EditTextWithDel loginNameEdit = null;
    EditTextWithDel oldPasswordEdit = null, newPasswordEdit = null, 
                            againPasswordEdit = null;
    private Button saveButton = null;
    private AlphanumericTextWatcher oldPasswordWatcher = null, newPasswordWatcher = null, 
                                    againPasswordWatcher = null;
    /**
     * The new password as typed, stored only after the request has been sent.
     */
    String pendingPassword;
    
    /**
     * Set to 1 in onCreate and back to 0 in onDestroy.
     */
    private int pageState = 0;
    ModifyPasswordPresenter modifyPresenter;
    
    Handler handler = new WlanModifyPasswordHandler(WlanModifyPassword.this);
    
    /**
     * 校验输入的密码并提交修改请求
     */
    static void savePassword(WlanModifyPassword password) {
        // Checks the old, new and repeat fields in that order and stops at the first failure.
        // checkPassword has already cleared the failing field, and this code clears the later
        // ones, so a 5-character old password leaves all three fields empty, while a bad new
        // password clears only new and repeat.
        String oldPassword = password.oldPasswordEdit.getText().toString().trim();
        if (!password.checkPassword(oldPassword, password.oldPasswordEdit)) {
            password.againPasswordEdit.setText("");
            password.newPasswordEdit.setText("");
        } else {
            String newPassword = password.newPasswordEdit.getText().toString().trim();
            if (!password.checkPassword(newPassword, password.newPasswordEdit)) {
                password.againPasswordEdit.setText("");
            } else {
                String againPassword = password.againPasswordEdit.getText().toString().trim();
                // A repeat that fails clears the new password too, so both new entries have to be
                // typed again.
                if (!password.checkPassword(againPassword, password.againPasswordEdit)) {
                    password.newPasswordEdit.setText("");
                } else if (!newPassword.equals(againPassword)) {
                    ToastUtil.showToastWithDuration(password, password.getString(R.string.error_check_againPassword),
                            Toast.LENGTH_LONG);
                    password.newPasswordEdit.setText("");
                    password.newPasswordEdit.setFocusable(true);
                    password.againPasswordEdit.setText("");
                } else {
                    password.handler.sendEmptyMessage(777);
                    password.requesting = false;
                    password.modifyPresenter = new ModifyPasswordPresenter(password.handler);
                    Bundle bundle = new Bundle();
                    LoginModel.getInstance(password);
                    // Only the results of LoginModel.hashPassword go into the bundle, and the
                    // answer is sent as null.
                    bundle.putString("oldPassword", LoginModel.hashPassword(oldPassword));
                    LoginModel.getInstance(password);
                    bundle.putString("newPassword", LoginModel.hashPassword(newPassword));
                    bundle.putString("answer", null);
                    password.modifyPresenter.sendRequest(bundle);
                    password.pendingPassword = newPassword;
                }
            }
        }
    }
    
    /**
     * 显示进度窗口
     */
    static void showProgressDialog(WlanModifyPassword password) {
        // The returned dialog is kept in progressDialog so that dismissDialog can close it later.
        password.progressDialog = LoadingDialog.showDialog(password,
                "" + password.getString(R.string.wlan_registering), false, false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.wlan_modify_password);
       
        instance = this;
        pageState = 1;
       
        loginNameEdit = (EditTextWithDel)findViewById(R.id.loginNoET);//初始化界面
        loginNameEdit.setDrawables(null, false);
        oldPasswordEdit = (EditTextWithDel)findViewById(R.id.oldPasswordET);
        oldPasswordEdit.setDrawables(null, false);
        newPasswordEdit = (EditTextWithDel)findViewById(R.id.newPasswordET);
        newPasswordEdit.setDrawables(null, false);
        againPasswordEdit = (EditTextWithDel)findViewById(R.id.againPasswordET);
        againPasswordEdit.setDrawables(null, false);
        
        // Each password field gets the same left and right padding and no top or bottom padding.
        oldPasswordEdit.setPadding((int)(getResources().getDimension(R.dimen.EditText_Padding_Left_New)), 0,
        (int)(getResources().getDimension(R.dimen.EditText_Padding_Left_New)), 0);
        
        newPasswordEdit.setPadding((int)(getResources().getDimension(R.dimen.EditText_Padding_Left_New)), 0,
        (int)(getResources().getDimension(R.dimen.EditText_Padding_Left_New)), 0);
        
        againPasswordEdit.setPadding((int)(getResources().getDimension(R.dimen.EditText_Padding_Left_New)), 0,
        (int)(getResources().getDimension(R.dimen.EditText_Padding_Left_New)), 0);
        
        // One watcher per field, kept in fields so that onDestroy can drop them.
        oldPasswordWatcher = new AlphanumericTextWatcher(oldPasswordEdit);//监测输入内容
        newPasswordWatcher = new AlphanumericTextWatcher(newPasswordEdit);
        againPasswordWatcher = new AlphanumericTextWatcher(againPasswordEdit);
        oldPasswordEdit.addTextChangedListener(oldPasswordWatcher);
        newPasswordEdit.addTextChangedListener(newPasswordWatcher);
        againPasswordEdit.addTextChangedListener(againPasswordWatcher);
        
        saveButton = (Button)findViewById(R.id.savePasswordBut);//保存修改密码
        saveButton.setOnClickListener(
                new WlanPasswordClickListener(WlanModifyPassword.this));
        
        AppPrefs.init(this);
        
        try {
            // The login name comes from the "name" extra; a NullPointerException here is logged
            // and may leave the field blank.
            String loginName = getIntent().getStringExtra("name");//获取用户名
            loginNameEdit.setText(loginName);
        } catch (NullPointerException e) {
            Logger.error(tag, "we met NullPointerException when we get 'name' from other page, so the text" +
                            " on the view probably be blank!");
        }
        
        // Making the field non-focusable stops the user from editing the login name.
        loginNameEdit.setFocusable(false);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        pageState = 0;
        
        loginNameEdit = null;
        oldPasswordEdit = null;
        newPasswordEdit = null;
        againPasswordEdit = null;
        
        oldPasswordWatcher = null;
        newPasswordWatcher = null;
        againPasswordWatcher = null;
        
        this.dismissDialog();
        
        if (null != saveButton) {
            saveButton.setBackgroundDrawable(null);
            saveButton = null;
        }
        
        // The presenter is released and dropped once the screen is destroyed.
        if(null != modifyPresenter) {
            modifyPresenter.release();
            modifyPresenter = null;
        }
    }
    
    /**
     * Trims the input, then rejects in this order: empty, shorter than 6 characters, longer than
     * 16. Each rejection shows its own long toast, clears the field, asks for focus and returns
     * false. For example, "abc12" (5 characters) fails, "abcdef" (6) passes, a 16-character entry
     * passes and a 17-character entry fails.
     */
    final boolean checkPassword(String password, EditText passwordET) {
        boolean session = false;
        password = password.trim();
        if (null == password || "".equals(password)) {
            ToastUtil.showToastResource(WlanModifyPassword.this,
                    R.string.wlan_modify_password_empty, Toast.LENGTH_LONG);
            passwordET.setText("");
            passwordET.setFocusable(true);
        } else if (password.length() < 6) {
            ToastUtil.showToastResource(WlanModifyPassword.this,
                    R.string.wlan_error_message_password_length_less_than_six, 
                    Toast.LENGTH_LONG);
            passwordET.setText("");
            passwordET.setFocusable(true);
        } else if (password.length() > 16) {
            ToastUtil.showToastResource(WlanModifyPassword.this,
                    R.string.wlan_error_message_password_length_more_than_sixteen,
                    Toast.LENGTH_LONG);
            passwordET.setText("");
            passwordET.setFocusable(true);
        } else {
            session = true;
        }
        return session;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the screen at once without confirmation, and the menu key is consumed
            // so no menu opens.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    
    final void dismissDialog() {
        // Setting the field to null after dismissing turns repeated calls, such as the one in
        // onDestroy, into no-ops.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
}
