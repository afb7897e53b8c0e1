/*
 * Runs user registration in one activity that swaps three layouts: a phone-number page, an SMS
 * verify-code page and a username page with a captcha. On the phone path, startRegister checks
 * phoneState; while the number is unverified it starts checkReaderUser and sets retryRegister, so
 * that handleRegisterResponse calls startRegister again once the server accepts the number. After
 * the password and agreement checks, fetchSmsVerifyCode asks for an SMS code, and
 * handleRegisterResult shows the verify page on success and finishes the activity when
 * registration succeeds. On the username path, the user taps the submit button,
 * checkUsernameStatus gates the request and submitUsernameRegister sends it with a hashed
 * password. The flows share pageMode, the verify states, retryRegister, activePresenter, the
 * progress dialog and the keyboard flags that onResult keeps current for back-key handling.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.CheckAccountInUsePresenter;
import com.obletec.bplusc.presenter.CheckReaderUserPresenter;
import com.obletec.bplusc.presenter.RegisterPresenter;
import com.obletec.bplusc.presenter.SmsVerifyCodePresenter;
import com.obletec.bplusc.presenter.VerificationsPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ReaderUserInfo;
import com.obletec.bplusc.presenter.media.ResultParser;
import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.EditText4Password;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.obletec.bplusc.view.RegisterEditTextWithDel;
import com.evnoto.client.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * The activity is its own click and touch listener and also the ResultCallback for keyboard
 * visibility, so every page binds its buttons and fields to this one instance.
 */
public class WLanRegister extends CMActivity implements View.OnClickListener, ResultCallback, View.OnTouchListener {
    
    // URL encoded username of the last username register request
    public static String encodedUsername;
    
    // password of the last register request
    public static String registerPassword;
    
    /**
     * Tag used for every Logger call in this class.
     */
    private final String logTag = "WLanRegister";
    
    // get phone verify code tag
    private final String smsVerifyCodeAction = "getSMSVerifyCode";
    
    // register tag
    private final String registerAction = "register";
    
    /**
     * Sent as the "type" parameter of every captcha request in requestCaptcha.
     */
    private final String typeCode = "5";
    
    /**
     * When true, handleRegisterResult returns true at once and shows nothing for any result.
     */
    private boolean dispatching = false;
    
    /**
     * Set to 1 in onCreate and back to 0 in onDestroy.
     */
    private int started = 0;
    
    // input field for phone number
    RegisterEditTextWithDel phoneEdit = null;
  
    /**
     * Password field of the phone page. The register branch of fetchSmsVerifyCode reads it again
     * after the verify page has replaced the layout, because the field keeps its reference to the
     * phone-page view.
     */
    private EditText4Password passwordEdit = null;
    
    /**
     * The activity itself, set in onCreate and used to build dialogs and to look up system
     * services.
     */
    Context context;
      
    /**
     * Link on the phone page that switches to the username page.
     */
    private TextView registerByUsernameButton = null;
    
    /**
     * Agreement link, bound again on both the phone page and the username page; a click opens
     * RegisterAgreePage.
     */
    private TextView protocolText = null;
    
    // text for phone verify code page
    private TextView verifyNumberText = null;
    
    // input field for phone verify code
    RegisterEditTextWithDel verifyCodeEdit = null;
    
    // resend count down seconds
    TextView countdownSecondsText = null;
    
    // tip for count down timer
    private TextView receiveTipText1 = null;
    
    /**
     * Second countdown tip. It is shown and hidden together with countdownSecondsText and
     * receiveTipText1.
     */
    private TextView receiveTipText2 = null;
    
    /**
     * Resend link on the verify page. setCountdownVisible makes it visible only while the
     * countdown is hidden, and a click requests a new SMS code.
     */
    TextView resendCodeTip = null;
    
    /**
     * Username input of the username page. It is null until that page has been shown.
     */
    RegisterEditTextWithDel usernameEdit = null;
    
    /**
     * Password input of the username page, separate from passwordEdit on the phone page.
     */
    EditText4Password passwordField = null;
    
    /**
     * Captcha input of the username page. checkUsernameStatus requires it to be non-empty.
     */
    RegisterEditTextWithDel verificationCodeEdit = null;
    
    /**
     * Main button of whichever page is shown. Each page method binds it again, so enabling or
     * disabling it always acts on the current page's button.
     */
    Button actionButton = null;
    
    /**
     * Dialog most recently opened by showRegisterProgress. dismissRegisterProgress dismisses it
     * and sets the field to null.
     */
    LoadingDialog progressDialog = null;
    
    /**
     * Captcha image on the username page. A tap requests a new captcha, and onDestroy clears its
     * background before dropping it.
     */
    ImageView captchaImage = null;
    
    protected LoadingDialog errorDialog = null;
    
    /**
     * Request tied to the progress dialog: the phone register, username register or captcha
     * request. destroyPresenter and onDestroy release it. The phone-check and username-check
     * requests are never stored here.
     */
    AbsPresenter activePresenter = null;
    
    /**
     * Checkbox that must be checked before an SMS code is requested or a username registration is
     * submitted.
     */
    private CheckBox agreementCheckBox;
    
    // signal when soft keyboard shows, used by keyboard layout change
    private SoftKeyboardUtil layoutListener = null;
    
    /**
     * Keyboard visibility as last reported to onResult. hideSoftKeyboard sets it to false itself
     * after hiding the keyboard.
     */
    private boolean softKeyboardVisible = false;
    
    /**
     * Value softKeyboardVisible had before the last onResult call. hideSoftKeyboard uses it,
     * together with lastSoftKeyboardTime, for a 500 ms grace window.
     */
    boolean lastSoftKeyboardVisible = false;
    
    /**
     * Verification state of the phone number and the selector of startRegister's switch.
     * checkReaderUser sets VERIFING or VERIFY_FAILED, handleRegisterResponse sets the outcome, and
     * resetPhoneState returns it to NOT_VERIFIED.
     */
    RegisterVerifyState phoneState = RegisterVerifyState.NOT_VERIFIED;
    
    /**
     * Verification state of the username and the selector of checkUsernameStatus's switch.
     * resetUsernameState returns it to NOT_VERIFIED.
     */
    RegisterVerifyState usernameState = RegisterVerifyState.NOT_VERIFIED;
    
    /**
     * Display metrics captured in onCreate.
     */
    private DisplayMetrics displayMetrics = null;
   
    /**
     * current page mode
     */
    int pageMode;
    
    /**
     * Phone number, shared by all instances because it is static. It starts from the "PhoneNumber"
     * intent extra and is replaced by the trimmed, normalized field text whenever startRegister
     * sees NOT_VERIFIED. The check request, the SMS request, the verify-page label and the
     * register header all read it.
     */
    static String phoneNumber;
    
    /**
     * Code typed on the verify page. The finish button stores it before
     * fetchSmsVerifyCode(registerAction) sends it.
     */
    private String verifyCode;
    
    /**
     * Resend timer started by showVerifyCodePage. It is cancelled when the phone page is shown
     * again, when registration is submitted and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    
    /**
     * Created by showPhoneNumberPage with messageHandler. SMS code requests are sent only when it
     * is non-null.
     */
    private SmsVerifyCodePresenter phonePresenter;
    
    /**
     * Loading hint next to the checked field. Both the phone page and the username page bind it to
     * the same view id.
     */
    protected LoadingHintViewSmall loadingView;

