/*
 * Runs a three-step password reset inside one activity by swapping layouts: a phone entry page
 * requests an SMS verification code, a code page checks a six-character code while a countdown
 * runs, and a reset page sends a new hashed password. pageState records which layout is current,
 * and the click handler, back handling and setCodeTimerVisible all branch on it; view fields are
 * only meaningful for the layout that bound them. Presenters are built with handler, and the
 * public handleRequestResult and handleResponse turn result codes into error dialogs, a move to
 * the code page, or, on success, finishing this and the related retrieval pages. A static instance
 * gives the static dialog helpers and other pages access to the live activity.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.SmsVerifyCodePresenter;
import com.obletec.bplusc.presenter.ResetPasswordPresenter;
import com.obletec.bplusc.presenter.model.ReaderUserInfo;
import com.obletec.bplusc.presenter.media.ResultParser;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.EditText4Password;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.RegisterEditTextWithDel;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * This class is describe the SMS Code Retrieve Password page
 * You can get SMS code by input the mobile number
 *
 */
public class SMSCodeRetrievePassword extends CMActivity implements View.OnClickListener, ResultCallback{

    /**
     *  The tag of SMSCodeRetrievePassword.
     */
    private final String tag  = "SMSCodeRetrievePassword";
    /**
     * The current instance of SMSCodeRetrievePassword.
     */
    static SMSCodeRetrievePassword instance  = null;
    /**
     * The status of the page
     */
    private int                  stage          = 0;
    /**
     * The mobile number of the user
     */
    private String               phoneNumber;
    /**
     * The verify code input by the user
     */
    private String               verifyCode;
    /**
     * The login password
     */
    private String               password;

    /**
     * The loading dialog view
     */
    LoadingDialog progressDialog = null;

    /**
     *  Flag for soft keyboard visibility.
     */
    private boolean              softKeyboardVisible = false;

    /**
     * Last soft keyboard visibility.
     */
    boolean lastSoftKeyboardVisible = false;


    /**
     * mobile number input by the user
     */
    TextView                    phoneNumberText;
    /**
     * Get the password by phone number button
     */
    Button                      findPasswordButton;
    /**
     * Reset the password button
     */
    Button                      resetPasswordButton;
    /**
     *  Get the password by security question text.
     */
    private TextView            findPasswordByProtectedText;
    /**
     *  The phone number the verification code is sent to.
     */
    private TextView            verifyNumberText;
    /**
     *  The number of seconds to resend a verification code.
     */
    TextView                    receiveTipSeconds;
    /**
     *  The hint of resend verification code.
     */
    private TextView            regetCodeTip;
    /**
     *  Wordings of resend verification code.
     */
    private TextView            receiveTipText1;
    /**
     *  Wordings of resend verification code.
     */
    private TextView            receiveTipText2;
    /**
     *  Verification code EditText.
     */
    RegisterEditTextWithDel registerPhoneEdit;
    /**
     *  Finish register button.
     */
    Button                      finishRegisterButton;
    /**
     *  Reset password EditText.
     */
    private EditText4Password          newPasswordEdit;
    /**
     *  Confirmed reset password EditText.
     */
    private EditText4Password          confirmPasswordEdit;

    /**
     * Started by showVerificationCodePage and cancelled on leaving the code page, on accepting a
     * code, and in onDestroy.
     */
    private CountDownTimer               codeTimer;

    /**
     * A PageState value naming the layout on screen; it is set only after that layout's views are
     * bound.
     */
    private int pageState;

    /**
     * Fed by the global layout listener added in onCreate; visibility changes arrive in onResult.
     */
    private SoftKeyboardHelper softKeyboardWatcher = null;

    /**
     * Presenter for the latest request; each new request replaces it, and clearPresenter drops it.
     */
    AbsPresenter presenter = null;

    /**
     * Time of the last keyboard visibility change, compared with the clock in hideSoftKeyboard.
     */
    private long                            lastSoftKeyboardTime;

    /**
     * Username from the launching Intent; when it is non-empty it replaces the phone number shown
     * on the phone entry page.
     */
    private String   username = "";

    /* Handler for request results. */
    Handler handler = new SmsCodeHandler(this);

