/*
 * Activity showing several account rows, each with a shared arrow icon and its own click listener
 * object built at field initialisation. onCreate first checks for a LocalMainActivity instance;
 * with none it returns to that activity instead of building its own views. Otherwise it inflates
 * the layout, sizes the arrow by screen width, themes the rows and hides the ones the session or
 * login state does not allow. The phone binding state comes from AppPrefs or, when no bind state
 * is recorded, from the login token, and lives in isPhoneBound and the bindPhoneTxt label.
 * onActivityResult updates both on result code 5, and onDestroy releases the views and unbinds any
 * BindController that sendBindBroadcast started.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.recentlyread.BindController;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

/**
 * 个人信息管理
 *
 */
public class UserInfoManagement extends CMActivity {
	
	private RelativeLayout bindMyPhoneLayout;
	private TextView bindMyPhoneTxt;
	
	private RelativeLayout bindPhoneLayout;
	TextView bindPhoneTxt;
	/**
	 * Set in onCreate and onActivityResult; resetPhoneBound clears it.
	 */
	boolean isPhoneBound = false;
	

	/**
	 * Written only by onActivityResult, from the returned number.
	 */
	private String phoneNumber;
	/**
	 * A single instance shared by every row's text, so the bounds set in onCreate apply to all of
	 * them.
	 */
	private Drawable arrowDrawable;
	
	private RelativeLayout bindThirdNumberLayout;
	private TextView bindThirdNumberTxt;
	
	private RelativeLayout passwordSetLayout;
    private TextView passwordSetTxt;
	
    private RelativeLayout passwordModifyLayout;
    private TextView passwordModifyTxt;
	
	/**
	 * These are built with this activity during field initialisation, before onCreate runs, when
	 * no layout is set and none of the activity's views exist yet.
	 */
	private View.OnClickListener bindPhoneListener = new UnbindPhoneClickListener(this);
	private View.OnClickListener bindMyPhoneListener = new UnbindingPageClickListener(this);
	private View.OnClickListener passwordSetListener = new SetSecurityQuestionClickListener(this);
	private View.OnClickListener bindThirdNumberListener = new BindWeiBoClickListener(this);
	private View.OnClickListener passwordModifyListener = new ModifyWlanPasswordClickListener(this);

	
    /**
     * Set only by sendBindBroadcast; onDestroy unbinds it when present.
     */
    BindController recentlyReadTask;

    // 发送绑定广播并开始绑定
    static void sendBindBroadcast(UserInfoManagement management) {
        // The action is a fixed prefix joined directly to the package name with no separator, so a
        // receiver must register for exactly this string.
        Intent intent = new Intent("PERSONAL_PAGE_BIND_BROADCASTcom.evnoto.client");
        intent.putExtra("showLoadingHint", true);
        management.sendBroadcast(intent);
        // Each call builds a new BindController and overwrites the field, so onDestroy unbinds
        // only the most recent one.
        management.recentlyReadTask = new BindController(management);
        management.recentlyReadTask.bind();
    }

    /**
     * Clears the flag and always returns false.
     */
    static boolean resetPhoneBound(UserInfoManagement management) {
        management.isPhoneBound = false;
        return false;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before any setContentView, as window features must be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    	
    	
    	// With no LocalMainActivity instance this calls popAllActivity, starts LocalMainActivity
    	// with REORDER_TO_FRONT and builds none of its own views; nothing here finishes this
    	// activity.
    	if (LocalMainActivity.getInstance() == null) {
            popAllActivity();
            Intent intent = new Intent(getApplicationContext(), LocalMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
    	} else {
    	    
    		setContentView(R.layout.userinfo_management);
    		
            // The themed arrow is preferred; the app's own resource is the fallback when the theme
            // returns none.
            arrowDrawable = ThemeResources.getDrawable(R.drawable.setting_plugin_arrow);
            if (arrowDrawable == null) {
                arrowDrawable = getResources().getDrawable(R.drawable.setting_plugin_arrow);
            }
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            int mDisplayWidth = displayMetrics.widthPixels;
            // setCompoundDrawables uses these bounds as they are. Widths up to 320 give half size,
            // below 720 two thirds, above 800 one and a half, and 720 to 800 the intrinsic size; a
            // 30x30 arrow on a 480 px screen becomes 20x20.
            if (mDisplayWidth <= 320) {
                arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() / 2, arrowDrawable.getIntrinsicHeight() / 2);
            } else if (mDisplayWidth < 720) {
                arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 2 / 3, arrowDrawable.getIntrinsicHeight() * 2 / 3);
            } else if (mDisplayWidth > 800) { // 更大尺寸的屏幕
                arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 3 / 2, arrowDrawable.getIntrinsicHeight() * 3 / 2);
            } else {
                arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
            }
            