    /**
     * Set when a submit must wait for a pending check. For the phone path, handleRegisterResponse
     * clears it and calls startRegister once the number is accepted. checkUsername clears it when
     * it starts a server check, and checkUsernameStatus sets it again right after.
     */
    boolean retryRegister = false;
    
    /**
     * Handler given to the phone-check, SMS-code and phone-register presenters, so their replies
     * arrive here.
     */
    Handler messageHandler = new WLanRegisterHandler(this);
    
    /**
     * Receiver registered after a successful SMS code request. It is unregistered on resend, on
     * finishing the verify page and in onDestroy.
     */
    private BroadcastReceiver smsReceiver = new WLanRegisterSmsReceiver(this);
    
    /**
     * Watcher attached to the username page's password field in showUsernamePage.
     */
    private TextWatcher passwordWatcher = new AlphanumericFilterWatcher(this);
    
    /**
     * Normalized phone-page password that startRegister checks for emptiness and length.
     */
    private String plainPassword;
    
    /**
     * Passed to RegisterPresenter in submitUsernameRegister, so the username register reply
     * arrives here.
     */
    private Handler captchaHandler = new RegisterHandler(this);
    
    /**
     * Passed to CheckAccountInUsePresenter in checkUsername and receives the username-in-use
     * reply.
     */
    private Handler usernameCheckHandler = new VerifyHandler(this);
    
    /**
     * Passed to VerificationsPresenter in requestCaptcha and receives the captcha reply.
     */
    private Handler captchaRequestHandler = new CaptchaHandler(this);
    
    /**
     * Time in milliseconds of the last onResult call. hideSoftKeyboard uses it for the 500 ms
     * window.
     */
    private long lastSoftKeyboardTime;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before any content is set, and the page methods below
    	// call setContentView.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        displayMetrics = getResources().getDisplayMetrics();
        context = this;
        
        this.startTrackOnEvent("rate_reg_callReg", "");
        started = 1;
        // pageMode is set to PHONE_PAGE just before the check below, so onCreate always opens the
        // phone page and never the username page.
        pageMode = PageMode.PHONE_PAGE;
        // The extra may be missing, which leaves the number null. showPhoneNumberPage fills the
        // field only when the number is non-null and non-empty.
        phoneNumber = getIntent().getStringExtra("PhoneNumber");

        setTitleBarText(getString(R.string.user_register));
        
        if (pageMode == PageMode.USERNAME_PAGE) {
            showUsernamePage();
        }
        else {
            showPhoneNumberPage();
        }
        
        // The activity is passed as the ResultCallback, and onResult is the method that records
        // each visibility change.
        layoutListener = new SoftKeyboardUtil(this);
        
        /*
         * get decor view
         */
        final View activityRootView = this.getWindow().getDecorView();
        