    /**
     * Registered for incoming SMS only after a code request succeeds; unregisterSmsReceiver
     * tolerates the case where it was never registered.
     */
    private BroadcastReceiver smsReceiver = new SmsReceiver(this);

    /* Helpers used by the handler and listeners. */

    static void dismissProgressDialog(SMSCodeRetrievePassword activity) {
        Logger.debug("SMSCodeRetrievePassword", "dismissRegisterProgressDialog");
        // Nulling the field after dismissing makes a second call a no-op, so callers need not
        // track whether the dialog is still showing.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    /**
     * Re-enables the buttons disabled while a request ran. Each button is null-checked because
     * only the layouts already shown have bound theirs, and onDestroy nulls all of them.
     */
    static void enableButtons(SMSCodeRetrievePassword activity) {
        if (activity.findPasswordButton != null) {
            activity.findPasswordButton.setEnabled(true);
        }
        if (activity.finishRegisterButton != null) {
            activity.finishRegisterButton.setEnabled(true);
        }
        if (activity.resetPasswordButton != null) {
            activity.resetPasswordButton.setEnabled(true);
        }
    }

    /**
     * Drops the presenter; the null return lets a caller clear its own reference in the same
     * expression.
     */
    static AbsPresenter clearPresenter(SMSCodeRetrievePassword activity) {
        activity.presenter = null;
        return null;
    }

    /**
     * Hides the countdown and shows the resend tip, but only while the code page is shown, as
     * setCodeTimerVisible requires.
     */
    static void hideCodeTimer(SMSCodeRetrievePassword activity) {
        activity.setCodeTimerVisible(false);
    }

    /**
     * Forgets the progress dialog without dismissing it, unlike dismissProgressDialog.
     */
    static LoadingDialog clearProgressDialog(SMSCodeRetrievePassword activity) {
        activity.progressDialog = null;
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(tag, "onCreate");
        // Must precede super.onCreate and any setContentView, because Android rejects window
        // features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        final Intent intent = this.getIntent();
        // Number used to pre-fill the phone entry page; it may be null when the extra is absent.
        phoneNumber = intent.getStringExtra("PhoneNumber");
        setContentView(R.layout.get_password_by_phone);

        // Finish a previous instance.
        if (instance != null && instance != this) {
            // Keeps a single live instance, because the static instance is the context for the
            // dialogs and is looked up by the success handling.
            instance.finish();
            instance = null;
        }

        Logger.info(tag, "initData");
        instance = this;
        stage = 1;

        // Username passed by the calling page.
        username = getIntent().getStringExtra("Username");

        // Binds the phone entry views and sets pageState, which the back handling and timer logic
        // read later.
        showGetPasswordPage();

        // Watch the soft keyboard visibility.
        softKeyboardWatcher = new SoftKeyboardHelper(this);
        View decorView = getWindow().getDecorView();
        // The listener reports keyboard show and hide to softKeyboardWatcher, with this activity
        // as the ResultCallback that receives onResult.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new SoftKeyboardLayoutListener(softKeyboardWatcher, decorView, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops the view references of all three layouts, whichever were bound.
        phoneNumberText = null;
        findPasswordButton = null;
        findPasswordByProtectedText = null;
        verifyNumberText = null;
        registerPhoneEdit = null;
        regetCodeTip = null;
        finishRegisterButton = null;
        newPasswordEdit = null;
        confirmPasswordEdit = null;
        resetPasswordButton = null;

        stage = 0;

        // The helper swallows the error Android raises when the receiver was never registered or
        // was already unregistered.
        unregisterSmsReceiver();
        smsReceiver = null;

        // Stops any countdown that is still running.
        if (codeTimer != null) {
            codeTimer.cancel();
        }

        progressDialog = null;
        super.onDestroy();
    }

    public void onClick(View v) {
        String pwd = null;
        String cfmPwd = null;
        switch (v.getId()) {
            // find password button
            case R.id.find_password_button: {
                // Sends the code request for whatever number phoneNumberText holds.
                requestVerifyCode();
                break;
            }
            // find password by security question
            case R.id.find_password_by_protected: {
                hideSoftKeyboard();
                // Starts the security-question flow and leaves this page in the back stack; a
                // successful reset later finishes NonMobileUserRetrievePassword too.
                Intent intent = new Intent(instance, NonMobileUserRetrievePassword.class);
                startActivity(intent);
                break;
            }
             // reset password
            case R.id.reset_password_button: {
                // Checks run in order and only the first failure is shown: empty new password, new
                // password shorter than 6, empty confirmation, confirmation shorter than 6, then a
                // mismatch. For example, a new password of "abc12" (5 characters after trim) fails
                // the length check before the confirmation is looked at.
                boolean pwdValid = true;
                pwd = newPasswordEdit.getText().toString().trim();
                cfmPwd = confirmPasswordEdit.getText().toString().trim();

                if (StringUtil.isEmpty(pwd)) {
                    pwdValid = false;
                    showErrorDialog(getString(R.string.title_wrong_password),
                            getString(R.string.wlan_error_message_empty_password));
                    newPasswordEdit.setFocusable(true);
                    newPasswordEdit.requestFocus();
                } else if (pwd.length() < 6) {
                    pwdValid = false;
                    showErrorDialog(getString(R.string.title_wrong_password),
                            getString(R.string.password_length_invalid));
                    newPasswordEdit.setFocusable(true);
                    newPasswordEdit.requestFocus();
                } else if (StringUtil.isEmpty(cfmPwd)) {
                    pwdValid = false;
                    showErrorDialog(getString(R.string.title_wrong_password),
                            getString(R.string.wlan_error_message_empty_password));
                    confirmPasswordEdit.setFocusable(true);
                    confirmPasswordEdit.requestFocus();
                } else if (cfmPwd.length() < 6) {
                    pwdValid = false;
                    showErrorDialog(getString(R.string.title_wrong_password),
                            getString(R.string.password_length_invalid));
                    confirmPasswordEdit.setFocusable(true);
                    confirmPasswordEdit.requestFocus();
                } else if (!pwd.equals(cfmPwd)) {
                    pwdValid = false;
                    showErrorDialog(
                            getString(R.string.title_wrong_password),
                            getString(R.string.error_check_againPassword));
                    newPasswordEdit.setText("");
                    confirmPasswordEdit.setText("");
                }

                if (pwdValid) {
                    // Connectivity is checked only after validation, so input errors are reported
                    // even when offline.
                    boolean isNetwork1 = NetworkManager.getInstance().isNetworkAvailable();
                    if (isNetwork1 == false) {
                        showErrorDialog(getString(R.string.offline_dialog_title),
                                getString(R.string.network_error_hint));
                        return;
                    }
                    password = pwd;
                    // getInstance is called with this activity before the static hash, and its
                    // return value is not kept.
                    LoginModel.getInstance(this);
                    String hashedPassword = LoginModel.hashClientPassword(password);
                    Bundle hashMap = new Bundle();
                    hashMap.putString("password", hashedPassword);
                    // verifyCode was stored when the code page accepted it; the reset request
                    // carries it with type "0".
                    hashMap.putString("verifyCode", this.verifyCode);
                    hashMap.putString("verifyCodeType", "0");
                    HashMap<String, String> httpHeaders = new HashMap<>();
                    // The phone number travels in a header map stored under the key "hesders", not
                    // as a body field.
                    httpHeaders.put("x-obletec-msisdn", phoneNumber);
                    hashMap.putSerializable("hesders", httpHeaders);
                    Logger.debug("CMActivity", "x-obletec-msisdn: " + phoneNumber + ", verifyCodeType: "
                            + this.verifyCode);
                    presenter = new ResetPasswordPresenter(handler);
                    presenter.sendRequest(hashMap);
                    // Disabling the button and showing the progress dialog stop a second submit
                    // while the request runs.
                    resetPasswordButton.setEnabled(false);
                    showProgressDialog();
                    return;
                }
                break;
            }
             // resend the verify code
            case R.id.reget_code_tip: {
                // Resend goes through the same path as the first send. phoneNumberText still
                // points at the phone entry view bound before the layout changed, so it keeps the
                // number typed there.
                requestVerifyCode();
                break;
            }
            case R.id.finish_register_button: {
                // A non-empty code must be exactly 6 characters after trimming: "12345" shows the
                // wrong-code dialog, "" shows the hint dialog, and "123456" passes. Only the
                // length is checked here; the code is sent later with the reset request, where
                // result 7110 shows the wrong-code dialog.
                boolean verifyCodeValid = true;
                verifyCode = registerPhoneEdit.getText().toString().trim();
                if (verifyCode != null && !verifyCode.equals("")) {
                    if (verifyCode.length() != 6) {
                        verifyCodeValid = false;
                        showErrorDialog(getString(R.string.titile_wrong_code),
                                getString(R.string.register_wrong_code));
                    }
                } else {
                    verifyCodeValid = false;
                    showErrorDialog(getString(R.string.titile_wrong_code), getString(R.string.verify_code_hint));
                }
                if (verifyCodeValid) {
                    // Stops the countdown and SMS listening before switching to the reset layout,
                    // whose views are bound next.
                    codeTimer.cancel();
                    unregisterSmsReceiver();
                    hideSoftKeyboard();
                    setContentView(R.layout.reset_password);
                    newPasswordEdit = (EditText4Password) findViewById(R.id.reset_password);
                    confirmPasswordEdit = (EditText4Password) findViewById(R.id.confirm_new_password);
                    newPasswordEdit.setPasswordIcon(getResources().getDrawable(R.drawable.icon_password_hide), true);
                    confirmPasswordEdit.setPasswordIcon(
                            getResources().getDrawable(R.drawable.icon_password_hide), true);
                    resetPasswordButton = (Button) findViewById(R.id.reset_password_button);
                    resetPasswordButton.setOnClickListener(this);
                    // Setting the state only after binding lets the back key and timer logic treat
                    // the reset layout as current.
                    pageState = PageState.RESET_PASSWORD;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void onResult( boolean onSoftKeyBoardVisible) {
        Logger.debug("SMSCodeRetrievePassword", "onSoftKeyBoardVisible is " + onSoftKeyBoardVisible);
        // Keeps the previous visibility and the time of the change, so hideSoftKeyboard can tell
        // whether a back press has just closed the keyboard.
        lastSoftKeyboardTime = System.currentTimeMillis();
        lastSoftKeyboardVisible = softKeyboardVisible;
        softKeyboardVisible = onSoftKeyBoardVisible;
    }

    /**
     *
     * User requirement the verify code.
     *
     */
    private void requestVerifyCode() {
        boolean isNetwork1 = NetworkManager.getInstance().isNetworkAvailable();
        if (isNetwork1 == false) {
            showErrorDialog(getString(R.string.offline_dialog_title), getString(R.string.network_error_hint));
        }  else {
			presenter = new SmsVerifyCodePresenter(handler);
			Bundle hashMap = new Bundle();
			// msisdn is added only when the text is non-empty. phoneNumber follows the typed text,
			// so the code page and the reset header use the number actually entered.
			if (phoneNumberText.getText().toString() != null
					&& !"".equals(phoneNumberText.getText().toString())) {
				hashMap.putString("msisdn", phoneNumberText.getText().toString());
				phoneNumber = phoneNumberText.getText().toString();
			}
			hashMap.putString("verifyCodeType", "8");
			hashMap.putBoolean("isMiguPlatformRequest", true);
			presenter.sendRequest(hashMap);
			// Only takes effect on the code page; from the phone entry page setCodeTimerVisible
			// returns at once.
			setCodeTimerVisible(true);
			// Blocks repeat taps while the request runs.
			findPasswordButton.setEnabled(false);
			showProgressDialog();
        }
    }

    /**
     *  Handle the user status response.
     * @param msg pass the parameter to the message.
     * @return
     *       true if the response was parsed
     *       false if request failed
     */
    public final boolean handleRequestResult(Message msg) {
        String errorCode = null;
        boolean handleStatus = false;
        errorCode = String.valueOf(msg.arg1);
        // what 0 returns false with no dialog. Otherwise arg1 holds the result code, converted to
        // text for the comparisons.
        if (msg.what == 0) {
            handleStatus = false;
        } else if ((errorCode == null) || errorCode.equals("-1")
                || errorCode.equalsIgnoreCase("-2")
                ||errorCode.equalsIgnoreCase("7071")) {
            showErrorDialog(getString(R.string.offline_dialog_title),
                        getString(R.string.network_error_hint));
            handleStatus = false;
        }else if (msg.arg1 == 7072) {
            ResponseData rData = (ResponseData) msg.obj;
            if (rData == null) {
                showErrorDialog(getString(R.string.offline_dialog_title),
                        getString(R.string.network_error_hint));
                handleStatus = false;
            } else {
                new ResultParser();
                ArrayList<ReaderUserInfo> arrayList = ResultParser.parse(rData);
                if (arrayList.size() == 1) {
                    ReaderUserInfo userInfo = arrayList.get(0);
                    String status = userInfo.getStatus();
                    // phone number not registered
                    if (status.equals("0")) {
                        showNotRegisteredDialog();
                    } else if ((status.equals("1")) || (status.equals("2"))) {
                       requestVerifyCode();
                    } else if (status.equals("-1")) {
                        // Phone number error
                        showErrorDialog(getString(R.string.title_wrong_phonenumber),
                                getString(R.string.register_wrong_number));
                    }
                }
                handleStatus = true;
            }
        } else {
            // Any other code is shown as a network error and returns false.
            showErrorDialog(getString(R.string.offline_dialog_title), getString(R.string.network_error_hint));
            handleStatus = false;
        }
        return handleStatus;
    }

    /**
     *  Handle verify code and reset password response.
     *
     * @param errorCode pass the error code to the Response
     * @param requestType verify code request mode
     * @return true if handle response
     *            false if not handle response
     */
    public final boolean handleResponse(String errorCode, int requestType) {
        boolean isHandled = true;
        // Type 0 returns true at once, without looking at errorCode.
        if (requestType == 0) {
            return isHandled;
        }

        // Null, "-1", "-2" and "7071" count as network failures for every request type and return
        // false. All other codes return true, whatever dialog they lead to.
        if ((errorCode == null)
                || errorCode.equals("-1")
                || errorCode.equalsIgnoreCase("-2")
                ||errorCode.equalsIgnoreCase("7071")) {
            isHandled = false;
            showErrorDialog(getString(R.string.offline_dialog_title), getString(R.string.network_error_hint));
        } else {
            switch (requestType) {
                case 33: {// verify code request
                    if (errorCode.equalsIgnoreCase("0")) {
                        // The SMS receiver is registered only after the server accepts the
                        // request. Priority 1000 orders it ahead of lower-priority receivers of
                        // this broadcast.
                        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                        filter.setPriority(1000);
                        registerReceiver(smsReceiver, filter);
                        showVerificationCodePage();
                    } else if (errorCode.equalsIgnoreCase("2010")) {
                        showErrorDialog(getString(R.string.title_wrong_phonenumber),
                                 getString(R.string.invalid_phonenumber));
                    } else if (errorCode.equalsIgnoreCase("7188")) {
                        // On the code page, failures 7188 and 4006 swap the countdown for the
                        // resend tip straight away.
                        setCodeTimerVisible(false);
                        showErrorDialog(getString(R.string.request_error_title),
                                getString(R.string.get_verify_code_failed));
                    }else if (errorCode.equalsIgnoreCase("4006")) {
                        setCodeTimerVisible(false);
                        showErrorDialog(getString(R.string.titile_wrong_code),
                                getString(R.string.get_verify_code_limit_error));
                    }else if (errorCode.equalsIgnoreCase("7073")) {
						showNotRegisteredDialog();
					}else {
                        // Unlisted codes show the message ErrorMessages maps to that code.
                        showErrorDialog(getString(R.string.request_error_title),
                                ErrorMessages.getErrorMessage(errorCode));
					}
                    break;
                }
                case 120: { // Reset password
                    if (errorCode == null || errorCode.equals("-1")
                    		|| errorCode.equalsIgnoreCase("-2")
                    		||errorCode.equalsIgnoreCase("7071")) {
                        showPasswordErrorDialog(getString(R.string.offline_dialog_title),
                                getString(R.string.network_error_hint));
                        break;
                    }
                    // On success it finishes this activity, then NonMobileUserRetrievePassword
                    // after resetting its login state, then PasswordSecurityQuestionValidate, then
                    // whatever the static instance holds. Each of the others is finished only if
                    // its static instance is set.
                    if (errorCode.equals("0")) {
                        ToastUtil.showToastWithDuration(this, getString(R.string.toast_password_modify_success), Toast.LENGTH_LONG);
                        hideSoftKeyboard();
                        finish();
                        if (NonMobileUserRetrievePassword.getInstance() != null) {
                            NonMobileUserRetrievePassword.getInstance().resetLoginState();
                            NonMobileUserRetrievePassword.getInstance().finish();
                        }
                        if (PasswordSecurityQuestionValidate.getInstance() != null) {
                            PasswordSecurityQuestionValidate.getInstance().finish();
                        }
                        if (SMSCodeRetrievePassword.getInstance() != null) {
                            SMSCodeRetrievePassword.getInstance().finish();
                        }
                    } else if (errorCode.equals("7118")) {
                        // Reset-page errors use showPasswordErrorDialog, whose confirm button gets
                        // a DialogCancelClickListener in place of the dismiss listener used by
                        // showErrorDialog.
                        showPasswordErrorDialog(getString(R.string.title_wrong_password),
                                getString(R.string.password_length_invalid));
                    } else if (errorCode.equalsIgnoreCase("7110")) {
                        showPasswordErrorDialog(getString(R.string.titile_wrong_code),
                                getString(R.string.register_wrong_code));
                    } else if ("4008".equalsIgnoreCase(errorCode)) {
                        showPasswordErrorDialog(getString(R.string.title_wrong_password),
                                getString(R.string.weak_password));
                    }  else {
                        showPasswordErrorDialog(getString(R.string.default_title_text),
                                ErrorMessages.getErrorMessage(errorCode));
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return isHandled;
    }

    /**
     * Unregister verification code broadcast receiver.
     */
    private void unregisterSmsReceiver() {
        // Android throws IllegalArgumentException for a receiver that is not registered, which
        // happens before any code was sent or after an accepted code already unregistered it; the
        // exception is logged and ignored.
        try {
            unregisterReceiver(smsReceiver);
        }  catch (IllegalArgumentException e) {
            Logger.info("CMActivity",e.toString());
        }
    }

    /**
     *  Set the visible of the code timer countdown view.
     *
     * @param visible a flag to set(or unset) visbility
     */
    final void setCodeTimerVisible(boolean visible) {
        // The countdown views are bound only by showVerificationCodePage, so on any other page
        // this returns without touching them.
        if (pageState != PageState.VERIFICATION_CODE) {
            return;
        }
        if (visible) {
            receiveTipSeconds.setVisibility(View.VISIBLE);
            // The shown seconds restart at 60 each time the countdown is made visible.
            receiveTipSeconds.setText("60");
            receiveTipText1.setVisibility(View.VISIBLE);
            receiveTipText2.setVisibility(View.VISIBLE);
            regetCodeTip.setVisibility(View.GONE);
        } else {
            receiveTipSeconds.setVisibility(View.GONE);
            receiveTipText1.setVisibility(View.GONE);
            receiveTipText2.setVisibility(View.GONE);
            regetCodeTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the activity most recently created; the static dialogs and the success handling
     * reach the live page through it.
     */
    public static SMSCodeRetrievePassword getInstance() {
        return instance;
    }


    /**
     *  Get password page.
     */
    private void showGetPasswordPage() {
        hideSoftKeyboard();
        // Re-inflating rebinds the phone entry views every time, including on back navigation from
        // the code page.
        setContentView(R.layout.get_password_by_phone);
        setTitleBarCancleVisibility(View.VISIBLE);
        phoneNumberText = (TextView) findViewById(R.id.find_password_number);
        phoneNumberText.setText(phoneNumber);
        if (getResources().getDisplayMetrics().widthPixels == 1440) {
            phoneNumberText.setPadding(25, 0, 47, 0);
        } else {
            phoneNumberText.setPadding(15, 0, 34, 0);
        }
        if (phoneNumber != null && !phoneNumber.equals("")) {
            phoneNumberText.setText(phoneNumber);
        }
        findPasswordButton = (Button) findViewById(R.id.find_password_button);
        findPasswordByProtectedText = (TextView) findViewById(R.id.find_password_by_protected);
        findPasswordButton.setOnClickListener(this);
        findPasswordByProtectedText.setOnClickListener(this);

        // A password typed earlier is discarded when returning to the first page.
        if (password != null) {
            password = "";
        }
        // Cancels the countdown but keeps the object; showVerificationCodePage replaces it on the
        // next send.
        if (codeTimer != null) {
            Logger.debug("CMActivity", "cancel codeTimer = " + codeTimer.toString());
            codeTimer.cancel();
        }
        pageState = PageState.GET_PASSWORD;
        // A non-empty username overrides the phone number set above.
        if (!StringUtil.isEmpty(username)) {
            if (phoneNumberText != null) {
                phoneNumberText.setText(username);
            }
        }
    }

    /**
     *  Verify Code page.
     */
    private void showVerificationCodePage() {
        hideSoftKeyboard();
        // The previous state decides the work. From the code page the views are reused; from the
        // phone entry page they are bound fresh; in both cases a new countdown starts. From any
        // other page, such as reset via back, the layout is rebuilt but no countdown starts and
        // the resend tip is shown.
        boolean fromGetPassword = pageState == PageState.GET_PASSWORD;
        boolean fromSelf = pageState == PageState.VERIFICATION_CODE;
        if (fromSelf == false) {
            setContentView(R.layout.verification_code_input);
            verifyNumberText = (TextView) findViewById(R.id.verify_number);
            registerPhoneEdit = (RegisterEditTextWithDel) findViewById(R.id.register_phonenumber);
            registerPhoneEdit.setDrawables(null, null);
            int paddingLeft = getResources().getDimensionPixelSize(R.dimen.register_edittext_rtimg_padding);
            registerPhoneEdit.setPadding(paddingLeft, 0, 10, 0);
            regetCodeTip = (TextView) findViewById(R.id.reget_code_tip);
            receiveTipSeconds = (TextView) findViewById(R.id.receive_tip_seconds);
            receiveTipText1 = (TextView) findViewById(R.id.receive_tip_text1);
            receiveTipText2 = (TextView) findViewById(R.id.receive_tip_text2);
            finishRegisterButton = (Button) findViewById(R.id.finish_register_button);
            regetCodeTip.setOnClickListener(this);
            finishRegisterButton.setOnClickListener(this);
            finishRegisterButton.setText(getString(R.string.next_step));
            String number = "+86 " + phoneNumber;
            verifyNumberText.setText(number);
        }
        regetCodeTip.setVisibility(View.GONE);
        if (fromGetPassword || fromSelf) {
            regetCodeTip.setOnClickListener(this);
            regetCodeTip.setClickable(true);
            // Any earlier timer is cancelled before a new one starts, so two countdowns never run
            // at once.
            if (codeTimer != null) {
                codeTimer.cancel();
                codeTimer = null;
            }
            codeTimer = new SmsCountDownTimer(this).start();
            Logger.debug("CMActivity", "codeTimer = " + codeTimer.toString());
            pageState = PageState.VERIFICATION_CODE;
        } else {
            pageState = PageState.VERIFICATION_CODE;
            // pageState must be set first, or setCodeTimerVisible would return without showing the
            // resend tip.
            setCodeTimerVisible(false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events are consumed in both directions and acted on only on release; every
        // other key goes to the default dispatch.
        boolean isHandled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            Logger.debug(tag, "Back key event.");
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // A release that closes the keyboard, or comes within 500 ms of it closing, does
                // only that. Otherwise ModeSwitchMap.modeMap, indexed by pageState - 1, picks the
                // target: 2 returns to phone entry, 3 to the code page, and anything else finishes
                // the activity.
                if (hideSoftKeyboard() == false) {
                    switch (ModeSwitchMap.modeMap[pageState - 1]) {
                        // Back get password page.
                        case 2: {
                            showGetPasswordPage();
                            break;
                        }
                        case 3: {
                            showVerificationCodePage();
                            break;
                        }
                        default: {
                            finish();
                            break;
                        }
                    }
                }
            }
        } else {
            isHandled = super.dispatchKeyEvent(event);
        }
        return isHandled;
    }

    @Override
    public void onBackClickListener() {
        // Same mapping as the back key, but the title-bar back always navigates, even when it also
        // hid the keyboard, and its default case defers to CMActivity.
        hideSoftKeyboard();
        switch (ModeSwitchMap.modeMap[pageState - 1]) {
            case 2: {
                showGetPasswordPage();
                break;
            }
            case 3: {
                showVerificationCodePage();
                break;
            }
            default: {
                super.onBackClickListener();
                break;
            }
        }
    }

    private boolean hideSoftKeyboard() {
        // Returns true when the keyboard was open and is now hidden, or when it closed less than
        // 500 ms ago. For example, if it closed 300 ms ago, divideTime is 300, the call returns
        // true once and clears lastSoftKeyboardVisible, so the next call returns false.
        boolean isHandled = true;
        Logger.info("softStatus","pre:" +lastSoftKeyboardVisible+", current:"+softKeyboardVisible);
        if (softKeyboardVisible) {

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusView = getCurrentFocus();
            Logger.debug("SMSCodeRetrievePassword", "Current focus is " + focusView);
            if (focusView != null) {
                focusView.clearFocus();
                // Hiding needs the focused view's window token; with no focus, only the flag below
                // is cleared.
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Cleared at once instead of waiting for onResult, so an immediate second call returns
            // false.
            softKeyboardVisible = false;
        } else {
            isHandled = false;
            if (lastSoftKeyboardVisible) {
                long divideTime = (System.currentTimeMillis() - lastSoftKeyboardTime);
                Logger.info("divideTime", String.valueOf(divideTime));
                if (divideTime < 500) {
                    lastSoftKeyboardVisible = false;
                    isHandled = true;
                }
            }
        }
        return isHandled;
    }

    /**
     * Static, so it uses the static instance, not this, as the dialog context and for the padding
     * dimension; onCreate must have set instance first.
     */
    private static void showErrorDialog(String title, String message) {
        ReaderDialog dialog = new ReaderDialog(instance, 0);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setMessageLineSpacing();
        int margin = (int)instance.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        dialog.setMessagePadding(margin, margin, margin, margin);
        dialog.setPositiveButton(R.string.button_confirm, new DialogDismissClickListener(dialog));
        dialog.show();
        return;
    }

    /**
     * Same layout as showErrorDialog; only the confirm listener differs.
     */
    private static void showPasswordErrorDialog(String title, String message) {
        ReaderDialog dialog = new ReaderDialog(instance, 0);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setMessageLineSpacing();
        int margin = (int)instance.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        dialog.setMessagePadding(margin, margin, margin, margin);
        dialog.setPositiveButton(R.string.button_confirm, new DialogCancelClickListener(dialog));
        dialog.show();
        return;
    }

    /**
     * Show Progress Dialog.
     */
    private void showProgressDialog() {
        Logger.debug("SMSCodeRetrievePassword", "showRegisterProgressDialog");
        // The keyboard is hidden first so it does not stay over the loading dialog.
        hideSoftKeyboard();
        // Each call builds a new dialog and overwrites progressDialog, so dismissProgressDialog
        // reaches only the latest one.
        progressDialog = new LoadingDialog(this, false);
        progressDialog.setListener(new ProgressCancelListener(this));
        progressDialog.show();
    }

    private void showNotRegisteredDialog(){
        ReaderDialog dialog = new ReaderDialog(instance, 0);
        dialog.setTitleText(getString(R.string.title_wrong_phonenumber));
        dialog.setMessageText(getString(R.string.qxt_phonenumber_not_registed));
        dialog.setMessageLineSpacing();
        int margin = (int)instance.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        dialog.setMessagePadding(margin, margin, margin, margin);
        // The confirm listener receives this activity as well as the dialog, unlike the listeners
        // of the plain error dialogs.
        dialog.setPositiveButton(R.string.qxt_not_register_confirm,new DialogClearClickListener(this,dialog));
        dialog.show();
    }

    @Override
    public void onCancleClickListener() {
        // The title-bar cancel closes the whole flow, whichever page is shown.
        finish();
    }

}
