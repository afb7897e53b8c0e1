/*
 * An Android screen for binding a payment phone number to the signed-in account through an SMS
 * verification code. The user types a number or picks one from the contacts screen, requests a
 * code, then submits the number and code. Each submit goes through sendRequest to one of two
 * presenters, which share callbackHandler. handleResponse turns the result code into a toast, a
 * retry dialog, a re-login or a finished activity. A dynamically registered SMS receiver, a
 * countdown timer on the code button and a static instance pointer all live only between onCreate
 * and onDestroy.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.AuthenticateXmlParser;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.BindPayMsisdnPresenter;
import com.obletec.bplusc.presenter.SmsVerifyCodePresenter;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.ui.share.ContactsActivity;
import com.obletec.bplusc.reader.ui.share.SmsSearchAdapter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.JSWebView;
import com.evnoto.client.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the contact picker, get-code and bind buttons; every other
 * listener and handler is a separate class built with this activity as its argument.
 */
public class BindPaymentNumber extends CMActivity implements View.OnClickListener
{
    private final String tag = "BindPaymentNumber";
    
    /**
     * The only value activityState takes besides 0: onCreate sets it, and onDestroy resets it to
     * 0.
     */
    private final static int RETID_BIND_PAYMENTNUMBER_DIALOG = 1;
    
    private int activityState = 0;
    
    /**
     * Static pointer to the live screen, set in onCreate and cleared in onDestroy, so getInstance
     * returns null before creation and after destruction.
     */
    private static BindPaymentNumber instance;
    
    private SmsVerifyCodePresenter smsPresenter;
    
    private BindPayMsisdnPresenter bindPresenter;
    
    /**
     * Action names passed to sendRequest, which compares them case-insensitively to choose which
     * presenter to call.
     */
    private final String getCodeAction = "getSMSVerifyCode";
    
    private final String bindAction = "bindPayMsisdn";
    
    protected Context context;
    
    private ImageView selectContactButton;
    
    EditTextWithDel payoutNumberInput;
    
    EditTextWithDel verificationCodeInput;
    
    String pendingNumber;
    
    private TextView bindButton;
    
    private TextView getCodeButton;
    
    protected LoadingDialog loadingDialog = null;
    
    SmsSearchAdapter smsAdapter;
    
    ListView smsSearchListView;
    
    LinearLayout smsSearchLayout;
    
    boolean errorHandled = false;
    
    Thread worker;
    
    private LinearLayout rootLayout;
    
    private TextView welcomeInfo;
    
    private String continueShareTag = null;
    /**
     * Normalized copies of the two inputs, captured in onClick and read later by sendRequest and
     * by the success toasts in handleResponse.
     */
    private String paymentNumberStr;
    private String verifyCodeStr;
    
    private TextView warnNoticeText;
    
    private Drawable noticeDrawable;
    
    /**
     * Built only after a successful bind, to carry the bound number back to the caller.
     */
    private Intent resultIntent;
    
    /**
     * Created anew on each successful code request; onDestroy drops the reference without stopping
     * it.
     */
    private SmsCodeTimer countDownTimer;
    
    // 来自联系人选择界面
    boolean fillFromContact = false;
    
    boolean isLoading = false;
    
    boolean isBinding = false;
    
    /**
     * Field initializers run before onCreate, so these handler and receiver objects already exist
     * when onCreate registers them.
     */
    Handler uiHandler = new BindPaymentNumberResultHandler(BindPaymentNumber.this);
    
