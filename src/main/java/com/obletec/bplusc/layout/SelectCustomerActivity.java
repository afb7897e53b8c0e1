/*
 * Shows the enterprises passed in the intent and lets the user pick one. The choice is stored in
 * AppPrefs and the ErrorMessages statics, and a broadcast then asks a web view to refresh. The
 * extra fromLoginActivity selects the mode. When it is nonzero the screen follows login: the back
 * key is swallowed and the switch-account footer and back button are not wired. When it is zero
 * those controls are added. In login mode the select-customer flag is reset to 0 on creation and
 * set to 1 when the screen is left by a choice or a button.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.model.EnterpriseInfo;
import com.obletec.bplusc.presenter.model.EnterpriseListObject;
import com.obletec.bplusc.util.ErrorMessages;
import com.evnoto.client.R;

import java.util.List;

/**
 * 代理人列表Activity
 *
 */
public class SelectCustomerActivity extends CMActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	Context context;
	
	private Button switchAccountButton;

	List<com.obletec.bplusc.presenter.model.EnterpriseInfo> enterprises;

	private ListView customerListView;
	private View switchAccountFooter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.select_customer_activity);

		context = this;

		EnterpriseListObject enterpriseList = (EnterpriseListObject) getIntent()
				.getSerializableExtra("enterpriseList");
		// A missing extra leaves enterprises null, and the check below then returns before the
		// list gets an adapter or listeners.
		if (null != enterpriseList) {
			enterprises = enterpriseList.getEnterprises();
		}
		
		if (enterprises == null || enterprises.size() == 0) {
			return;
		}

		customerListView = (ListView) findViewById(R.id.select_customer_list);
		// 从个人中心进入才显示切换商户的控件
		if (getIntent().getIntExtra("fromLoginActivity", 0) == 0) {
			// 如果是个人中心进来的，则显示后退和分割线
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switchAccountFooter = inflater.inflate(R.layout.switch_account_layout, null);
			// The footer is added before setAdapter, which older Android versions require for
			// footer views.
			customerListView.addFooterView(switchAccountFooter);
			setTitleBarBackStyle(1);
			ImageView backButton = (ImageView) findViewById(R.id.titlebar_level_2_back_button);
			backButton.setOnClickListener(this);
		}

		customerListView.setAdapter(new SelectCustomerAdapter(
				this));
		customerListView.setOnItemClickListener(this);

		// 从个人中心进入才显示切换商户的控件
		if (getIntent().getIntExtra("fromLoginActivity", 0) == 0) {
			switchAccountButton = (Button) findViewById(R.id.switch_account_btn);
			switchAccountButton.setOnClickListener(this);
		}

		LoginModel.getOrCreate().broadcastCmwapLoginSuccess();

		if (getIntent().getIntExtra("fromLoginActivity", 0) != 0) {
			// 如果是登录进来的，重置切换商户标示
			AppPrefs.setSelectCustomerFlag(0);
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View v, int position,
			long id) {
		// A tap on the footer arrives with a position equal to the list size, so it is ignored
		// here.
		if (position >= enterprises.size()) {
			return;
		}
		EnterpriseInfo enterpriseInfo = enterprises
				.get(position);
		ErrorMessages.selectedEnterpriseName = enterpriseInfo
				.getEnterpriseName();
		// 存入选择的商户名称
		AppPrefs.setEnterprisedId(ErrorMessages.selectedEnterpriseName);
		// The enterprise id receives the selected name as well, so both statics and the stored
		// preference hold the same string.
		ErrorMessages.enterpriseId = ErrorMessages.selectedEnterpriseName;
		// 通知移动商城刷新
		Intent refreshWebViewIntent = new Intent(
				"WEB_VIEW_REFRESH_ACTIONcom.evnoto.client");
		sendBroadcast(refreshWebViewIntent);
		if (getIntent().getIntExtra("fromLoginActivity", 0) != 0) {
			// 如果是登录进来的，设置切换商户标示为已经切换
			AppPrefs.setSelectCustomerFlag(1);
		}

		finish();
	}

	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.titlebar_level_2_back_button:
			if (getIntent().getIntExtra("fromLoginActivity", 0) != 0) {
				// 如果是登录进来的，设置切换商户标示为已经切换
				AppPrefs.setSelectCustomerFlag(1);
			}
			this.finish();
			break;

		case R.id.switch_account_btn:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);

			if (getIntent().getIntExtra("fromLoginActivity", 0) != 0) {
				// 如果是登录进来的，设置切换商户标示为已经切换
				AppPrefs.setSelectCustomerFlag(1);
			}
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// In login mode the break leaves ret true, consuming the back key. Otherwise control falls
		// through to default and the superclass handles the key.
		case KeyEvent.KEYCODE_BACK:
			// 如果是登录进来的，屏蔽返回键，必须选择商户
			if (getIntent().getIntExtra("fromLoginActivity", 0) != 0) {
				break;
			}
			// 否则按默认方式处理
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
}
