/*
 * Account security settings screen that shows the logged-in account and offers bind-phone,
 * change-password and retrieve-password rows. refreshAccountView reads the account name and bound
 * mobile from the AuthenticateXmlParser instance while the LoginModel session is valid. It runs on
 * create and again on every resume, so data changed while another screen was open appears when the
 * user returns. An account that is a mobile number sees only retrieve-password, while other
 * accounts see the bind-phone and change-password rows. Each row click starts another activity,
 * with extras taken from the parser instance or the shown account text.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.AuthenticateXmlParser;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.PhoneValidator;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

/**
 * <p>Title: SettingAccountSecurity.java</p>
 *
 */
public class SettingAccountSecurity extends CMActivity implements View.OnClickListener {
	
	private TextView accountText = null;
	private RelativeLayout phoneNumRow = null;
	private TextView phoneNumText = null;	
	private RelativeLayout changePasswordRow = null;
	private RelativeLayout retrievePasswordRow = null;

	/**
	 * 标题栏，对Activity本身进行初始化
	 * @param savedInstanceState
	 */
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_account_security);
		
		setTitleBarText(R.string.setting_account_security_account_security_txt);
		
		accountText = (TextView) findViewById(R.id.account_content_txt);
		phoneNumRow = (RelativeLayout) findViewById(R.id.phone_num);
		phoneNumText =  (TextView) findViewById(R.id.phone_num_content_txt);
		changePasswordRow = (RelativeLayout) findViewById(R.id.change_password);
		retrievePasswordRow = (RelativeLayout) findViewById(R.id.retrieve_password);
		
		phoneNumRow.setOnClickListener(this);
		changePasswordRow.setOnClickListener(this);
		retrievePasswordRow.setOnClickListener(this);
		
		//填写手机号码和帐号信息
		refreshAccountView();
	}
	
	/***
	 * 利用AuthenticateXmlParser的信息到TextView里
	 */
	private void refreshAccountView(){
		String account = "" ;
		String phoneNum = "" ;
		boolean isPhone = false;
		
		// Without a valid session or a parser instance, account and phone stay empty and isPhone
		// stays false.
		if(LoginModel.isSessionValid() && null != AuthenticateXmlParser.instance){
			account = AuthenticateXmlParser.instance.accountName ;
			phoneNum = AuthenticateXmlParser.instance.bindMobile ;
	        isPhone = PhoneValidator.isMobileNumber(account);
		}
		
		// With no valid session, no visibility or text is set, so the rows keep whatever the
		// layout or an earlier refresh left.
		if(LoginModel.isSessionValid()) {            
            if (isPhone) {
                //手机号帐号只显示找回密码
                phoneNumRow.setVisibility(View.GONE);
                changePasswordRow.setVisibility(View.GONE);
                retrievePasswordRow.setVisibility(View.VISIBLE);
                accountText.setText(account) ;
            //其他帐号显示绑定手机和修改密码
            } else {
                phoneNumRow.setVisibility(View.VISIBLE);
                changePasswordRow.setVisibility(View.VISIBLE);
                retrievePasswordRow.setVisibility(View.GONE);
                //如果手机没有绑定，则显示绑定手机
                if(StringUtil.isEmpty(phoneNum)){
                    // An empty bound mobile shows the bind prompt in place of a number.
                    accountText.setText(account) ; 
                    phoneNumText.setText(R.string.setting_account_security_bind_txt) ;
                //否则显示手机号码
                }else{
                    accountText.setText(account) ;
                    phoneNumText.setText(phoneNum) ;
                }
            }
        }
		
	}
	
	/**
	 * 刷新帐号信息
	 */
	@Override
	protected void onResume() {
		
		// Repeating the refresh on every resume keeps the rows in line with any account data
		// changed by the screens this one launches.
		refreshAccountView() ;
		super.onResume();
	}

	/**
	 * 释放控件引用
	 */
	@Override
	protected void onDestroy() {
		// clear nulls the cached view references after the superclass clear.
		clear() ;
		super.onDestroy();
	}

	/**
	 * 清除class内部的缓存变量
	 */
	@Override
	public void clear(){
		super.clear() ;
		accountText = null ;
		phoneNumRow = null ;
		phoneNumText = null ;	
		changePasswordRow = null ;
		retrievePasswordRow = null ;
	}
	
	/**
	 * 处理各设置项的点击
	 */
	public void onClick(View view) { 
		switch (view.getId()) {
		case R.id.phone_num:
				//未绑定手机时，前去绑定
				Intent intent = new Intent(this , BindPhoneActivity.class);
				// bindPhoneActivityType is 0 when no mobile is bound and 1 otherwise.
				// AuthenticateXmlParser.instance must be non-null when this row is tapped.
				if(StringUtil.isEmpty(AuthenticateXmlParser.instance.bindMobile)){
				    intent.putExtra("bindPhoneActivityType", 0);
				}
				//已绑定手机,前去验证
				else{
				    intent.putExtra("bindPhoneActivityType", 1);
				}
				startActivity(intent);
			break;
		case R.id.change_password:
			    //输入原密码，修改密码
			    Intent intent1 = new Intent(this, ModifyPasswordByAccountNameActivity.class);
                // Passes the CharSequence currently shown in the account field, which
                // refreshAccountView filled.
                intent1.putExtra("ACCOUNT", accountText.getText());
                startActivity(intent1);
			break;
		case R.id.retrieve_password:
			//跳转到短信验证码重置密码页面
			Intent informationintent = new Intent(this,SMSCodeRetrievePassword.class);
			// The account name itself goes in as PhoneNumber, because this row is visible only for
			// accounts that are mobile numbers.
			informationintent.putExtra("PhoneNumber", AuthenticateXmlParser.instance.accountName);
			startActivity(informationintent);
			
			
			break;
		default:
			break;
		}		
	}
}
