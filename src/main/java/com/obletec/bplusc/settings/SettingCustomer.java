/*
 * Settings page shown as a main-screen component: it reads stored preferences, builds the settings
 * layout and saves changes when the user leaves. The constructor calls initSettings, which copies
 * stored values into the init* fields. It then calls initView, which inflates the layout, copies
 * init* into the cur* fields, reconciles the storage position with the SD card state and attaches
 * click listeners that receive this page. Those listeners and ConfirmClickListener change the
 * package-private cur* fields, mmsState and widgets directly. On a back key release or onDestroy,
 * hasSettingsChanged compares cur* against init*, and saveSettings writes the storage position
 * and, when flagged, the MMS switch.
 */
package com.obletec.bplusc.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.presenter.ModifyUserInfoPresenter;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreenComponent;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

import java.util.HashMap;

/**
 * 设置页面
 */
public class SettingCustomer extends FrameLayout implements MainScreenComponent
{    
    private static SettingCustomer instance = null;

    /** default storage path is phone */
    public final static String defaultStoragePath = Environment.getExternalStorageDirectory() + "/qixuetong/";

    /** default storage path is sdcard */
    final static String sdStoragePath = Environment.getExternalStorageDirectory() + "/qixuetong/";

    /** initialize asynchronous notify */
    private boolean initAsynchronousNotify;

    /** current asynchronous notify */
    private boolean curAsynchronousNotify;

    /** initialize state of storage path */
    private String initStoragePath;

    /** current state of storage path */
    String curStoragePath;

    /** the switch of MMS */
    private boolean initMmsState;

    /**
     * Set by hasSettingsChanged when mmsState differs from initMmsState; saveSettings writes the
     * MMS switch only when it is true. Only initSettings clears it.
     */
    private boolean mmsChanged;

    //check version
    String updateUrl, downloadUrl;

    String storageModeName;

    /** initialize store position string */
    private String initStorPosition;

    /** current store position string */
    String curStorPositionValue;

    /**
     * Loading dialog shared with ConfirmClickListener and CancelCallback; it is null when no
     * dialog is tracked, and dismissProgress clears it.
     */
    LoadingDialog progressDialog;

    private Button loginButton;

    private LayoutInflater inflater;

    private LinearLayout rootLayout;

    private RelativeLayout storePositionLayout;

    private TextView storePositionText;

    Button sdModeButton;

    Button phoneModeButton;

    private RelativeLayout accountSecurityLayout;

    private RelativeLayout defaultSettingLayout;

    private RelativeLayout contentLayout;

    private RelativeLayout checkVersionLayout;

    /** store position changed */
    private boolean storPositionChanged = false;

    private RelativeLayout browseDownloadLayout;

    private RelativeLayout pluginLayout;

    private RelativeLayout mmsSettingLayout;

    /** initialize reserve state */
    private String initReserveUpdate;

    /** current reserve state */
    String curReserveUpdateValue;

    /** reserve update changed */
    private boolean reserveUpdateChanged = false;

    private boolean reserveChangedFlag = false;

    /** asynchronous notify changed */
    private boolean asyncNotifyChanged = false;

    /**
     * Set by initView when the stored position was sdcard but no card is mounted. Leaving the page
     * then shows the switched-to-phone toast even when hasSettingsChanged reports nothing.
     */
    boolean storeChangedToPhone = false;

    /**
     * Becomes 1 at the end of the constructor.
     */
    private int state = 0;

    String pendingMessage = "";

    /** mms switch */
    boolean mmsState = false;

    TextView mmsStatusText;

    Button mmsStatusOn;

    Button mmsStatusOff;

    /**
     * Set on a BACK key down and consumed on the matching key up, so a BACK release without a
     * preceding press on this view does nothing.
     */
    private boolean keyDownPending = false;

    private DefaultSettingDialog defaultSettingDialog;

    /**
     * @return the instance of SettingCustomer
     */
    public static SettingCustomer getInstance()
    {
        return SettingCustomer.instance;
    }

