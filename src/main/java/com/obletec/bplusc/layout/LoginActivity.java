/*
 * Builds the login screen in code and starts one of several login paths through LoginModel, each
 * time first putting up a non-cancellable loading dialog and passing loginHandler for the result.
 * Results end in handleLoginResult, which on success may store the credentials, notifies the
 * one-shot LoginCallback, requests user info and closes the screen. Static flags and the static
 * instance let other code see whether the screen is in front and which path started the login. The
 * enterprise field shows a list of enterprises read from ErrorMessages while it has focus.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnoto.client.R;
import com.obletec.bplusc.presenter.ExperienceAccountPresenter;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoadingDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.model.EnterpriseInfo;
import com.obletec.bplusc.presenter.model.EnterpriseListObject;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;

import java.util.ArrayList;

/**
 * 登录界面：账号密码登录、短信登录、游客登录、第三方登录
 */
public class LoginActivity extends CMActivity implements View.OnFocusChangeListener {
    private static final String TAG = "LoginActivity";

    /**
     * Set in onCreate and cleared in onDestroy; other code reaches the live screen through
     * getInstance, which returns null when none exists.
     */
    private static LoginActivity instance;

    /** 登录界面是否在前台（LoginModel 据此决定把结果发给界面） */
    public static boolean active = false;
    /**
     * Set when SMS direct login starts; cleared by a successful result or when the back key closes
     * the screen.
     */
    public static boolean fromSmsDirectLogin = false;
    /**
     * Set by the login button before startLogin and cleared at the start of every
     * handleLoginResult, so it marks a button-started login that has not yet reported a result.
     */
    public static boolean loginStarted = false;
    public static boolean fromSwitchAccount = false;
    /**
     * Set when a password login starts, whether typed or with an experience account.
     */
    public static boolean manualLogin = false;
    public static boolean isRelogin = false;
    public static boolean fromSettings = false;

    /** 两次长度提示之间的最短间隔 */
    private static final long LENGTH_HINT_INTERVAL = 2000;
    /**
     * Starts at zero, so the first length hint always shows, because the current time is far more
     * than 2000 ms past the epoch.
     */
    private long lastLengthHintTime = 0;

    Context context;
    /**
     * Set true at the start of onDestroy, before the dialog is dismissed and the receiver is
     * unregistered.
     */
    boolean destroyed = false;
    boolean keyboardVisible = false;

    EditText accountInput;
    EditText passwordInput;
    EditText verifyInput;
    EditText msisdnInput;
    EditText enterpriseEdit;
    View clearButton;
    boolean clearButtonEnabled = true;
    boolean accountLocked = false;
    private Button loginButton;

    ListView enterpriseList;
    TextView resultTip;
    TextView noResultTip;
    /**
     * Backing list of the enterprise adapter; refreshEnterpriseList refills this same list, and
     * its size decides whether the list view may show.
     */
    ArrayList allEnterprises = new ArrayList();
    ArrayList matchedEnterprises = new ArrayList();
    EnterpriseListAdapter enterpriseAdapter;
    String searchText;
    /** 1：按企业编码输入；2：搜索列表 */
    int searchMode = 1;

    String password;
    /** 账号密码登录的账号，登录成功后与密码一起加密保存 */
    String account;
    LoginCallback callback;
    LoginModel clientSession;
    LoadingDialog loadingDialog;

    /**
     * -100 means nothing is pending; handleLoginResult ignores a what of -100, and resetInputState
     * restores both values to it.
     */
    int pendingWhat = -100;
    int pendingArg = -100;
    boolean pendingFlag = false;

    /** LoginModel 的登录结果 */
    Handler loginHandler;
    /** 加载框走完后（200）回到这里处理结果 */
    Handler paymentHandler;
    /** 加载框及失败对话框的事件 */
    Handler failureHandler;
    Handler bannerHandler;
    Handler responseHandler;
    private LoginResultReceiver resultReceiver;
    private KeyboardVisibilityListener keyboardListener;

    public static LoginActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        active = true;

        // The handlers are created before initView and before the receiver, so every later login
        // call and loading dialog gets a non-null handler.
        loginHandler = new LoginMessageHandler(this);
        paymentHandler = new LoginStatusHandler(this);
        failureHandler = new LoginEventHandler(this);
        bannerHandler = new FreeReadingTipHandler(this);
        responseHandler = new LoginResponseHandler(this);
        // The success branch of handleLoginResult and the back key null the callback after calling
        // it, so success or cancel reaches it once; failures leave it set.
        callback = LoginManager.getCallback();
        clientSession = LoginModel.getInstance(this);

