/*
 * Routes a requested screen or a login callback through an auto-login step before acting on it.
 * One shared instance keeps the pending Intent, a mode number that picks the target tab or
 * activity, and a loadingStatus that holds a login outcome arriving while a request is still being
 * set up. handleIntent, handleIntentWithMode and handleLoginCallback store the request.
 * dispatchLoadingStatus then acts on the stored status, and dispatchPendingIntent opens the
 * target. Handler objects built here call back into the handle* methods with login, upgrade and
 * server results. The same object also uploads terminal data, loads switch configuration into
 * pushConfig, requests personal data and the ticket balance, and builds several dialogs.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginDialogs;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.PersonInfoLoader;
import com.obletec.bplusc.presenter.DescriptionsPresenter;
import com.obletec.bplusc.presenter.UploadTerminalInfoPresenter;
import com.obletec.bplusc.presenter.UserTicketInfoPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.TerminalInfo;
import com.obletec.bplusc.presenter.parser.DescriptionsParser;
import com.obletec.bplusc.presenter.parser.PersonalDataParser;
import com.obletec.bplusc.presenter.parser.TerminalInfoParser;
import com.obletec.bplusc.presenter.parser.UserTicketInfoParser;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.reader.ReaderPositionInfo;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.CoinRainView;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.JSWebView;
import com.ophone.dm.android.ObleTecManager;
import com.ophone.dm.android.listener.OnPBalanceListener;
import com.ophone.dm.android.listener.OnTaskFinishCallBackListener;
import com.ophone.net.request.HttpRequest;
import com.ophone.net.request.HttpRequestManager;
import com.evnoto.client.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class IntentDispatcher {
    /**
     * Shared instance; release() sets it to null, which makes LoginMessageHandler drop its
     * messages and makes the next getInstance() build a fresh object.
     */
    static IntentDispatcher instance;
    private final String TAG = "LocalLoginUtil";
    private String errorMessage;
    public FloatWindowManager dataLoader;
    com.obletec.bplusc.login.LoadingDialog loadingFragment;
    LoginModel loginManager;
    GetResultTask webLoader;
    CoinRainView progressDialog;
    /**
     * Push switch value; it starts as "1", is replaced by the server value in
     * handleDescriptionsResult, and the value "0" turns push off there.
     */
    static public String pushSwitch = "1"; 
	/**
	 * Field initializers run before the constructor body, so this handler already exists when the
	 * constructor passes it to DescriptionsPresenter; uploadTerminalInfo also passes it to its
	 * presenter.
	 */
	public Handler mainHandler = new MessageDispatchHandler(this);

	com.obletec.bplusc.bookshelf.LoginCallback loginCallback;

	/**
	 * Mode read by dispatchPendingIntent: 1 shows the initial tab, 2 starts launchIntent, 4 shows
	 * the personal tab, 5 the news tab, 6 the read tab; 3 has no branch of its own, so only the
	 * callback step runs.
	 */
	private int loginMode;
	
	private ReaderPositionInfo ticketInfo;
    /**
     * Used when a launch intent carries needUserPermission, or when a callback request finds the
     * session no longer valid.
     */
    private com.obletec.bplusc.login.LoginCallback permissionCallback = new LoginCallbackAdapter(this);
    private boolean geTuiStarted = false;
    OnPBalanceListener balanceListener = new PBalanceListener(this);
    OnTaskFinishCallBackListener taskFinishListener = new TaskFinishListener(this);
    private DescriptionsPresenter configLoader;
    private UploadTerminalInfoPresenter terminalUploader;
    public static boolean sessionReady = false;
    /**
     * Holds the same key that dispatchPendingIntent reads as a literal.
     */
    public final String needUserPermissionKey = "needUserPermission";
    Handler loginCheckHandler = new LoginInitHandler(this);
	
	/*
	 * The only exposed method that creates or reuses an instance of the
	 * singleton
	 */
	public static IntentDispatcher getInstance() {
		// Built on the first call, or after release() has cleared it; each new build runs the
		// constructor again, which initialises LoginModel once more.
		if (instance == null) {
			instance = new IntentDispatcher();
		}

		return instance;
	}

	/**
	 * Releases handlers, presenters and the singleton instance.
	 */
	public final void release() {
		// Nulling the handlers here means this object stops handing them to new requests;
		// resetOnExit and pushSwitch go back to their defaults.
		loginStatusHandler = null;
		mainHandler = null;
		resetOnExit = true;
		pushSwitch = "1";
		if (null != configLoader){
			configLoader.release();
			configLoader = null;
		}
		if (null != terminalUploader){
			terminalUploader.release();
			terminalUploader = null;
		}
		// The static reference is normally this same object; LoginModel is reset and its login
		// references are dropped before the reference itself is cleared.
		if (null != instance){
			Context context = CMActivity.getCurrentActivity();
	    	LoginModel.getInstance(context).reset();
			instance.loginManager = null;
			instance.loginCallback = null;
			instance.loginStatusHandler = null;
		}
		
		if (geTuiStarted) {
			geTuiStarted = false;
			if (null != dataLoader) {
				dataLoader = null;
			}
		}
		// After this line, getInstance() builds a new object on its next call.
		instance = null;
		
		if (null != pendingTask) {
			pendingTask = null;
		}
		
		if (null != ticketHandler) {
			ticketHandler = null;
		}
		
		if (null != webTimeoutHandler) {
			webTimeoutHandler = null;
		}
	}

	/**
	 * Handler that receives the auto-login results.
	 */
	Handler loginStatusHandler = new LoginResultHandler(this);
	
	/**
	 * Starts at -1 (USER_LOGIN_INFO_INVALID). While it is 0 (LOADING_IN_PROGRESS), result handlers
	 * store their outcome here instead of acting, and dispatchLoadingStatus acts on it later.
	 */
	int loadingStatus = -1;
	public boolean resetOnExit = true;

	/*
	 * The content of the requesting intent will be carried along during the
	 * process of login
	 */
	Intent launchIntent;

	/**
	 * Separate from loadingFragment: this dialog is only built by showLoginFailedDialog, and
	 * hideLoadingDialog/isLoadingDialogShowing look only at it.
	 */
	private LoadingDialog loadingDialog;

	private IntentDispatcher() {
		this.loadingStatus = -1;
		this.resetOnExit = true;

		// The starting mode depends on connectivity: online gives mode 1 (initial tab), offline
		// gives mode 3 (callback step only).
		if ( NetworkManager.getInstance().isNetworkAvailable()){
			loginMode = 1;
		}else{
			loginMode = 3;
		}
		Context ctx = HttpUtils.getContext();
		// The model is initialised before getInstance is asked for it.
		LoginModel.initLoginModel(ctx);
		this.loginManager = LoginModel.getInstance(ErrorMessages.getAppContext());

		ErrorMessages.getAppContext();
		Handler handler = this.mainHandler;

		this.configLoader = new DescriptionsPresenter(handler);
	}

	/**
	 * Resets the status first, so that the next dispatchLoadingStatus call takes the -1 path. It
	 * then opens the target for loginMode and, where no branch returns, hands the outcome to a
	 * waiting loginCallback.
	 */
	private void dispatchPendingIntent() {
		loadingStatus = -1;

		if (loginMode == 1) {// 启动
			if (LocalMainActivity.getInstance() != null) {
				if (NetworkManager.getInstance().isNetworkAvailable())
					LocalMainActivity.getInstance().showInitialTab();
				else {
					// Offline, the tab is only switched when the current tab is 1.
					if (LocalMainActivity.getInstance().getCurrentTab() == 1)
						LocalMainActivity.getInstance().showBookshelfTab();
				}
			}
		} else if (loginMode == 6) {// 发现 ，  阅读
			// Modes 4 to 6 call LocalMainActivity.getInstance() without the null check that mode 1
			// makes.
			LocalMainActivity.getInstance().showReadTab();
		} else if (loginMode == 4) {// 个人中心
			LocalMainActivity.getInstance().showPersonalTab();
		} else if (loginMode == 5) {// 资讯
			LocalMainActivity.getInstance().showNewsTab();
		} else if (loginMode == 2) {

			if (launchIntent != null) {
				// A request that needs user permission goes through an interactive login with
				// permissionCallback instead of being started.
				if (launchIntent.getBooleanExtra("needUserPermission", false)) {
					LoginManager.loginWithCallback(null, permissionCallback);
					return;
				}
				
				// Any component whose class name contains RecentlyReadMoreActivity is started for
				// a result with request code 0x79.
				if(launchIntent.getComponent() != null && launchIntent.getComponent().getClassName().contains("RecentlyReadMoreActivity")){
					dismissLoading();
					CMActivity.getCurrentActivity().startActivityForResult(launchIntent, 0x79);
					return;
				}
				
				// Without jump_upgrade, the intent is started from the current activity, falling
				// back to LocalMainActivity; any exception is printed and the request ends.
				if (!launchIntent.getBooleanExtra("jump_upgrade", false)){
					try {
						dismissLoading();

						if (CMActivity.getCurrentActivity() != null)
							CMActivity.getCurrentActivity().startActivity(launchIntent);
						else
							LocalMainActivity.getInstance().startActivity(launchIntent);
						
						LocalMainActivity.getInstance().getCurrentTab();
						return;
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				} else if (launchIntent.getBooleanExtra("jump_upgrade", false)){
					SMS_wakeup.dismissLoading();
				}
				// Mode 2 with an intent always returns here, so the callback step below runs only
				// in other modes or when launchIntent is null.
				return;
			}
		}

		// The callback gets loginSuccess only while the session is valid, and is then cleared so
		// it fires once; otherwise a login with permissionCallback is started and the callback is
		// kept.
		if (loginCallback != null) {
            if (!LoginModel.isSessionValid()) {
                LoginManager.loginWithCallback(null, permissionCallback);
            } else {
                loginCallback.loginSuccess();
                loginCallback = null;
                LocalMainActivity.getInstance().getCurrentTab();
            }
        }
	}

	/**
	 * Offline, the intent is kept but only the loading indicator is dismissed. Online, the mode
	 * becomes 2 for an intent or 1 for null, and auto login reports to loginStatusHandler.
	 */
	public final void handleIntent(Intent intent) {
		launchIntent = intent;
		loadingStatus = -1;
			if(!NetworkManager.getInstance().isNetworkAvailable()){
				SMS_wakeup.dismissLoading();
			}else{
				if (launchIntent != null){
					loginMode = 2;
				}else {
					if (NetworkManager.getInstance().isNetworkAvailable())
						loginMode = 1;//启动
				}
				loginManager.autoLoginForStart(loginStatusHandler);
			}
	
	}

	/**
	 * Clearing loginCallback means only the intent is dispatched for this request.
	 */
	public final void handleIntentWithMode(Intent intent, int mode) {
		launchIntent = intent;
		loginMode = mode;
		loginCallback = null;
		dispatchLoadingStatus();
	}

	/**
	 * launchIntent is cleared and the mode is set to 3, so dispatchPendingIntent skips every
	 * intent branch and reaches the callback step.
	 */
	public final void handleLoginCallback(com.obletec.bplusc.bookshelf.LoginCallback callback) {
		loginCallback = callback;
		loginMode = 3;
		launchIntent = null;
		dispatchLoadingStatus();
	}

	/**
	 * Acts on the stored status. Example: autoLogin() sets 0; a forced-upgrade result then
	 * arrives, and handleFreeVersion stores 2; a later handleIntentWithMode call lands in the
	 * FREE_VERSION case and shows upgrade dialog type 1.
	 */
	private void dispatchLoadingStatus() {
		Logger.error("LocalLoginUtil", "mLoadingStatus = " + loadingStatus);
		switch (loadingStatus) {
		case IntentDispatcher.LOADING_IN_PROGRESS: // 0
			// Resetting to -1 while loading shows means later result handlers act straight away
			// instead of storing their outcome.
			loadingStatus = -1;
			if (!isLoadingDialogShowing())
				showLoadingDialog();
			break;
		case IntentDispatcher.USER_LOGIN_INFO_VALID: // 1
			hideLoadingDialog();
			dispatchPendingIntent();
			break;
		case IntentDispatcher.USER_LOGIN_INFO_INVALID: // -1
			// If already logged in, the request is dispatched at once. If not, auto login starts
			// again in both branches, and the loading dialog is only shown when it is not already
			// visible.
			if (LoginModel.isLoggedIn())
				dispatchPendingIntent();
			else {
				if (!isLoadingDialogShowing()) {
					showLoadingDialog();
					loginManager.autoLoginForStart(loginStatusHandler);
				}else {
					loginManager.autoLoginForStart(loginStatusHandler);
				}
					
			}
			break;
		// Status 2 opens upgrade dialog type 1 and status 3 opens type 2; the type doubles as the
		// request code in showUpgradeDialog.
		case IntentDispatcher.FREE_VERSION: // 2
            hideLoadingDialog();
            showUpgradeDialog(1);
            break;
        case IntentDispatcher.VERSION_EXPIRED: // 3
            hideLoadingDialog();
            showUpgradeDialog(2);
            break;
        // The server error dialog is shown only when a current activity exists; its buttons report
        // to loginHandler.
        case IntentDispatcher.SERVER_INVALID: // 4
            hideLoadingDialog();
            if (CMActivity.getCurrentActivity() != null)
                LoginDialogs.showServerErrorDialog(CMActivity.getCurrentActivity(),
                        loginHandler);
            break;
		}
	}

	/**
	 * Sets status 0 before starting, so results that arrive before any request is registered are
	 * stored, not acted on.
	 */
	public final void autoLogin() {
		// Logs the caller's stack trace at error level, so each auto-login start can be traced in
		// the log.
		Logger.error("mzq", "autoLogin : "+ Log.getStackTraceString(new RuntimeException()));
		this.loadingStatus = LOADING_IN_PROGRESS;
		LoginModel.getInstance(HttpUtils.getContext()).autoLoginForStart(loginStatusHandler);
	}

	/**
	 * Sets the current status of loading. Contains flags to define the correct
	 * handling of various possibilities
	 */
	public final void setLoadingStatus(int status) {
		loadingStatus = status;
	}

	/**
	 * The fragment is made cancellable before it is cancelled; both dialog kinds and the
	 * SMS_wakeup indicator are closed.
	 */
	public final void dismissLoading() {
		if (loadingFragment != null) {
			loadingFragment.setCancellable(true);
			loadingFragment.cancelLoading();
			loadingFragment = null;
		}

		hideLoadingDialog();
		SMS_wakeup.dismissLoading();
	}

	/*
	 * Sets the cancellable tag to true.
	 */
	public final void cancelLoading() {
		if (loadingFragment != null)
			loadingFragment.setCancellable(true);
	}

	/**
	 * 发送终端能力数据
	 */
	public final void uploadTerminalInfo() {

		// Sends one TerminalInfo built from the display size and device identifiers, with the
		// MSISDN as a header. The result comes back through mainHandler. Nothing is sent when
		// LocalMainActivity is absent.
		String IMEI = SmsSender.getInstance().getSavedSubscriberId();

		Logger.error("uploadTerminalInfo", "MIEI:" + IMEI);

		if (LocalMainActivity.getInstance() != null) {

			DisplayMetrics dm = new DisplayMetrics();
			LocalMainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;

			ArrayList<TerminalInfo> pramerList = new ArrayList<TerminalInfo>();
			TerminalInfo pramerItem = new TerminalInfo();
			pramerItem.setScreenHeight(String.valueOf(screenHeight));
			pramerItem.setScreenWidth(String.valueOf(screenWidth));
			// Height comes first, so a 1080x1920 portrait screen gives "1920*1080".
			pramerItem.setResolution(screenHeight + "*" + screenWidth);
			pramerItem.setPhoneModel(ErrorMessages.getPhoneModel());
			pramerItem.setDeviceId(HttpUtils.getDeviceId());
			pramerItem.setImei(SmsSender.getInstance().getSavedSubscriberId());
			pramerItem.setClientVersion(ErrorMessages.getClientVersion());
			pramerItem.setSubscriberId(SmsSender.getInstance().getSubscriberId());
			pramerItem.setManufacturer(Build.MANUFACTURER);// 厂商名称
			pramerItem.setModel(Build.MODEL);// 品牌型号
			pramerItem.setOs("Android");
			pramerItem.setPhoneModel(ErrorMessages.getPhoneModel());// 手机型号
			pramerItem.setOsVersion(android.os.Build.VERSION.RELEASE);

			// If cloning fails, the list stays empty but the request is still sent.
			try {
				pramerList.add((TerminalInfo) pramerItem.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			Context ctx = HttpUtils.getContext();
			Handler handler = mainHandler;
			// A new presenter is made on every call and replaces the stored one, which release()
			// frees.
			terminalUploader = new UploadTerminalInfoPresenter(handler);

			Bundle params = new Bundle();// 验证参数 Bundle
			// The bundle keys "terminalInfo" and "hesders" are used exactly as spelled.
			params.putSerializable("terminalInfo", pramerList);

			HashMap<String, String> hesders = new HashMap<String, String>();
			hesders.put("x-obletec-msisdn", LoginModel.getMsisdn());

			params.putSerializable("hesders", hesders);// 设置验证需要的头信息

			terminalUploader.sendRequest(params);

		}

	}
	
	/**
	 * While a request is still being set up (status 0), the valid outcome is only recorded for
	 * dispatchLoadingStatus. Otherwise, loading is dismissed unless the intent has isPushInf, and
	 * the request is dispatched now.
	 */
	final void resumeAfterUpgrade() {
		if (loadingStatus == LOADING_IN_PROGRESS)
			loadingStatus = USER_LOGIN_INFO_VALID;
		else {
			if ((launchIntent != null) && (!launchIntent.getBooleanExtra("isPushInf", false)))
				dismissLoading();
			dispatchPendingIntent();
		}
	}

	/**
	 * Drops the pending intent and tells the waiting callback of the failure once, then clears it.
	 */
	final void onLoginFailed() {
		launchIntent = null;
		if (loginCallback != null) {
			loginCallback.loginFailed();
			loginCallback = null;
		}
	}

	/**
	 * Offline, it shows a retry/cancel dialog with a link into the offline settings. Online, it
	 * shows a non-cancellable connecting dialog and re-dispatches the intent in mode 2.
	 */
	public final void showLoginFailedDialog(final Context context, Intent intent) {
		launchIntent = intent;

		if (!NetworkManager.getInstance().isNetworkAvailable()) {

			LayoutInflater factory = LayoutInflater.from(context);
			View textcontent = factory.inflate(R.layout.dns_dialog_content, null);
				

			TextView offlineSettingsText = (TextView) textcontent
					.findViewById(R.id.alert_offline_text);
			SpannableString activation_alert_text = new SpannableString(context.getString(R.string.login_fail_text1));
			offlineSettingsText.setText(activation_alert_text);
			offlineSettingsText.setMovementMethod(LinkMovementMethod.getInstance());

			TextView dns_offlineSettingsText = (TextView) textcontent
					.findViewById(R.id.alert_dns_text);
			dns_offlineSettingsText.setVisibility(View.VISIBLE);
			SpannableString activation_dns_alert_text = new SpannableString(
					context.getString(R.string.login_fail_text2));
			OfflineSettingsLink dnsurlspan = new OfflineSettingsLink(this, context);
			// Characters 5 to 9 of login_fail_text2 become the link; the string must have at least
			// 9 characters, or setSpan throws.
			activation_dns_alert_text.setSpan(dnsurlspan,5,9,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			dns_offlineSettingsText.setText(activation_dns_alert_text);
			dns_offlineSettingsText.setMovementMethod(LinkMovementMethod.getInstance());

			/* 改变字体颜色 */
			TextView tV = (TextView) textcontent.findViewById(R.id.alert_offline_title_text);
			if(offlineSettingsText != null)
				offlineSettingsText.setTextColor(ThemeResources.getThemeColor(
						R.color.content_text_color));
			
			if(dns_offlineSettingsText != null)
				dns_offlineSettingsText.setTextColor(    ThemeResources.getThemeColor(
						R.color.content_text_color));
			
			if (tV != null)
				tV.setTextColor(ThemeResources.getThemeColor(
						R.color.content_text_color));

			final ReaderDialog alert = new ReaderDialog(context, 2);
			alert.setTitleText(R.string.login_failed);
			alert.styleTitleBlue();
			alert.addContentView(textcontent);
			alert.setPositiveButton(R.string.button_retry, new ConfirmClearClickListener(this, alert));
			alert.setNegativeButton(R.string.button_cancel, new LoginFailedCancelClickListener(this, alert));
			// Not cancelable, so the user has to pick retry or cancel.
			alert.setCancelable(false);
			alert.show();
		} else {
			loadingDialog = new LoadingDialog(context, false);
			loadingDialog.setMessage(context.getString(R.string.alert_connect_netwrok));
			loadingDialog.getDialog().setCancelable(false);
			loadingDialog.setListener(new DialogCancelListener(this));
			loadingDialog.show();
			// launchIntent was set above, so this hands the same intent to dispatchLoadingStatus
			// in mode 2.
			handleIntentWithMode(launchIntent, 2);
		}
	}

	private void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	private boolean isLoadingDialogShowing() {
		return (loadingDialog != null && loadingDialog.isShowing());
	}

	/**
	 * A null context falls back to the current activity. The checkbox is kept in offlineCheckBox
	 * so that the click and button listeners can read its state.
	 */
	public final void showOfflineDownloadDialog(Context context) {
		if (context == null) {
			context = CMActivity.getCurrentActivity();
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(R.layout.bookstore_dialog, null);
		TextView dialogText = (TextView) content.findViewById(R.id.TitleText);
		dialogText.setText(R.string.offline_download_title);

		TextView contentText = (TextView) content.findViewById(R.id.DialogText);
		contentText.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));// 修改此处字体颜色
		contentText.setText(context.getResources().getString(R.string.cloud_sys_prompt));

		LinearLayout line = (LinearLayout) content.findViewById(R.id.line_layout);
		line.setVisibility(View.VISIBLE);

		RelativeLayout checkBoxLayout = (RelativeLayout) content.findViewById(R.id.DialogLinearLayout_checkbox);
		checkBoxLayout.setVisibility(View.VISIBLE);
		TextView checkBoxDialogText = (TextView) content.findViewById(R.id.DialogText_checkbox);
		checkBoxDialogText.setText(R.string.cannot_warning_text);
		offlineCheckBox = (CheckBox) content.findViewById(R.id.DialogImage_checkbox);
		checkBoxLayout.setOnClickListener(new CheckBoxToggleListener(this));

		final ReaderDialog alert = new ReaderDialog(context, 2);
		alert.addContentView(content);
		alert.setCancelable(false);
		alert.setPositiveButton(R.string.button_confirm, new ConfirmCheckBoxClickListener(this, alert));
		alert.setNegativeButton(R.string.button_cancel, new CheckBoxDialogClickListener(this, alert));
		alert.show();
		// The cancel listener is attached after show().
		alert.setOnCancelListener(new CheckBoxCancelListener(this));
	}

	CheckBox offlineCheckBox;
	
	/**
	 * Strips a fixed prefix from the stored value: 7 characters for the magazine id, 5 for any
	 * other key. For example, "abcde123" under another key gives "123". A missing key, or a value
	 * too short to cut, gives "".
	 */
	public final String getConfigValue(final String key) {
		if (null != pushConfig.get(key)) {
			try {
				if ("pub_subscription_magazine_news_id".equals(key)) {
					return ((String) pushConfig.get(key)).substring(7);
				}
				return ((String) pushConfig.get(key)).substring(5);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Replaced as a whole by handleDescriptionsResult; until then it is empty, so getConfigValue
	 * returns "".
	 */
	HashMap pushConfig = new HashMap<String, String>();
	
	/**
	 * The request code doubles as the dialog type: 1 comes from FREE_VERSION, 2 from
	 * VERSION_EXPIRED. Nothing opens without a current activity.
	 */
	static void showUpgradeDialog(int requestCode) {
		CMActivity activity = CMActivity.getCurrentActivity();
		
		if (activity != null) {
			Intent startIntent = new Intent(activity, UpgradeDialog.class);
			startIntent.putExtra(UpgradeDialog.dialogTypeKey, requestCode);
			activity.startActivityForResult(startIntent, requestCode);
		}
	}
	
	/**
	 * Cancel fails the pending request, "later" dispatches it as if login succeeded, and a failed
	 * result does nothing.
	 */
	public final void onActivityResult(int resultCode ) {
		Logger.debug("LocalLoginUtil", "onActivityResult resultCode=" + resultCode);
		if (resultCode == UpgradeDialog.RESULT_CANCEL)
			onLoginFailed();
		else if (resultCode == UpgradeDialog.RESULT_LATER)
			dispatchPendingIntent();
		else if (resultCode == UpgradeDialog.RESULT_FAILED) {
		}
	}

	/**
	 * 初始化各种开关配置
	 */
	public final void fetchSwitchConfig() {
		// Asks for the three switch keys with login type header "4"; the answer arrives through
		// mainHandler and is applied by handleDescriptionsResult.
		Bundle params = new Bundle();// 验证参数 Bundle
		
		ArrayList<String> keys = new ArrayList<String>();
		keys.add("pub_subscription_magazine_news_id");
		keys.add("pub_rechargeable_bc_id");
		keys.add("pub_client_msg_push_switch");
		params.putStringArrayList("keys", keys);

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-login-type", "4");
		params.putSerializable("headers", headers);
		configLoader.sendRequest(params);
	}

	/**
	 * Returns early if the current activity is finishing. Any previous fragment is cancelled
	 * before a new, non-cancellable one is added under the tag "loading". With no activity, the
	 * exception is caught and loadingFragment is cleared.
	 */
	public final void showLoadingDialog() {
		try {
			CMActivity activity = CMActivity.getCurrentActivity();
			
			if (activity != null && activity.isFinishing()) {
				return;
			}
				if (loadingFragment != null) {
				loadingFragment.cancelLoading();
			}
				// The fragment reports to loginHandler, so its messages reach LoginMessageHandler.
				loadingFragment = new com.obletec.bplusc.login.LoadingDialog(loginHandler);
				loadingFragment.setCancellable(false);
			android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // Add loading fragment.
            ft.add(loadingFragment, "loading");
			ft.commit();

		} catch (Exception e) {
			e.printStackTrace();
			loadingFragment = null;
		}
	}

	/**
	 * 个人信息参数加载完成
	 */
	
	Handler personalDataHandler = new MessageForwardHandler(this);
	
	/**
	 * The request uses id 200 and reports to personalDataHandler; handlePersonalDataResult accepts
	 * only what == 200.
	 */
	public final void requestPersonalData() {
		String personalDataurl= "http://wap.bookportal.example/rbc/p/personaldata.jsp?vt=9&cm="+ 
				HttpUtils.getDeviceId() + "&tokenid=" + ErrorMessages.getToken();
		
		HttpRequest  request = new HttpRequest(200, personalDataurl, personalDataHandler);
		HttpRequestManager.getInstance().addRequest(request);
	}

    UserTicketInfoPresenter pendingTask;

    public static void startTicketFetch() {		
    	
    	new PersonInfoLoader().requestPersonInfo();
	}
    
    Handler ticketHandler = new BalanceRefreshHandler(this);

	/**
	 * A ticket result counts only with code 0 and task 117: the file is parsed, then deleted, and
	 * startIndex is stored as the total amount. A non-numeric code reads as -1 and takes the
	 * failure branch.
	 */
	public final void handleTicketResult(final String errorCode, int taskId, String path){
		if (StringUtil.toInt(errorCode, -1) == 0 && 117 == taskId){
			if (null != path) {				
				ticketInfo = UserTicketInfoParser.parse(path);
				HttpUtils.deleteFile(path);
				if (ticketInfo != null) {
					Logger.info("hvd", "getUserTicketInfo " + ticketInfo.startIndex);
					AppPrefs.setTotalAmount(ticketInfo.startIndex);
				}

			}
		}else if(7071 == StringUtil.toInt(errorCode, -1)){
			
			// For code 7071, an error dialog with a login listener opens only when dismissDialogs
			// returns false.
			if ( false == ErrorDialog.dismissDialogs( HttpUtils.getContext()))
			{
				ErrorDialog errorDlger = new ErrorDialog( HttpUtils.getContext());
				LoginRequestListener requestListener = new LoginRequestListener(this);
				errorDlger.handleError(errorCode,  requestListener);
			}
		}else{
			Logger.info("hvd", "getUserTicketInfo failed");
		}
		
		// The stored amount is divided by 100 and pushed on every call, whatever the result; for
		// example, 1250 becomes 12.5.
		float balance = AppPrefs.getTotalAmount() / 100.0F;
	
		ObleTecManager.getInstance(HttpUtils.getContext()).updataBalance(balance);
		
	}

	/**
	 * Values of loadingStatus; dispatchLoadingStatus has one case for each.
	 */
	private static final int LOADING_IN_PROGRESS = 0;
	private static final int USER_LOGIN_INFO_VALID = 1;
	private static final int USER_LOGIN_INFO_INVALID = -1;
	public static final int SERVER_INVALID = 4;

	public static final int FREE_VERSION = 2;
	private static final int VERSION_EXPIRED = 3;

	Handler loginHandler = new LoginMessageHandler(this);
	
	static long retryDelayMs = 3000;

    Handler webTimeoutHandler = new DownloadTaskHandler(this);
	/**
	 * Code 0 only records the message; codes 1 and 2 show the same long toast and need a current
	 * activity, since getString is called on it.
	 */
	public final void handleErrorCode(final int errorCode, final String errorMsg) {

		switch (errorCode) {
		case 0:		
			this.errorMessage = errorMsg;
			break;
		case 1:
			ToastUtil.showToastWithDuration(CMActivity.getCurrentActivity(),
					CMActivity.getCurrentActivity().getString(R.string.network_error_hint),
					Toast.LENGTH_LONG);
			break;
		case 2:
			ToastUtil.showToastWithDuration(CMActivity.getCurrentActivity(),
					CMActivity.getCurrentActivity().getString(R.string.network_error_hint),
					Toast.LENGTH_LONG);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the coin-rain view, creates the task, and posts message 0x309 to webTimeoutHandler
	 * after 1500 ms.
	 */
	public final void showWebLoader(final JSWebView webView, final String url, final String function) {
		progressDialog = new CoinRainView(CMActivity.getCurrentActivity());
		progressDialog.show();
		webLoader = new GetResultTask(webView, url , function);
		webLoader.setListener(progressDialog);
        webTimeoutHandler.sendEmptyMessageDelayed(0x309, 1500L);
	}

	/**
	 * Handles a failed login: code 4021 opens the login screen, any other
	 * code shows the login failed dialog.
	 */
	final void handleLoginError(int errorCode) {
		// Acts only when no request is being set up. While status is 0, it stores -1, which makes
		// dispatchLoadingStatus retry auto login. Code 4021 opens LoginActivity in relogin mode.
		if (loadingStatus != LOADING_IN_PROGRESS) {
			dismissLoading();
			if (CMActivity.getCurrentActivity() != null) {
				if (errorCode == 4021) {
					Context context = CMActivity.getCurrentActivity();
					if (context != null) {
						Intent intent = new Intent(context, LoginActivity.class);
						LoginActivity.isRelogin = true;
						context.startActivity(intent);
					}
				} else {
					LoginDialogs.showLoginFailedDialog(CMActivity.getCurrentActivity(), errorCode, loginHandler);
				}
			}
		} else {
			loadingStatus = USER_LOGIN_INFO_INVALID;
		}
	}

	/**
	 * Compares the last uploaded IMEI with the current one.
	 */
	static void handleGetUploadTerminalInfo(int resultCode, String path) {
		Logger.error("uploadTerminalInfo", "handleGetUploadTerminalInfo");
		// Skipped for login type 4. A non-empty last IMEI that differs from the current one marks
		// the IMEI as changed; otherwise it is marked as checked. The result file is deleted after
		// parsing.
		if (LoginModel.getInstance(HttpUtils.getContext()).getLoginType() != 4 && resultCode == 0 && path != null) {
			String lastImei = TerminalInfoParser.parseLastImei(HttpUtils.getContext(), path);
			HttpUtils.deleteFile(path);
			String curImei = SmsSender.getInstance().getSavedSubscriberId();
			Logger.error("uploadTerminalInfo", "lastMIEI:" + lastImei + "curImei:" + curImei);
			if (lastImei != null && !"".equals(lastImei) && !lastImei.equals(curImei)) {
				Logger.error("LocalLoginUtil", "get last IMEI:" + lastImei + "current IMEI:" + curImei);
				AppPrefs.setImeiChanged(true);
			} else {
				AppPrefs.setImeiChecked(true);
			}
		}
	}

	/**
	 * Same pattern as handleLoginError: act now, or store status 2 for dispatchLoadingStatus.
	 */
	final void handleFreeVersion() {
		if (loadingStatus != LOADING_IN_PROGRESS) {
			dismissLoading();
			showUpgradeDialog(1);
		} else {
			loadingStatus = FREE_VERSION;
		}
	}

	/**
	 * Acts now, or stores status 4 for dispatchLoadingStatus to show the server error later.
	 */
	final void handleServerInvalid() {
		if (loadingStatus != LOADING_IN_PROGRESS) {
			dismissLoading();
			if (CMActivity.getCurrentActivity() != null) {
				LoginDialogs.showServerErrorDialog(CMActivity.getCurrentActivity(), loginHandler);
			}
		} else {
			loadingStatus = SERVER_INVALID;
		}
	}

	final void handleVersionExpired() {
		if (loadingStatus != LOADING_IN_PROGRESS) {
			// Here the upgrade does not block: the request goes on through resumeAfterUpgrade
			// before upgrade dialog type 2 opens.
			resumeAfterUpgrade();
			showUpgradeDialog(2);
		} else {
			loadingStatus = VERSION_EXPIRED;
		}
	}

	/**
	 * Applies the switch configuration returned by the server and refreshes
	 * the main tabs.
	 */
	final void handleDescriptionsResult(int resultCode, ResponseData response) {
		// On success the parsed map replaces pushConfig. With no current activity, it returns
		// before the tab refresh below.
		if (resultCode == 0) {
			Context context = CMActivity.getCurrentActivity();
			if (context == null) {
				return;
			}
			new DescriptionsParser();
			pushConfig = (HashMap) DescriptionsParser.parse(response);
			// A missing switch value falls back to "1".
			if ((pushSwitch = (String) pushConfig.get("pub_client_msg_push_switch")) == null) {
				pushSwitch = "1";
			}
			// "0" stops the push service through its library. Otherwise the push flag is set only
			// when the user preference is on.
			if (pushSwitch != null && pushSwitch.equals("0")) {
				Logger.error("geTui", "Close ge tui switch by server");
				com.igexin.c.a_2.a().a(ErrorMessages.getAppContext());
			} else if (AppPrefs.isPushSwitchOn()) {
				ErrorMessages.pushServiceEnabled = true;
			}
			if (pushConfig.get("pub_subscription_magazine_news_id") != null) {
				// Tells listeners that the magazine id can now be read through getConfigValue.
				context.sendBroadcast(new Intent("NEWSPAPER_TAB_URL_AVAILABLEcom.evnoto.client"));
			}
		}
		// Online, the initial tab is shown whatever resultCode is. Offline, only tab 1 is
		// switched, to the bookshelf.
		if (NetworkManager.getInstance().isNetworkAvailable() && resultCode == 0) {
			LocalMainActivity.getInstance().showInitialTab();
		} else if (NetworkManager.getInstance().isNetworkAvailable()) {
			LocalMainActivity.getInstance().showInitialTab();
		} else if (LocalMainActivity.getInstance().getCurrentTab() == 1) {
			LocalMainActivity.getInstance().showBookshelfTab();
		}
	}

	/**
	 * Parses the personal data response and updates the member indicator.
	 */
	static void handlePersonalDataResult(Message message) {
		// Parses the byte payload and broadcasts a member update. The member indicator shows only
		// when memberFlag is "true" and hides otherwise.
		if (message.what == 200 && message.obj != null) {
			byte[] data = (byte[]) message.obj;
			if (data != null) {
				ByteArrayInputStream stream = new ByteArrayInputStream(data);
				PersonalDataParser.getInstance().parse(stream);
				CMActivity.getCurrentActivity();
				getInstance();
				Intent intent = new Intent("action_local_member_updatecom.evnoto.client");
				ErrorMessages.getAppContext().sendBroadcast(intent);
				if (PersonalDataParser.getInstance() != null && !"".equals(PersonalDataParser.getInstance().memberFlag)
						&& "true".equals(PersonalDataParser.getInstance().memberFlag)) {
					if (LocalMainActivity.getInstance() != null) {
						LocalMainActivity.getInstance().memberIndicator.show();
					}
				} else if (LocalMainActivity.getInstance() != null) {
					LocalMainActivity.getInstance().memberIndicator.hide();
				}
			}
		}
	}

	/**
	 * Result of the switch configuration request (message 29).
	 */
	static void handleResponse(IntentDispatcher owner, int resultCode, ResponseData data) {
		// These static bridges let the handler objects built in this class reach its
		// package-private methods.
		owner.handleDescriptionsResult(resultCode, data);
	}

	/**
	 * Result of the terminal info upload (message 105).
	 */
	static void handleStaticResult(int resultCode, String path) {
		handleGetUploadTerminalInfo(resultCode, path);
	}

	static void dispatchMessage(Message message) {
		handlePersonalDataResult(message);
	}

	/**
	 * The payment check answered 3: an optional upgrade is offered (status 3, dialog type 2).
	 */
	static void handleInitError(IntentDispatcher owner) {
		owner.handleVersionExpired();
	}

	/**
	 * Auto login result 2: the upgrade is forced (status 2, dialog type 1).
	 */
	static void handleLoginRetry(IntentDispatcher owner) {
		owner.handleFreeVersion();
	}

	/**
	 * Auto login result 4: the server is not valid.
	 */
	static void resetLoginForm(IntentDispatcher owner) {
		owner.handleServerInvalid();
	}

	static void showErrorByCode(IntentDispatcher owner, int errorCode) {
		owner.handleLoginError(errorCode);
	}

	static void finishLogin(IntentDispatcher owner) {
		// Drops the callback without calling it, then closes all loading indicators.
		owner.loginCallback = null;
		owner.dismissLoading();
	}

	/**
	 * Only the connecting dialog is hidden; the pending request is then failed.
	 */
	static void onCancelLogin(IntentDispatcher owner) {
		owner.hideLoadingDialog();
		owner.onLoginFailed();
	}

	static void resetTask(IntentDispatcher owner) {
		owner.webLoader = null;
	}

	public static void refreshBookshelf() {
		ErrorMessages.getAppContext().sendBroadcast(new Intent("refresh_bookshelf_broadcast"));
	}

	public final void setLoginState(int status) {
		setLoadingStatus(status);
	}

	/**
	 * Called by LoginModel when a login attempt has ended; a request that waits on it goes on.
	 */
	public final void notifyLoginFinished() {
		// Goes on only when the valid outcome was recorded while the connecting dialog is still
		// up; dispatchLoadingStatus then hides it and dispatches.
		if (loadingStatus == USER_LOGIN_INFO_VALID && isLoadingDialogShowing()) {
			dispatchLoadingStatus();
		}
	}

	/**
	 * Marks the session ready, then uploads terminal data.
	 */
	public final void onLoginSuccess() {
		sessionReady = true;
		uploadTerminalInfo();
	}

	public final void refreshUserData() {
		requestPersonalData();
		startTicketFetch();
		// Message 0 makes ticketHandler refresh the balance.
		this.ticketHandler.sendEmptyMessage(0);
	}

	public final void resetThirdPartyLogin() {
		AppPrefs.setTpAuthToken(null);
	}

	public final void showLoginAlert() {
		if (CMActivity.getCurrentActivity() != null) {
			// A null intent here means a successful retry dispatches no activity, only the
			// callback step.
			showLoginFailedDialog(CMActivity.getCurrentActivity(), null);
		}
	}
}