    public SettingCustomer(Context ctx)
    {
        super(ctx);
        // Fields with initializers at the bottom of the class, such as storageReceiver and
        // initHandler, are already set when this body runs, because instance initializers run
        // right after super.
        context = ctx;

        // The context must be a CMActivity; any other context fails this cast.
        activity = (CMActivity) context;
        // 初始化app偏好设置管理
        AppPrefs.init(this.context);

        // init the setting's value
        initSettings();

        // The receiver listens for the font-level action only; onDestroy unregisters it.
        intentFilter = new IntentFilter();
        intentFilter.addAction("NOTIFY_FONTLEVEL_CHANGED_NEWSPAPER_ETcom.evnoto.client");
        if (storageReceiver != null)
        {
            activity.registerReceiver(storageReceiver, intentFilter);
        }

        // downloadManager has no initializer, so a new instance is always created during
        // construction.
        if (null == downloadManager)
        {

            downloadManager = new SettingsReceiver(activity);
        }
        // init the setting's view
        initView();

        // initHandler was created by its field initializer, so the presenter gets a non-null
        // handler.
        backupPresenter = new ModifyUserInfoPresenter(initHandler);

        // set the state to indicate the view is created
        state = 1;
    }

    /**
     * initialize the setting's value according to the value restored in mobile
     */
    final void initSettings()
    {
        // Reads the stored storage path, position, reserve-update value and MMS switch into the
        // init* baseline and clears the change flags. asyncNotifyChanged and storageChanged are
        // not reset here.
        initStoragePath = AppPrefs.getFileStorePosition();
        initStorPosition = AppPrefs.getStorePosition();

        initReserveUpdate = AppPrefs.getReserverUpdate();

        initMmsState = AppPrefs.isSettingMmsSwitch();

        storPositionChanged = false;
        reserveUpdateChanged = false;
        reserveChangedFlag = false;
        mmsChanged = false;
    }

