/*
 * Runs the app's system settings page as an Android activity. onCreate reads the stored
 * preferences once into the saved fields, copies them into working fields and builds each row, and
 * refreshViews rebuilds those rows on every resume. Rows respond through click listener classes
 * constructed with this activity, and two popups pick the download quality and the screen-off
 * timeout. restoreDefaultSettings writes a full set of defaults to AppPrefs and sends the download
 * rate through the presenter. On leaving, by the back key or the two overridden callbacks,
 * hasSettingsChanged compares working and saved values, and the page then either goes through
 * saveAndExit or simply finishes.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.IntentDispatcher;
import com.obletec.bplusc.bookshelf.LoginCallback;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.ModifyUserInfoPresenter;
import com.obletec.bplusc.reader.config.ReaderConfig;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.shakelottery.ResultPopup;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ReaderSettingFlags;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemSettingPage extends CMActivity
{
    /**
     * Views of the screen-off timeout popup. Each run of showScreenOffTimeoutDialog reassigns them
     * from a freshly inflated layout, and they stay null until that first run, which is why
     * onDestroy null-checks each one.
     */
    RelativeLayout screenItemOneLayout;
    RelativeLayout screenItemTwoLayout;
    RelativeLayout screenItemThreeLayout;
    TextView screenResultTxt;
    ImageView screenRadioNever;
    ImageView screenRadioOneMinute;
    ImageView screenRadioThreeMinute;
    ImageView screenRadioFourth;
    ImageView screenRadioFifth;
    /**
     * Radio images of the download-quality popup. They are null until showDownloadQualityDialog
     * inflates it, so qualityIndex checks one of them only when it is present.
     */
    ImageView qualityStandardRadio;
    ImageView qualityClearRadio;
    ImageView qualityHighClearRadio;
    RelativeLayout qualityDeleteLayout;
    RelativeLayout qualityFolderLayout;
    RelativeLayout qualityShareLayout;
    TextView qualityResultTxt;
    private RelativeLayout qualityTipLayout;
    private TextView qualityTipTxt;
    private boolean eyeProtectionChanged;
    
    TextView continuePlayStatus;

    /**
     * Set to 1 as the last step of onCreate, after every row and the presenter exist.
     */
    private int initStage = 0;
    /**
     * Snapshot of the stored preferences, taken once in onCreate. hasSettingsChanged compares the
     * working fields against these to decide whether leaving saves or just finishes.
     * initStorePosition may overwrite savedStorePosition, so a position it forces does not count
     * as a change.
     */
    private boolean savedOfflineDownload;
    private String savedStorePosition;
    private boolean savedContinuePlay;
    private boolean savedSoundEnabled;
    private boolean savedMemoryResident;
    private int savedDisplayMode;
    private int savedScreenOffTimeout;
    private boolean savedEyeProtection;
    private int savedDownloadCodeRate;
    String savedUserAccount;
    private String savedAccountId;

    /**
     * Working copies edited while the page is open. onCreate seeds each one from its snapshot
     * field, and restoreDefaultSettings overwrites several of them.
     */
    boolean soundEnabled;
    int screenOffTimeout;
    boolean offlineDownloadEnabled;
    String storePosition;
    boolean continuePlayEnabled;
    boolean memoryResidentEnabled = false;    
    private int displayMode;
    int downloadCodeRate;
    boolean eyeProtectionEnabled;
    /**
     * Change flags recomputed by hasSettingsChanged. displayModeChanged and storeChanged are only
     * ever set to true, so once raised they stay raised for the life of the activity.
     */
    private boolean screenTimeoutChanged;
    private boolean displayModeChanged;
    private boolean offlineChanged;
    private boolean storePositionChanged;
    private boolean continuePlayChanged;
    private boolean storeChanged;
    /**
     * True only between a back-key down and its matching up on this page, so an up whose down
     * happened elsewhere is swallowed without leaving.
     */
    private boolean keyDownPending = false;

    TextView offlineDownloadStatus;
    private TextView clearWebviewCacheTxt;
    TextView memoryResidentStatus;
    RelativeLayout screenItemFourLayout;
    RelativeLayout screenItemFiveLayout;    
    private TextView storePositionTxt;
    private TextView storePositionStatus;
    private TextView defaultSettingTxt;
    private TextView soundButtonTxt;
    TextView soundButtonStatus;
    Button soundButtonOn;
    Button soundButtonOff;

    Button sdModeButton;
    Button phoneModeButton;
    private LinearLayout settingsContainer;
    private RelativeLayout clearWebviewCacheLayout;
    private RelativeLayout storePositionLayout;
    private RelativeLayout soundButtonLayout;

    /**
     * At most one dialog is tracked here, because showProgress dismisses the visible one before it
     * creates another.
     */
    LoadingDialog progressDialog;
    private SettingsReceiver settingsReceiver;
    /**
     * Display strings read by index from qualityIndex and screenTimeoutIndex. Both lists are
     * rebuilt from string resources and are cleared in onDestroy.
     */
    List qualityItems;
    List screenTimeoutItems;
    private Drawable arrowDrawable;
    private Drawable newIconDrawable;
    private RelativeLayout defaultSettingLayout;
    private RelativeLayout extraLayout;
    
    /**
     * Created at the end of onCreate with the page handler and released in onDestroy.
     * saveDownloadCodeRate depends on it being non-null.
     */
    private ModifyUserInfoPresenter settingsPresenter;
    DownloadPresenter pagePresenter;
    /**
     * Raised when the chosen position was sdcard but external storage is not mounted. Leaving
     * without other changes then still writes phone and shows a toast about the switch.
     */
    boolean phoneStoreFallback = false;

    /**
     * The handler and the login callback are both built with this activity. registerLoginCallback
     * hands the callback to IntentDispatcher.
     */
    private Handler handler = new SettingsHandler(this);
    LoginCallback bookshelfListener = new BookshelfLoginCallback(this);
    /**
     * Last text looked up from screenTimeoutItems. applyScreenOffTimeout and
     * restoreDefaultSettings update screenResultTxt only when this is non-null.
     */
    String screenTimeoutValue;
    /**
     * Set by restoreDefaultSettings just before it shows the progress dialog.
     */
    boolean loadingShown = false;
    String pendingText;
    String pendingSummary;
    ResultPopup resultPopup;
    /**
     * Set by hasSettingsChanged when external storage reports MEDIA_SHARED. saveAndExit then
     * writes back the original store position and shows the failure toast instead of the success
     * toast.
     */
    boolean storageShared = false;

    /**
     * 恢复默认设置
     */
    final void restoreDefaultSettings() {
        // Writes the reader defaults straight to AppPrefs, reloads ReaderConfig and calls
        // refreshViews. The rows that refreshViews rebuilds still reflect the old working fields,
        // which is why the later steps set memoryResidentStatus, soundButtonStatus and the other
        // views by hand after updating each field.
        AppPrefs.setFullScreenReading(true);
        AppPrefs.setNightTheme(false);
        // Both branches of the screen-area test set the same font size of 19, so the measured area
        // does not change the result.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenArea = metrics.heightPixels * metrics.widthPixels;
        if (screenArea != 921600.0F && screenArea != 2073600.0F) {
            AppPrefs.setFontSize(19);
        } else {
            AppPrefs.setFontSize(19);
        }
        AppPrefs.resetFontFamily();
        AppPrefs.setLineSpace(1.34F);
        AppPrefs.setParagraphSpace(0.4F);
        AppPrefs.setWordSpacing(-1.0F);
        AppPrefs.setCustomBackgroundColor(-1);
        AppPrefs.setCustomTextColor(-1);
        AppPrefs.setCustomTitleColor(-1);
        AppPrefs.setCustomHighlightColor(-1);
        AppPrefs.setLetterSpacing(-1.0F);
        AppPrefs.setPageTurnMode(2);
        AppPrefs.setReadingLayoutMode(2);
        AppPrefs.setReadingTheme("normal");
        AppPrefs.setTypesetMode(2);
        AppPrefs.resetReadingTheme();
        ReaderSettingFlags.needReload = true;
        AppPrefs.setIndentEnabled(false);
        AppPrefs.setTraditionalChinese(false);
        AppPrefs.setUnderlineColor(1291845632);
        AppPrefs.setSelectionColor(452931584);
        AppPrefs.setHorizontalMargin(40);
        AppPrefs.setVerticalMargin(30);
        // refreshViews reads AppPrefs.isNightTheme, which was set to false above, so the quality
        // summary takes the day color.
        ReaderConfig.getInstance().reload();
        refreshViews();
        AppPrefs.setAutoBright(true);
        AppPrefs.setBrightness(120);
        AppPrefs.resetReaderMode();
        soundEnabled = false;
        AppPrefs.resetPageStyle();
        AppPrefs.resetFontStyle();
        AppPrefs.setPushMessageEnabled(true);
        AppPrefs.setMemoryAlwaysSetting(true);
        memoryResidentEnabled = true;
        memoryResidentStatus.setBackgroundDrawable(ThemeResources
                .getDrawable(com.evnoto.client.R.drawable.open_button));
        // The timeout is stored, applied through ScreenSettingsHelper and mirrored into
        // screenOffTimeout. 60000 maps to index 1 in screenTimeoutIndex, so the second entry of
        // screenTimeoutItems is shown.
        AppPrefs.setScreenOffTimeout(60000);
        ScreenSettingsHelper.setScreenOffTime((Context) this, 60000);
        screenOffTimeout = 60000;
        // This first lookup is keyed on downloadCodeRate and serves only as the null gate for the
        // update below. That update reads its text from the screenOffTimeout index.
        int index = screenTimeoutIndex(downloadCodeRate);
        screenTimeoutValue = (String) screenTimeoutItems.get(index);
        if (null != screenTimeoutValue) {
            int timeoutIndex = screenTimeoutIndex(screenOffTimeout);
            String timeoutText = (String) screenTimeoutItems.get(timeoutIndex);
            if (null != timeoutText) {
                screenResultTxt.setText(timeoutText);
            }
        }
        AppPrefs.resetPageAnimation();
        AppPrefs.setPageAnimationType("second2");
        AppPrefs.setAutoScrollEnabled(false);
        // The store position defaults to sdcard when external storage is mounted and to phone
        // otherwise. The chosen button loses its background and takes the plain text color, while
        // the other gets the white button look, the same styling initStorePosition uses.
        if (isExternalStorageMounted()) {
            sdModeButton.setBackgroundDrawable(null);
            sdModeButton.setTextColor(ThemeResources
                    .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_textview_textcolor));
            phoneModeButton.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.setting_white_button_bg));
            phoneModeButton.setTextColor(ThemeResources
                    .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_button_textcolor));
            AppPrefs.setStorePosition("sdcard");
            storePosition = "sdcard";
        } else {
            sdModeButton.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.setting_white_button_bg));
            sdModeButton.setTextColor(ThemeResources
                    .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_button_textcolor));
            phoneModeButton.setBackgroundDrawable(null);
            phoneModeButton.setTextColor(ThemeResources
                    .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_textview_textcolor));
            AppPrefs.setStorePosition("phone");
            storePosition = "phone";
        }
        AppPrefs.setWifiOnlyDownload(false);
        AppPrefs.setAutoDownloadNextChapter(false);
        AppPrefs.setOfflineDownloadSetting(true);
        offlineDownloadEnabled = true;
        AppPrefs.resetListenSettings();
        AppPrefs.setSoundButtonFlipPage(true);
        // eyeProtectionEnabled is the field soundButtonStatus displays, so it is turned on here
        // together with setSoundButtonFlipPage and that status view.
        eyeProtectionEnabled = true;
        soundButtonStatus.setBackgroundDrawable(ThemeResources
                .getDrawable(com.evnoto.client.R.drawable.open_button));
        offlineDownloadStatus.setBackgroundDrawable(ThemeResources
                .getDrawable(com.evnoto.client.R.drawable.open_button));
        AppPrefs.setListeningContinuePlay(true);
        continuePlayEnabled = true;
        continuePlayStatus.setBackgroundDrawable(ThemeResources
                .getDrawable(com.evnoto.client.R.drawable.open_button));
        // One commit after all the writes above persists them together.
        AppPrefs.commit();
        // The progress dialog stays up while the rate of 32 is sent through the presenter.
        // saveDownloadCodeRate needs settingsPresenter, which exists only once onCreate has
        // finished.
        loadingShown = true;
        showProgress();
        downloadCodeRate = 32;
        saveDownloadCodeRate();
    }

    /**
     * Hands bookshelfListener, built with this activity when the page is constructed, to the
     * IntentDispatcher singleton.
     */
    final void registerLoginCallback() {
        IntentDispatcher.getInstance().handleLoginCallback(bookshelfListener);
    }

    /**
     * 显示听书下载音质选择框
     */
    final void showDownloadQualityDialog() {
        // Each call inflates a fresh popup layout and rebinds the three rows and radio fields to
        // it. The radios must be bound before qualityIndex runs, because qualityIndex checks the
        // radio for the current rate only when that view is non-null. This popup looks up the same
        // delete, folder and share ids as the screen dialog, each within its own inflated view.
        View view = LayoutInflater.from(this)
                .inflate(com.evnoto.client.R.layout.listen_book_download_quility_dialog, null);
        qualityDeleteLayout = (RelativeLayout) view.findViewById(com.evnoto.client.R.id.delete_layout);
        qualityFolderLayout = (RelativeLayout) view.findViewById(com.evnoto.client.R.id.folder_layout);
        qualityShareLayout = (RelativeLayout) view.findViewById(com.evnoto.client.R.id.share_layout);
        qualityStandardRadio = (ImageView) view.findViewById(com.evnoto.client.R.id.standard_image);
        qualityClearRadio = (ImageView) view.findViewById(com.evnoto.client.R.id.clear_image);
        qualityHighClearRadio = (ImageView) view.findViewById(com.evnoto.client.R.id.high_clear_image);
        resultPopup = new ResultPopup(this);
        resultPopup.initLayout(view);
        // Both qualityIndex calls check the same radio, and the second supplies the index.
        // Example: downloadCodeRate 64 gives index 1, the second string of downloadQualityItems.
        qualityIndex(downloadCodeRate);
        int index = qualityIndex(downloadCodeRate);
        qualityItems = downloadQualityItems();
        String qualityText = (String) qualityItems.get(index);
        if (null != qualityText) {
            qualityResultTxt.setText(qualityText);
        }
        // The row listeners are attached after show, and each one is constructed with this
        // activity.
        resultPopup.setCanceledOnTouchOutside(true);
        resultPopup.show();
        qualityDeleteLayout.setOnClickListener(new QualityItemOneClickListener(this));
        qualityFolderLayout.setOnClickListener(new QualityItemTwoClickListener(this));
        qualityShareLayout.setOnClickListener(new QualityItemThreeClickListener(this));
    }

    /**
     * 保存并显示自动息屏时间
     */
    final void applyScreenOffTimeout() {
        // Maps screenOffTimeout to its display index, persists the value, shows the matching text,
        // persists it again, and finally applies it through ScreenSettingsHelper.
        // screenTimeoutItems must already exist, and initScreenOffTimeout builds it during
        // onCreate. Example: 300000 gives index 3 and the fourth timeout string.
        int index = screenTimeoutIndex(screenOffTimeout);
        screenTimeoutValue = (String) screenTimeoutItems.get(index);
        AppPrefs.setScreenOffTimeout(screenOffTimeout);
        AppPrefs.commit();
        if (null != screenTimeoutValue) {
            int timeoutIndex = screenTimeoutIndex(screenOffTimeout);
            String timeoutText = (String) screenTimeoutItems.get(timeoutIndex);
            if (null != timeoutText) {
                screenResultTxt.setText(timeoutText);
            }
        }
        AppPrefs.setScreenOffTimeout(screenOffTimeout);
        AppPrefs.commit();
        // Because the timeout is applied here, saveAndExit applies it again only when
        // hasSettingsChanged finds it differs from the value stored at entry.
        ScreenSettingsHelper.setScreenOffTime((Context) this, screenOffTimeout);
    }

    /**
     * 显示自动息屏时间选择框
     */
    final void showScreenOffTimeoutDialog() {
        // Inflates the timeout popup, binds its five rows and radios, checks one radio from
        // screenOffTimeout, refreshes the summary text and wires one listener to each row.
        View view = LayoutInflater.from(this).inflate(com.evnoto.client.R.layout.screen_protect_dialog, null);
        screenItemOneLayout = (RelativeLayout) view.findViewById(com.evnoto.client.R.id.delete_layout);
        screenItemTwoLayout = (RelativeLayout) view.findViewById(com.evnoto.client.R.id.folder_layout);
        screenItemThreeLayout = (RelativeLayout) view.findViewById(com.evnoto.client.R.id.share_layout);
        screenItemFourLayout = (RelativeLayout) view.findViewById(com.evnoto.client.R.id.screen_dialog_item_four_layout);
        screenItemFiveLayout = (RelativeLayout) view.findViewById(com.evnoto.client.R.id.screen_dialog_item_five_layout);
        screenRadioNever = (ImageView) view.findViewById(com.evnoto.client.R.id.image);
        screenRadioOneMinute = (ImageView) view.findViewById(com.evnoto.client.R.id.two_image);
        screenRadioThreeMinute = (ImageView) view.findViewById(com.evnoto.client.R.id.third_image);
        screenRadioFourth = (ImageView) view.findViewById(com.evnoto.client.R.id.four_image);
        screenRadioFifth = (ImageView) view.findViewById(com.evnoto.client.R.id.five_image);
        resultPopup = new ResultPopup(this);
        resultPopup.initLayout(view);
        // The radio choice mirrors screenTimeoutIndex. -1 and Integer.MAX_VALUE check the first
        // radio, 60000 the second, and 180000, 300000 and 600000 the next three. Any other value
        // checks the second radio, just as screenTimeoutIndex returns 1 for it.
        switch (screenOffTimeout) {
        case -1:
        case Integer.MAX_VALUE:
            screenRadioNever.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.setting_radio_button_checked));
            break;
        case 60000:
            screenRadioOneMinute.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.setting_radio_button_checked));
            break;
        case 60000 * 3:
            screenRadioThreeMinute.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.setting_radio_button_checked));
            break;
        case 60000 * 5:
            screenRadioFourth.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.setting_radio_button_checked));
            break;
        case 60000 * 10:
            screenRadioFifth.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.setting_radio_button_checked));
            break;
        default:
            screenRadioOneMinute.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.setting_radio_button_checked));
            break;
        }
        // The index is taken before the list is rebuilt. It depends only on screenOffTimeout, so
        // this order does not change which string is read.
        int index = screenTimeoutIndex(screenOffTimeout);
        screenTimeoutItems = screenTimeoutItems();
        String timeoutText = (String) screenTimeoutItems.get(index);
        if (null != timeoutText) {
            screenResultTxt.setText(timeoutText);
        }
        resultPopup.setCanceledOnTouchOutside(true);
        resultPopup.show();
        screenItemOneLayout.setOnClickListener(new ScreenItemOneClickListener(this));
        screenItemTwoLayout.setOnClickListener(new ScreenItemTwoClickListener(this));
        screenItemThreeLayout.setOnClickListener(new ShortIntervalClickListener(this));
        screenItemFourLayout.setOnClickListener(new MediumIntervalClickListener(this));
        screenItemFiveLayout.setOnClickListener(new LongIntervalClickListener(this));
    }

    /**
     * Reads the stored settings once into the saved fields, copies them into the working fields,
     * then builds each row. AppPrefs.init must come before every AppPrefs read, and setContentView
     * must come before the findViewById calls made by the init methods.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPrefs.init(this);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.evnoto.client.R.layout.system_setting_custom);

        //取得进入此页面的初始参数进行保存，若后续此参数有变化，会有相应的处理
        savedOfflineDownload = AppPrefs.isOfflineDownloadSetting();
        savedStorePosition = AppPrefs.getStorePosition();
        savedContinuePlay = AppPrefs.isListeningContinuePlay();
        // savedSoundEnabled comes from isReaderMode and savedEyeProtection from
        // isSoundButtonFlipPage. savedAccountId holds getDefaultFont, which hasSettingsChanged
        // later compares with a fresh read.
        savedSoundEnabled = AppPrefs.isReaderMode();
        savedMemoryResident = AppPrefs.isMemoryAlwaysSetting();
        savedDisplayMode = AppPrefs.getSettingNight();
        savedScreenOffTimeout = AppPrefs.getScreenOffTimeout();
        savedEyeProtection = AppPrefs.isSoundButtonFlipPage();
        savedDownloadCodeRate = AppPrefs.getListenbookDownloadQuality();
        savedAccountId = AppPrefs.getDefaultFont();
        
        // Falls back to the app's own resource when the theme supplies no drawable. Bounds must be
        // set before the drawable is passed to setCompoundDrawables in the init methods, because
        // that call uses exactly the bounds it is given.
        arrowDrawable = ThemeResources
                .getDrawable(com.evnoto.client.R.drawable.setting_plugin_arrow_systemsetting);
        if (null == arrowDrawable) {
            arrowDrawable = getResources().getDrawable(
                    com.evnoto.client.R.drawable.setting_plugin_arrow_systemsetting);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Only a 1440 by 2392 display doubles the arrow here. onResume then calls refreshViews,
        // which sets the bounds again from the screen width, so the width rule decides the final
        // size.
        if (dm.heightPixels == 2392 && dm.widthPixels == 1440) {
        	arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 2, arrowDrawable.getIntrinsicHeight() * 2);
        } else {
        	arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        }
        
        newIconDrawable = ThemeResources.getDrawable(com.evnoto.client.R.drawable.new_plugin_icon);
        if (null == newIconDrawable) {
        	newIconDrawable = getResources().getDrawable(com.evnoto.client.R.drawable.new_plugin_icon);
        }
        newIconDrawable.setBounds(0, 0, newIconDrawable.getIntrinsicWidth(), newIconDrawable.getIntrinsicHeight());
     
        if (settingsReceiver == null) {
        	settingsReceiver = new SettingsReceiver(this);
        }
        // The working values start equal to the snapshot, so hasSettingsChanged reports nothing
        // until a listener or restoreDefaultSettings alters them.
        offlineDownloadEnabled = savedOfflineDownload;
        storePosition = savedStorePosition;
        continuePlayEnabled = savedContinuePlay;
        soundEnabled = savedSoundEnabled;
        memoryResidentEnabled = savedMemoryResident;
        displayMode = savedDisplayMode;
        screenOffTimeout = savedScreenOffTimeout;
        downloadCodeRate = savedDownloadCodeRate;
        eyeProtectionEnabled = savedEyeProtection;
        
        // initStorePosition may rewrite storePosition and savedStorePosition, so it has to run
        // after the copies above.
        initClearWebviewCache();

        initOfflineDownload();
        initStorePosition();
        
        soundButtonLayout = (RelativeLayout)findViewById(com.evnoto.client.R.id.sound_button_layout);
        soundButtonLayout.setBackgroundDrawable(ThemeResources.getDrawable(com.evnoto.client.R.drawable.setting_item_head_bg));
        soundButtonTxt = (TextView)findViewById(com.evnoto.client.R.id.sound_button_txt);
        soundButtonTxt.setTextColor(ThemeResources.getThemeColor(com.evnoto.client.R.color.center_item_text_color));
        
        soundButtonStatus = (TextView) findViewById(com.evnoto.client.R.id.sound_button_status);
        soundButtonStatus.setBackgroundDrawable(ThemeResources.getDrawable(com.evnoto.client.R.drawable.open_button));
        soundButtonOn = (Button)findViewById(com.evnoto.client.R.id.sound_button_on);
        soundButtonOff = (Button)findViewById(com.evnoto.client.R.id.sound_button_off);
        soundButtonOn.setBackgroundDrawable(null);
        soundButtonOff.setBackgroundDrawable(null);
        // This status view shows eyeProtectionEnabled, not soundEnabled.
        if (eyeProtectionEnabled) {
            soundButtonStatus.setBackgroundDrawable(ThemeResources.getDrawable(com.evnoto.client.R.drawable.open_button));
        } else {
            soundButtonStatus.setBackgroundDrawable(ThemeResources.getDrawable(com.evnoto.client.R.drawable.offline_close_background));
        }
        
        // One listener instance serves both buttons.
        SoundToggleListener soundListener = new SoundToggleListener(this);
        soundButtonOn.setOnClickListener(soundListener);
        soundButtonOff.setOnClickListener(soundListener);
        
        initContinuePlay();
        initMemoryResident();
        initScreenOffTimeout();
        initEyeProtection();

        /**
         * 听书下载音质的设置
         */
        qualityTipLayout = (RelativeLayout) findViewById(com.evnoto.client.R.id.listen_book_download_quility_tip);
        qualityTipLayout.setBackgroundDrawable(ThemeResources
                .getDrawable(com.evnoto.client.R.drawable.setting_item_click_without_bottomline_bg));
        qualityTipTxt = (TextView) findViewById(com.evnoto.client.R.id.listen_book_download_quility_tip_txt);
        qualityTipTxt.setCompoundDrawables(null, null, arrowDrawable, null);
        qualityTipTxt.setTextColor(ThemeResources
                .getThemeColor(com.evnoto.client.R.color.center_item_text_color));
        
        /**
         * 显示下载音质的设置内容
         */
        qualityResultTxt = (TextView) findViewById(com.evnoto.client.R.id.setting_quilityresult);
        qualityResultTxt.setTextColor(ThemeResources
                .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_button_textcolor));

        qualityTipLayout.setOnClickListener(new QualityTipClickListener(this));
        // Example: a stored rate of 128 gives index 2, the third quality string. Any rate other
        // than 32, 64 or 128 also gives 2.
        qualityItems = downloadQualityItems();
        int index = qualityIndex(downloadCodeRate);
        String qualityText = (String) qualityItems.get(index);
        if (null != qualityText) {
            qualityResultTxt.setText(qualityText);
        }

        initDefaultSetting();

        setTitleBarText(getString(com.evnoto.client.R.string.menu_system_setting));
        
        settingsContainer = (LinearLayout) findViewById(com.evnoto.client.R.id.setting_customer_layout);
        // The presenter is created last, so nothing above may send a request through it.
        settingsPresenter = new ModifyUserInfoPresenter( handler );
        initStage = 1;
    }

    // 初始化即时接收消息的配置
    private void initMemoryResident() {
        // Shows the open or closed background from memoryResidentEnabled and attaches a toggle
        // listener. refreshViews calls this again, which replaces the listener.
        memoryResidentStatus = (TextView) findViewById(com.evnoto.client.R.id.memory_resident_status);

        if (memoryResidentEnabled) {
            memoryResidentStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.open_button));
        } else {
            memoryResidentStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.offline_close_background));
        }
        ReceiveMessageToggleListener memoryResidentListener = new ReceiveMessageToggleListener(this);
        memoryResidentStatus.setOnClickListener(memoryResidentListener);
    }

    /**
     * refreshViews runs before super.onResume. It rebuilds every row from the working fields and
     * the current theme each time the page comes to the foreground, including right after
     * onCreate.
     */
    @Override
    protected void onResume() {
        refreshViews();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Maps a download rate to its position in downloadQualityItems: 32 gives 0, 64 gives 1, 128
     * gives 2, and any other value gives 2. As a side effect it checks the matching radio, but
     * only once the quality popup has been inflated. Radios are never unchecked here, because
     * every popup is freshly inflated.
     */
    private int qualityIndex(int code) {
        switch (code) {
        case 32:
            if (null != qualityStandardRadio) {
                qualityStandardRadio.setBackgroundDrawable(ThemeResources
                        .getDrawable(com.evnoto.client.R.drawable.setting_radio_button_checked));
            }
            return 0;
        case 64:
            if (null != qualityClearRadio) {
                qualityClearRadio.setBackgroundDrawable(ThemeResources
                        .getDrawable(com.evnoto.client.R.drawable.setting_radio_button_checked));
            }
            return 1;
        case 128:
            if (null != qualityHighClearRadio) {
                qualityHighClearRadio.setBackgroundDrawable(ThemeResources
                        .getDrawable(com.evnoto.client.R.drawable.setting_radio_button_checked));
            }
            return 2;
        default:
            return 2;
        }
    }
    
    /**
     * Maps a timeout to its position in screenTimeoutItems: Integer.MAX_VALUE and -1 give 0, 60000
     * gives 1, 180000 gives 2, 300000 gives 3 and 600000 gives 4. Any other value falls through to
     * 1, so an unexpected stored value shows the second entry. Unlike qualityIndex, it is static
     * and has no side effects.
     */
    static int screenTimeoutIndex(int timeout) {
        switch (timeout) {
        case Integer.MAX_VALUE:
        case -1:
            return 0;
        case 60000 * 3:
            return 2;
        case 60000 * 5:
            return 3;
        case 60000 * 10:
            return 4;
        case 60000:
        default:
            return 1;
        }
    }
    
    /**
     * Packs the rate as a single name-value pair in parallel arrays, adds a record count, and
     * sends the bundle through settingsPresenter. Example: rate 32 gives totalRecordCount 1, names
     * holding downloadCodeRate, and values holding the string 32. This can run only after onCreate
     * creates the presenter and before onDestroy nulls it.
     */
    final void saveDownloadCodeRate(){
        String[] names = new String[1];
        String[] values = new String[1];
        names[0] = "downloadCodeRate";
        values[0] = String.valueOf(downloadCodeRate);

        Bundle para = new Bundle();
        para.putInt("totalRecordCount", names.length);
        para.putStringArray("names", names);
        para.putStringArray("values", values);

        settingsPresenter.sendRequest(para);
    }

    /*
     * 自动息屏楚
     */
    private void initScreenOffTimeout() {
        // Binds the timeout row, attaches the arrow, wires the popup opener and shows the current
        // choice. screenTimeoutItems is built here, and applyScreenOffTimeout relies on that.
        RelativeLayout screenOffTimeoutLayout = (RelativeLayout) 
            findViewById(com.evnoto.client.R.id.screen_off_timeout_tip);
        
        TextView screen_off_timeout_tip_txt = (TextView)
            findViewById(com.evnoto.client.R.id.screen_off_timeout_tip_txt);
        screen_off_timeout_tip_txt.setCompoundDrawables(null, null, arrowDrawable, null);
        
        screenResultTxt = (TextView) 
            findViewById(com.evnoto.client.R.id.setting_screenresult);
        
        screenOffTimeoutLayout.setOnClickListener(new ScreenSaverClickListener(this));
        screenTimeoutItems = screenTimeoutItems();
        
        // Example: a stored 180000 gives index 2, the third string.
        int index = screenTimeoutIndex(screenOffTimeout);
        String quality = (String) screenTimeoutItems.get(index);
        if (null != quality) {
            screenResultTxt.setText(quality);
        }        
    }
    
    /**
     * 护眼模式切换
     */
    private void initEyeProtection() {
        // The status text comes from AppPrefs.isEyeProtectionTheme, read on each call, not from
        // eyeProtectionEnabled. It is refreshed whenever refreshViews reruns this on resume.
        RelativeLayout eyeProtectionLayout = (RelativeLayout)findViewById(com.evnoto.client.R.id.eye_protection);
        eyeProtectionLayout.setOnClickListener(new EyeProtectionClickListener(this));
        
        TextView eyeProtectionTxt = (TextView)findViewById(com.evnoto.client.R.id.eye_protection_txt);
        eyeProtectionTxt.setCompoundDrawables(null, null, arrowDrawable, null);
        
        TextView eyeProtectionStatus = (TextView)findViewById(com.evnoto.client.R.id.eye_protection_status);
        // 不在这里设置背景色
        if (AppPrefs.isEyeProtectionTheme()) {
            eyeProtectionStatus.setText(com.evnoto.client.R.string.settingpref_eye_protection_start);
        } else {
            eyeProtectionStatus.setText(com.evnoto.client.R.string.settingpref_eye_protection_stop);
        }
    }

    /**
     * 听书下载音质
     */
    final List downloadQualityItems() {
        // Three strings in the order qualityIndex assumes: index 0 for 32, 1 for 64 and 2 for 128.
        // Adding or reordering entries would shift every displayed choice.
        List items = new ArrayList();
        String item = getString(com.evnoto.client.R.string.settingqulity_download_item1);
        items.add(item);

        item = getString(com.evnoto.client.R.string.settingqulity_download_item2);
        items.add(item);

        item = getString(com.evnoto.client.R.string.settingqulity_download_item3);
        items.add(item);

        return items;
    }
    
    /*
     * 自动息屏楚设置条目初始化
     */
    final List screenTimeoutItems() {
        // Five strings whose order must match screenTimeoutIndex, from index 0 for -1 or
        // Integer.MAX_VALUE to index 4 for 600000. The get calls elsewhere assume all five exist.
        List items = new ArrayList();
        String item = getString(com.evnoto.client.R.string.settingpref_screenOffTimeout_item1);
        items.add(item);
        item = getString(com.evnoto.client.R.string.settingpref_screenOffTimeout_item2);
        items.add(item);
        item = getString(com.evnoto.client.R.string.settingpref_screenOffTimeout_item3);
        items.add(item);
        item = getString(com.evnoto.client.R.string.settingpref_screenOffTimeout_item4);
        items.add(item);
        item = getString(com.evnoto.client.R.string.settingpref_screenOffTimeout_item5);
        items.add(item);
        return items;
    }

    /**
     * 初始化 存储位置 sd卡 手机
     */
    private void initStorePosition() {
        // Binds the storage row and styles the two buttons. The selected button has no background
        // and the plain text color, and the other gets the white button look.
        storePositionLayout = (RelativeLayout) findViewById(com.evnoto.client.R.id.store_position);
        storePositionLayout.setBackgroundDrawable(ThemeResources
                .getDrawable(com.evnoto.client.R.drawable.setting_item_head_bg));
        storePositionTxt = (TextView) findViewById(com.evnoto.client.R.id.store_position_txt);
        storePositionTxt.setTextColor(ThemeResources
                .getThemeColor(com.evnoto.client.R.color.center_item_text_color));

        storePositionStatus = (TextView) findViewById(com.evnoto.client.R.id.setting_store_position);
        
        storePositionStatus.setBackgroundDrawable(ThemeResources
                .getDrawable(com.evnoto.client.R.drawable.setting_blue_button_bg));

        sdModeButton = (Button) findViewById(com.evnoto.client.R.id.sdMode);
        phoneModeButton = (Button) findViewById(com.evnoto.client.R.id.phoneMode);

        // An empty stored position is resolved from the mount state. The snapshot is overwritten
        // too, so this default choice does not count as a change on exit.
        if ("".equals(storePosition)) {
            if (isExternalStorageMounted()) {
                sdModeButton.setBackgroundDrawable(null);
                sdModeButton
                        .setTextColor(ThemeResources
                                .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_textview_textcolor));

                phoneModeButton.setBackgroundDrawable(ThemeResources
                        .getDrawable(com.evnoto.client.R.drawable.setting_white_button_bg));
                phoneModeButton.setTextColor(ThemeResources
                        .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_button_textcolor));

                savedStorePosition = "sdcard";
                storePosition = "sdcard";
            } else {
                sdModeButton.setBackgroundDrawable(ThemeResources
                        .getDrawable(com.evnoto.client.R.drawable.setting_white_button_bg));
                sdModeButton.setTextColor(ThemeResources
                        .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_button_textcolor));

                phoneModeButton.setBackgroundDrawable(null);
                phoneModeButton.setTextColor(ThemeResources
                        .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_textview_textcolor));

                savedStorePosition = "phone";
                storePosition = "phone";
            }
        } else {
            // Values other than phone and sdcard leave both buttons as the layout defines them
            // until the mount check below.
            if ("phone".equals(storePosition)) {
                sdModeButton.setBackgroundDrawable(ThemeResources
                        .getDrawable(com.evnoto.client.R.drawable.setting_white_button_bg));
                sdModeButton.setTextColor(ThemeResources
                        .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_button_textcolor));

                phoneModeButton.setBackgroundDrawable(null);
                phoneModeButton.setTextColor(ThemeResources
                        .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_textview_textcolor));

            } else if ("sdcard".equals(storePosition)) {
                sdModeButton.setBackgroundDrawable(null);
                sdModeButton
                        .setTextColor(ThemeResources
                                .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_textview_textcolor));

                phoneModeButton.setBackgroundDrawable(ThemeResources
                        .getDrawable(com.evnoto.client.R.drawable.setting_white_button_bg));
                phoneModeButton.setTextColor(ThemeResources
                        .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_button_textcolor));
            }
        }
        // Without mounted external storage the page always shows and uses phone, overriding any
        // stored choice. The snapshot follows so that hasSettingsChanged sees no position change,
        // and phoneStoreFallback records that sdcard had been chosen. AppPrefs itself is not
        // written here.
        if (!isExternalStorageMounted()) {
            sdModeButton.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.setting_white_button_bg));
            sdModeButton.setTextColor(ThemeResources
                    .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_button_textcolor));

            phoneModeButton.setBackgroundDrawable(null);
            phoneModeButton.setTextColor(ThemeResources
                    .getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_textview_textcolor));

            if ("sdcard".equals(storePosition)) {
                phoneStoreFallback = true;
            }
            storePosition = "phone";
            savedStorePosition = "phone";
        }
        StorePositionToggleListener storePositionToggleListener = new StorePositionToggleListener(
                this);
        // Both buttons stop responding when the page was opened with COME_FROM_OFFLINE or the
        // network is down. The listener is still attached below in either case.
        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false) 
                || !NetworkManager.getInstance().isNetworkAvailable()) { //无网，不可点击
        	sdModeButton.setClickable(false);
        	phoneModeButton.setClickable(false);
        } else { // 有网，可点击
        	sdModeButton.setClickable(true);
        	phoneModeButton.setClickable(true);
        }
        
        sdModeButton.setOnClickListener(storePositionToggleListener);
        phoneModeButton.setOnClickListener(storePositionToggleListener);
    }

    /**
     * Only MEDIA_MOUNTED counts. Read-only, shared, removed and every other state return false.
     */
    static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    // 初始化 清除webview缓存
    private void initClearWebviewCache() {
        // Binds the clear-cache row and its arrow and attaches a listener constructed with this
        // activity. refreshViews rebinds it on every resume.
        clearWebviewCacheLayout = (RelativeLayout) findViewById(com.evnoto.client.R.id.clear_webview_cache_layout);

        clearWebviewCacheTxt = (TextView) findViewById(com.evnoto.client.R.id.clear_webview_cache_txt);
        clearWebviewCacheTxt.setCompoundDrawables(null, null, arrowDrawable, null);
        clearWebviewCacheTxt.setTextColor(ThemeResources
                .getThemeColor(com.evnoto.client.R.color.center_item_text_color));        
        
        clearWebviewCacheLayout.setOnClickListener(new ClearCacheClickListener(this));
    }

    //删除指定文件夹下所有文件格式的文件 
    private boolean deleteRecursively(File file) {
        // Works depth-first: the children of a directory are deleted first. The first failure
        // returns false and leaves the remaining children and the directory itself in place.
        // Otherwise the result is that of deleting the file or the now-empty directory.
        boolean success = true;
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return file.delete();
    }
      
    /**
     * 离线下载设置开关
     */
    private void initOfflineDownload() {
        // Shows the open or closed background from offlineDownloadEnabled and attaches the toggle
        // listener, replacing any earlier one when refreshViews reruns this.
        offlineDownloadStatus = (TextView) findViewById(com.evnoto.client.R.id.offline_download_status);
        if (offlineDownloadEnabled) {
            offlineDownloadStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.open_button));
        } else {
            offlineDownloadStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.offline_close_background));
        }
        OfflineDownloadToggleListener offlineDownLoadListener = new OfflineDownloadToggleListener(
                this);

        offlineDownloadStatus.setOnClickListener(offlineDownLoadListener);
    }

    /**
     * 连续播放设置开关
     */
    private void initContinuePlay() {
        // Shows the open or closed background from continuePlayEnabled and attaches its toggle
        // listener, which is rebound on every refreshViews.
        continuePlayStatus = (TextView) findViewById(com.evnoto.client.R.id.setting_continue_play);

        if (continuePlayEnabled) {
            continuePlayStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.open_button));
        } else {
            continuePlayStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(com.evnoto.client.R.drawable.offline_close_background));
        }
        ListContinuousPlayToggleListener continuePlayListener = new ListContinuousPlayToggleListener(
                this);
        continuePlayStatus.setOnClickListener(continuePlayListener);
    }

    /**
     * 恢复默认设置
     */
    private void initDefaultSetting() {
        // Binds the restore-defaults row without an arrow. The row is hidden entirely when the
        // page came from COME_FROM_OFFLINE or there is no network. The listener is attached in
        // both cases, but a view that is gone receives no clicks.
        defaultSettingLayout = (RelativeLayout) findViewById(com.evnoto.client.R.id.default_Setting);
        defaultSettingTxt = (TextView) findViewById(com.evnoto.client.R.id.default_Setting_txt);
        defaultSettingTxt.setCompoundDrawables(null, null, null, null);
        defaultSettingTxt.setTextColor(ThemeResources
                .getThemeColor(com.evnoto.client.R.color.eye_restore_mode));
        defaultSettingLayout.setBackgroundDrawable(ThemeResources
                .getDrawable(com.evnoto.client.R.drawable.setting_item_head_bg));
        DefaultSettingListener defaultListener = new DefaultSettingListener(this);
        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false) 
                || !NetworkManager.getInstance().isNetworkAvailable()) { //无网，不可点击
            defaultSettingLayout.setVisibility(View.GONE);
            defaultSettingLayout.setClickable(false);
        } else { // 有网，可点击
            defaultSettingLayout.setVisibility(View.VISIBLE);
            defaultSettingLayout.setClickable(true);
        }
        defaultSettingLayout.setOnClickListener(defaultListener);
    }
    
    /**
     * 设置发生变化返回true
     */
    private boolean hasSettingsChanged() {
        // Recomputes every change flag by comparing the working fields with the snapshot from
        // onCreate, and returns true if any flag is set. It also records storageShared as a side
        // effect, which saveAndExit reads, so it must run before saveAndExit.
        if (screenOffTimeout != savedScreenOffTimeout) {
            screenTimeoutChanged = true;
        } else {
            screenTimeoutChanged = false;
        }
        // Display mode and sound share one flag. It is never cleared here, so a change that is
        // later undone still counts.
        if (displayMode != savedDisplayMode || soundEnabled != savedSoundEnabled) {
            displayModeChanged = true;
        }

        if (offlineDownloadEnabled == savedOfflineDownload) {
            offlineChanged = false;
        } else {
            offlineChanged = true;
        }

        // storePosition must be non-null here, because equals is called on it.
        if (!storePosition.equals(savedStorePosition)) {
            storePositionChanged = true;
        } else {
            storePositionChanged = false;
        }
        
        if (savedEyeProtection == eyeProtectionEnabled) {
            eyeProtectionChanged = false;
        } else {
            eyeProtectionChanged = true;
        }

        if (savedContinuePlay == continuePlayEnabled) {
            continuePlayChanged = false;
        } else {
            continuePlayChanged = true;
        }

        // While storage is shared, a store-position change is ignored, and storageShared makes
        // saveAndExit restore the original position.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) { // sd卡是否挂载模式
            storePositionChanged = false;
            storageShared = true;
        } else {
            storageShared = false;
        }
        
        // storeChanged tracks memoryResidentEnabled and, like displayModeChanged, is only ever set
        // to true.
        if (savedMemoryResident != memoryResidentEnabled) {
            storeChanged = true;
        }
        
        // A null snapshot never counts as changed. Example: an entry value A and a current value B
        // make this true.
        boolean isAccountChanged = false;
        if( savedAccountId != null && !savedAccountId.equals(AppPrefs.getDefaultFont()) )
        	isAccountChanged = true;
    
        return (storePositionChanged || offlineChanged || displayModeChanged
                || continuePlayChanged || eyeProtectionChanged || storeChanged 
                || screenTimeoutChanged || isAccountChanged);
    }

    /**
     * Handles the back key on release only, and only when keyDownPending shows the press began on
     * this page. A changed page goes through saveAndExit. Otherwise any phone fallback is written
     * and announced before finishing. Every back event is consumed, so the default back handling
     * never runs.
     */
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) { // 此处处理 KeyEvent.ACTION_UP
                if (keyDownPending) {
                    keyDownPending = false; 
                    if (hasSettingsChanged()) {
                        saveAndExit();
                        return true;
                    } else {
                        if (phoneStoreFallback) {
                            AppPrefs.setStorePosition(storePosition);
                            AppPrefs.commit();
                            ToastUtil.showToastResource(this,
                                    com.evnoto.client.R.string.settings_store_change_phone,
                                    Toast.LENGTH_SHORT);
                        }
                        finish();
                        return true;
                    }
                }
            }
            return true;
        }
		return super.onKeyUp(keyCode, event);
	}
    
    /**
     * A back press only arms keyDownPending and is consumed. The menu key is consumed with no
     * action, and every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keyDownPending = true;
            }
            return true;
        }
        else if (event.getKeyCode() != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Dismisses any visible dialog first, then creates and shows a new one with a listener built
     * with this activity.
     */
    final void showProgress() {
        dismissProgress();
        progressDialog = new LoadingDialog(this, false);
        progressDialog.setListener(new ProgressDialogListener(this));
        progressDialog.show();
    }

    /**
     * progressDialog is nulled only if it was showing. A dialog that was never shown or is already
     * dismissed stays referenced until the next showProgress replaces it.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * When the stored position is "sdcard" but storage is not mounted, this only shows the discard
     * toast and finishes. Otherwise it applies side effects, shows a toast and finishes.
     */
    private void saveAndExit() {
        // The check reads AppPrefs rather than storePosition. initStorePosition changes only the
        // fields when it forces phone, so a stored sdcard value can still reach this point.
        if ("sdcard".equals(AppPrefs.getStorePosition()) && !isExternalStorageMounted()) {
            ToastUtil.showToastWithDuration(this,
                    getString(com.evnoto.client.R.string.settings_store_discard),
                    Toast.LENGTH_SHORT);
            finish();
        } else {
            // screenTimeoutChanged was set by the hasSettingsChanged call that preceded this
            // method.
            if (screenTimeoutChanged) {
                ScreenSettingsHelper.setScreenOffTime((Context) this, screenOffTimeout);
            }

            if (!memoryResidentEnabled) {
                com.igexin.c.a_2.a().a(
                        getApplicationContext());
            } else {
                if (IntentDispatcher.pushSwitch.equals("1")) {
                    ErrorMessages.pushRestartPending = true;
                }
            }
            // The position stored at entry is written back, and a failure toast replaces the
            // success toast.
            if (storageShared) {
                AppPrefs.setStorePosition(savedStorePosition);
                AppPrefs.commit();
                
                ToastUtil.showToastResource(this, 
                        com.evnoto.client.R.string.settingpref_save_store_failed, 
                        Toast.LENGTH_SHORT); 
            } else {
                ToastUtil.showToastResource(this, 
                        com.evnoto.client.R.string.settings_saveMofify_success, 
                        Toast.LENGTH_SHORT); 
            }
            finish();
        }
    }

    /**
     * Drops references to views, drawables and lists and releases the presenter before
     * super.onDestroy. Because the fields are nulled, anything that touches them afterwards, such
     * as refreshViews or saveDownloadCodeRate, finds them null.
     */
    @Override
    protected void onDestroy() {
        newIconDrawable = null;
        arrowDrawable = null;
        screenResultTxt = null;
        qualityResultTxt = null;
        qualityTipTxt = null;
        continuePlayStatus = null;
        storePositionStatus = null;
        screenRadioNever = null;
        screenRadioOneMinute = null;
        screenRadioThreeMinute = null;
        screenRadioFourth = null;
        screenRadioFifth = null;
        qualityStandardRadio = null;
        qualityClearRadio = null;
        storePositionTxt = null;
        defaultSettingTxt = null;
        defaultSettingTxt = null;
        offlineDownloadStatus = null;
        clearWebviewCacheTxt = null;
        memoryResidentStatus = null;
        if (settingsContainer != null) {
            settingsContainer.removeAllViews();
            settingsContainer.setBackgroundDrawable(null);
            settingsContainer = null;
        }
        
        if (clearWebviewCacheLayout != null) {
            clearWebviewCacheLayout.removeAllViews();
            clearWebviewCacheLayout.setBackgroundDrawable(null);
            clearWebviewCacheLayout = null;
        }
        
        if (settingsPresenter != null) {
            settingsPresenter.release();
            settingsPresenter = null;
        }
        
        if (qualityItems != null) {
            qualityItems.clear();
            qualityItems = null;
        }
        
        if (screenTimeoutItems != null) {
            screenTimeoutItems.clear();
            screenTimeoutItems = null;
        }
        
        if (storePositionLayout != null) {
            storePositionLayout.removeAllViews();
            storePositionLayout.setBackgroundDrawable(null);
            storePositionLayout = null;
        }
        
        if (sdModeButton != null) {
            sdModeButton.setBackgroundDrawable(null);
            sdModeButton = null;
        }
        
        if (phoneModeButton != null) {
            phoneModeButton.setBackgroundDrawable(null);
            phoneModeButton = null;
        }
        
        if (defaultSettingLayout != null) {
            defaultSettingLayout.removeAllViews();
            defaultSettingLayout.setBackgroundDrawable(null);
            defaultSettingLayout = null;
        }
        
        if (settingsReceiver != null) {
            settingsReceiver = null;
        }
       
        if (qualityDeleteLayout != null) {
            qualityDeleteLayout.removeAllViews();
            qualityDeleteLayout.setBackgroundDrawable(null);
            qualityDeleteLayout = null;
        }
        
        if (qualityFolderLayout != null) {
            qualityFolderLayout.removeAllViews();
            qualityFolderLayout.setBackgroundDrawable(null);
            qualityFolderLayout = null;
        }
        
        if (qualityShareLayout != null) {
            qualityShareLayout.removeAllViews();
            qualityShareLayout.setBackgroundDrawable(null);
            qualityShareLayout = null;
        }
        
        if (qualityTipLayout != null) {
            qualityTipLayout.removeAllViews();
            qualityTipLayout.setBackgroundDrawable(null);
            qualityTipLayout = null;
        }
        
        if (screenItemOneLayout != null) {
            screenItemOneLayout.removeAllViews();
            screenItemOneLayout.setBackgroundDrawable(null);
            screenItemOneLayout = null;
        }
        
        if (screenItemTwoLayout != null) {
            screenItemTwoLayout.removeAllViews();
            screenItemTwoLayout.setBackgroundDrawable(null);
            screenItemTwoLayout = null;
        }
        
        if (screenItemThreeLayout != null) {
            screenItemThreeLayout.removeAllViews();
            screenItemThreeLayout.setBackgroundDrawable(null);
            screenItemThreeLayout = null;
        }
        
        if (screenItemFourLayout != null) {
            screenItemFourLayout.removeAllViews();
            screenItemFourLayout.setBackgroundDrawable(null);
            screenItemFourLayout = null;
        }
        
        if (screenItemFiveLayout != null) {
            screenItemFiveLayout.removeAllViews();
            screenItemFiveLayout.setBackgroundDrawable(null);
            screenItemFiveLayout = null;
        }
        
        if (screenItemOneLayout != null) {
            extraLayout.removeAllViews();
            extraLayout.setBackgroundDrawable(null);
            extraLayout = null;
        }
        
        if (progressDialog != null) {
            progressDialog = null;
        }
        
        super.onDestroy();
    }

    /**
     * Rebuilds every row from the working fields and the current theme. It runs from onResume and
     * from restoreDefaultSettings, and it needs settingsContainer, which onCreate binds and
     * onDestroy clears.
     */
    final void refreshViews() {
        settingsContainer.setBackgroundColor(ThemeResources
                .getThemeColor(com.evnoto.client.R.color.bookshelf_bg_color));

        arrowDrawable = ThemeResources
                .getDrawable(com.evnoto.client.R.drawable.setting_plugin_arrow_systemsetting);
        if (null == arrowDrawable) {
            arrowDrawable = getResources().getDrawable(
                    com.evnoto.client.R.drawable.setting_plugin_arrow_systemsetting);
        }

        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The arrow is scaled by screen width using integer arithmetic. Up to 320 halves it, below
        // 720 takes two thirds, above 800 takes three halves, and 720 to 800 keeps the intrinsic
        // size. Example: a 24-pixel arrow becomes 12 at 320, 16 at 480, 24 at 720 and 36 at 1080.
        if(dm.widthPixels<=320){
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() / 2,  arrowDrawable.getIntrinsicHeight() / 2);
        }else if(dm.widthPixels<720){
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth()* 2/3, arrowDrawable.getIntrinsicHeight()*2/3);
        }else if(dm.widthPixels>800){
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth()* 3/2, arrowDrawable.getIntrinsicHeight()*3/2);
        }else{
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        }

        newIconDrawable = ThemeResources.getDrawable(com.evnoto.client.R.drawable.new_plugin_icon);
        if (null == newIconDrawable) {
            newIconDrawable = getResources().getDrawable(com.evnoto.client.R.drawable.new_plugin_icon);
        }
        newIconDrawable.setBounds(0, 0, newIconDrawable.getIntrinsicWidth(), newIconDrawable.getIntrinsicHeight());
     
        // Each init method binds its views again and calls setOnClickListener, which replaces the
        // previous listener, so repeated calls leave one listener per view.
        initClearWebviewCache();
        initOfflineDownload();
        initStorePosition();
        initContinuePlay();

        qualityTipLayout = (RelativeLayout) findViewById(com.evnoto.client.R.id.listen_book_download_quility_tip);
        qualityTipLayout.setBackgroundDrawable(ThemeResources
                .getDrawable(com.evnoto.client.R.drawable.setting_item_click_without_bottomline_bg));
        qualityTipTxt = (TextView) findViewById(com.evnoto.client.R.id.listen_book_download_quility_tip_txt);
        qualityTipTxt.setCompoundDrawables(null, null, arrowDrawable, null);
        qualityTipTxt.setTextColor(ThemeResources
                .getThemeColor(com.evnoto.client.R.color.center_item_text_color));
        /**
         * 如果是夜间模式切换颜色 下载音质
         */
        if (AppPrefs.isNightTheme()) {
            qualityResultTxt.setTextColor(ThemeResources.getThemeColor(com.evnoto.client.R.color.setting_page_textview_color));
        } else {
            qualityResultTxt.setTextColor(ThemeResources.getThemeColor(com.evnoto.client.R.color.setting_custom_bplusc_button_textcolor));
        }

        initMemoryResident();
        initScreenOffTimeout();
        initEyeProtection();

        initDefaultSetting();
    }
    
    
    /**
     * 处理退出函数
     */
    private void handleBackExit(){
        // Makes the same decision as the back-key path, for the two callback overrides below.
        if(hasSettingsChanged()) {
            saveAndExit();
        } else if (phoneStoreFallback) {
            AppPrefs.setStorePosition(storePosition);
            AppPrefs.commit();
            ToastUtil.showToastResource(this,
                    com.evnoto.client.R.string.settings_store_change_phone,
                    Toast.LENGTH_SHORT);
        }
        finish();
    }
    @Override
    public void onBackClickListener() {
        handleBackExit();
    }
    @Override
    public void onBookStoreClickListener() {
        // handleBackExit runs before the superclass handler, so the settings are saved or
        // discarded first.
        handleBackExit();
        super.onBookStoreClickListener();
    }

    /**
     * 清除webview缓存，有文件被处理时返回true
     */
    final boolean clearWebviewCache() {
        // Picks the cache directory by API level. Levels 15 to 18 use the chromium cache under
        // getCacheDir, level 19 and up use the app_webview Cache folder under the app's data
        // directory, and anything below 15 uses webviewCache under getCacheDir.
        File cacheDir;
        if (Build.VERSION.SDK_INT >= 15 && Build.VERSION.SDK_INT < 19) {
            cacheDir = new File(getCacheDir() + "/webviewCacheChromium");
        } else if (Build.VERSION.SDK_INT >= 19) {
            cacheDir = new File("/data/data/" + getPackageName() + "/app_webview/Cache");
        } else {
            cacheDir = new File(getCacheDir() + "/webviewCache");
        }
        // cleared becomes true as soon as one entry is found, whether or not deleteRecursively
        // succeeds. An empty or missing directory returns false, and the directory itself is kept.
        boolean cleared = false;
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            File[] files = cacheDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
                cleared = true;
            }
        }
        return cleared;
    }
}