    private BroadcastReceiver smsReceiver = new BindPaymentSmsReceiver(BindPaymentNumber.this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must be requested before super.onCreate and setContentView, or the window has already
        // been set up with a title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        activityState = RETID_BIND_PAYMENTNUMBER_DIALOG;
        instance = this;
        context = BindPaymentNumber.this;
        
        // Default result code 6 holds if the user leaves without binding; only a successful bind
        // replaces it with 5.
        setResult(6);
        
        // Both presenters post their results to callbackHandler, which is declared further down
        // but is already initialized as a field.
        smsPresenter = new SmsVerifyCodePresenter(callbackHandler);
        
        bindPresenter = new BindPayMsisdnPresenter(callbackHandler);
        
        // 读取 CONTINUE_SHARE_TAG 标识
        Intent intent = getIntent();
        // Read again after a successful bind to decide whether to return the bound number to the
        // caller.
        continueShareTag = intent.getStringExtra("CONTINUE_SHARE_TAG");
        
        LayoutInflater inflater = LayoutInflater.from(this);
        rootLayout = (LinearLayout) inflater.inflate(R.layout.bind_payment_number_layout, null);
        setContentView(rootLayout);
        
        welcomeInfo = (TextView) findViewById(R.id.welcome_info);
        payoutNumberInput = (EditTextWithDel) findViewById(R.id.payout_number_value);
        payoutNumberInput.setDrawables(null, false);
        verificationCodeInput = (EditTextWithDel) findViewById(R.id.verification_code_value);
        verificationCodeInput.setDrawables(null, false);
        
        payoutNumberInput.setPadding(15, 0, 0, 0);
        verificationCodeInput.setPadding(15, 0, 0, 0);
        
        getCodeButton = (TextView) findViewById(R.id.get_verification_code);
        bindButton = (TextView) findViewById(R.id.bind_now);
        selectContactButton = (ImageView) findViewById(R.id.select_contact);
        smsSearchLayout = (LinearLayout) findViewById(R.id.sms_search_listview_layout);
        smsSearchLayout.setVisibility(View.GONE);
        smsSearchListView = (ListView) findViewById(R.id.sms_search_listview);
        
        warnNoticeText = (TextView) findViewById(R.id.warn_notice_text);
        // Scales the notice icon by screen width. For an intrinsic 40 px icon: width 320 or less
        // gives 20, under 720 gives 80/3 = 26 by integer division, 720 to 800 keeps 40, over 800
        // gives 60.
        noticeDrawable = getResources().getDrawable(R.drawable.bind_notice);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        if (dm.widthPixels <= 320)
        {
            noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth() / 2, noticeDrawable.getIntrinsicHeight() / 2);
        }
        else if (dm.widthPixels < 720)
        {
            noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth() * 2 / 3, noticeDrawable.getIntrinsicHeight() * 2 / 3);
        }
        else if (dm.widthPixels > 800)
        {
            noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth() * 3 / 2, noticeDrawable.getIntrinsicHeight() * 3 / 2);
        }
        else
        {
            noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth(), noticeDrawable.getIntrinsicHeight());
        }
        // Checked after the chain above, so a 1440 px screen first gets 3/2 and is then overridden
        // to double size: 80 for a 40 px icon.
        if (dm.widthPixels == 1440)
        {
            noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth() * 2, noticeDrawable.getIntrinsicHeight() * 2);
        }
        warnNoticeText.setCompoundDrawables(noticeDrawable, null, null, null);
        setTitleBarText(getString(R.string.bind_payment_number));
        
        selectContactButton.setOnClickListener(this);
        // The contact picker is opened from selectContactButton, while matches for typed digits
        // appear in smsSearchListView, which starts hidden.
        payoutNumberInput.addTextChangedListener(new PaymentNumberWatcher(BindPaymentNumber.this));
        
        smsAdapter = new SmsSearchAdapter(getBaseContext());
        smsSearchListView.setAdapter(smsAdapter);
        smsSearchListView.setOnItemClickListener(new ContactPickListener(BindPaymentNumber.this));
        smsSearchListView.setOnScrollListener(new BindPaymentNumberScrollListener(BindPaymentNumber.this));
        
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(this, false);
        }
        
        // The listener is attached to the dialog even when it was already created, so it is set on
        // every onCreate.
        loadingDialog.setListener(new PaymentCancelListener(BindPaymentNumber.this));
        String welcomeStr = "";
        // Chooses the greeting. A logged-in user with a valid session and a number starting with
        // "8" gets the nickname for login type 5, or else the URL-decoded login number. Any other
        // number is shown as is, and a null number shows an empty string. An invalid session or no
        // login shows a fixed string resource instead.
        if (LoginModel.isLoggedIn())
        {
            if (LoginModel.isSessionValid())
            {
                String msisdn = AuthenticateXmlParser.instance.getMsisdn();
                if (msisdn != null)
                {
                    if (msisdn.startsWith("8"))
                    {
                        int logintype = LoginModel.getInstance(context).getLoginType();
                        if (logintype == 5)
                        {
                            welcomeStr = AuthenticateXmlParser.instance.nickName;
                        }
                        else
                        {
                            // If UTF-8 decoding throws, welcomeStr stays "" and the greeting is
                            // blank.
                            try
                            {
                                welcomeStr = URLDecoder.decode(LoginModel.getMsisdn(), "UTF-8");
                            }
                            catch (UnsupportedEncodingException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        welcomeStr = msisdn;
                    }
                }
                else
                {
                    msisdn = "";
                    welcomeStr = msisdn;
                }
            }
            else
            {
                welcomeStr = context.getString(R.string.toast_visitor);
            }
        }
        else
        {
            welcomeStr = context.getString(R.string.channel_navigation_item_info_suffix_default);
        }
        welcomeInfo.setText(welcomeStr);
        
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        
        /* 动态注册sms信息接收器 */
        IntentFilter smsIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // A higher priority lets this receiver get the SMS broadcast ahead of lower-priority
        // receivers; it stays registered until onDestroy.
        smsIntentFilter.setPriority(1000);
        // getInstance returns this activity here because instance was assigned earlier in
        // onCreate.
        BindPaymentNumber.getInstance().registerReceiver(smsReceiver, smsIntentFilter);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode)
        {
            // Request code 2 matches the contact picker started from onClick; only RESULT_OK with
            // a non-null "select" extra fills the number field.
            case 2:
                switch (resultCode)
                {
                    case RESULT_OK:
                        if (data != null && data.getStringExtra("select") != null)
                        {
                            // Set before setText, so the flag is already true when the field's
                            // text-change listeners fire for this fill.
                            fillFromContact = true;
                            payoutNumberInput.setText(data.getStringExtra("select"));
                        }
                        break;
                }
                break;
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Nulls view and helper references and releases both presenters, whose callbacks target
        // this activity.
        activityState = 0;
        instance = null;
        if (welcomeInfo != null)
        {
            welcomeInfo = null;
        }
        if (payoutNumberInput != null)
        {
            payoutNumberInput = null;
        }
        if (verificationCodeInput != null)
        {
            verificationCodeInput = null;
        }
        if (getCodeButton != null)
        {
            getCodeButton = null;
        }
        if (bindButton != null)
        {
            bindButton = null;
        }
        if (warnNoticeText != null)
        {
            warnNoticeText = null;
        }
        if (selectContactButton != null)
        {
            selectContactButton.setBackgroundDrawable(null);
            selectContactButton = null;
        }
        if (smsSearchLayout != null)
        {
            smsSearchLayout.removeAllViews();
            smsSearchLayout.setBackgroundDrawable(null);
            smsSearchLayout = null;
        }
        if (smsPresenter != null)
        {
            smsPresenter.release();
            smsPresenter = null;
        }
        if (bindPresenter != null)
        {
            bindPresenter.release();
            bindPresenter = null;
        }
        if (loadingDialog != null)
        {
            loadingDialog = null;
        }
        if (smsAdapter != null)
        {
            smsAdapter = null;
        }
        if (rootLayout != null)
        {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        if (countDownTimer != null)
        {
            countDownTimer = null;
        }
        if (noticeDrawable != null)
        {
            noticeDrawable = null;
        }
        // Pairs the registerReceiver call in onCreate; skipping it would leak the receiver past
        // the activity.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }
    
    /**
     * Returns null outside the onCreate–onDestroy window, so callers must check it.
     */
    public static BindPaymentNumber getInstance()
    {
        return instance;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.select_contact:
                Intent contactsIntent = new Intent(getBaseContext(), ContactsActivity.class);
                // page_from 2 and request code 2 tie the contacts screen back to onActivityResult.
                contactsIntent.putExtra("page_from", 2);
                startActivityForResult(contactsIntent, 2);
                break;
            case R.id.get_verification_code:
                verificationCodeInput.setText("");
                // Clears the old code first, then validates only the number; an empty number shows
                // a toast and sends nothing.
                paymentNumberStr = StringUtil.normalize(payoutNumberInput.getText().toString().trim());
                Logger.debug(tag, "getVerifyCode() mPaymentNumStr = " + paymentNumberStr);
                if (paymentNumberStr == null || paymentNumberStr.equalsIgnoreCase(""))
                {
                    ToastUtil.showToastWithDuration(context, getString(R.string.no_phonenumber), Toast.LENGTH_LONG);
                    return;
                }
                sendRequest(getCodeAction);
                break;
            case R.id.bind_now:
                paymentNumberStr = StringUtil.normalize(payoutNumberInput.getText().toString().trim());
                verifyCodeStr = StringUtil.normalize(verificationCodeInput.getText().toString().trim());
                
                Logger.debug(tag, "getVerifyCode() mPaymentNumStr = " + paymentNumberStr);
                Logger.debug(tag, "getVerifyCode() mVerifyCodeStr entered = " + (verifyCodeStr != null && !verifyCodeStr.equalsIgnoreCase("")));
                // Sends the bind request only when both fields are non-empty. The inner branches
                // pick the toast: a missing number, a missing code, or both missing.
                if ((verifyCodeStr == null || verifyCodeStr.equalsIgnoreCase("")) || (paymentNumberStr == null || paymentNumberStr.equalsIgnoreCase("")))
                {
                    if ((paymentNumberStr == null || paymentNumberStr.equalsIgnoreCase("")) && (verifyCodeStr != null && !verifyCodeStr.equalsIgnoreCase("")))
                    {
                        ToastUtil.showToastWithDuration(context, getString(R.string.no_phonenumber), Toast.LENGTH_LONG);
                        return;
                    }
                    else if ((verifyCodeStr == null || verifyCodeStr.equalsIgnoreCase("")) && (paymentNumberStr != null && !paymentNumberStr.equalsIgnoreCase("")))
                    {
                        ToastUtil.showToastWithDuration(context, getString(R.string.no_verifycode), Toast.LENGTH_LONG);
                        return;
                    }
                    else if ((paymentNumberStr == null || paymentNumberStr.equalsIgnoreCase("")) && (verifyCodeStr == null || verifyCodeStr.equalsIgnoreCase("")))
                    {
                        ToastUtil.showToastWithDuration(context, getString(R.string.no_verifycode_and_phonenumber), Toast.LENGTH_LONG);
                        return;
                    }
                    return;
                }
                sendRequest(bindAction);
                break;
        }
    }
    
    final void sendRequest(String action)
    {
        // With no network, shows a hint and returns before the keyboard is hidden or the loading
        // dialog is shown.
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            ToastUtil.showToastWithDuration(this.context, getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            return;
        }
        // 隐藏软键盘
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null when no view has focus, which makes getWindowToken throw;
        // the catch lets the request continue.
        try
        {
            inputmanger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e)
        {
            // 当焦点下搜索框没有的时候。没办法取window token
        }
        
        // 显示loading dialog
        if (loadingDialog != null && !loadingDialog.isShowing())
        {
            loadingDialog.show();
        }
        if (action.equalsIgnoreCase(getCodeAction)) // 获取验证码
        {
            Bundle bundle = new Bundle();
            bundle.putString("msisdn", paymentNumberStr);
            // The code request sends the target number and verifyCodeType "2". Both requests put
            // the logged-in number in a header map.
            bundle.putString("verifyCodeType", "2");
            
            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("x-obletec-msisdn", LoginModel.getMsisdn());
            // The map is built as a HashMap, so the cast succeeds and it can be stored as a
            // Serializable bundle value.
            bundle.putSerializable("hesders", (HashMap<String, String>) headerMap);
            if (smsPresenter != null)
            {
                smsPresenter.sendRequest(bundle);
            }
        }
        else if (action.equalsIgnoreCase(bindAction)) // 绑定支付手机号码
        {
            Bundle bundle = new Bundle();
            bundle.putString("payMsisdn", paymentNumberStr);
            bundle.putString("verifyCode", verifyCodeStr);
            
            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("x-obletec-msisdn", LoginModel.getMsisdn());
            bundle.putSerializable("hesders", (HashMap<String, String>) headerMap);
            // The bind request carries the payMsisdn and verifyCode values captured in onClick.
            bindPresenter.sendRequest(bundle);
        }
    }
    
    /**
     * Both presenters post their results here; the handler is built with this activity, whose
     * handleResponse turns the result codes into UI actions.
     */
    Handler callbackHandler = new BindPaymentStatusHandler(BindPaymentNumber.this);
    
    /**
     * Takes a result code and the request id (33 for the code request, 34 for the bind). Returns
     * true when the result was handled or ignored, and false only for a null result code, which
     * also finishes the activity.
     */
    public final boolean handleResponse(String resultCode, int request)
    {
        boolean bHandled = false;
        // Dismisses the loading dialog first, so it closes on every path below, including the
        // early returns.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        
        // A request id of 0, or errorHandled being true, skips all handling and reports it as
        // handled.
        if (request == 0 || errorHandled)
        {
            return true;
        }
        
        if (resultCode == null)
        {
            ErrorDialog ed = new ErrorDialog(BindPaymentNumber.this);
            ed.showErrorToast();
            finish();
            return bHandled;
        }
        
        // Result codes "-1" and "7071" are shared by both requests and are checked before the
        // per-request switch. A retry dialog carrying the original request id appears only when
        // ErrorDialog.dismissDialogs returns false.
        if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")))
        {
            if (!ErrorDialog.dismissDialogs(BindPaymentNumber.this))
            {
                new ErrorDialog(BindPaymentNumber.this).handleError(resultCode, new BindPaymentResendListener(BindPaymentNumber.this, request));
            }
            return true;
        }
        else if (resultCode != null && resultCode.equals("-2"))
        {
            // Result code "-2" shows its message from ErrorMessages and closes the screen.
            ToastUtil.showToastWithDuration(BindPaymentNumber.this, ErrorMessages.getMessage(resultCode), Toast.LENGTH_SHORT);
            finish();
            return true;
        }
        else if (resultCode != null && "9009".equals(resultCode))
        {
            // Result code "9009" starts a login that reports back through loginCallback instead of
            // showing a message.
            LoginManager.loginWithCallback(BindPaymentNumber.this, loginCallback);
            return true;
        }
        
        // Codes not caught above get a request-specific string resource, with any other code
        // falling back to ErrorMessages.getMessage.
        switch (request)
        {
        // 获取验证码接口
            case 33:
                if (resultCode.equalsIgnoreCase("0"))
                {
                    // On success the code button turns grey and a new timer starts on it, and the
                    // toast shows the number the code was sent to.
                    getCodeButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.graybutton_pressed));
                    countDownTimer = new SmsCodeTimer(getCodeButton);
                    countDownTimer.start();
                    ToastUtil.showToastWithDuration(BindPaymentNumber.this, String.format(context.getString(R.string.request_getSMSVerifyCode_sucess), paymentNumberStr), Toast.LENGTH_LONG);
                }
                else if (resultCode.equalsIgnoreCase("2010"))
                {
                    ToastUtil.showToastResource(BindPaymentNumber.this, R.string.invalid_phonenumber, Toast.LENGTH_LONG);
                }
                else if (resultCode.equalsIgnoreCase("3232"))
                {
                    ToastUtil.showToastResource(BindPaymentNumber.this, R.string.phonenumber_is_noncm, Toast.LENGTH_LONG);
                }
                else if (resultCode.equalsIgnoreCase("7124"))
                {
                    ToastUtil.showToastResource(BindPaymentNumber.this, R.string.getverifycode_limit, Toast.LENGTH_LONG);
                }
                else
                {
                    ToastUtil.showToastWithDuration(BindPaymentNumber.this, ErrorMessages.getMessage(resultCode), Toast.LENGTH_LONG);
                }
                break;
            // 绑定支付费用手机接口
            case 34:
                if (resultCode.equalsIgnoreCase("0"))
                {
                    ToastUtil.showToastResource(BindPaymentNumber.this, R.string.request_bindPayMsisdn_sucess, Toast.LENGTH_LONG);
                    // After a successful bind from the page tagged "JSWebViewActivity" while
                    // JSWebView.isRefresh is set, only the flag is cleared and the result stays 6.
                    // Otherwise result 5 returns the bound number under "PAYMENTMUNSTR".
                    if (JSWebView.isRefresh && "JSWebViewActivity".equalsIgnoreCase(continueShareTag))
                    {
                        JSWebView.isRefresh = false;
                    }
                    else
                    {
                        resultIntent = new Intent();
                        resultIntent.putExtra("PAYMENTMUNSTR", paymentNumberStr);
                        setResult(5, resultIntent);
                    }
                    finish();
                }
                else if (resultCode.equalsIgnoreCase("7122"))
                {
                    ToastUtil.showToastResource(BindPaymentNumber.this, R.string.bindphonenumber_failed, Toast.LENGTH_LONG);
                }
                else if (resultCode.equalsIgnoreCase("7110"))
                {
                    ToastUtil.showToastResource(BindPaymentNumber.this, R.string.check_verifycode_failed, Toast.LENGTH_LONG);
                }
                else if (resultCode.equalsIgnoreCase("7125"))
                {
                    ToastUtil.showToastResource(BindPaymentNumber.this, R.string.cmphonenumber_isnot_support, Toast.LENGTH_LONG);
                }
                else if (resultCode.equalsIgnoreCase("3232"))
                {
                    ToastUtil.showToastResource(BindPaymentNumber.this, R.string.phonenumber_is_noncm, Toast.LENGTH_LONG);
                }
                else
                {
                    ToastUtil.showToastWithDuration(BindPaymentNumber.this, ErrorMessages.getMessage(resultCode), Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
        bHandled = true;
        return bHandled;
    }
    
    /**
     * Passed to LoginManager when handleResponse sees result code "9009"; built with this
     * activity.
     */
    public LoginCallback loginCallback = new BindPaymentLoginTask(BindPaymentNumber.this);
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // The menu key is consumed here, so the base class never sees it.
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back first closes the SMS search list if it is showing; only a second Back reaches the
        // default handling that leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && smsSearchLayout.getVisibility() == View.VISIBLE)
        {
            smsSearchLayout.setVisibility(View.GONE);
            return true;
        }
        
        return super.onKeyUp(keyCode, event);
    }
}