    /** init the setting's view */
    final void initView()
    {
        // The inflated layout becomes this FrameLayout's child, so the findViewById calls below
        // search inside it. reloadSettings removes it first so a second call does not find the old
        // widgets.
        inflater = LayoutInflater.from(activity);
        rootLayout = (LinearLayout) inflater.inflate(R.layout.setting_custom_new_layout,
                null);
        addView(rootLayout);

        // Each cur* value starts equal to its init* baseline, so hasSettingsChanged reports no
        // difference until a listener edits one.
        curStorPositionValue = initStorPosition;
        curStoragePath = initStoragePath;
        curReserveUpdateValue = initReserveUpdate;
        curAsynchronousNotify = initAsynchronousNotify;

        // Set before any ThemeResources drawable or color lookup below.
        ThemeResources.setContext(activity.getApplicationContext());

        mmsState = initMmsState;

        // 检查最新版本按钮监听处理
        checkVersionLayout = (RelativeLayout) findViewById(R.id.setting_checkversion_layout);
        checkVersionLayout.setOnClickListener(new RefreshClickListener(this));
        // 统一认证账号安全处理
        if (!AppPrefs.isSupportUnityCertificate())
        {
            String phoneNumber = AppPrefs.getExperienceAccount();
            if (StringUtil.isNotEmpty(phoneNumber))
            {
                accountSecurityLayout = (RelativeLayout) findViewById(R.id.account_security);
                accountSecurityLayout.setVisibility(View.VISIBLE);
                accountSecurityLayout.setOnClickListener(new AccountSecurityClickListener(this));
            }
        }

        // 存储卡模式
        storePositionLayout = (RelativeLayout) findViewById(R.id.store_position);
        storePositionText = (TextView) findViewById(R.id.setting_store_position);
        storePositionText
                .setBackgroundDrawable(ThemeResources
                        .getDrawable(R.drawable.setting_blue_button_bg));

        sdModeButton = (Button) findViewById(R.id.sdMode);
        phoneModeButton = (Button) findViewById(R.id.phoneMode);

        // An empty stored position picks a default: sdcard when a card is mounted, phone
        // otherwise. Both init and cur are set, so the choice itself does not count as a change.
        if ("".equals(curStorPositionValue))
        {
            // 判断是否有sd卡
            if (isSdCardMounted())
            {
                sdModeButton.setBackgroundDrawable(null);
                sdModeButton.setTextColor(ThemeResources
                        .getThemeColor(R.color.setting_item_store_mode_text_color));

                phoneModeButton
                        .setBackgroundDrawable(ThemeResources
                                .getDrawable(R.drawable.setting_white_button_left_bg));
                phoneModeButton
                        .setTextColor(ThemeResources.getThemeColor(R.color.white));

                // init the storage path to sdcard path
                initStorPosition = "sdcard";
                curStorPositionValue = "sdcard";
                initStoragePath = sdStoragePath;
                curStoragePath = sdStoragePath;
            }
            else
            {
                sdModeButton
                        .setBackgroundDrawable(ThemeResources
                                .getDrawable(R.drawable.setting_white_button_right_bg));
                sdModeButton
                        .setTextColor(ThemeResources
                                .getThemeColor(R.color.setting_item_store_mode_text_color));

                phoneModeButton.setBackgroundDrawable(null);
                phoneModeButton.setTextColor(ThemeResources.getThemeColor(R.color.white));

                initStorPosition = "phone";
                curStorPositionValue = "phone";
                initStoragePath = defaultStoragePath;
                curStoragePath = defaultStoragePath;
            }
        }
        else
        {
            // A stored phone position resets the path to defaultStoragePath; a stored sdcard
            // position keeps the stored path. Any other value leaves both buttons as the layout
            // draws them.
            if ("phone".equals(curStorPositionValue))
            {
                sdModeButton
                        .setBackgroundDrawable(ThemeResources
                                .getDrawable(R.drawable.setting_white_button_right_bg));
                sdModeButton
                        .setTextColor(ThemeResources
                                .getThemeColor(R.color.setting_item_store_mode_text_color));

                phoneModeButton.setBackgroundDrawable(null);
                phoneModeButton.setTextColor(ThemeResources.getThemeColor(R.color.white));
                initStorPosition = "phone";
                curStorPositionValue = "phone";
                initStoragePath = defaultStoragePath;
                curStoragePath = defaultStoragePath;
            }
            else if ("sdcard".equals(curStorPositionValue))
            {
                sdModeButton.setBackgroundDrawable(null);
                sdModeButton.setTextColor(ThemeResources.getThemeColor(R.color.white));

                phoneModeButton
                        .setBackgroundDrawable(ThemeResources
                                .getDrawable(R.drawable.setting_white_button_left_bg));
                phoneModeButton
                        .setTextColor(ThemeResources
                                .getThemeColor(R.color.setting_item_store_mode_text_color));

            }
        }

        // 没有sd卡时强制使用手机存储
        if (!isSdCardMounted())
        {
            sdModeButton
                    .setBackgroundDrawable(ThemeResources
                            .getDrawable(R.drawable.setting_white_button_right_bg));
            sdModeButton
                    .setTextColor(ThemeResources
                            .getThemeColor(R.color.setting_item_store_mode_text_color));

            phoneModeButton.setBackgroundDrawable(null);

            phoneModeButton.setTextColor(ThemeResources.getThemeColor(R.color.white));

            curStoragePath = defaultStoragePath;
            initStoragePath = defaultStoragePath;

            if ("sdcard".equals(curStorPositionValue))
            {
                storeChangedToPhone = true;
            }

            curStorPositionValue = "phone";
            initStorPosition = "phone";

        }

        StorePositionClickListener storePositionListener = new StorePositionClickListener(
                this);

        // 如果没有网络 无法切换
        if (!NetworkManager.getInstance().isConnected())
        {
            sdModeButton.setClickable(false);
            phoneModeButton.setClickable(false);
        }
        else
        {
            sdModeButton.setClickable(true);
            phoneModeButton.setClickable(true);
        }

        sdModeButton.setOnClickListener(storePositionListener);

        phoneModeButton.setOnClickListener(storePositionListener);
        // The reconciled position is written back immediately, so the stored values match the
        // buttons before the user changes anything.
        AppPrefs.setFileStorePosition(curStoragePath);
        AppPrefs.setStorePosition(curStorPositionValue);
        AppPrefs.commit();

        mmsSettingLayout = (RelativeLayout) findViewById(R.id.mms_setting_layout);

        mmsStatusText = (TextView) findViewById(R.id.mms_setting_status);
        mmsStatusText.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.open_button));
        mmsStatusOn = (Button) findViewById(R.id.mms_status_on);
        mmsStatusOff = (Button) findViewById(R.id.mms_status_off);

        // The two branches differ only in mmsStatusText's drawable: open_button when on,
        // offline_close_background when off.
        if (mmsState)
        {
            mmsStatusOn.setBackgroundDrawable(null);
            mmsStatusOn.setTextColor(ThemeResources
                    .getThemeColor(R.color.setting_item_store_mode_text_color));
            mmsStatusOff.setBackgroundDrawable(null);
            mmsStatusText.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.open_button));
            mmsStatusOff.setTextColor(ThemeResources
                    .getThemeColor(R.color.setting_item_store_mode_text_color));
        }
        else
        {
            mmsStatusOn.setBackgroundDrawable(null);
            mmsStatusOn.setTextColor(ThemeResources
                    .getThemeColor(R.color.setting_item_store_mode_text_color));
            mmsStatusOff.setBackgroundDrawable(null);
            mmsStatusText.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.offline_close_background));
            mmsStatusOff.setTextColor(ThemeResources
                    .getThemeColor(R.color.setting_item_store_mode_text_color));
        }

        // One listener instance serves the text and both buttons.
        MmsToggleListener mmsToggleListener = new MmsToggleListener(this);
        mmsStatusText.setOnClickListener(mmsToggleListener);
        mmsStatusOn.setOnClickListener(mmsToggleListener);
        mmsStatusOff.setOnClickListener(mmsToggleListener);

        pluginLayout = (RelativeLayout) findViewById(R.id.plugin_management_layout);

        pluginLayout.setOnClickListener(new PluginManageClickListener(this));

        rootLayout
                .setBackgroundColor(getResources()
                        .getColor(
                                ThemeResources
                                        .getThemeResourceId(
                                                "color",
                                                "setting_item_bgcolor")));

        // Resets the on and off buttons to the same plain styling after the branch above; only
        // mmsStatusText shows the state.
        mmsStatusOn.setBackgroundDrawable(null);
        mmsStatusOn.setTextColor(ThemeResources
                .getThemeColor(R.color.setting_item_store_mode_text_color));
        mmsStatusOff.setBackgroundDrawable(null);
        mmsStatusOff.setTextColor(ThemeResources
                .getThemeColor(R.color.setting_item_store_mode_text_color));

        defaultSettingLayout = (RelativeLayout) findViewById(R.id.default_setting_layout);
        RecommendSettingClickListener recommendListener = new RecommendSettingClickListener(this);

        // The restore-defaults row is hidden and made unclickable offline; its listener is still
        // attached below.
        if (!NetworkManager.getInstance().isConnected())
        {
            defaultSettingLayout.setVisibility(GONE);
            defaultSettingLayout.setClickable(false);
        }
        else
        {
            defaultSettingLayout.setVisibility(VISIBLE);
            defaultSettingLayout.setClickable(true);
        }

        defaultSettingLayout.setOnClickListener(recommendListener);

        browseDownloadLayout = (RelativeLayout) findViewById(R.id.browse_download_file);
        browseDownloadLayout.setOnClickListener(new BrowseDownloadClickListener(this));

        // help
        View vHelp = findViewById(R.id.system_help_layout);
        vHelp.setOnClickListener(new HelpClickListener(this));
        findViewById(R.id.system_setting_layout).setOnClickListener(new SystemSettingClickListener(this));
        findViewById(R.id.setting_feedback_layout).setOnClickListener(new FeedbackClickListener(this));

        loginButton = (Button) findViewById(R.id.login_btn);
        // The same listener is attached for both labels; only the text depends on whether the
        // login session is valid.
        if (LoginModel.isSessionValid())
        {
            loginButton.setText(R.string.change_user_txt);
        }
        else
        {
            loginButton.setText(R.string.login_txt);
        }

        loginButton.setOnClickListener(new LogoutClickListener(this));

    }

    static boolean isSdCardMounted()
    {
        // True only for MEDIA_MOUNTED; a read-only card (MEDIA_MOUNTED_READ_ONLY) counts as not
        // mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * whether the setting has changed
     * 
     * @return true or false
     */
    private boolean hasSettingsChanged()
    {
        // Besides returning a result, this updates the change flags. When mmsState differs from
        // initMmsState it sends the MMS broadcast, so each call from onKeyUp or onDestroy can
        // broadcast again. settingsChanged stays false, so the result is true only when the
        // asynchronous-notify values differ or storageChanged is set. Reserve and MMS differences
        // set flags but do not affect the result.
        boolean settingsChanged = false;

        Logger.info("settings", "mCurAsynchronousNotify=" + curAsynchronousNotify
                + ", initAsynchronousNotify=" + initAsynchronousNotify);

        if (curAsynchronousNotify != initAsynchronousNotify)
        {
            asyncNotifyChanged = true;
        }
        else
        {
            asyncNotifyChanged = false;
        }

        Logger.info("settings", "mCurStorPositionvalue=" + curStorPositionValue
                + ", initStorPositionvalue=" + initStorPosition);

        if (!curStorPositionValue.equals(initStorPosition))
        {
            storPositionChanged = true;
            // This method only sets storageChanged and never clears it, so once a position
            // difference is seen, later calls keep returning true.
            storageChanged = true;
        }
        else
        {
            storPositionChanged = false;
        }

        Logger.info("settings", "android.os.Environment.getExternalStorageState()="
                + Environment.getExternalStorageState());

        Logger.info("settings", "mCurReserveUpdateValue=" + curReserveUpdateValue
                + ", initReserveUpdateValue=" + initReserveUpdate);

        if (!curReserveUpdateValue.equals(initReserveUpdate))
        {
            reserveUpdateChanged = true;
            // Unlike storPositionChanged, these two flags are not cleared here when the values
            // match again.
            reserveChangedFlag = true;
        }

        Logger.info("settings", "mMmsState=" + mmsState + ", mInitMmsState=" + initMmsState);

        if (mmsState != initMmsState)
        {
            mmsChanged = true;
            Intent intent = new Intent("SETTING_CUSTOMER_MMS_ON_ACTION_NEWSPAPER_ETcom.evnoto.client");
            activity.sendBroadcast(intent);
        }

        // Parsed as (asyncNotifyChanged || storageChanged) ? true : settingsChanged.
        return asyncNotifyChanged || storageChanged ? true : settingsChanged;
    }

    final void dismissProgress()
    {
        // A dialog that exists but is not showing is left in the field; only a showing dialog is
        // dismissed and released.
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * open the upgrade dialog with the given upgrade type
     */
    void startUpgradeDialog(int type)
    {
        // updateUrl must be filled before this call; otherwise the extra carries null.
        Intent intent = new Intent(activity, UpgradeDialog.class);
        intent.putExtra(UpgradeDialog.dialogTypeKey, type);
        intent.putExtra("update_url", updateUrl);
        activity.startActivity(intent);
    }

    void showConfirmDialog()
    {
        // Non-cancelable, so it closes only through dismissConfirmDialog, which keeps the
        // reference after dismissing.
        confirmDialog = new LoadingDialog(activity, false);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    void dismissConfirmDialog()
    {
        if (confirmDialog != null && confirmDialog.isShowing())
        {
            confirmDialog.dismiss();
        }
    }

    /**
     * reload the setting's value and view
     */
    void reloadSettings()
    {
        // initSettings must come first, because initView reads the init* fields. The old layout
        // is removed before initView adds the new one, so its lookups find the new widgets.
        initSettings();
        removeAllViews();
        initView();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // BACK is always consumed here, and saving happens on release only when onKeyDown recorded
        // a press. Example: pressing and releasing BACK after changing the storage position runs
        // saveSettings. With no change but storeChangedToPhone set, the phone position is written
        // and a toast is shown.
        boolean result = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP && keyDownPending)
            {
                keyDownPending = false;

                if (hasSettingsChanged())
                {
                    saveSettings();
                }
                else if (storeChangedToPhone)
                {
                    AppPrefs.setStorePosition(curStorPositionValue);
                    AppPrefs.setFileStorePosition(curStoragePath);
                    AppPrefs.commit();
                    ToastUtil.showToast(activity, getResources().getString(
                            R.string.settings_store_change_phone));
                }
            }
        }
        else
        {
            result = super.onKeyUp(keyCode, event);
        }

        return result;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;

        // BACK only records the press, MENU is swallowed by returning true without action, and
        // other keys go to FrameLayout.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                keyDownPending = true;
            }
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            // Preventing onMenuEvent
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void saveSettings()
    {
        // Checks the stored position, not curStorPositionValue. If it says sdcard and no card is
        // mounted, a discard toast is shown and nothing is written, including the MMS switch.
        if ("sdcard".equals(AppPrefs.getStorePosition()))
        {
            if (!isSdCardMounted())
            {
                ToastUtil.showToast(activity,
                        activity.getString(R.string.settings_store_discard));
                return;
            }
        }

        // Both storage values are written even when only one changed.
        AppPrefs.setStorePosition(curStorPositionValue);
        AppPrefs.setFileStorePosition(curStoragePath);
        if (mmsChanged)
        {
            AppPrefs.setSettingMmsSwitch(mmsState);
        }
        AppPrefs.commit();
    }

    /**
     * Track event.
     * 
     * @param key Key of event.
     */
    protected final void trackEvent(String key, String eventid)
    {
        // Always passes the application context to the tracker.
        TrackHelper.getInstance().onEvent(context.getApplicationContext(), key, eventid);
    }

    @Override
    public void sendRequest()
    {
    }

    @Override
    public void onStop()
    {
    }

    /**
     * on destroy
     */
    @Override
    public void onDestroy()
    {
        // 退出时提示
        if (hasSettingsChanged())
        {
            // Shown before saveSettings runs, so it appears even when saveSettings then discards
            // the change because no card is mounted.
            ToastUtil.showToast(activity,
                    getResources()
                            .getString(R.string.setting_save_change_success));
            saveSettings();

        }
        else if (storeChangedToPhone)
        {
            AppPrefs.setStorePosition(curStorPositionValue);
            AppPrefs.setFileStorePosition(curStoragePath);
            AppPrefs.commit();
            ToastUtil.showToast(activity, getResources().getString(
                    R.string.settings_store_change_phone));
        }

        // FIXME NULL-->GC
        if (storePositionLayout != null)
        {
            // The widget and helper references are dropped one by one; the null checks around them
            // do not change the outcome.
            storePositionLayout = null;
        }
        if (sdModeButton != null)
        {
            sdModeButton = null;
        }

        if (phoneModeButton != null)
        {
            phoneModeButton = null;
        }

        if (defaultSettingLayout != null)
        {
            defaultSettingLayout = null;
        }

        if (null != defaultSettingDialog)
        {
            defaultSettingDialog = null;
        }

        if (null != downloadManager)
        {
            downloadManager = null;
        }

        if (null != contentLayout)
        {
            contentLayout = null;
        }

        mmsSettingLayout = null;

        mmsStatusText = null;

        if (progressDialog != null)
        {
            progressDialog = null;
        }

        // Nulling storageReceiver after unregistering keeps a second onDestroy from unregistering
        // it again, which Android rejects with an IllegalArgumentException.
        if (this.storageReceiver != null && this.activity != null)
        {
            this.activity.unregisterReceiver(this.storageReceiver);
            this.storageReceiver = null;
        }
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo)
    {
        // Do nothing.
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        return false;
    }

    @Override
    public void updatePageVariables(HashMap map)
    {
        // Do nothing.
    }

    @Override
    public void setResumed(boolean resumed)
    {
        // Do nothing.
    }

    @Override
    public void savePageVariables()
    {
        // Do nothing.
    }

    /**
     * 初始化处理对象
     */
    private Handler initHandler = new SettingCustomerHandler(this);

    Handler storageHandler = new FinishHandler(this);

    /**
     * 定义更新请求处理实例
     */
    Handler upgradeHandler = new ResponseMessageHandler(this);

    /**
     * Set by hasSettingsChanged when the storage position differs from its baseline.
     */
    boolean storageChanged = false;

    /**
     * 登录结果处理回调对象
     */
    private LoginCallback loginListener = new UpdateTypeRequest(this);

    /**
     * 意见反馈一行的登录回调：登录后打开意见反馈页
     */
    LoginCallback logoutListener = new OpenFeedbackTask(this);

    /**
     * Registered in the constructor for the font-level action and unregistered in onDestroy.
     */
    BroadcastReceiver storageReceiver = new AuthReceiver(this);
    
    Context context;

    CMActivity activity;

    private IntentFilter intentFilter;

    private SettingsReceiver downloadManager;

    ModifyUserInfoPresenter backupPresenter;

    CheckUpdatePresenter presenter;
    
    /**
     * Set by showConfirmDialog and dismissed by dismissConfirmDialog.
     */
    LoadingDialog confirmDialog;
}