        // initView must run first: the steps below use accountInput, passwordInput and
        // enterpriseList, which it creates.
        initView();

        // Registered only after the views exist, and unregistered in onDestroy.
        resultReceiver = new LoginResultReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evnoto.client.WLANRAPIDLOGIN.LOADING");
        filter.addAction("cmwap_login_successcom.evnoto.client");
        filter.addAction("cmwap_login_failcom.evnoto.client");
        filter.addAction("get_enterprise_successcom.evnoto.client");
        filter.addAction("get_enterprise_failcom.evnoto.client");
        registerReceiver(resultReceiver, filter);

        if (getIntent().getBooleanExtra("clearEditText", false)) {
            accountInput.setText("");
            passwordInput.setText("");
        }
        // Fills the list with whatever ErrorMessages already holds; an empty result keeps the list
        // hidden when the field gets focus.
        refreshEnterpriseList();
        // 免费阅读提示
        accountInput.post(new PendingMessageRunnable(this));
    }

    /**
     * Builds every view in code inside a ScrollView and wires its listeners. The enterprise list
     * is fixed at 200 dp, for example 400 px at density 2.0. The last step, refreshInputState,
     * sets the login button's starting state once all inputs exist.
     */
    private void initView() {
        ScrollView scroll = new ScrollView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(root);

        enterpriseEdit = new EditText(this);
        enterpriseEdit.setSingleLine(true);
        enterpriseEdit.setHint("请输入企业代码");
        enterpriseEdit.addTextChangedListener(new EnterpriseSearchWatcher(this));
        // 选中企业后列表收起；再在框里输入时，列表随焦点重新列出匹配的企业
        enterpriseEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onFocusChange(enterpriseEdit, enterpriseEdit.hasFocus());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        enterpriseEdit.setOnFocusChangeListener(this);
        root.addView(enterpriseEdit);
        resultTip = new TextView(this);
        resultTip.setText("请选择企业");
        resultTip.setVisibility(View.GONE);
        root.addView(resultTip);
        noResultTip = new TextView(this);
        noResultTip.setText(R.string.not_search_1);
        noResultTip.setVisibility(View.GONE);
        root.addView(noResultTip);
        enterpriseList = new ListView(this);
        enterpriseList.setVisibility(View.GONE);
        // 选中的企业：页面地址与请求头使用它，并保存供下次启动读取
        enterpriseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EnterpriseInfo info = (EnterpriseInfo) parent.getItemAtPosition(position);
                enterpriseEdit.setText(info.getEnterpriseCode());
                ErrorMessages.enterpriseId = info.getEnterpriseName();
                AppPrefs.setEnterprisedId(ErrorMessages.enterpriseId);
                enterpriseList.setVisibility(View.GONE);
            }
        });
        // 滚动视图里的列表只量出第一行：给它能显示几行的高度
        root.addView(enterpriseList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (200 * getResources().getDisplayMetrics().density)));

        accountInput = new EditText(this);
        accountInput.setSingleLine(true);
        accountInput.setHint("请输入账号");
        // The saved account is set before AccountNameWatcher is added, so prefilling does not
        // trigger it.
        String savedAccount = AppPrefs.getExperienceAccount();
        if (!StringUtil.isEmpty(savedAccount)) {
            accountInput.setText(savedAccount);
        }
        accountInput.addTextChangedListener(new AccountNameWatcher(this));
        root.addView(accountInput);
        clearButton = new Button(this);
        ((Button) clearButton).setText("清除");
        // Starts hidden; clicking it empties both the account field and the password field.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountInput.setText("");
                passwordInput.setText("");
            }
        });
        root.addView(clearButton);

        msisdnInput = new EditText(this);
        msisdnInput.setInputType(InputType.TYPE_CLASS_PHONE);
        msisdnInput.setHint("请输入手机号码");
        msisdnInput.setVisibility(View.GONE);
        root.addView(msisdnInput);

        passwordInput = new EditText(this);
        passwordInput.setSingleLine(true);
        passwordInput.setHint("请输入密码");
        // The text class combined with the password variation masks the typed characters.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.addTextChangedListener(new LoginAccountWatcher(this));
        passwordInput.setOnEditorActionListener(new PasswordEditorListener(this));
        root.addView(passwordInput);

        verifyInput = new EditText(this);
        verifyInput.setHint("请输入验证码");
        verifyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        verifyInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        verifyInput.setVisibility(View.GONE);
        root.addView(verifyInput);

        loginButton = new Button(this);
        loginButton.setText("登录");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before startLogin; if a field is empty, startLogin returns without a
                // request, and the flag then stays set until the next handleLoginResult.
                loginStarted = true;
                startLogin();
            }
        });
        root.addView(loginButton);

        Button smsButton = new Button(this);
        smsButton.setText("短信登录");
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsLogin();
            }
        });
        root.addView(smsButton);

        Button visitorButton = new Button(this);
        visitorButton.setText("游客登录");
        visitorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitorLogin();
            }
        });
        root.addView(visitorButton);

        // 体验账号：取得账号后由 LoginMessageHandler（125）登录
        Button experienceButton = new Button(this);
        experienceButton.setText("体验账号登录");
        experienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                new ExperienceAccountPresenter(loginHandler).sendRequest();
            }
        });
        root.addView(experienceButton);

        // The third-party button exists only when a token is saved, and nothing on this screen
        // adds or removes it later.
        if (AppPrefs.getTpAuthToken() != null) {
            Button tpButton = new Button(this);
            tpButton.setText("第三方账号登录");
            tpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    LoginModel.getInstance(context).tpAuthLogin(true, loginHandler);
                }
            });
            root.addView(tpButton);
        }

        setContentView(scroll);
        keyboardListener = new KeyboardVisibilityListener(this);
        scroll.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        // loginButton exists now, so this sets its first state: it is disabled unless both fields
        // already have text. For example, a prefilled account with an empty password leaves it
        // disabled.
        refreshInputState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears active, so it is set again on every resume, not only in onCreate.
        active = true;
        accountInput.postDelayed(new ShowKeyboardRunnable(this), 300);
    }

    /**
     * 是否显示长度超限提示（两秒内只提示一次）
     */
    static boolean shouldShowLengthToast(LoginActivity activity) {
        // A true result moves lastLengthHintTime to now. With the last hint at t, a call at t +
        // 1500 ms returns false, exactly t + 2000 ms is still false, and t + 2100 ms returns true.
        long now = System.currentTimeMillis();
        if (now - activity.lastLengthHintTime > LENGTH_HINT_INTERVAL) {
            activity.lastLengthHintTime = now;
            return true;
        }
        return false;
    }

    static boolean isLengthHintEnabled(LoginActivity activity) {
        // Not a pure check: it calls shouldShowLengthToast, so it also restarts the two-second
        // window, and a following call within that time returns false.
        return shouldShowLengthToast(activity);
    }

    /**
     * 锁定账号时恢复为保存的账号
     */
    static void refreshAccountInput(LoginActivity activity) {
        // A null saved account leaves the field as it is. setText fires the field's text watchers
        // again; once the text matches, the equality check stops further changes, and the cursor
        // moves to the end of the restored text.
        String saved = AppPrefs.getExperienceAccount();
        if (saved != null && !saved.equals(activity.accountInput.getText().toString())) {
            activity.accountInput.setText(saved);
            activity.accountInput.setSelection(saved.length());
        }
    }

    /**
     * 输入变化后：登录按钮只在账号和密码都有内容时可用
     */
    final void refreshInputState() {
        // loginButton is created late in initView; the null check lets this run from callbacks
        // that fire earlier. Lengths are raw, so spaces alone count as content here even though
        // userPasswordLogin trims the account.
        if (loginButton != null) {
            loginButton.setEnabled(accountInput.length() > 0 && passwordInput.length() > 0);
        }
    }

    final void resetInputState() {
        pendingWhat = -100;
        pendingArg = -100;
        refreshInputState();
    }

    /**
     * 企业列表（get_enterprise_success 后刷新）
     */
    final void refreshEnterpriseList() {
        // The same list object stays the adapter's data. A null result from ErrorMessages, or a
        // null enterprise list inside it, leaves the list empty, which keeps the list view hidden
        // in onFocusChange.
        allEnterprises.clear();
        EnterpriseListObject list = ErrorMessages.getEnterpriseList();
        if (list != null && list.getEnterprises() != null) {
            allEnterprises.addAll(list.getEnterprises());
        }
        // A new adapter is set each time, so the list view shows the refilled data.
        enterpriseAdapter = new EnterpriseListAdapter(this, context, allEnterprises);
        enterpriseList.setAdapter(enterpriseAdapter);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == enterpriseEdit) {
            // Shown only when the enterprise field has focus and at least one enterprise is
            // loaded; losing focus always hides it.
            enterpriseList.setVisibility(hasFocus && allEnterprises.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    final void startLogin() {
        userPasswordLogin();
    }

    /**
     * 账号密码登录
     */
    final void userPasswordLogin() {
        // Only the account is trimmed; the password is used exactly as typed. Both are kept in
        // fields so that handleLoginResult can save them after a type-3 login.
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString();
        if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
            // An empty account or password ends here, with no dialog and no request.
            return;
        }
        manualLogin = true;
        showProgressDialog();
        LoginModel.setCredentials(account, password);
        LoginModel.getInstance(this).userPasswordLogin(true, loginHandler, account, password);
    }

    final void loginWithExperienceAccount(String accountName, String pwd) {
        // Same steps as userPasswordLogin, but the given values are neither trimmed nor checked
        // for emptiness.
        manualLogin = true;
        account = accountName;
        password = pwd;
        showProgressDialog();
        LoginModel.setCredentials(accountName, pwd);
        LoginModel.getInstance(this).userPasswordLogin(true, loginHandler, accountName, pwd);
    }

    private void smsLogin() {
        // Set before the request, so the flag is already up when the result arrives.
        fromSmsDirectLogin = true;
        showProgressDialog();
        LoginModel.getInstance(this).smsDirectLogin(loginHandler);
    }

    private void visitorLogin() {
        showProgressDialog();
        LoginModel.getInstance(this).visitorLogin(true, loginHandler);
    }

    /**
     * 失败对话框中选择重试
     */
    final void continueLogin() {
        // With both fields filled, the typed credentials are tried again; otherwise LoginModel's
        // auto login runs.
        if (accountInput.length() > 0 && passwordInput.length() > 0) {
            userPasswordLogin();
        } else {
            showProgressDialog();
            LoginModel.getInstance(this).autoLogin(true, loginHandler);
        }
    }

    final void showProgressDialog() {
        // Any earlier dialog is dismissed first, so only one loading dialog is tracked at a time.
        dismissProgressDialog();
        loadingDialog = new LoadingDialog(failureHandler);
        // Not cancellable, so the user cannot dismiss it while the request runs.
        loadingDialog.setCancellable(false);
        try {
            // Showing through the fragment manager can throw, for example after the activity state
            // has been saved. The error is printed, and the caller's login request still goes out.
            loadingDialog.show(getSupportFragmentManager(), "loading");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void dismissProgressDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.cancelLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulled even if cancelLoading threw, so repeated calls do nothing.
            loadingDialog = null;
        }
    }

    /**
     * 加载框结束后处理 LoginModel 的结果：1-3 成功，4 服务器无效，5 错误码
     */
    final void handleLoginResult(int what, int arg) {
        Logger.info(TAG, "handleLoginResult what=" + what + ",arg=" + arg);
        // Cleared for every result, including the ignored -100.
        loginStarted = false;
        // Trace: what 2 runs the success branch and closes the screen, and what 5 with arg 12
        // shows the failure dialog for 12. What 4 shows a toast, what 6 with arg 12 calls
        // onLoginFail("12") if a callback is set, and what -100 does nothing further.
        if (what == 1 || what == 2 || what == 3) {
            fromSmsDirectLogin = false;
            isRelogin = false;
            // Credentials are saved only for login type 3; other types leave the stored account
            // and password unchanged.
            if (LoginModel.getInstance(this).getLoginType() == 3) {
                // 自动登录、重新登录和远程登录读回这里保存的账号密码；修改密码后也存下新密码
                AppPrefs.setRememberPassword();
                AppPrefs.setEptAccountNumber(account);
                AppPrefs.setEptPassword(password);
            }
            // The callback is nulled after onLoginSuccess and execute, so a second success result
            // cannot call it again.
            if (callback != null) {
                callback.onLoginSuccess();
                callback.execute();
                callback = null;
            }
            Bundle bundle = new Bundle();
            // The user info request goes out with an empty bundle, and its reply goes to
            // responseHandler even though the screen finishes right after.
            new com.obletec.bplusc.presenter.UserInfoPresenter(responseHandler).sendRequest(bundle);
            setResult(RESULT_OK);
            finish();
        } else if (what == 5) {
            LoginDialogs.showLoginFailedDialog(this, arg, failureHandler);
        } else if (what == 4) {
            // The toast text is looked up by key in ErrorMessages.
            ToastUtil.showToast(this, ErrorMessages.getErrorMessage("7070"));
        } else if (what != -100) {
            if (callback != null) {
                callback.onLoginFail(String.valueOf(arg));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the flow as cancelled: the callback hears onCancel once, and the event is
        // consumed so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (callback != null) {
                callback.onCancel();
                callback = null;
            }
            fromSmsDirectLogin = false;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        active = false;
        dismissProgressDialog();
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // printed and teardown continues.
            unregisterReceiver(resultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared only when it still points here, so a newer screen created before this one is
        // destroyed stays reachable through getInstance.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