            bindThirdNumberLayout=(RelativeLayout) findViewById(R.id.bind_third_number_layout);
            bindThirdNumberLayout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.setting_item_head_bg));
            bindThirdNumberLayout.setOnClickListener(bindThirdNumberListener);
            bindThirdNumberTxt=(TextView) findViewById(R.id.bind_third_number_txt);
            bindThirdNumberTxt.setCompoundDrawables(null, null, arrowDrawable, null);
            bindThirdNumberTxt.setTextColor(ThemeResources.getThemeColor(R.color.center_item_text_color));
            
            bindPhoneLayout = (RelativeLayout) findViewById(R.id.bind_phone_layout);
            // Unlike the other rows, this one gets no themed background here.
            bindPhoneLayout.setOnClickListener(bindPhoneListener);
            bindPhoneTxt = (TextView) findViewById(R.id.bind_phone_txt);
            bindPhoneTxt.setCompoundDrawables(null, null, arrowDrawable, null);
            bindPhoneTxt.setTextColor(ThemeResources.getThemeColor(R.color.center_item_text_color));
            
            bindMyPhoneLayout = (RelativeLayout) findViewById(R.id.bind_myphone_layout);
            bindMyPhoneTxt=(TextView) findViewById(R.id.bind_myphone_txt);
            bindMyPhoneTxt.setCompoundDrawables(null, null, arrowDrawable, null);
            bindMyPhoneTxt.setTextColor(ThemeResources.getThemeColor(R.color.center_item_text_color));
            Logger.debug("zh.d", "[UserInfoManagement] initView() LocalMainActivity.instance111() = " + LocalMainActivity.getInstance());
            String authCode = LoginModel.getInstance(this).getAuthNickname();
            // Reduces to a valid session with authCode anything but "0": a null or empty authCode
            // also hides the row, while an invalid session or an authCode of "0" keeps it and
            // attaches the listener.
            if (LoginModel.isSessionValid()
                    && (!LoginModel.isSessionValid() || authCode == null || "".equals(authCode) || !"0".equals(authCode))) {
                bindMyPhoneLayout.setVisibility(View.GONE);
            } else {
                bindMyPhoneLayout.setOnClickListener(bindMyPhoneListener);
            }
            
            String authToken = LoginModel.getInstance(this).getAuthToken();
            // A recorded bind state lets isBindNumber decide; when bound, the label becomes the
            // unbind_phone text followed by the stored number, and when unbound the label keeps
            // its layout text.
            if(AppPrefs.isBindState()){
            	if(AppPrefs.isBindNumber()){
            		isPhoneBound = true;
            		String bindPhone = AppPrefs.getBindPhonenumber();
            		bindPhoneTxt.setText(getResources().getString(R.string.unbind_phone)+bindPhone);
            	}else{
            		isPhoneBound=false;
            	}
            }else{
            	// With no recorded bind state the login token decides: none means unbound and
            	// records setBindState(true), and a token means bound, is shown in the label and
            	// records setBindState(false); onCreate never calls AppPrefs.commit.
            	if(authToken == null || "".equals(authToken)){
            		isPhoneBound=false;
            		AppPrefs.setBindState(true);
            	}else{
            		isPhoneBound=true;
            		bindPhoneTxt.setText(getResources().getString(R.string.unbind_phone)+authToken);
            		AppPrefs.setBindState(false);
            	}
            }
            
            passwordSetLayout = (RelativeLayout) findViewById(R.id.password_set_layout);
            passwordSetLayout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.setting_item_click_without_bottomline_bg));
            passwordSetTxt = (TextView) findViewById(R.id.password_set_txt);
            passwordSetTxt.setCompoundDrawables(null, null, arrowDrawable, null);
            // The row is offered only to a logged-in user whose login type is 3 while
            // AppPrefs.isDymPwdLogin is false; otherwise it is hidden and the third-number row's
            // head background is applied again.
            if(LoginModel.isLoggedIn()&&LoginModel.getOrCreate().getLoginType()==3&&!AppPrefs.isDymPwdLogin()) {
                passwordSetTxt.setTextColor(ThemeResources.getThemeColor(R.color.center_item_text_color));
                passwordSetLayout.setOnClickListener(this.passwordSetListener);
            } else {
                bindThirdNumberLayout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.setting_item_head_bg));
                passwordSetLayout.setVisibility(View.GONE);
            }
            
            
            passwordModifyLayout = (RelativeLayout) findViewById(R.id.password_modify_layout);
            // The modify row uses the same login condition as the set row above, so both show or
            // both hide.
            passwordModifyLayout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.setting_item_head_bg));
            passwordModifyTxt = (TextView) findViewById(R.id.password_modify_txt);
            passwordModifyTxt.setCompoundDrawables(null, null, arrowDrawable, null);
            if(LoginModel.isLoggedIn()&&LoginModel.getOrCreate().getLoginType()==3&&!AppPrefs.isDymPwdLogin()) {
                passwordModifyTxt.setTextColor(ThemeResources.getThemeColor(R.color.center_item_text_color));
                passwordModifyLayout.setOnClickListener(passwordModifyListener);
            } else {
                bindThirdNumberLayout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.setting_item_head_bg));
                passwordModifyLayout.setVisibility(View.GONE);
            }
            
    	}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Each release step is null-guarded because the early branch of onCreate leaves all these
		// fields unassigned; children and backgrounds are cleared before the references are
		// dropped.
		if (bindPhoneLayout != null) {
			bindPhoneLayout.removeAllViews();
			bindPhoneLayout.setBackgroundDrawable(null);
			bindPhoneLayout = null;
		}
		if (bindMyPhoneLayout != null) {
			bindMyPhoneLayout.removeAllViews();
			bindMyPhoneLayout.setBackgroundDrawable(null);
			bindMyPhoneLayout = null;
		}
		if(bindPhoneTxt != null){
			bindPhoneTxt = null;
		}
		if(bindMyPhoneTxt != null){
			bindMyPhoneTxt = null;
		}
		if (arrowDrawable != null) {
			arrowDrawable = null;
		}
		if (bindThirdNumberLayout != null) {
		    bindThirdNumberLayout.removeAllViews();
		    bindThirdNumberLayout.setBackgroundDrawable(null);
		    bindThirdNumberLayout = null;
		}
		if (bindThirdNumberTxt != null) {
		    bindThirdNumberTxt = null;
		}
		if (passwordSetLayout != null) {
		    passwordSetLayout.removeAllViews();
		    passwordSetLayout.setBackgroundDrawable(null);
		    passwordSetLayout = null;
		}
		if (passwordSetTxt != null) {
		    passwordSetTxt = null;
		}
		if (passwordModifyLayout != null) {
            passwordModifyLayout.removeAllViews();
            passwordModifyLayout.setBackgroundDrawable(null);
            passwordModifyLayout = null;
        }
        if (passwordModifyTxt != null) {
            passwordModifyTxt = null;
        }
		// Unbinds only the controller from the latest sendBindBroadcast and leaves the field set.
		if (recentlyReadTask != null) {
            recentlyReadTask.unbind();
        }
		super.onDestroy();
	}
	
	/**
	 * 重写父类的onActivityResult()方法
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with result code 5 counts as a newly bound number, read from the
        // PAYMENTMUNSTR extra.
        if (resultCode == 5) {
        	phoneNumber = data.getStringExtra("PAYMENTMUNSTR");
        	bindPhoneTxt.setText(getResources().getString(R.string.unbind_phone)+phoneNumber);
        	isPhoneBound = true;

        	// Stores the number, the bound flag and the bind state and commits them, so a later
        	// onCreate takes the recorded-state branch and shows this number.
        	AppPrefs.setBindPhonenumber(phoneNumber);
        	AppPrefs.setBindNumber(isPhoneBound);
        	AppPrefs.setBindState(true);
        	AppPrefs.commit();
	      }
	    
	    // The base class is called for every result, whether or not it was handled above.
	    super.onActivityResult(requestCode, resultCode, data);
	}
}