        // A global-layout listener on the decor view watches the window size, which changes when
        // the keyboard opens or closes.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new SoftKeyboardUtilLayoutListener(layoutListener, activityRootView, this));
    }
    
    
    /**
     * Handles the phone-number check reply. It always resets the loading hint, the button and the
     * progress dialog first, then maps the code to phoneState. It returns false when what is 0 or
     * on a network-type failure. For example, arg1 -1 shows the offline dialog, sets NOT_VERIFIED
     * and returns false. arg1 0 with a single entry whose status is "0" sets VERIFY_SUCCESSED and,
     * if a submit was waiting, runs startRegister again, which now takes the VERIFY_SUCCESSED
     * branch.
     */
    public final boolean handleRegisterResponse(Message message) {
        // The UI reset comes before the early return, so even a reply with what 0 re-enables the
        // button and closes the dialogs.
        hideLoading();

        actionButton.setEnabled(true);
        dismissRegisterProgress();
        
        boolean isNetworkError = false;
        // arg1 is turned into text so it can be compared with the same code strings that
        // handleRegisterResult uses.
        String errorResponse = String.valueOf(message.arg1);
        if (message.what == 0) {
            return false;
        }
        else if (errorResponse == null || errorResponse.equals("-1") || errorResponse.equalsIgnoreCase("-2")
                || errorResponse.equalsIgnoreCase("7071")) {
            showMessageDialog(this.getString(R.string.offline_dialog_title), this.getString(R.string.network_error_hint));
            phoneState = RegisterVerifyState.NOT_VERIFIED;
            isNetworkError = true;
        }
        else {
            // Any other non-zero code shows the ErrorMessages text and reports success, because
            // the network did answer.
            if (!errorResponse.equalsIgnoreCase("0")) { 
                showMessageDialog(this.getString(R.string.default_title_text), 
                        ErrorMessages.getMessage(errorResponse));
                phoneState = RegisterVerifyState.NOT_VERIFIED;
            } 

            // parse the message data
            if (message.arg1 == 0) {
                ResponseData result = (ResponseData) message.obj;
                if (result == null) {
                    showMessageDialog(this.getString(R.string.offline_dialog_title),
                            this.getString(R.string.network_error_hint));
                    phoneState = RegisterVerifyState.NOT_VERIFIED;
                    isNetworkError = true;
                }
                else {
                    new ResultParser();
                    String status = null;
                    
                    ArrayList<ReaderUserInfo> info = ResultParser.parse(result);
                    // Only a result with exactly one entry is acted on. Any other size leaves
                    // phoneState as checkReaderUser set it, normally VERIFING.
                    if (info.size() == 1) {
                        ReaderUserInfo userInfo = info.get(0);
                        status = userInfo.getStatus();
                        Logger.debug(logTag, "Check reader user " + userInfo.getMsisdn() + " " + status);
                        // Status "0" accepts the number, "1" and "2" mean it is already
                        // registered, and any other status rejects it.
                        if (status.equals("0")) {
                            // 号码正确
                            phoneState = RegisterVerifyState.VERIFY_SUCCESSED;
                            
                            // 如果需要进行自动注册的话
                            if (retryRegister) {
                                Logger.debug(logTag, "Auto Start Regist Again");
                                // The flag is cleared before re-entering startRegister, so one
                                // check result restarts registration at most once.
                                retryRegister = false;
                                startRegister();
                            }
                        } 
                        else if (status.equals("1") || status.equals("2")) {
                            // 号码已注册
                            phoneState = RegisterVerifyState.REGISTED;
                            showPhoneRegisteredDialog();
                        }
                        else {
                            // 号码错误
                            phoneState = RegisterVerifyState.VERIFY_FAILED;
                            
                            showMessageDialog(
                                    this.getString(R.string.title_wrong_phonenumber),
                                    this.getString(R.string.register_wrong_number));
                        }
                    }
                }
            }
        }
        
        // A false result marks a network failure; every other outcome, including an error dialog,
        // returns true.
        return !isNetworkError;
    }
    
    /**
     * handle the result of a verify code or register request
     * 
     * @param errorResponse the result code of the request
     * @param what the request type
     * @return false if the request failed because of the network
     */
    public final boolean handleRegisterResult(String errorResponse, int what) {
        // Results with what 0, and all results while dispatching is true, are accepted without any
        // message.
        if (what == 0 || dispatching) {
            return true;
        }
        
        boolean isError = false;
        
        // The same three codes as in handleRegisterResponse count as network failures. Only these
        // make the method return false.
        if (errorResponse == null || errorResponse.equals("-1") || errorResponse.equalsIgnoreCase("-2")
                || errorResponse.equalsIgnoreCase("7071")) {
            showMessageDialog(this.getString(R.string.offline_dialog_title),
                    this.getString(R.string.network_error_hint));
            isError = true;
        }
        else {
            switch (what) {
                // what 33 is handled as the SMS code reply. Code "0" starts listening for incoming
                // SMS and switches to the verify page.
                case 33:
                    if (errorResponse.equalsIgnoreCase("0")) {
                        IntentFilter smsIntentFilter = new IntentFilter(
                                "android.provider.Telephony.SMS_RECEIVED");
                        // A high priority asks to receive the SMS broadcast ahead of
                        // lower-priority receivers.
                        smsIntentFilter
                                .setPriority(1000);
                        // The receiver is registered only here, so unregisterSmsReceiver must cope
                        // with a receiver that was never registered.
                        this.registerReceiver(smsReceiver,
                                smsIntentFilter);
                        showVerifyCodePage();
                    } 
                    else if (errorResponse.equalsIgnoreCase("2010")) {
                        showMessageDialog(
                                this.getString(R.string.title_wrong_phonenumber),
                                this.getString(R.string.invalid_phonenumber));
                    }
                    else if (errorResponse.equalsIgnoreCase("7188")) {
                        // Codes 7188 and 7124 hide the countdown so the resend link becomes
                        // available at once.
                        setCountdownVisible(false);
                        showMessageDialog(
                                this.getString(R.string.default_title_text),
                                this.getString(R.string.get_verify_code_failed));
                    }
                    else if (errorResponse.equalsIgnoreCase("7124")) {
                        setCountdownVisible(false);
                        showMessageDialog(
                                this.getString(R.string.titile_wrong_code),
                                this.getString(R.string.getverifycode_limit));
                    }
                    else if (errorResponse.equalsIgnoreCase("7072")) {
                        // 7072 is handled like an already-registered number and offers the
                        // registered-number dialog.
                        showPhoneRegisteredDialog();
                    } 
                    else {
                        showMessageDialog(this.getString(R.string.default_title_text), 
                                ErrorMessages.getMessage(errorResponse));
                    }
                    break;
                // what 104 is handled as the phone register reply. Code "0" shows a toast, closes
                // the keyboard and finishes the activity.
                case 104:
                    if (errorResponse.equalsIgnoreCase("0")) {
                        ToastUtil.showToastResource(WLanRegister.this, R.string.register_success_info,
                                Toast.LENGTH_LONG);
                        hideSoftKeyboard();
                        this.finish();
                    } 
                    else if (errorResponse.equalsIgnoreCase("7110")) {
                        showMessageDialog(
                                this.getString(R.string.titile_wrong_code),
                                this.getString(R.string.register_wrong_code));
                    } 
                    else if (errorResponse.equalsIgnoreCase("2010")) {
                        showMessageDialog(
                                this.getString(R.string.title_wrong_phonenumber),
                                this.getString(R.string.register_wrong_number));
                    } 
                    else if (errorResponse.equalsIgnoreCase("7124")) {
                        showMessageDialog(
                                this.getString(R.string.titile_wrong_code),
                                this.getString(R.string.getverifycode_limit));
                        // The verify page is rebuilt after the dialog. This cancels the old timer,
                        // starts a new ResendCountDownTimer and inflates fresh views, which
                        // empties the code field.
                        showVerifyCodePage();
                    } 
                    else {
                        showMessageDialog(this.getString(R.string.default_title_text),
                                ErrorMessages.getMessage(errorResponse));
                    }
                    break;
                default:
                    break;
            }
        }
        return !isError;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        // The fields below are cleared after super.onDestroy, and pageMode is marked as destroyed.
        super.onDestroy();
        Logger.debug(logTag, "onDestroy");
        pageMode = PageMode.DESTROYED_PAGE;
        // release references
        usernameEdit = null;
        passwordField = null;
        verificationCodeEdit = null;
        actionButton = null;
        progressDialog = null;
        if (null != captchaImage) {
            captchaImage.setBackgroundDrawable(null);
            captchaImage = null;
        }
        agreementCheckBox = null;
        
        // The pending request is released so that the presenter drops its handler reference. The
        // phone-check and username-check presenters were never stored, so they are not released
        // here.
        if (null != activePresenter) {
            activePresenter.release();
            activePresenter = null;
        }
        
        // release handlers
        messageHandler = null;
        captchaHandler = null;
        usernameCheckHandler = null;
        captchaRequestHandler = null;
        
        // The receiver is unregistered before the field is cleared, because unregisterReceiver
        // needs the same instance that was registered.
        unregisterSmsReceiver();
        smsReceiver = null;
        
        // A cancelled CountDownTimer delivers no more ticks, so no countdown callback runs after
        // the views are gone.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        
        // onCreate always shows the phone page, so passwordEdit is set by the time this runs.
        passwordEdit.setOnFocusChangeListener(null);
        
        started = 0;
    }
    
    /**
     * unregister the sms receiver, ignoring it if it is not registered
     */
    private void unregisterSmsReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it lets callers invoke this whether or not an SMS request
        // succeeded, and more than once.
        try {
            unregisterReceiver(smsReceiver);
        }
        catch (IllegalArgumentException e) {
            Logger.info(logTag, e.toString());
        }
    }
 
    /**
     * show phone number page
     */
    private void showPhoneNumberPage() {
        // The keyboard is hidden before the layout is replaced, while the old focused view still
        // exists.
        hideSoftKeyboard();

        // Replacing the content view invalidates every earlier view reference, so each field of
        // this page is looked up again below.
        setContentView(R.layout.phone_number_register);

        phoneEdit = (RegisterEditTextWithDel) findViewById(R.id.register_phonenumber);
        phoneEdit.setDrawables(null, null);
        
        loadingView = (LoadingHintViewSmall) findViewById(R.id.checking_phonenumber_anim);

        // The text watcher and focus listener are helper classes built with this activity, so
        // their reactions go through its methods.
        phoneEdit.addTextChangedListener(new ValidateTextWatcher(this));
        phoneEdit.setOnFocusChangeListener(new FocusLostListener(this));
        // The number is prefilled only when it is non-null and non-empty, and focus is then placed
        // on the field.
        if ((null != phoneNumber) && (!phoneNumber.equals(""))) {
            phoneEdit.setText(phoneNumber);
            phoneEdit.requestFocus();
        }
      
        passwordEdit = (EditText4Password) findViewById(R.id.register_password);
        passwordEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
        passwordEdit.setPasswordIcon(getResources().getDrawable(R.drawable.icon_password_hide), true);
        
        registerByUsernameButton = (TextView) findViewById(R.id.register_by_username_button);

        // The register button is bound to actionButton here. The verify page later rebinds it to
        // its own button.
        actionButton = (Button) findViewById(R.id.register_button);
        agreementCheckBox = (CheckBox) findViewById(R.id.agreement_checkbox);
        protocolText = (TextView) findViewById(R.id.register_protocol_content);
       
        // set listeners
        actionButton.setOnClickListener(this);
        registerByUsernameButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        // A new SMS presenter is created on every visit to this page, and its replies go to
        // messageHandler.
        phonePresenter = new SmsVerifyCodePresenter(messageHandler);
        
        // Returning from the verify page stops a running countdown so it no longer updates the
        // hidden views.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        
        pageMode = PageMode.PHONE_PAGE;
    }

    /**
     * Starts the server check of phoneNumber. An empty number returns quietly and leaves the state
     * unchanged. Fewer than 11 characters sets VERIFY_FAILED with a dialog, for example a 10-digit
     * input. Otherwise the state becomes VERIFING and a request is sent whose reply goes to
     * handleRegisterResponse.
     */
    final void checkReaderUser() {
        boolean checkFlag = true;
        if (phoneNumber.equals("")) {
            return;
        }
        
        // Only a length of 11 or more passes, and the digits themselves are not inspected here.
        if (phoneNumber == null || !(phoneNumber.length() < 11 ? false : true)) {
        	showMessageDialog(this.getString(R.string.title_wrong_phonenumber),
                    this.getString(R.string.register_wrong_number));
            phoneState = RegisterVerifyState.VERIFY_FAILED;
            checkFlag = false;
        }
        else {
            // 正在校验手机号...
        	phoneState = RegisterVerifyState.VERIFING;
        }
        
        if (checkFlag) {
            // While the check runs, the delete icon gives way to the loading animation.
            // hideLoading restores both.
            phoneEdit.hideDeleteIcon();
            loadingView.setVisibility(View.VISIBLE);
            if (!loadingView.isLoading()) {
                loadingView.startLoading();
            }
            // 隐藏软件盘
            hideSoftKeyboard();
            
            // Offline, the state goes back to NOT_VERIFIED and the loading hint is removed, so the
            // next submit starts the check again.
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                showMessageDialog(this.getString(R.string.offline_dialog_title),
                        this.getString(R.string.network_error_hint));
                phoneState = RegisterVerifyState.NOT_VERIFIED;
                hideLoading();
                
            }
            else {
                // The number is sent as a one-element list under "msisdnList", with a login-type
                // header. The presenter is not kept in activePresenter.
                ArrayList<String> msisdnList = new ArrayList<String>();
                msisdnList.add(phoneNumber);
                Bundle params = new Bundle();
                CheckReaderUserPresenter checkReaderUserPresenter = new CheckReaderUserPresenter(
                        messageHandler);
                params.putStringArrayList("msisdnList", msisdnList);
                HashMap<String, String> flowHeaders = new HashMap<String, String>();
                flowHeaders.put("x-obletec-login-type", "3");
                params.putSerializable("headers", flowHeaders);
                checkReaderUserPresenter.sendRequest(params);
            }
        }
    }
    
    /**
     * Phone-page counterpart of hideUsernameLoading. It stops the animation only if it is running
     * and shows the delete icon again.
     */
    void hideLoading() {
        loadingView.setVisibility(View.GONE);
        if (loadingView.isLoading()) {
            loadingView.stopLoading();
        }
        phoneEdit.showDeleteIcon();
    }
    
    /**
     * An input field lost focus: its keyboard is closed.
     */
    void onFieldFocusLost(View view) {
        hideSoftInput(view);
    }

    /**
     * Drops the reference without calling release, unlike destroyPresenter.
     */
    void clearActivePresenter() {
        activePresenter = null;
    }

    /**
     * Releases the request that the progress dialog waited for.
     */
    void destroyPresenter() {
        // Releases the request before dropping it. With no pending request it does nothing.
        if (activePresenter != null) {
            activePresenter.release();
            activePresenter = null;
        }
    }

    /**
     * The resend countdown ended: the resend link is shown again.
     */
    void onCountdownFinished() {
        // Hiding the countdown views also makes the resend link visible again.
        setCountdownVisible(false);
    }

    void cancelCountdown() {
        // The timer may not exist yet if the verify page was never shown. The views are reset in
        // either case.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        setCountdownVisible(false);
    }

    public final void resetPhoneState() {
        // Returning to NOT_VERIFIED makes the next startRegister read the field again and start a
        // new check.
        phoneState = RegisterVerifyState.NOT_VERIFIED;
    }
    
    
    public final void resetUsernameState() {
        // Returning to NOT_VERIFIED makes the next checkUsernameStatus start a new server check.
        usernameState = RegisterVerifyState.NOT_VERIFIED;
    }
    
    /**
     * hide the soft keyboard of the given view
     */
    void hideSoftInput(View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    /**
     * check the entered username if it is not empty
     */
    void checkUsernameInput() {
        // The text is trimmed first, so a field holding only spaces starts no check and shows no
        // empty-name dialog.
        String username = usernameEdit.getText().toString().trim();
        if (!username.equals("")) {
            checkUsername(username);
        }
    }
    
    /**
     * open the security question page for the registered username
     */
    void startSecurityQuestion() {
        // Sends the trimmed username and the plain typed password. encodedUsername is set only by
        // submitUsernameRegister, so this depends on a submit having run. The result comes back
        // with request code 0.
        String username = usernameEdit.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        Intent intent = new Intent(context, MySpaceSetSecurityQuestionActivity.class);
        intent.putExtra("Username", username);
        intent.putExtra("strPassWord", password);
        intent.putExtra("strUserNameFront", encodedUsername);
        startActivityForResult(intent, 0);
    }
    
    /**
     * hide the loading hint of the username page
     */
    void hideUsernameLoading() {
        // Username-page counterpart of hideLoading. It restores the delete icon on usernameEdit
        // instead of phoneEdit.
        loadingView.setVisibility(View.GONE);
        if (loadingView.isLoading()) {
            loadingView.stopLoading();
        }
        usernameEdit.showDeleteIcon();
    }
    
    /**
     * show verification code input page
     */
    private void showVerifyCodePage() {
        hideSoftKeyboard();

        // The verify layout replaces the phone page. phoneEdit and passwordEdit still point at the
        // detached phone-page views.
        setContentView(R.layout.verification_code_input);

        // get the views
        verifyNumberText = (TextView) findViewById(R.id.verify_number);
        // The verify layout reuses the register_phonenumber id for its code input, so this field
        // is the code box, not the phone field.
        verifyCodeEdit = (RegisterEditTextWithDel) findViewById(R.id.register_phonenumber);
        verifyCodeEdit.setDrawables(null, null);
        // The login padding is applied on the left and right only. Top and bottom are set to 0.
        int padding = this.getResources().getDimensionPixelSize(
                R.dimen.login_EditText_padding);
        verifyCodeEdit.setPadding(padding, 
                0, 
                padding,
                0);
        countdownSecondsText = (TextView) findViewById(R.id.receive_tip_seconds);
        receiveTipText1 = (TextView) findViewById(R.id.receive_tip_text1);
        receiveTipText2 = (TextView) findViewById(R.id.receive_tip_text2);
        resendCodeTip = (TextView) findViewById(R.id.reget_code_tip);

        // set text
        String verifyNumber = "+86 " + phoneNumber;
        // The label shows the number with a fixed prefix added in front.
        verifyNumberText.setText(verifyNumber);
        // The label starts at "60", the same value setCountdownVisible(true) writes.
        countdownSecondsText.setText("60");
        
        // set listeners
        actionButton = (Button) findViewById(R.id.finish_register_button);
        // The finish button becomes actionButton, so the enable and disable calls in the response
        // handlers now act on it.
        actionButton.setOnClickListener(this);

        // The resend link stays hidden until the countdown ends or an error code hides the
        // countdown.
        resendCodeTip.setVisibility(View.GONE);
        resendCodeTip.setOnClickListener(this);
        resendCodeTip.setClickable(true);
        
        // start count down timer
        if (countDownTimer != null) {
            // Any earlier timer is cancelled before a new one replaces it, so two countdowns never
            // update the same views.
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // start() returns the timer itself, so the field holds the running instance.
        countDownTimer = new ResendCountDownTimer(WLanRegister.this).start();
        // pageMode is set last. setCountdownVisible only acts once it equals VERIFY_PAGE.
        pageMode = PageMode.VERIFY_PAGE;
    }
    
    /**
     * show username register page
     */
    private void showUsernamePage() {
        // The keyboard is hidden before the layout switch, as on the other pages.
        hideSoftKeyboard();
        
        setContentView(R.layout.wlan_register);
        
        usernameEdit = (RegisterEditTextWithDel) findViewById(R.id.register_username);
        usernameEdit.setDrawables(null, null);
        // The watcher is attached to the username field despite its name.
        usernameEdit.addTextChangedListener(new PasswordTextWatcher(this));
        
        // The username layout uses the same loading-hint id as the phone page, so loadingView is
        // rebound here.
        loadingView = (LoadingHintViewSmall) findViewById(R.id.checking_phonenumber_anim);
        
        verificationCodeEdit = (RegisterEditTextWithDel) findViewById(R.id.register_verification_code_edittext);
        verificationCodeEdit.setDrawables(null, null);
        verificationCodeEdit.setOnFocusChangeListener(new VerifyFocusListener(this));
        captchaImage = (ImageView) findViewById(R.id.verification_code_imageview);

        passwordField = (EditText4Password) findViewById(R.id.register_password);
        passwordField.setPasswordIcon(getResources().getDrawable(R.drawable.icon_password_hide),
                true);
        passwordField.addTextChangedListener(passwordWatcher);
        passwordField.setOnFocusChangeListener(new WLanRegisterFocusListener(this));
        
        agreementCheckBox = (CheckBox) findViewById(R.id.agreement_checkbox);
        protocolText = (TextView) findViewById(R.id.register_protocol_content);

        actionButton = (Button) findViewById(R.id.immediately_register);
        // A captcha is requested as soon as the page opens. Offline, this shows a dialog and sends
        // nothing. The request replaces activePresenter, and no progress dialog is shown on this
        // path.
        requestCaptcha();
        actionButton.setVisibility(View.VISIBLE);
        
        usernameEdit.setText("");
        usernameEdit.setFocusable(true);
        passwordField.setText("");
        verificationCodeEdit.setText("");
        // The refresh drawable is set as the image background, and a tap on the image requests a
        // new captcha.
        captchaImage.setBackgroundResource(R.drawable.verification_code_refresh);

        pageMode = PageMode.USERNAME_PAGE;
        
        // onTouch returns false, so these listeners leave the fields' normal touch handling in
        // place.
        usernameEdit.setOnTouchListener(this);
        passwordField.setOnTouchListener(this);
        passwordField.setPressed(false);
        verificationCodeEdit.setOnTouchListener(this);
        actionButton.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        protocolText.setOnClickListener(this);
    }
    
    /**
     * Sends the username registration. The username is URL-encoded for the header, the password is
     * hashed, and the captcha text goes along as verifyCode. The reply goes to captchaHandler, and
     * the button stays disabled behind a progress dialog until then.
     */
    final void submitUsernameRegister() {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String validateCode = verificationCodeEdit.getText().toString().trim();
        
        try {
            // Java requires every platform to support UTF-8, so this encode does not throw in
            // practice. If it did, encodedUsername would keep the value from an earlier call.
            encodedUsername = URLEncoder.encode(username, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The plain password is kept in the static field. Only its hash is put into the request
        // below.
        registerPassword = password;
        // LoginModel.getInstance is called before the static hashPassword, the same order the
        // phone register path uses.
        LoginModel.getInstance(this);
        password = LoginModel.hashPassword(registerPassword);

        Bundle params = new Bundle();
        HashMap<String, String> flowHeaders = new HashMap<String, String>();

        params.putBoolean("includeResponse", true);
        params.putString("password", password);
        params.putString("verifyCode", validateCode);
        // The header carries the URL-encoded username, unlike the phone path, which sends the raw
        // number.
        flowHeaders.put("x-obletec-msisdn", encodedUsername);
        params.putSerializable("headers", flowHeaders);

        activePresenter = new RegisterPresenter(captchaHandler);
        activePresenter.sendRequest(params);
        actionButton.setEnabled(false);
        
        showRegisterProgress();
    }
    
    /**
     * Returns true only when the username is verified and the password, the captcha, the agreement
     * and the network all pass. When the username is unverified and checkUsername starts a
     * request, checkUsername clears retryRegister, this method sets it again, and then returns
     * false behind a progress dialog.
     */
    final boolean checkUsernameStatus() {
        boolean checkUsernameStatus = false;
        
        Logger.debug(logTag, "CheckUsernameStatus = " + usernameState);
        switch(usernameState) {
            case NOT_VERIFIED:
                if (checkUsername(usernameEdit.getText().toString().trim())) {
                    // This runs after checkUsername has cleared the flag, so a started check
                    // leaves retryRegister true.
                    retryRegister = true;
                }
                checkUsernameStatus = false;
                break;
                
            case VERIFY_SUCCESSED:
                checkUsernameStatus = true;
                break;
                
            case VERIFING:
                // A check is already pending, so the submit is only marked to continue once the
                // reply arrives.
                retryRegister = true;
                checkUsernameStatus = false;
                break;
                
            case REGISTED:
                // 用户名已注册
            	showUsernameRegisteredDialog();
                usernameEdit.requestFocus();
                checkUsernameStatus = false;
                break;
                
            case VERIFY_FAILED:
                // 用户名错误
            	showMessageDialog(this.getString(R.string.default_title_text),
                        this.getString(R.string.register_username_text_hint));
                usernameEdit.requestFocus();
                checkUsernameStatus = false;
                break;
        }
        
        // 用户名验证验证通过，开始接着验证密码，验证码信息
        if (checkUsernameStatus) {
            String password = passwordField.getText().toString().trim();
            String validateCode = verificationCodeEdit.getText().toString().trim();
            // An empty password and one shorter than 6 characters get different messages. For
            // example, "abc12" has 5 characters and is rejected.
            if (password != null && !"".equalsIgnoreCase(password)) {
                if (password.length() < 6) {
                    // 密码位数不能少于6位...
                    checkUsernameStatus = false;
                    showMessageDialog(
                            this.getString(R.string.default_title_text),
                            this.getString(R.string.wlan_error_message_password_length_less_than_six));
                    // setFocusable does not move focus. The field only becomes focusable again.
                    passwordField.setFocusable(true);
                }
            }
            else {
                // 密码不能为空...
                checkUsernameStatus = false;
                showMessageDialog(
                        this.getString(R.string.default_title_text),
                        this.getString(R.string.wlan_error_message_empty_password));
                passwordField.setFocusable(true);
            }
            
            // 如果用户名、密码正确
            if (checkUsernameStatus) {
                // The captcha text must be non-empty. Its format is not checked here.
                if (validateCode != null && !"".equalsIgnoreCase(validateCode)) {
                    if (!agreementCheckBox.isChecked()) {
                        // 请先同意协议
                        checkUsernameStatus = false;
                        showMessageDialog(this.getString(R.string.default_title_text),
                                this.getString(R.string.register_agreement_text_hint));
                        usernameEdit.setFocusable(true);
                    }
                    // 根据网络重新设置标识状态
                    else if (!NetworkManager.getInstance().isNetworkAvailable()) {
                        checkUsernameStatus = false;
                        ToastUtil.showToastWithDuration(
                                WLanRegister.this,
                                ErrorMessages.getMessage("-2"), Toast.LENGTH_SHORT);
                    }
                }
                else {
                    checkUsernameStatus = false;
                    // 验证码不能为空...
                    showMessageDialog(this.getString(R.string.default_title_text),
                            this.getString(R.string.server_response_7110));
                    verificationCodeEdit.setFocusable(true);
                }
            }
        }
        // username check still running, show progress
        else if (retryRegister) {
            actionButton.setEnabled(false);
            showRegisterProgress();
        }
        
        return checkUsernameStatus;
    }
    
    /**
     * Gate for the phone path, driven by phoneState. NOT_VERIFIED reads and normalizes the field
     * and starts checkReaderUser with retryRegister set, and the accepted reply calls this again.
     * VERIFY_FAILED and REGISTED repeat their dialog without reading the field again until
     * resetPhoneState runs. For example, a first tap with 11 digits sends the check, the reply
     * with status "0" calls back in, and this time the password checks run.
     */
    void startRegister() {
        boolean startRegister = false;

        Logger.debug(logTag, "startRegister");
        
        Logger.debug(logTag, "CheckPhoneNumberStatus = " + phoneState);
        switch(phoneState) {
            case NOT_VERIFIED:
                // Only the NOT_VERIFIED branch reads the field, so edits made after a check have
                // no effect until the state is reset.
                phoneNumber = phoneEdit.getText().toString().trim();
                
                phoneNumber = StringUtil.normalize(phoneNumber);
                
                startRegister = false;
                
                // An empty normalized number gets a prompt and sends no request.
                if (phoneNumber.equals("")) {
                    showMessageDialog(this.getString(R.string.title_wrong_phonenumber),
                            this.getString(R.string.register_number_hint));
                    startRegister = false;
                }
                else {
                    Logger.debug(logTag, "Waiting for checkReaderUser result then restart startRegsiter");
                    retryRegister = true;
                    // retryRegister is set before the check starts, because handleRegisterResponse
                    // consults it when the reply arrives.
                    checkReaderUser();
                }
                
                break;
                
            case VERIFY_SUCCESSED:
                startRegister = true;
                break;
                
            case VERIFING:
                // A check is already running, so the submit is only recorded and continues when
                // its reply arrives.
                retryRegister = true;
                startRegister = false;
                break;
                
            case REGISTED:
                // 号码已注册
            	showPhoneRegisteredDialog();
                startRegister = false;
                phoneEdit.requestFocus();
                break;
                
            case VERIFY_FAILED:
                // 号码错误
            	showMessageDialog(this.getString(R.string.title_wrong_phonenumber),
                        this.getString(R.string.register_wrong_number));
                startRegister = false;
                phoneEdit.requestFocus();
                break;
        }
        
        // 手机号验证通过，开始校验密码信息
        if (startRegister) {
            // The password is trimmed and normalized before validation. plainPassword keeps the
            // result for the checks below.
            plainPassword = passwordEdit.getText().toString().trim();
            
            plainPassword = StringUtil.normalize(plainPassword);
            Logger.debug(logTag, "startRegister() strPassword = ******");
            // The flag is reused for the password result. Only the else branch below sets it back
            // to true.
            startRegister = false;
            // check the register input
            if (StringUtil.isEmpty(plainPassword)) {
                // 密码不能为空...
                showMessageDialog(this.getString(R.string.title_wrong_password),
                        this.getString(R.string.wlan_error_message_empty_password));
                passwordEdit.setFocusable(true);
                passwordEdit.requestFocus();
            }
            else if (plainPassword.length() < 6) {
                // 密码位数不能少于6位...
                showMessageDialog(this.getString(R.string.title_wrong_password),
                        this.getString(R.string.password_length_invalid));
                passwordEdit.setFocusable(true);
                passwordEdit.requestFocus();
            }
            else {
                // 密码验证成功
                startRegister = true;
            }
            
            // 如果密码正确
            if (startRegister) {
                // The agreement is checked last, just before the SMS code request.
                if (!agreementCheckBox.isChecked()) {
                    // 请先同意协议
                    showMessageDialog(this.getString(R.string.default_title_text),
                            this.getString(R.string.register_agreement_text_hint));
                }
                else {
                    fetchSmsVerifyCode(smsVerifyCodeAction);
                }
            }
        }
    }
    
    /**
     * Only acts on the verify page, where these views belong. true shows the countdown reset to
     * "60" and hides the resend link; false does the opposite.
     */
    private void setCountdownVisible(boolean flag) {
        if (pageMode == PageMode.VERIFY_PAGE) {
            if (flag) {
                countdownSecondsText.setVisibility(View.VISIBLE);
                countdownSecondsText.setText("60");
                receiveTipText1.setVisibility(View.VISIBLE);
                receiveTipText2.setVisibility(View.VISIBLE);
                resendCodeTip.setVisibility(View.GONE);
            }
            else {
                countdownSecondsText.setVisibility(View.GONE);
                receiveTipText1.setVisibility(View.GONE);
                receiveTipText2.setVisibility(View.GONE);
                resendCodeTip.setVisibility(View.VISIBLE);
                
            }
        }
    }

    
    /**
     * The action string selects the request. smsVerifyCodeAction asks for an SMS code for
     * phoneNumber, and registerAction sends the phone registration with the typed code. Both ifs
     * are checked independently, so the two strings must stay different. Offline, neither request
     * is sent.
     */
    private void fetchSmsVerifyCode(String action) {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
        	showMessageDialog(this.getString(R.string.offline_dialog_title),
                    this.getString(R.string.network_error_hint));
        }
        else {
            // hide keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                // getCurrentFocus can return null, and any exception here is swallowed so that
                // hiding the keyboard never stops the request.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            catch (Exception e) {
            }
            if (action.equalsIgnoreCase(smsVerifyCodeAction)) {
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    showMessageDialog(this.getString(R.string.offline_dialog_title),
                            this.getString(R.string.network_error_hint));
                }
                else {
                    // The number is the normalized value that startRegister stored.
                    String num = phoneNumber;
                    Bundle params = new Bundle();
                    params.putString("msisdn", num);
                    params.putString("verifyCodeType", "7");
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("x-obletec-msisdn", num);
                    params.putSerializable("hesders", headers);
                    
                    Logger.debug(logTag, "payMsisdn: " + num + ", verifyCodeType: 7, "
                            + "x-obletec-msisdn: " + LoginModel.getMsisdn());
                    
                    // A null presenter means the phone page was never shown, and then nothing is
                    // sent.
                    if (phonePresenter != null) {
                        phonePresenter.sendRequest(params);
                        // On the phone page this call does nothing, because pageMode is not
                        // VERIFY_PAGE. On a resend it immediately shows the countdown at "60"
                        // again.
                        setCountdownVisible(true);
                        // On the phone page the register button is disabled. On the verify page
                        // the resend link is disabled instead.
                        if (pageMode == PageMode.PHONE_PAGE) {
                            actionButton.setEnabled(false);
                        }
                        else {
                            resendCodeTip.setEnabled(false);
                        }
                        showRegisterProgress();
                    }
                }
            }
            if (action.equalsIgnoreCase(registerAction)) {
                // The password is read again from the phone-page field, which keeps its text after
                // the layout switch.
                String password = passwordEdit.getText().toString().trim();

                if (verifyCode == null || "".equalsIgnoreCase(verifyCode)) {
                    verificationCodeEdit.setFocusable(true);
                }
                else {
                    
                    if (!NetworkManager.getInstance().isNetworkAvailable()) {
                        ToastUtil.showToastWithDuration(WLanRegister.this,
                                ErrorMessages.getMessage("-2"), Toast.LENGTH_SHORT);
                    }
                    else {
                        // The plain password is kept in registerPassword, and only its hash goes
                        // into the request.
                        registerPassword = password;
                        LoginModel.getInstance(this);
                        password = LoginModel.hashPassword(
                                password);
                        
                        Bundle params = new Bundle();
                        HashMap<String, String> flowHeaders = new HashMap<String, String>();

                        params.putBoolean("includeResponse", true);
                        params.putString("password", password);
                        params.putString("verifyCode", verifyCode);

                        // The header carries the number as it is, without the URL encoding the
                        // username path uses.
                        flowHeaders.put("x-obletec-msisdn", phoneNumber);
                        params.putSerializable("headers", flowHeaders);
                        // The request is kept in activePresenter so that destroyPresenter and
                        // onDestroy can release it. Its reply goes to messageHandler.
                        activePresenter = new RegisterPresenter(messageHandler);
                        activePresenter.sendRequest(params);
                        
                        actionButton.setEnabled(false);
                        showRegisterProgress();
                    }
                }
            }
        }
    }

    /**
     * check the validation of the username and ask the server whether it is in use
     * 
     * @param num the username
     * @return true if the server check was started
     */
    boolean checkUsername(String num) {
        // Stays false unless a server check is actually sent. Callers use this result to decide
        // whether to wait.
        boolean isAccountInUse = false;
        if (num == null || "".equals(num)) {
        	showMessageDialog(
                    this.getString(R.string.default_title_text),
                    this.getString(R.string.register_name_null));
            usernameEdit.setFocusable(true);
        }
        else {
            boolean checkUsernameResult = true;
            // Names shorter than 5 characters are rejected; for example, "abcd" fails.
            if (num.length() < 5) {
            	showMessageDialog(this.getString(R.string.default_title_text),
                        this.getString(R.string.register_username_counterror));
                // The call stack is logged to show which caller triggered the length failure.
                Logger.debug(logTag, Logger.getStackTraceString(new Throwable()));
                checkUsernameResult = false;
            }
            else {
                // Names made only of digits are rejected; for example, "12345" fails. The empty
                // match of this pattern cannot occur, because empty names return earlier.
                if (Pattern.compile("[0-9]*").matcher(num).matches()) {
                	showMessageDialog(this.getString(R.string.default_title_text),
                            this.getString(R.string.register_username_numbererror));
                    checkUsernameResult = false;
                }
                else {
                    // Allowed characters are CJK ideographs in the range U+4E00 to U+9FA5, ASCII
                    // letters, digits, underscore, dot and @. For example, "user.name@x" passes
                    // and "user name" fails on the space.
                    String pattern = "[\\u4E00-\\u9FA5\\w._@]*";
                    if (!Pattern.compile(pattern).matcher(num).matches()) {
                        checkUsernameResult = false;
                        showMessageDialog(
                                this.getString(R.string.default_title_text),
                                this.getString(R.string.register_username_text_hint));
                    }
                }
            }
            
            // A rejected name only makes the field focusable again. The dialog has already
            // explained the reason.
            if (!checkUsernameResult) {
                usernameEdit.setFocusable(true);
            }
            else {
                // Offline, only a toast is shown and the method returns false, so the caller does
                // not wait for a reply.
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    ToastUtil.showToastWithDuration(
                            WLanRegister.this,
                            ErrorMessages.getMessage("-2"), Toast.LENGTH_SHORT);
                }
                else {
                    Bundle params = new Bundle();
                    params.putString("accountName",
                            num);
                    // The check presenter is not stored in activePresenter. Its reply goes to
                    // usernameCheckHandler.
                    new CheckAccountInUsePresenter(usernameCheckHandler)
                            .sendRequest(params);
                    
                    usernameEdit.hideDeleteIcon();
                    loadingView.setVisibility(View.VISIBLE);
                    if (!loadingView.isLoading()) {
                        loadingView.startLoading();
                    }
                    // The flag is cleared here. checkUsernameStatus sets it again after this
                    // returns true.
                    retryRegister = false;
                    isAccountInUse = true;
                }
            }
        }
        return isAccountInUse;
    }
    
    /**
     * request a validateCode
     */
    final boolean requestCaptcha() {
        // Returns whether a captcha request was sent. The caller in onClick opens the progress
        // dialog only when it was.
        boolean requestFlag = false;
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
        	showMessageDialog(this.getString(R.string.offline_dialog_title),
                    this.getString(R.string.network_error_hint));
        }
        else {
            Bundle params = new Bundle();
            params.putString("type", typeCode);
            params.putString("accountName", "");
            // The new presenter replaces whatever request activePresenter held before.
            activePresenter = new VerificationsPresenter(captchaRequestHandler);
            activePresenter.sendRequest(params);
            requestFlag = true;
        }
        return requestFlag;
    }
    
    /**
     * show the register progress dialog
     */
    private void showRegisterProgress() {
        // Each call creates and shows a new dialog and stores it in progressDialog.
        Logger.debug(logTag, "showRegisterProgressDialog");
        hideSoftKeyboard();
        progressDialog = new LoadingDialog(this, false);
        progressDialog.setListener(new WLanRegisterProgressCancelListener(this));
        progressDialog.show();
    }
    
    /**
     * dismiss the register progress dialog
     */
    final void dismissRegisterProgress() {
        Logger.debug(logTag, "dismissRegisterProgressDialog");
        // Does nothing when no dialog is open, so response handling can call it whether or not one
        // was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the touched field still handles it.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, and several ids belong to different layouts. Only the page
        // currently shown can deliver its own ids.
        switch (v.getId()) {
            case R.id.register_protocol_content:
                Intent protocolIntent = new Intent(WLanRegister.this,
                        RegisterAgreePage.class);
                startActivity(protocolIntent);
                break;
            case R.id.register_button:
                startRegister();
                break;
            
            case R.id.register_by_username_button:
                showUsernamePage();
                break;
            
            case R.id.reget_code_tip:
                // The receiver is unregistered first. A successful resend registers it again
                // through handleRegisterResult.
                unregisterSmsReceiver();
                fetchSmsVerifyCode(smsVerifyCodeAction);
                break;
            
            case R.id.finish_register_button:
                Logger.debug(logTag, "registPhoneNumber");
                boolean subOk = false;
                
                // 解绑短信验证码接收器
                unregisterSmsReceiver();
                
                // CountDownTimer.cancel does not call onFinish, so onFinish is called directly to
                // run the timer's end-of-countdown step. The timer exists because this button is
                // only on the verify page.
                countDownTimer.cancel();
                countDownTimer.onFinish();
                
                verifyCode = verifyCodeEdit.getText().toString().trim();
                
                verifyCode = StringUtil.normalize(verifyCode);
                Logger.debug(logTag, "registPhoneNumber() strVerificationCode = ******");
                if (verifyCode == null || verifyCode.equals("")) {
                	showMessageDialog(this.getString(R.string.titile_wrong_code),
                            this.getString(R.string.verify_code_hint));
                }
                else {
                    // The code must have exactly 6 characters after normalization. For example,
                    // "12345" is rejected.
                    if ((verifyCode.length() != 6)) {
                    	showMessageDialog(this.getString(R.string.titile_wrong_code),
                                this.getString(R.string.register_wrong_code));
                    }
                    else {
                        subOk = true;
                    }
                }
                if (subOk) {
                    fetchSmsVerifyCode(registerAction);
                }
                break;
            
            // Tapping the captcha image opens the progress dialog only when a request was actually
            // sent.
            case R.id.verification_code_imageview:
                 // 隐藏软件盘
                hideSoftKeyboard();
                if (requestCaptcha()) {
                    showRegisterProgress();
                }
                break;
                
            case R.id.immediately_register:
                // Submission happens only when every check in checkUsernameStatus passes.
                if (checkUsernameStatus()) {
                    submitUsernameRegister();
                }
                break;
        }
    }
    
   
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, and only the up event acts.
        // All other keys get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 如果BACK键被刚按下时，检测不做处理
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // 如果软件盘正处于展开状态
                if (!hideSoftKeyboard()) {
                    // 软件盘处于关闭状态，进行页面退出等后续操作
                    switch (RegisterStateMap.stateIndexMap[pageMode - 1]) {
                        case 1:
                            showPhoneNumberPage();
                            break;
                        case 2:
                            showPhoneNumberPage();
                            break;
                        default:
                            finish();
                            break;
                    }
                }
            }
        }
        else {
            // Keys other than back keep the platform's default dispatch.
            return super.dispatchKeyEvent(event);
        }
        
        return true;
    }
    
    
    /**
     * hide the soft keyboard
     * 
     * @return true if there is soft keyboard
     */
    final boolean hideSoftKeyboard() {
        // Returns true when a back press should count as closing the keyboard: either it was open
        // and is hidden now, or it closed less than 500 ms ago. For example, the keyboard closes
        // at time t and a back key is released at t + 200 ms. The press is consumed and the flag
        // is cleared, so a second press at t + 300 ms acts on the page.
        Logger.info("softStatus", "pre:" + lastSoftKeyboardVisible + ", current:"
                + softKeyboardVisible);
        if (softKeyboardVisible) {
            // 只要键盘展开就收缩键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = this.getCurrentFocus();
            if (null != currentFocus) {
                Logger.debug(logTag, "Current focus is " + currentFocus);
                // Focus is cleared before the keyboard is hidden, using the focused view's window
                // token.
                currentFocus.clearFocus();
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // The flag is cleared at once instead of waiting for the layout callback, so a second
            // call right away returns false unless the grace window applies.
            softKeyboardVisible = false;
            return true;
        }
        else {
            // 软件盘被隐藏
            // 软件盘刚被隐藏后的短时间内，仍视为键盘已处理
            if (lastSoftKeyboardVisible) {
                long divideTime = System.currentTimeMillis() - lastSoftKeyboardTime;
                Logger.info("divideTime", String.valueOf(divideTime));
                if (divideTime < 500) {
                    lastSoftKeyboardVisible = false;
                    return true;
                }
            }
            
            return false;
        }
    }
    
    /**
     * 返回按钮实现 CMActivity 的回调
     */
    @Override
    public void onBackClickListener() {
        // The title-bar back button uses the same page mapping as the back key, but for other
        // values it delegates to CMActivity instead of calling finish.
        hideSoftKeyboard();
        
        switch (RegisterStateMap.stateIndexMap[pageMode - 1]) {
            case 1:
                showPhoneNumberPage();
                break;
            case 2:
                showPhoneNumberPage();
                break;
            default:
                super.onBackClickListener();
                break;
        }
    }

    @Override
    public final void onResult(boolean visible) {
        // Records the previous visibility and the time of the change before storing the new value.
        // hideSoftKeyboard depends on all three.
        Logger.debug(logTag, "onSoftKeyBoardVisible = " + visible);
        lastSoftKeyboardTime = System.currentTimeMillis();
        lastSoftKeyboardVisible = softKeyboardVisible;
        softKeyboardVisible = visible;
    }
    
    /**
     * Shows a single-button dialog with the given title and message. The keyboard is hidden first
     * so it does not cover the dialog.
     */
    public final void showMessageDialog(String title, String message) {
        this.hideSoftKeyboard();
        ReaderDialog readerDialog = new ReaderDialog(this.context,
                0);
        readerDialog.setTitleText(title);
        readerDialog.setMessageText(message);
        int innerPadding = (int) this.context.getResources().getDimension(
                R.dimen.cmreader_dialog_text_padding);
        readerDialog.setMessagePadding(innerPadding, innerPadding, innerPadding,
                innerPadding);
        // The confirm button gets a FocusOnDismissListener built with this activity and the
        // dialog.
        readerDialog.setPositiveButton(R.string.button_confirm,
                new FocusOnDismissListener(this, readerDialog));
        readerDialog.show();
    }
    
    /**
     * show the dialog with existing phone
     */
    private void showPhoneRegisteredDialog() {
        // Two-button dialog for a number that is already registered. The positive button uses
        // RetrieveBySmsClickListener and the negative button uses FinishOnDismissListener, each
        // built with this activity and the dialog.
        this.hideSoftKeyboard();
        ReaderDialog readerDialog = new ReaderDialog(this.context, 2);
        readerDialog.setTitleText(this.getString(R.string.title_phone_registed));
        readerDialog.setMessageText(this.getString(R.string.phonenumber_was_registed));
        int innerPadding = (int) this.context.getResources().getDimension(
                R.dimen.cmreader_dialog_text_padding);
        readerDialog.setMessagePadding(innerPadding, innerPadding, innerPadding,
                innerPadding);
        readerDialog.setPositiveButton(R.string.button_reset_password,
                new RetrieveBySmsClickListener(this, readerDialog));
        readerDialog.setNegativeButton(R.string.landing,
                new FinishOnDismissListener(this, readerDialog));
        readerDialog.show();
    }
    
    /**
     * show the dialog with existing username
     */
    public final void showUsernameRegisteredDialog() {
        // Username counterpart of showPhoneRegisteredDialog. It shows the register_response_7072
        // text and uses RetrieveByUsernameClickListener and DismissFinishClickListener for its two
        // buttons.
        this.hideSoftKeyboard();
        ReaderDialog readerDialog = new ReaderDialog(this.context,
                2);
        readerDialog.setTitleText(this
                .getString(R.string.default_title_text));
        readerDialog.setMessageText(this
                .getString(R.string.register_response_7072));
        int innerPadding = (int) this.context.getResources().getDimension(
                R.dimen.cmreader_dialog_text_padding);
        readerDialog.setMessagePadding(innerPadding, innerPadding, innerPadding,
                innerPadding);
        readerDialog.setPositiveButton(R.string.button_reset_password,
                new RetrieveByUsernameClickListener(this, readerDialog));
        readerDialog.setNegativeButton(R.string.landing,
                new DismissFinishClickListener(this, readerDialog));
        readerDialog.show();
    }
}
