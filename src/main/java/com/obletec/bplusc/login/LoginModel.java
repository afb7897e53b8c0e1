/*
 * Runs client authentication as one lazily created instance: each entry point (account and
 * password, visitor, SMS token, WAP, third-party token) fills a Bundle and sends it through a
 * single Authenticate4Presenter that reports to loginHandler. The static helpers handleAuthResult,
 * handleGetToken and handleGetDescription take the model plus a result code and turn each reply
 * into state changes, broadcasts and follow-up requests. authInProgress lets only one request run
 * at a time and is cleared when a result is handled. The static loggedIn, msisdn, password and
 * userId are shared by every caller. Outcomes reach the UI as Message codes on uiHandler: 1
 * success, 2 or 3 update, 4 and 5 failure, -2 SMS failure.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.presenter.media.BookmarkItem;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.bookshelf.LocalBookMarkSynchronizer;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.IntentDispatcher;
import com.obletec.bplusc.bookshelf.RecommendBroadcaster;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.NetworkType;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.AesCipher;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.presenter.Authenticate4Presenter;
import com.obletec.bplusc.presenter.BatchAddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.ClientDownloadEntryRecordPresenter;
import com.obletec.bplusc.presenter.DescriptionsPresenter;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.EnterprisePresenter;
import com.obletec.bplusc.presenter.TokenPresenter;
import com.obletec.bplusc.presenter.UserInfoPresenter;
import com.obletec.bplusc.presenter.media.MediaManager;
import com.obletec.bplusc.presenter.parser.DescriptionsParser;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.UserDataSync;
import com.obletec.bplusc.ticket.ClientHashManager;
import com.obletec.bplusc.ticket.TicketTask;
import com.obletec.bplusc.ticket.UserSyncConfig;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.ItemRecord;
import com.ophone.dm.android.ObleTecManager;
import com.evnoto.client.R;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends Handler only so that handleMessage can react to network changes; authentication replies
 * go to the separate loginHandler and messageHandler fields.
 */
public final class LoginModel extends Handler
{
    /**
     * Shared across instances: seeded from AppPrefs in the constructor, replaced by setUserId
     * before each request and by handleAuthSuccess with the id the server returns.
     */
    private static String userId;
    /**
     * Plain password kept for the account login; hashPassword and hashClientPassword fall back to
     * it when passed null.
     */
    private static String password;
    /**
     * Holds the URL-encoded (UTF-8) phone number written by setCredentials or
     * setLoginPasswordFromPhone, so a number like "+86 1" is stored as "%2B86+1"; it is sent as
     * the x-obletec-msisdn header.
     */
    static String msisdn;

    /**
     * One presenter serves every login flavour; reset cancels it and sets it to null, after which
     * every send in this class is skipped by its null check.
     */
    private Authenticate4Presenter loginRequest;

    /**
     * Despite the name this keeps the AppPrefs offline flag read just before handleAuthResult
     * forces offline, so restoreLoginState can put the previous value back.
     */
    boolean wasLoggedIn;
    /**
     * Snapshot of loggedIn taken at the same point, restored together with wasLoggedIn by
     * restoreLoginState.
     */
    boolean savedLoginState;
    /**
     * Static so isLoggedIn and isSessionValid can be asked without an instance; set true only on a
     * success result and forced false at the start of every handled result and by reset.
     */
    static boolean loggedIn = false;
    /**
     * Single-flight guard: each login entry point checks it, sets it, and only handleAuthResult,
     * handleGetToken failures and a discarded instance clear it, so a second call made while a
     * request is outstanding does nothing.
     */
    boolean authInProgress = false;
    /**
     * Set by markReAuthRequired and cleared on every success; while set, a 7076 failure marks
     * passwordMissing so callers can ask for the password again.
     */
    boolean reAuthRequired = false;
    /**
     * True after a login was tried with an empty password or a 7076 failure during
     * re-authentication; nothing in this class clears it.
     */
    boolean passwordMissing = false;

    private int lastLoginType;
    /**
     * -1 means "not chosen"; getLoginType treats any value at or below 0 as a request to pick one.
     * Known values: 1 WAP, 2 SMS token, 3 account, 4 visitor, 5 third-party token.
     */
    int loginType = -1;

    private boolean pendingFlag = false;
    private String userName = "";   // 用户名称
    private boolean includeResponse;// 请求是否包含报文实体

    /**
     * Copied from the auth response on success; a changed image id with a non-empty URL triggers a
     * download, and renameLoginImage later finds that download by hashing this URL.
     */
    String loginImageUrl = "";
    String loginImageTimestamp = "";
    /**
     * Decrypted form of the token stored by handleGetToken; sendAuthenticateRequest decrypts
     * AppPrefs.getToken itself instead of reading this.
     */
    String decryptedToken = "";

    /**
     * Given to every presenter created here so their replies come back on this handler; reset sets
     * it to null.
     */
    Handler loginHandler = new LoginModelHandler(this);

    /**
     * Mirrors the pub_client_sms_switch config value; "0" sends the SMS path straight to visitor
     * login or the -2 UI message, and "1" is both the default and the value reset restores.
     */
    public static String smsSwitch = "1";
    /**
     * While true, the outcome of the SMS login is written into SmsLoginInfo and uploaded; every
     * path that records such an outcome sets it back to false.
     */
    public static boolean smsDirectLogin = false;
    /**
     * True from the moment an ack log upload is started until handleAckUploadResult runs.
     */
    public static boolean smsAckUploading = false;

    /**
     * Presenter fetching the SMS switch keys; kept so reset can cancel it.
     */
    private DescriptionsPresenter switchConfigTask;

    /**
     * Created once by startTokenTask and reused; reset cancels it and sets it to null so the next
     * startTokenTask builds a new one.
     */
    TokenPresenter tokenTask;

    /**
     * Settles the SMS ack log files after an upload attempt. With 0 the current log is deleted and
     * a pending ...Ack001.xml, if present, is renamed to the default ...Ack.xml and made current;
     * with -1 only the pending copy is discarded; any other code deletes the current log. The flag
     * is cleared first so a later write can start a new upload.
     */
    static void handleAckUploadResult(int result)
    {
        smsAckUploading = false;
        if (result == 0)
        {
            SmsLoginLog.deleteLogFile();
            File file = new File(SmsLoginLog.logDir + "smsDirectloginAck001.xml");
            if (file.exists())
            {
                file.renameTo(new File(SmsLoginLog.logDir + "smsDirectloginAck.xml"));
                SmsLoginLog.useDefaultLogFile();
            }
        }
        else if (result == -1)
        {
            File file = new File(SmsLoginLog.logDir + "smsDirectloginAck001.xml");
            if (file.exists())
            {
                file.delete();
                SmsLoginLog.useDefaultLogFile();
            }
        }
        else
        {
            SmsLoginLog.deleteLogFile();
        }
    }

    /**
     * Tells listeners that the recommendation message with this request id is ready; requestId
     * travels as the long extra req_id.
     */
    static void broadcastRecommendMsg(LoginModel model, long requestId)
    {
        Intent intent = new Intent("GET_RECOMMENDMSG_SUCCESScom.evnoto.client");
        intent.putExtra("req_id", requestId);
        model.appContext.sendBroadcast(intent);
    }

    /**
     * Writes one downloaded item as a shelf bookmark and then broadcasts the local bookmark update
     * so shelf views reload. The DAO call receives chapterName twice, two zero counters and the
     * serial flag in that order.
     */
    static void saveShelfBookmark(LoginModel model, DownloadItem item)
    {
        // The fields that DownloadContentController.buildContentData fills for a record.
        String name = item.contentId;
        String author = item.description;
        String chapterId = item.source;
        String chapterName = item.title;
        String bigLogo = item.imagePath;
        String contentType = item.contentType;
        String contentName = item.contentName;
        // Serial flag example: imageUrl "2" gives 1, while any other value, null included, gives 0
        // because equals is called on the literal.
        int isSerial = "2".equals(item.imageUrl) ? 1 : 0;
        ShelfBookmarkDao.getInstance()
                .upsertBookmarkWithRecordType(name, chapterId, author, chapterName, contentName, contentType, chapterName, bigLogo,
                        Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(isSerial));
        Intent intent = new Intent();
        intent.setAction("action_localbookmark_update_datacom.evnoto.client");
        intent.putExtra("result", true);
        model.appContext.sendBroadcast(intent);
    }

    /**
     * 处理鉴权结果，resultCode为"0"或"2062"时视为成功
     */
    static void handleAuthResult(LoginModel model, String resultCode, String filePath)
    {
        // Both flags drop before anything else, so the next login entry point can run whatever
        // this result turns out to be, even when it is discarded as cancelled.
        model.autoLoggingIn = false;
        model.authInProgress = false;
        // A cancelled request swallows exactly one result: no state, UI message or broadcast
        // follows, and the flag is cleared for the next request.
        if (model.authCancelled)
        {
            model.authCancelled = false;
        }
        else
        {
            // Every handled result starts from a logged-out, offline state; the success branch
            // switches back on, while restoreLoginState can undo this snapshot after a failure.
            model.savedLoginState = loggedIn;
            loggedIn = false;
            model.wasLoggedIn = AppPrefs.isOffline();
            AppPrefs.setOffline(true);
            if (AppPrefs.getBoundAccount() != null && !"".equals(AppPrefs.getBoundAccount()))
            {
                ErrorMessages.boundAccount = AppPrefs.getBoundAccount();
            }
            // "0" and "2062" both count as success; every other code, including non-numeric ones,
            // takes this failure branch.
            if (!resultCode.equals("0") && !resultCode.equals("2062"))
            {
                Intent intent = new Intent("cmwap_login_failcom.evnoto.client");
                model.appContext.sendBroadcast(intent);
                // The parentheses force numeric addition before string concatenation, so the code
                // is code02 followed by timeoutShort + 17; every trace point in this class uses
                // its own offset, 1 to 17.
                String desCode = StatusCodes.code02 + (StatusCodes.timeoutShort + 17);
                String strLog = "LoginModel.doAuthFailed() ok.mLoginType:" + model.loginType;
                TrackLogHelper.getInstance().logInfo(model.appContext, new CallInfo("Service", desCode), strLog);
                // Labeled block: the break statements in the 4022 case skip the rest of the
                // failure handling below but still reach the SMS logging that follows the block.
                handleError:
                {
                    // Codes 9002, 9003 and 9004 take the token-retry branch in the else part; all
                    // other failures are handled here.
                    if (!resultCode.equals("9002") && !resultCode.equals("9003") && !resultCode.equals("9004"))
                    {
                        // 9011 drops the third-party login and marks the state -1; if the login
                        // screen is in front it gets message 5 with 9011, otherwise a new-task
                        // LoginActivity is started with tpTokenExpired set.
                        if (resultCode.equals("9011"))
                        {
                            CMActivity.getCurrentActivity();
                            IntentDispatcher.getInstance().resetThirdPartyLogin();
                            CMActivity.getCurrentActivity();
                            IntentDispatcher.getInstance().setLoginState(-1);
                            if (CMActivity.getCurrentActivity() instanceof LoginActivity)
                            {
                                if (model.uiHandler != null)
                                {
                                    Message msg = Message.obtain();
                                    msg.what = 5;
                                    // Integer.valueOf parses the code and the result is unboxed
                                    // into arg1; a code that is not a number would throw
                                    // NumberFormatException here and at the generic branch below.
                                    msg.arg1 = Integer.valueOf(resultCode);
                                    model.uiHandler.sendMessage(msg);
                                    Logger.info("LoginModel", "send message to ui");
                                }
                            }
                            else
                            {
                                CMActivity currentActivity = CMActivity.getCurrentActivity();
                                Intent loginIntent = new Intent(currentActivity, LoginActivity.class);
                                loginIntent.putExtra("tpTokenExpired", true);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                CMActivity.getCurrentActivity().startActivity(loginIntent);
                            }
                        }
                        else if (resultCode.equals("9015"))
                        {
                            LocalMainActivity activity = LocalMainActivity.getInstance();
                            Intent loginIntent = new Intent(activity, LoginActivity.class);
                            LocalMainActivity.getInstance().startActivity(loginIntent);
                        }
                        else
                        {
                            // 4022 only shows the error toast and opens the login screen when no
                            // LoginActivity exists; the app context is used when it is itself an
                            // activity, otherwise the current activity starts it. If a
                            // LoginActivity already exists the code falls through to the generic
                            // failure handling.
                            if ("4022".equals(resultCode))
                            {
                                if (LoginActivity.getInstance() == null)
                                {
                                    if (model.appContext != null && model.appContext instanceof CMActivity)
                                    {
                                        ToastUtil.showToastResource(model.appContext, R.string.login_user_error, 0);
                                        Context context = model.appContext;
                                        Intent loginIntent = new Intent(context, LoginActivity.class);
                                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        model.appContext.startActivity(loginIntent);
                                        break handleError;
                                    }
                                    ToastUtil.showToastResource(model.appContext, R.string.login_user_error, 0);
                                    CMActivity currentActivity = CMActivity.getCurrentActivity();
                                    Intent loginIntent = new Intent(currentActivity, LoginActivity.class);
                                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    CMActivity.getCurrentActivity().startActivity(loginIntent);
                                    break handleError;
                                }
                            }
                            else if (resultCode.equals("7076") || resultCode.equals("2061") || resultCode.equals("4021"))
                            {
                                CMActivity.getCurrentActivity();
                                IntentDispatcher.getInstance().setLoginState(-1);
                            }
                            // Every failure that does not break out of the block is logged with
                            // device and network details before the UI is told.
                            model.recordLoginFailure("login_failed", "lg_login_failed", resultCode);
                            // 7070 maps to UI message 4 without a result code.
                            if (resultCode.equals("7070"))
                            {
                                if (model.uiHandler != null)
                                {
                                    model.uiHandler.sendEmptyMessage(4);
                                    Logger.info("LoginModel", "send message to ui");
                                }
                            }
                            else if (model.loginType == 1 && resultCode.equals("6000"))
                            {
                                Logger.error("LoginModel", "dealError(): wap login failed,try sms direct login");
                                model.smsLoginWithToken(true, model.uiHandler);
                            }
                            else
                            {
                                // Example: after markReAuthRequired, a 7076 sets passwordMissing
                                // and the UI still gets message 5 with arg1 7076.
                                if (model.reAuthRequired && resultCode.equals("7076"))
                                {
                                    model.passwordMissing = true;
                                }
                                if (model.uiHandler != null)
                                {
                                    Message msg = Message.obtain();
                                    msg.what = 5;
                                    msg.arg1 = Integer.valueOf(resultCode);
                                    model.uiHandler.sendMessage(msg);
                                    Logger.info("LoginModel", "send message to ui");
                                }
                            }
                        }
                    }
                    else
                    {
                        // Token failures are logged and then retried by login type; authInProgress
                        // was already cleared above, so the retries can start.
                        model.recordLoginFailure("login_failed", "lg_login_failed", resultCode);
                        // Third-party login retries with the stored token, otherwise falls back to
                        // visitor; both pass loginHandler, which the callee stores as uiHandler
                        // because it is non-null, so later UI messages go to loginHandler.
                        if (model.loginType == 5)
                        {
                            if (AppPrefs.getTpAuthToken() != null)
                            {
                                CMActivity.getCurrentActivity();
                                model.tpAuthLogin(false, model.loginHandler);
                            }
                            else
                            {
                                model.visitorLogin(true, model.loginHandler);
                            }
                        }
                        else if (model.getLoginType() == 2 && model.smsTokenPending)
                        {
                            if (resultCode.equals("9004"))
                            {
                                model.smsTokenPending = false;
                                model.sendAuthenticateRequest();
                            }
                            else if (resultCode.equals("9002") || resultCode.equals("9003"))
                            {
                                model.smsTokenPending = false;
                                SmsSender.getInstance();
                                SmsSender.setToken("");
                                model.requestToken(true);
                            }
                        }
                    }
                }
                // The SMS attempt outcome is recorded as result "1" with the server code; the log
                // is uploaded unless the code is "-1".
                if (model.loginType == 2 && smsDirectLogin)
                {
                    smsDirectLogin = false;
                    SmsLoginInfo.getInstance().getVerifyInfo().setResult("1");
                    SmsLoginInfo.getInstance().getVerifyInfo().setCode(resultCode);
                    SmsLoginLog.writeLoginInfoXml();
                    if (!resultCode.equals("-1"))
                    {
                        smsAckUploading = true;
                        SmsLoginLog.uploadLogIfReady(model.loginHandler);
                    }
                }
            }
            else
            {
                Logger.debug("LoginModel", "Authenticate success");
                // The context can be null when the instance was built without an activity, so the
                // global context is used for the broadcasts and parsing below.
                if (model.appContext == null)
                {
                    model.appContext = ErrorMessages.getContext();
                }
                // Reads the stored last type before it is overwritten a few lines down, so the web
                // view refresh fires only when the previous login was an account session (neither
                // visitor 4 nor unset -1) and this login is not WAP.
                if (model.loginType != 1 && AppPrefs.getLastLoginType() != 4 && AppPrefs.getLastLoginType() != -1)
                {
                    model.appContext.sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client"));
                }
                String desCode = StatusCodes.code02 + (StatusCodes.timeoutShort + 11);
                String strLog = "LoginModel.doAuthSucess(),mLoginType:" + model.loginType;
                TrackLogHelper.getInstance().logInfo(model.appContext, new CallInfo("Service", desCode), strLog);
                AppPrefs.setLastLoginType(model.loginType);
                loggedIn = true;
                getInstance(model.appContext).reAuthRequired = false;
                MediaManager.getInstance().needReauth = false;
                // WAP and SMS logins clear the stored relogin flag; WAP success also ends the
                // attempt flag that stops smsDirectLogin from choosing WAP again.
                if (model.loginType == 2 || model.loginType == 1)
                {
                    AppPrefs.setNeedRelogin(false);
                    AppPrefs.commit();
                    if (model.loginType == 1)
                    {
                        attemptingCmwapLogin = false;
                        Logger.error("LoginModel", "doAuthSucess(): isAttemptingCmwapLogin = false");
                    }
                }
                // Default UI result is 1 with the parsed code, so "0" gives arg1 0 and "2062"
                // gives arg1 2062; what may be replaced by the update state below.
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = Integer.valueOf(resultCode);
                // All post-login work needs the response file; without it the UI still gets
                // message 1, but authResult is not refreshed and no user data is loaded.
                if (filePath != null && new File(filePath).exists())
                {
                    Context context = model.appContext;
                    model.authResult = new AuthenticateXmlParser(context, filePath);
                    String clientVersion = ErrorMessages.getVersion();
                    boolean hasUpdate = model.authResult.isClientInfo();
                    String serverVersion = AppPrefs.getUpdateVersion();
                    String notifiedVersion = AppPrefs.getNotifiedVersion();
                    // 1:无需更新 2:强制更新 3:可选更新
                    int updateState;
                    if (hasUpdate)
                    {
                        // A mandatory update logs the user back out and marks offline; state 2
                        // also skips every follow-up request below.
                        if (AppPrefs.getUpdateMust())
                        {
                            loggedIn = false;
                            AppPrefs.setOffline(true);
                            String updateCode = StatusCodes.code02 + (StatusCodes.timeoutShort + 16);
                            TrackLogHelper.getInstance()
                                    .logInfo(model.appContext, new CallInfo("Service", updateCode),
                                            "LoginModel.handleGetAuthenticate() ok----MANDATORY_UPDATE");
                            updateState = 2;
                        }
                        else if (!clientVersion.equals(serverVersion))
                        {
                            if (!notifiedVersion.equals(serverVersion))
                            {
                                AppPrefs.setNotifiedVersion(serverVersion);
                                AppPrefs.setNotPrompt(false);
                                AppPrefs.commit();
                            }
                            if (!AppPrefs.isNotPrompt())
                            {
                                String updateCode = StatusCodes.code02 + (StatusCodes.timeoutShort + 15);
                                TrackLogHelper.getInstance()
                                        .logInfo(model.appContext, new CallInfo("Service", updateCode),
                                                "LoginModel.handleGetAuthenticate() ok----NON_MANDATORY_UPDATE");
                                updateState = 3;
                            }
                            else
                            {
                                updateState = 1;
                            }
                        }
                        else
                        {
                            updateState = 1;
                        }
                    }
                    else
                    {
                        updateState = 1;
                    }
                    // Only states 2 and 3 replace what, so the UI sees the update request instead
                    // of the plain success code 1.
                    if (updateState != 1)
                    {
                        message.what = updateState;
                    }
                    // Runs before the tracking ids are set because it stores the server's user id
                    // in AppPrefs, which is read right below.
                    model.handleAuthSuccess();
                    // A visitor session, or one whose stored type is unset, clears tracking
                    // identities instead of setting them.
                    if (!isSessionValid())
                    {
                        TrackHelper.getInstance().clearUserId();
                        TrackLogHelper.getInstance().clearAccountName();
                    }
                    else
                    {
                        String currentUserId = AppPrefs.getUserId();
                        String phoneNumber = AppPrefs.getPhoneNumber();
                        TrackHelper.getInstance().setUserId(currentUserId);
                        TrackLogHelper.getInstance().setPhoneNumber(phoneNumber);
                        TrackLogHelper.getInstance().setUserId(currentUserId);
                    }
                    model.recordRateEvent("login_sucess", "ls_login_sucess");
                    if (!isSessionValid())
                    {
                        model.recordRateEvent("login_visitorLogin", "");
                    }
                    // In debug tracking mode, each login type closes the timed event its entry
                    // point opened with recordNetworkLogin, using the same event and key names.
                    if (TrackHelper.debugMode)
                    {
                        if (getInstance(model.appContext).getLoginType() == 1)
                        {
                            model.recordRateEvent("rate_wapL_wapLogSu", "");
                            model.recordTimeEvent("time_wapLogin", "twl_wapLogin");
                        }
                        else if (getInstance(model.appContext).getLoginType() == 2)
                        {
                            model.recordRateEvent("rate_mesDirL_mesDSu", "");
                            model.recordTimeEvent("time_messgeDirectly", "tmd_messegeDirectly");
                        }
                        else if (getInstance(model.appContext).getLoginType() == 3)
                        {
                            model.recordRateEvent("rate_usLog_usLoSuc", "");
                            model.recordTimeEvent("time_userNameLogin", "tunl_userNameLogin");
                        }
                        else if (getInstance(model.appContext).getLoginType() == 5)
                        {
                            int thirdLoginType = AppPrefs.getTpLoginType();
                            if (thirdLoginType == 1)
                            {
                                model.recordRateEvent("rate_qqLog_qqLogSuc", "");
                            }
                            else if (thirdLoginType == 2)
                            {
                                model.recordRateEvent("rate_sinaL_sinaLogS", "");
                            }
                        }
                        else
                        {
                            Logger.debug("LoginModel", "login sucess type");
                        }
                    }
                    CMActivity.getCurrentActivity();
                    IntentDispatcher.getInstance().onLoginSuccess();
                    // Skipped for a mandatory update, so no user data, shelf refresh, image
                    // download or record request runs while the client must update.
                    if (updateState != 2)
                    {
                        // Background user data sync starts only for a bound account and when the
                        // login was not started manually from the login screen.
                        if (!StringUtil.isEmpty(ErrorMessages.boundAccount) && !LoginActivity.manualLogin)
                        {
                            UserDataSync.getInstance().start();
                        }
                        // Visitors get no user info request; other types send the encoded msisdn
                        // as a header, and the reply goes to loginHandler.
                        if (model.loginType != 4)
                        {
                            Bundle bundle = new Bundle();
                            HashMap<String, String> hesders = new HashMap<String, String>();
                            hesders.put("x-obletec-msisdn", msisdn);
                            bundle.putSerializable("hesders", hesders);
                            Handler handler = model.loginHandler;
                            new UserInfoPresenter(handler).sendRequest(bundle);
                        }
                        CMActivity.getCurrentActivity();
                        IntentDispatcher.getInstance().refreshUserData();
                        CMActivity.getCurrentActivity();
                        IntentDispatcher.getInstance();
                        IntentDispatcher.refreshBookshelf();
                        model.loginImageUrl = model.authResult.imageUrl;
                        model.loginImageTimestamp = model.authResult.imageId;
                        String savedTimestamp = AppPrefs.getLoginImageId();
                        // Example: the stored image id is "a" and the response has "b" with a URL,
                        // so the image is downloaded; a null stored id also differs and triggers
                        // the download, while an empty URL never does.
                        if (model.loginImageTimestamp != null && !model.loginImageTimestamp.equals(savedTimestamp)
                                && !"".equals(model.loginImageUrl))
                        {
                            Handler handler = model.loginHandler;
                            DownloadAction action = DownloadAction.DOWNLOAD_IMAGE_HTTP;
                            DownloadPresenter downloadPresenter = new DownloadPresenter(handler, action);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", model.loginImageUrl);
                            downloadPresenter.sendRequest(bundle);
                        }
                        Context syncContext = model.appContext;
                        // The synchronizer is built only for its constructor; the instance itself
                        // is not kept.
                        new LocalBookMarkSynchronizer(syncContext);
                        if (isSessionValid())
                        {
                            Context recommendContext = model.appContext;
                            new RecommendBroadcaster(recommendContext).send(3);
                        }
                        if (isSessionValid())
                        {
                            LocalMainActivity.getInstance();
                            Handler recordHandler = model.messageHandler;
                            // Download entry records are requested only for account sessions, and
                            // the reply goes to messageHandler instead of loginHandler.
                            new ClientDownloadEntryRecordPresenter(recordHandler).sendRequest((Bundle) null);
                        }
                        try
                        {
                            // extraCode, when set, becomes arg2 of the UI message; a value that is
                            // not a number is caught and arg2 stays 0.
                            if (model.extraCode != null)
                            {
                                message.arg2 = Integer.parseInt(model.extraCode);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs for every success result, with or without a response file, and flags the
                // dispatcher as logged in before the UI is messaged.
                AppPrefs.clearLoginError();
                AppPrefs.setOffline(false);
                AppPrefs.setLoginFailed(false);
                CMActivity.getCurrentActivity();
                IntentDispatcher.getInstance().setLoginState(1);
                CMActivity.getCurrentActivity();
                IntentDispatcher.getInstance().notifyLoginFinished();
                if (model.uiHandler != null)
                {
                    model.uiHandler.sendMessage(message);
                    Logger.info("LoginModel", "send message to ui");
                }
                LocalMainActivity.loginChanged = true;
                // The enterprise info is requested only while none is cached.
                if (ErrorMessages.getEnterpriseInfo() == null)
                {
                    new EnterprisePresenter().sendRequest();
                }
                // Operator precedence groups this as (SMS type and smsDirectLogin) or
                // visitorFallback, so a visitor login that followed a failed token fetch is also
                // logged as a success, with its own type number, 4.
                if (model.loginType == 2 && smsDirectLogin || model.visitorFallback)
                {
                    smsDirectLogin = false;
                    model.visitorFallback = false;
                    SmsLoginInfo.getInstance().setLoginType(Integer.toString(model.loginType));
                    SmsLoginInfo.getInstance().getVerifyInfo().refreshEndTime();
                    SmsLoginInfo.getInstance().getVerifyInfo().setResult("0");
                    SmsLoginInfo.getInstance().getVerifyInfo().setCode("0");
                    SmsLoginLog.writeLoginInfoXml();
                    smsAckUploading = true;
                    SmsLoginLog.uploadLogIfReady(model.loginHandler);
                }
            }
            // The response file is deleted after either outcome; the cancelled path above does not
            // reach this line.
            HttpUtils.deleteFile(filePath);
        }
    }

    /**
     * Always returns false after clearing the fallback flag.
     */
    static boolean clearVisitorFallback(LoginModel model)
    {
        model.visitorFallback = false;
        return false;
    }

    /**
     * Forces SMS token type and returns its number, 2.
     */
    static int setSmsDirectType(LoginModel model)
    {
        model.loginType = 2;
        return 2;
    }

    /**
     * Asks for a token without the switch-config fetch, since includeResponse false takes the
     * direct timer branch of requestToken.
     */
    static void requestTokenDirect(LoginModel model)
    {
        model.requestToken(false);
    }

    static void renameLoginImage(LoginModel model)
    {
        // The downloaded login image is named by hashing its URL with a .jpg suffix; renaming it
        // to LoginPage.png makes it the fixed image shown on the login page.
        File file = new File(StorageUtil.getImagesDir() + HttpUtils.hashWithSuffix(model.loginImageUrl, ".jpg"));
        if (file.exists())
        {
            file.renameTo(new File(StorageUtil.getImagesDir() + "LoginPage.png"));
        }
    }

    static String currentTimestamp()
    {
        // Local-time string of 14 digits, year first down to seconds, built from the default time
        // zone.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
    }

    public boolean isPasswordMissing()
    {
        return passwordMissing;
    }

    public boolean isReAuthRequired()
    {
        return reAuthRequired;
    }

    public void markReAuthRequired()
    {
        reAuthRequired = true;
    }

    /**
     * An empty or null number leaves the previous msisdn in place, while the password is always
     * overwritten, even with null.
     */
    public static void setCredentials(String msisdnIn, String passwordIn)
    {
        try
        {
            if (msisdnIn != null && !"".equals(msisdnIn))
            {
                msisdn = URLEncoder.encode(msisdnIn, "UTF-8");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        password = passwordIn;
    }

    public static String getMsisdn()
    {
        return msisdn;
    }

    public static String getPassword()
    {
        return password;
    }

    public static boolean isLoggedIn()
    {
        return loggedIn;
    }

    /**
     * Undoes the logout that handleAuthResult applies at the start of every handled result, and
     * takes the type from AppPrefs, which still holds the last successful type after a failure.
     */
    public void restoreLoginState()
    {
        loggedIn = savedLoginState;
        AppPrefs.setOffline(wasLoggedIn);
        loginType = AppPrefs.getLastLoginType();
    }

    /**
     * Logged in through an account-like type: for example loggedIn true with stored type 4
     * (visitor) returns false, and type 3 returns true.
     */
    public static boolean isSessionValid()
    {
        return loggedIn && AppPrefs.getLastLoginType() != 4 && AppPrefs.getLastLoginType() != -1;
    }

    /** 设置是否正在自动登陆 */
    public boolean autoLoggingIn = false;
    /** 鉴权是否被取消 */
    public boolean authCancelled;

    /**
     * Lazily built by getInstance, getOrCreate or initLoginModel, and set to null by reset so the
     * next call builds a fresh instance.
     */
    private static LoginModel instance;

    /**
     * Receiver of the UI result codes; any non-null handler passed to an entry point replaces it,
     * and reset sets it to null.
     */
    Handler uiHandler;

    /**
     * Used for broadcasts, toasts and tracking; the constructor takes the current activity when
     * null is given, and handleAuthResult falls back to the global context.
     */
    Context appContext;

    private BookShelfManager bookmarkManager;

    /**
     * Set when a WAP login starts while the proxy is not the WAP type, so smsDirectLogin does not
     * route to WAP twice; cleared on WAP success, by smsDirectLogin and by initLoginModel.
     */
    static boolean attemptingCmwapLogin = false;

    private Handler pendingHandler;

    /**
     * Step marker set before the token timer starts: 4 for a plain token fetch, 8 after the login
     * SMS is sent or the charge dialog is shown.
     */
    int requestStep;

    String extraCode;

    /**
     * The SmsSender singleton, captured once in the constructor.
     */
    SmsSender netManager;

    private String userIdFromAuth;

    /**
     * Parsed auth response of the last success that had a response file; nickname and token
     * getters read it.
     */
    AuthenticateXmlParser authResult;

    /**
     * Target for the download entry record request sent after success.
     */
    Handler messageHandler = new Handler(new RecordResponseCallback(this));

    /**
     * Reset to 0 on every token result.
     */
    int tokenFailCount = 0;
    /**
     * Marks a visitor login started because the SMS token could not be fetched; handleAuthResult
     * logs that success as the SMS outcome and clears it.
     */
    boolean visitorFallback = false;
    /**
     * Armed by smsLoginWithToken so one 9002-9004 failure triggers a single token retry.
     */
    boolean smsTokenPending;

    /**
     * Replaced with a new main-looper handler on each startTokenTask call.
     */
    Handler tokenLooperHandler;

    /**
     * 清空登录类型
     */
    public void markLoginTypeNone() {
        Logger.error("mingyue","setLoginType:-1");
        loginType = -1;
    }

    /**
     * Each call logs a stack trace. A value at or below 0 triggers autoChooseLoginType, which may
     * still return -1 when offline, so the next call tries again. Returning visitor type 4 also
     * blanks the displayed account name.
     */
    public int getLoginType()
    {
        Logger.debug("qzz", "[LoginModel] getLoginType 1 mLoginType = " + loginType + Log.getStackTraceString(new RuntimeException()));
        if (loginType <= 0) {
            Logger.debug("qzz", "[LoginModel] getLoginType 2 ");
            loginType = autoChooseLoginType();
        }
        if (loginType == 4)
        {
            ErrorMessages.setAccountName("");
        }
        Logger.debug("qzz", "[LoginModel] getLoginType 3 mLoginType = " + loginType);
        return loginType;
    }

    /**
     * Picks the login type from connectivity and stored credentials. Offline gives -1, auto-login
     * with a stored phone number gives 3, and everything else gives visitor 4; the result is also
     * stored in loginType.
     */
    private int autoChooseLoginType() {
        Logger.debug("qzz", "[LoginModel] autoChooseLoginType 1 ");
        if (!NetworkManager.getInstance().isConnected()) {
            Logger.debug("qzz", "[LoginModel] autoChooseLoginType 2 ");
            Logger.error("Mingyue", "getCurrentLoginType Network did not connect-1");

            return -1;
        }

        int loginType = 4;
        // This log line calls setLoginPasswordFromPhone, which writes the static msisdn and
        // password, so removing or editing it changes which credentials are loaded.
        Logger.debug("qzz", "[LoginModel] autoChooseLoginType 3 ReaderPreferences.getAutoLogin = " + AppPrefs.isAutoLogin() + " , setLoginPassword2PhoneNumber() = " + setLoginPasswordFromPhone());
        // Short-circuit evaluation means the credentials are loaded a second time only when
        // auto-login is on; a stored phone number with an empty password still returns true.
        if (AppPrefs.isAutoLogin() && setLoginPasswordFromPhone())
        {
            Logger.debug("qzz", "[LoginModel] autoChooseLoginType 4 ");
            loginType = 3;
            Logger.error("Mingyue",
                    "getCurrentLoginType record user name/password 3");
        }

        Logger.error("LoginModel", "getCurrentLoginType " + loginType);

        this.loginType = loginType;
        return loginType;
    }

    /**
     * Private so the static factories are the only way to build one; AppPrefs must already be
     * readable for the user id.
     */
    private LoginModel(Context context)
    {
        if (context == null)
        {
            appContext = CMActivity.getCurrentActivity();
        }
        else
        {
            appContext = context;
        }
        netManager = SmsSender.getInstance();
        loginRequest = new Authenticate4Presenter(loginHandler);
        bookmarkManager = BookShelfManager.getInstance(appContext);
        userId = AppPrefs.getUserId();
    }

    /**
     * Only the first call uses its context; later calls return the existing instance and ignore
     * the argument.
     */
    public static LoginModel getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new LoginModel(context);
        }
        return instance;
    }

    public static String getUserId()
    {
        return userId;
    }

    public static LoginModel getOrCreate() {
        if(instance == null){
            instance = new LoginModel(CMActivity.getCurrentActivity());
        }
        return instance;
    }

    /**
     * 初始化LoginModel
     */
    public static void initLoginModel(Context ac)
    {
        Logger.info("LoginModel", "initLoginModel");
        if (instance == null)
        {
            instance = new LoginModel(ac);
        }

        attemptingCmwapLogin = false;
    }

    /**
     * 取消鉴权
     */
    public void cancelAuthenticate()
    {
        authCancelled = true;
        autoLoggingIn = false;
        Logger.info("LoginModel", "cancelAuthenticate()");
    }

    /**
     * Startup entry point: offline marks the dispatcher failed and finished and returns false; a
     * login already in progress also returns false. Otherwise the stored last type chooses between
     * a generic autoLogin and a direct account login. An unknown stored type returns false but
     * leaves autoLoggingIn set.
     */
    public boolean autoLoginForStart(final Handler handler)
    {
        boolean result = false;
        if (!NetworkManager.getInstance().isConnected())
        {
            CMActivity.getCurrentActivity();
            IntentDispatcher.getInstance().setLoginState(-1);
            CMActivity.getCurrentActivity();
            IntentDispatcher.getInstance().notifyLoginFinished();
        }
        else if (!autoLoggingIn)
        {
            autoLoggingIn = true;

            // getLoginType in these log strings can choose and store a login type as a side
            // effect.
            Logger.error("LoginModel","autoLoginForStart() lastLoginType:" + AppPrefs.getLastLoginType() + "loginType:" + getLoginType());
            if (CMActivity.getCurrentActivity() != null)
            {
                String desCode = StatusCodes.code02 + (StatusCodes.timeoutShort + 1);
                String strLog = "LoginModel.autoLoginForStart() entered:lastLoginType:" + AppPrefs.getLastLoginType() + "loginType:" + getLoginType();
                TrackLogHelper.getInstance().logInfo(CMActivity.getCurrentActivity(), new CallInfo("Service", desCode), strLog);
            }
            authCancelled = false;

            if (handler != null)
            {
                uiHandler = handler;
            }
            switch (AppPrefs.getLastLoginType())
            {
                case -1:
                case 1:
                case 2:
                case 4:
                case 5:
                    autoLogin(true, handler);
                    result = true;
                    break;
                // A stored account login uses the saved phone and password unless both are empty;
                // for example an empty phone with a stored password still goes to
                // userPasswordLogin with a null or previous msisdn.
                case 3:
                    AppPrefs.setUseSavedPassword(false);
                    if (StringUtil.isEmpty(AppPrefs.getPhoneNumber())
                            && StringUtil.isEmpty(AppPrefs.getPassword()))
                    {
                        autoLogin(true, handler);
                    }
                    else
                    {
                        getInstance(appContext);
                        setCredentials(AppPrefs.getPhoneNumber(), AppPrefs.getPassword());
                        if (AppPrefs.getBoundAccount() != null && !"".equals(AppPrefs.getBoundAccount()))
                        {
                            ErrorMessages.loginAccount = AppPrefs.getBoundAccount();
                            ErrorMessages.loginAccountName = AppPrefs.getBoundAccountName();
                        }
                        userPasswordLogin(true, handler, msisdn, password);
                    }
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Handles only types 3 and 4 from getLoginType; anything else, such as -1 when offline or 1, 2
     * or 5 left from an earlier attempt, clears autoLoggingIn, sends UI message 5 and returns
     * false.
     */
    public boolean autoLogin(boolean includeResponse, Handler handler)
    {
        boolean result = false;

        Logger.debug("qzz", "[LoginModel] autoLogin 1");
        if (!authInProgress)
        {
            Logger.debug("qzz", "[LoginModel] autoLogin 2");

            Logger.error("LoginModel", "autoLogin() mIsAutoLoggingIn="
                    + this.autoLoggingIn);
            if (handler != null)
            {
                uiHandler = handler;
            }

            int loginType = getLoginType();

            Logger.debug("qzz", "[LoginModel] autoLogin 3 logintype = " + loginType);

            switch (loginType)
            {
                case 3: // 账号登录
                    // The saved-password path is used only when a saved password exists and is
                    // still valid; otherwise the plain stored phone and password are loaded
                    // through setCredentials.
                    if (AppPrefs.getSavedPassword() == null
                            || !AppPrefs.isSavedPasswordValid())
                    {
                        AppPrefs.setUseSavedPassword(false);
                        getInstance(appContext);
                        setCredentials(AppPrefs.getPhoneNumber(), AppPrefs.getPassword());
                        userPasswordLogin(includeResponse, handler, msisdn, password);
                    }
                    else
                    {
                        AppPrefs.setUseSavedPassword(true);
                        String decryPassword = AppPrefs.getSavedPassword();
                        userPasswordLogin(includeResponse, handler, AppPrefs.getSavedMsisdn(), decryPassword);
                    }
                    result = true;
                    break;
                case 4: // 游客登录
                    visitorLogin(includeResponse, handler);
                    result = true;
                    break;
                default:
                    autoLoggingIn = false;
                    if (uiHandler != null)
                    {
                        uiHandler.sendEmptyMessage(5);
                        Logger.info("LoginModel", "send message to ui");
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * WAP login: always asks for the response body, clears an expired SMS token, resets the SMS
     * state and sends the request with the client hash. The attempt flag is raised when the
     * current proxy is not the WAP type.
     */
    public void cmwapLogin(Handler handler)
    {
        Logger.error("LoginModel", "cmwapLogin()" + "includeResponse :"
                + true);
        if (!authInProgress)
        {
            authInProgress = true;
            if (SmsSender.getInstance().isTokenExpired())
            {
                SmsSender.getInstance();
                SmsSender.setToken("");
            }

            netManager.resetSmsState();
            String desCode = StatusCodes.code02
                    + (StatusCodes.timeoutShort + 2);
            TrackLogHelper.getInstance().logInfo(
                    appContext,
                    new CallInfo("Service", desCode),
                    "LoginModel.cmwapLogin() entered");
            // 统计认证cmwap次数
            recordRateEvent("rate_wapL_callWapL", "");
            Logger.error("Walter", "CMWAP LoginModel onKVEventStart");
            // 认证cmwap启动时间
            recordNetworkLogin("time_wapLogin", "twl_wapLogin");
            loginType = 1;

            if (handler != null)
            {
                uiHandler = handler;
            }

            authCancelled = false;
            // Placeholder id before authentication; setUserId keeps "00000" anyway when no id is
            // stored.
            setUserId("00000");

            ClientHashManager.getInstance();
            byte[] md5 = ClientHashManager.getClientHash();
            // The hash bytes become a String through the platform default charset.
            String clientHash = new String(md5);

            Bundle bundle = new Bundle();
            bundle.putString("clientHash", clientHash);
            bundle.putBoolean("cataloglist", true);
            bundle.putBoolean("systembookmark", false);
            bundle.putString("catalogTimestamp", AppPrefs.getTimestamp());
            bundle.putBoolean("includeResponse", true);
            bundle.putString("homeChannelID", "48");

            if (loginRequest != null)
            {
                loginRequest.sendRequest(bundle);
            }
            pendingHandler = handler;
            NetworkManager.getInstance();
            if (NetworkManager.getProxyType() != NetworkType.MOBILE_WAP)
            {
                LoginModel.attemptingCmwapLogin = true;
                Logger.error("LoginModel", "isAttemptingCmwapLogin = true");
            }
        }
    }

    /**
     * 走短信+token认证流程
     *
     * @param handler
     */
    public void smsDirectLogin(Handler handler)
    {

        Logger.error("LoginModel","smsDirectLogin()" + "includeResponse :" + true);

        String desCode = StatusCodes.code02 + (StatusCodes.timeoutShort + 3);

        TrackLogHelper.getInstance().logInfo(appContext, new CallInfo("Service", desCode), "LoginModel.smsDirectLogin() entered");

        // 进行短信wap鉴权
        recordRateEvent("rate_mesDirL_cMesDL", "");
        Logger.error("Walter", "SMS Login Model onKVEventStart");
        // 进行短信wap鉴权KV启动时间统计
        recordNetworkLogin("time_messgeDirectly", "tmd_messegeDirectly");
        NetworkManager.getInstance();

        SmsSender.getInstance();
        if ((SmsSender.getSimType() == 1)
                && !attemptingCmwapLogin)
        {
            NetworkManager.getInstance();
            if (NetworkManager.getProxyType() == NetworkType.MOBILE_NET)
            {
                Logger.error("LoginModel", "attemp cmwapLogin~");
                cmwapLogin(handler);
                return;
            }
        }
        attemptingCmwapLogin = false;
        Logger.error("LoginModel",
                "smsDirectLogin(): isAttemptingCmwapLogin = " + false);
        NetworkManager.getInstance();
        if (NetworkManager.getProxyType() != NetworkType.MOBILE_NET)
        {
            NetworkManager.getInstance();
            if (NetworkManager.getProxyType() != NetworkType.WIFI)
            {
                visitorLogin(true, null);
                return;
            }
        }

        SmsSender.getInstance();
        if (SmsSender.isSmsBlocked())
        {
            visitorLogin(true, null);
            return;
        }

        Context ac = appContext;
        // checkCallingOrSelfPermission returns 0 (PERMISSION_GRANTED) when granted, so any other
        // value means SMS cannot be sent.
        if (ac.checkCallingOrSelfPermission("android.permission.SEND_SMS") != 0)
        {
            visitorLogin(true, null);
            return;
        }
        loginType = 2;
        smsLoginWithToken(true, handler);
    }

    /**
     * Starts the SMS token login. With a SIM present and ready, a non-empty unexpired token is
     * used at once; otherwise requestToken(true) fetches the switch config first when the SIM is
     * not yet checked. Without a usable SIM the login screen gets -2, or visitor login runs when
     * that screen is not active.
     */
    public void smsLoginWithToken(boolean includeResponse, Handler handler)
    {
        loginType = 2;
        this.includeResponse = includeResponse;
        if (handler != null)
        {
            uiHandler = handler;
        }

        // Armed before any request so a 9002-9004 failure on this attempt triggers exactly one
        // token retry in handleAuthResult.
        smsTokenPending = true;
        if (SmsSender.getInstance().getSubscriberId() != null
                && SmsSender.getInstance().isSimReady())
        {
            SmsSender.getInstance();
            if (!SmsSender.getToken().equals("")
                    && !SmsSender.getInstance().isTokenExpired())
            {
                sendAuthenticateRequest();
                Logger.error("LoginModel", "already have token and sms direct connect===");
            }
            else
            {
                requestToken(true);
            }
        }
        else
        {
            if (LoginActivity.active)
            {
                uiHandler.sendEmptyMessage(-2);
            }
            else
            {
                visitorLogin(includeResponse, handler);
            }
        }
    }

    /**
     * Sends the SMS-token authentication. It uses the includeResponse last stored by
     * smsLoginWithToken and builds stoken from the decrypted stored token and the current counter,
     * so a token must have been saved by handleGetToken first.
     */
    void sendAuthenticateRequest()
    {
        if (!authInProgress)
        {
            authInProgress = true;

            if (smsDirectLogin)
            {
                SmsLoginInfo.getInstance().getVerifyInfo().setFlag("1");
                SmsLoginInfo.getInstance().getVerifyInfo().refreshStartTime();
            }

            authCancelled = false;
            setUserId("00000");

            ClientHashManager.getInstance();
            byte[] md5 = ClientHashManager.getClientHash();
            String clientHash = new String(md5);

            SmsSender.getInstance();
            int counter = SmsSender.getCounter();
            String token = AesCipher.decrypt(AppPrefs.getToken());
            Bundle bundle = new Bundle();
            bundle.putString("clientHash", clientHash);
            bundle.putBoolean("cataloglist", true);
            bundle.putBoolean("systembookmark", false);
            bundle.putString("catalogTimestamp", AppPrefs.getTimestamp());
            bundle.putBoolean("includeResponse", includeResponse);
            bundle.putString("homeChannelID", "48");
            bundle.putInt("counter", counter);
            bundle.putString("simsi", netManager.getSimsi());

            bundle.putString("random", AppPrefs.getRandomId());
            SmsSender.getInstance();
            bundle.putString("stoken", SmsSender.buildSmsToken(token, counter));
            if (loginRequest != null)
            {
                loginRequest.sendRequest(bundle);
            }

            Logger.error("LoginModel", "sendAuthenticateRequest get parse Token");
        }
    }

    /**
     * Account login. An empty password never reaches the server: the given handler, not uiHandler,
     * gets message 5 with 7076, and authInProgress is left untouched. Otherwise the password is
     * encrypted with hashPassword and the number is sent as the msisdn header exactly as passed.
     */
    public void userPasswordLogin(boolean includeResponse, Handler handler, String userNumber, String pwd)
    {

        Logger.error("qzz", "[LoginModel] userPasswordLogin 1 : " + Log.getStackTraceString(new RuntimeException()));
        // Recorded before the type changes to 3; nothing in this class reads it back.
        lastLoginType = AppPrefs.getLastLoginType();
        Logger.debug("qzz", "[LoginModel] userPasswordLogin 2 mLastLoginedType = " + lastLoginType);
        if (StringUtil.isEmpty(pwd))
        {
            Logger.debug("qzz", "[LoginModel] userPasswordLogin 3 password is empty, just return result as 7076");
            Logger.debug("LoginModel", "password is empty, just return result as 7076");
            passwordMissing = true;
            if (handler != null)
            {
                Message msg = Message.obtain();
                msg.what = 5;
                msg.arg1 = 7076;
                handler.sendMessage(msg);
            }
            autoLoggingIn = false;
        }
        else if (!authInProgress)
        {
            Logger.debug("qzz", "[LoginModel] userPasswordLogin 4");

            authInProgress = true;
            String desCode = StatusCodes.code02 + (StatusCodes.timeoutShort + 4);
            TrackLogHelper.getInstance().logInfo(appContext, new CallInfo("Service", desCode), "LoginModel.userPasswordLogin() entered");
            // 进行用户登录
            Logger.error("Walter", "USER Login Model onKVEventStart");
            recordNetworkLogin("time_userNameLogin", "tunl_userNameLogin");
            recordRateEvent("rate_usLog_callUsLo", "");
            if (handler != null)
            {
                uiHandler = handler;
            }
            loginType = 3;
            authCancelled = false;
            setUserId("00000");

            ClientHashManager.getInstance();
            byte[] md5 = ClientHashManager.getClientHash();
            String clientHash = new String(md5);

            String decodedPwd = hashPassword(pwd);
            Bundle bundle = new Bundle();
            bundle.putString("clientHash", clientHash);
            bundle.putBoolean("cataloglist", true);
            bundle.putBoolean("systembookmark", false);
            bundle.putString("catalogTimestamp", AppPrefs.getTimestamp());
            bundle.putBoolean("includeResponse", includeResponse);
            bundle.putString("password", decodedPwd);
            bundle.putString("homeChannelID", "48");

            Map<String, String> hesders = new HashMap<String, String>();
            hesders.put("x-obletec-msisdn", userNumber);
            bundle.putBoolean("supportUnityCertificate", true);
            bundle.putSerializable("hesders", (HashMap<String, String>) hesders);

            if (loginRequest != null)
            {
                loginRequest.sendRequest(bundle);
            }

            Logger.info(
                    "m",
                    "showReAuthenticateDialog LOGIN_TYPE_USER_PASSWORD");
        }
    }

    /**
     * 走第三方账号登陆流程
     */
    public void tpAuthLogin(boolean includeResponse, Handler handler)
    {
        Logger.error("LoginModel","TpAuthLogin()includeResponse :" + includeResponse);
        if (!authInProgress)
        {
            authInProgress = true;
            String desCode = StatusCodes.code02 + (StatusCodes.timeoutShort + 5);
            TrackLogHelper.getInstance().logInfo(appContext, new CallInfo("Service", desCode), "LoginModel.TpAuthLogin() entered");

            int logntype = AppPrefs.getTpLoginType();
            if (logntype == 1)
            {
                // 获取腾讯认证QQ的登录次数
                recordRateEvent("rate_qqLog_callQQLo", "");
            }
            else if (logntype == 2)
            {
                // 获取新浪认证的登录次数
                recordRateEvent("rate_sinaL_calSinaL", "");
            }

            if (handler != null)
            {
                uiHandler = handler;
            }
            loginType = 5;
            authCancelled = false;
            setUserId("00000");

            ClientHashManager.getInstance();
            byte[] md5 = ClientHashManager.getClientHash();
            String clientHash = new String(md5);

            SmsSender.getInstance();
            int counter = SmsSender.getCounter();

            Bundle bundle = new Bundle();
            bundle.putString("clientHash", clientHash);
            bundle.putBoolean("cataloglist", true);
            bundle.putBoolean("systembookmark", false);
            bundle.putString("catalogTimestamp", AppPrefs.getTimestamp());
            bundle.putBoolean("includeResponse", includeResponse);
            bundle.putInt("counter", counter);
            bundle.putString("homeChannelID", "48");

            SmsSender.getInstance();
            bundle.putString("tpAuthToken", SmsSender.encryptTpToken(AppPrefs.getTpAuthToken()));

            Map<String, String> hesders = new HashMap<String, String>();
            hesders.put("x-obletec-msisdn", msisdn);
            hesders.put("tpToken", AppPrefs.getTpAuthToken());
            bundle.putSerializable("hesders", (HashMap<String, String>) hesders);
            if (loginRequest != null)
            {
                loginRequest.sendRequest(bundle);
            }
        }
    }

    /**
     * Visitor login uses user id "00001" before authentication and sends no credentials or msisdn
     * header.
     */
    public void visitorLogin(boolean includeResponse, Handler handler)
    {
        Logger.debug("qzz", "[LoginModel] visitorLogin 1");

        Logger.debug("qzz", "[LoginModel] visitorLogin 2");
        if (!authInProgress)
        {

            Logger.debug("qzz", "[LoginModel] visitorLogin 3");
            authInProgress = true;
            String desCode = StatusCodes.code02 + (StatusCodes.timeoutShort + 6);
            TrackLogHelper.getInstance().logInfo(appContext, new CallInfo("Service", desCode), "LoginModel.visitorLogin() entered");

            if (handler != null)
            {
                uiHandler = handler;
            }
            loginType = 4;
            authCancelled = false;
            setUserId("00001");

            ClientHashManager.getInstance();
            byte[] md5 = ClientHashManager.getClientHash();
            String clientHash = new String(md5);
            Bundle bundle = new Bundle();
            bundle.putString("clientHash", clientHash);
            bundle.putBoolean("cataloglist", true);
            bundle.putBoolean("systembookmark", false);
            bundle.putString("catalogTimestamp", AppPrefs.getTimestamp());
            bundle.putBoolean("includeResponse", includeResponse);
            bundle.putString("homeChannelID", "48");
            if (loginRequest != null)
            {
                loginRequest.sendRequest(bundle);
            }
        }
    }

    /**
     * 根据短信开关配置进行短信登录，0表示走游客登录
     */
    private void startSmsLogin(int smsMode)
    {
        if (smsMode == 0)
        {
            visitorLogin(true, null);
        }
        else
        {
            SmsSender.getInstance();
            int simType = SmsSender.getSimType();
            if (simType != 2 && simType != 3)
            {
                if (LoginActivity.active)
                {
                    ToastUtil.showToastResource(appContext, R.string.wlan_mobile_sms_login_promt, 0);
                }
                netManager.sendLoginSms(appContext);
                requestStep = 8;
                netManager.resetSmsState();
                // The token fetch is timed from here, after the SMS is sent and the SMS state
                // reset.
                startTokenTask();
            }
            else if (SmsSender.tokenRetryCount == 2)
            {
                // 短信资费提示框
                CMActivity currentActivity = CMActivity.getCurrentActivity();
                boolean includeResponse = this.includeResponse;
                Logger.error("mingyue", "showSMSChargeAlertDialog()");
                ReaderDialog dialog = new ReaderDialog(currentActivity, 2);
                View view = LayoutInflater.from(appContext).inflate(R.layout.bookstore_dialog, null);
                ((LinearLayout) view.findViewById(R.id.line_layout)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.TitleText)).setText(R.string.sms_charge_title);
                TextView messageView = (TextView) view.findViewById(R.id.DialogText);
                messageView.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
                messageView.setText(R.string.sms_charge_message);
                messageView.setGravity(Gravity.CENTER_VERTICAL);
                ((RelativeLayout) view.findViewById(R.id.DialogLinearLayout_checkbox)).setVisibility(View.GONE);
                dialog.addContentView(view);
                dialog.setPositiveButton(R.string.sms_charge_confirm, new LoginCancelClickListener(this, dialog));
                dialog.setNegativeButton(R.string.sms_charge_cancel, new LoginConfirmClickListener(this, dialog, includeResponse));
                dialog.setOnCancelListener(new LoginCancelListener(this, includeResponse));
                dialog.show();
                // Only the step is recorded here; the SMS and token timer are left to the dialog
                // listeners.
                requestStep = 8;
            }
            else
            {
                netManager.sendLoginSms(appContext);
                requestStep = 8;
                netManager.resetSmsState();
                startTokenTask();
            }
        }
    }

    /**
     * Loads the stored phone and password into the static credentials; returns true only when the
     * phone is non-empty, even if the password is empty.
     */
    static private boolean setLoginPasswordFromPhone()
    {
        boolean result = false;
        String storedPassword = AppPrefs.getPassword();
        String mobilephoneNumber = AppPrefs.getPhoneNumber();
        if (!StringUtil.isEmpty(mobilephoneNumber))
        {
            try
            {
                LoginModel.msisdn = URLEncoder.encode(mobilephoneNumber, "UTF-8");
                LoginModel.password = storedPassword;
                result = true;
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Encrypts rather than hashes: the 16-byte MD5 digest of client version plus client id is the
     * key given to AesCipher.encrypt. A null input falls back to the stored password, and any
     * exception yields null, which the caller then sends as the password.
     */
    static public String hashPassword(String decodedString) {

        if (decodedString == null) {
            decodedString = LoginModel.password;
        }
        String salt = ErrorMessages.getVersion() + ErrorMessages.getClientId();
        MessageDigest md5;
        String encodedString = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] out = md5.digest(salt.getBytes());
            encodedString = AesCipher.encrypt(decodedString, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedString;
    }

    /**
     * Same scheme as hashPassword, with the constant prefix in place of the client version in the
     * key input.
     */
    static public String hashClientPassword(String decodedString)
    {

        if (decodedString == null)
        {
            decodedString = LoginModel.password;
        }

        String clientSalt = "CLIENT_SALT_PLACEHOLDER";

        String salt = clientSalt + ErrorMessages.getClientId();
        MessageDigest md5;
        String encodedString = null;
        try
        {
            md5 = MessageDigest.getInstance("MD5");
            byte[] out = md5.digest(salt.getBytes());
            encodedString = AesCipher.encrypt(decodedString, out);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return encodedString;
    }

    /**
     * Initializes AppPrefs from the global context first; while AppPrefs holds no user id the
     * argument is ignored and "00000" is used, so visitor "00001" applies only once an id has been
     * stored.
     */
    public static void setUserId(String userID) {
        AppPrefs.init(ErrorMessages.getContext());
        if (AppPrefs.getUserId() == null) {
            LoginModel.userId = "00000";
        } else {
            LoginModel.userId = userID;
        }
        Logger.info("LoginModel", "ReaderPreferences.getUserID()="
                + AppPrefs.getUserId());
    }

    /**
     * With the SIM not yet checked and a response requested, the three SMS switch keys are fetched
     * with a visitor login-type header, and handleGetDescription decides what follows. Otherwise
     * the step becomes 4 and the token timer starts directly.
     */
    private void requestToken(boolean includeResponse) {
        Logger.info("LoginModel", "requestToken checkSimState");
        if (!netManager.isSimChecked() && includeResponse) {
            Bundle bundle = new Bundle();
            switchConfigTask = new DescriptionsPresenter(loginHandler);
            ArrayList<String> nameList = new ArrayList<String>();
            nameList.add("pub_client_smstoken_switch");
            nameList.add("pub_client_sms_switch");
            nameList.add("pub_reserve_bc_page_id");
            bundle.putStringArrayList("keys", nameList);

            // 设置headers
            HashMap<String, String> headers = new HashMap<String, String>();
            // 访客登录
            headers.put("x-obletec-login-type", "4");
            bundle.putSerializable("headers", headers);

            switchConfigTask.sendRequest(bundle);
        } else {
            requestStep = 4;
            startTokenTask();
            Logger.info("LoginModel", " send get Token request");
        }
    }

    /**
     * Reuses the token presenter but always builds a new main-looper timer handler and posts
     * message 0 to start it.
     */
    public void startTokenTask() {
        if (tokenTask == null) {
            tokenTask = new TokenPresenter(loginHandler);
        }
        tokenLooperHandler = new TokenTimerHandler(this, Looper.getMainLooper());
        tokenLooperHandler.sendEmptyMessage(0);
    }

    /**
     * Retries any pending SMS ack log upload with loginHandler as the receiver.
     */
    public void bindLoginHandler()
    {
        SmsLoginLog.uploadLogIfReady(loginHandler);
    }

    /**
     * Applies the user from the auth response. The display name is looked up by key in the account
     * list, case-insensitively, and keeps its previous value when no key matches. The response id
     * is compared with the stored id before it is overwritten, which decides the change-user path.
     */
    void handleAuthSuccess()
    {
        userIdFromAuth = authResult.getUserId();

        // 根据鉴权返回的userID获取新的userName
        if ((userIdFromAuth != null) && (!userIdFromAuth.equalsIgnoreCase("")))
        {
            ArrayList<ItemRecord> records = new ArrayList<ItemRecord>();
            records = authResult.getAccountList();

            if ((records != null) && (records.size() > 0))
            {
                for (int i = 0; i < records.size(); i++)
                {
                    if (records.get(i).key.equalsIgnoreCase(userIdFromAuth))
                    {
                        userName = records.get(i).label;
                        break;
                    }
                }
            }
        }

        AppPrefs.setAuthUserId(userIdFromAuth);
        AppPrefs.setUserName(userName);

        boolean isChangedUser = false;
        Intent userIdIntent = new Intent("AUTHENTICATE_SUCCESScom.evnoto.client");
        String userIdFromResponse = authResult.getUserId();
        if (userIdFromResponse != null)
        {
            // A different id means another user: bookmarks are synced before caches are cleared so
            // the old items are still readable, and the new-user and message flags are reset.
            if (!userIdFromResponse.equals(AppPrefs.getUserId()))
            {
                userIdIntent.putExtra("isChangeUser", true);
                isChangedUser = true;

                Intent identityIntent = new Intent("action_identity_changecom.evnoto.client");
                identityIntent.putExtra("user-id", userIdFromResponse);
                appContext.sendBroadcast(identityIntent);

                ObleTecManager.getInstance(appContext).setUserId(
                        AuthenticateXmlParser.instance.getUserId());

                if (getLoginType() == 5
                        || getLoginType() == 3)
                {
                    AppPrefs.setThirdPartyBound(false);
                }

                Logger.debug("qz", "[LoginModel] change user!!!");
                syncBookmarks();

                bookmarkManager.clearCaches();

                AppPrefs.setUserChanged(true);
                Logger.debug("qz",
                        "[LoginModel] parseDate sendGetRecMsgRequest");
                // 重置消息
                AppPrefs.setRecommendMsgRead(false);
                AppPrefs.setNewUser(true);
            }
            else
            {
                Logger.debug("qz", "[LoginModel] manual Login!!!");
                AppPrefs.setNewUser(false);
            }

            // The ticket task runs for every response with an id, told whether the user changed.
            AppPrefs.setForceLogin(false);
            userId = userIdFromResponse;
            AppPrefs.setUserId(userIdFromResponse);
            UserSyncConfig.userId = userId;
            new TicketTask().execute(isChangedUser);
        }
        // Broadcast even when the response had no user id, in which case it carries no
        // isChangeUser extra.
        appContext.sendBroadcast(userIdIntent);
    }

    // 网络变化时，自动登录
    @Override
    public void handleMessage(Message msg) {
        Logger.error("mNetworkChangeReLoginHandler", "Netstate change");
        NetworkManager.getInstance();
        NetworkType proxyType = NetworkManager.getProxyType();
        String desCode = StatusCodes.code02
                + (StatusCodes.timeoutShort + 12);
        String strLog = "LoginModel.handleMessage() network change. CM_ProxyType:"
                + proxyType + "mLoginType:" + loginType;
        TrackLogHelper.getInstance().logInfo(appContext,
                new CallInfo("Service", desCode), strLog);
        if (NetworkManager.getInstance().isConnected()) {
            if (loginType == 1
                    && proxyType == NetworkType.WIFI) {

                if (AppPrefs.getSavedPassword() != null) {
                    String decodedPwd = AppPrefs.getSavedPassword();
                    AppPrefs.setUseSavedPassword(true);
                    userPasswordLogin(true, null, AppPrefs.getSavedMsisdn(), decodedPwd);
                } else {
                    Logger.info("mNetworkChangeReLoginHandler",
                            "Netstate call login");
                    // The type must be chosen again first, because autoLogin with the old type 1
                    // or 2 would only report failure code 5.
                    autoChooseLoginType();
                    autoLogin(true, null);
                }
            } else if (loginType == 2
                    && proxyType == NetworkType.MOBILE_WAP) {
                if (AppPrefs.getSavedPassword() != null) {
                    String decodedPwd = AppPrefs.getSavedPassword();
                    AppPrefs.setUseSavedPassword(true);
                    userPasswordLogin(true, null, AppPrefs.getSavedMsisdn(), decodedPwd);
                } else {
                    autoChooseLoginType();
                    autoLogin(true, null);
                }
            } else {
                if (!loggedIn && !autoLoggingIn) {
                    CMActivity.getCurrentActivity();
                    IntentDispatcher.getInstance().showLoginAlert();
                }
            }
        }
    }

    // 清除登陆动作
    public void reset() {
        LoginModel.instance.loginType = -1;
        LoginModel.loggedIn = false;
        LoginModel.smsSwitch = "1";
        AppPrefs.setOffline(true);

        if (switchConfigTask != null) {
            this.switchConfigTask.cancel();
            this.switchConfigTask = null;
        }
        if (tokenTask != null) {
            this.tokenTask.cancel();
            this.tokenTask = null;
        }
        if (loginRequest != null) {
            this.loginRequest.cancel();
            this.loginRequest = null;
        }

        if (LoginModel.instance != null) {
            LoginModel.instance.uiHandler = null;
            LoginModel.instance.loginHandler = null;
            LoginModel.instance = null;
        }
    }

    // 同步本地书签到服务端
    private void syncBookmarks() {
        if (isSessionValid()) {
            List<DownloadItem> retList = (List<DownloadItem>) bookmarkManager.getSavedBookItems();

            if ((retList != null) && (retList.size() > 0)) {
                List<BookmarkItem> bookmarkList = new ArrayList<BookmarkItem>();
                for (int i = retList.size() - 1; i >= 0; i--) {
                    BookmarkItem item = new BookmarkItem();
                    item.name = retList.get(i).contentId;
                    item.format = retList.get(i).chapterId;
                    item.position = retList.get(i).position;
                    bookmarkList.add(item);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("bookmarkList",
                        (Serializable) bookmarkList);
                BatchAddSystemBookmarkPresenter task = new BatchAddSystemBookmarkPresenter(
                        loginHandler);
                task.sendRequest(bundle);

                SystemBookmarkDao bookMarkDao = SystemBookmarkDao.getInstance();
                bookMarkDao.clearBookmarks();
            }
        }
    }

    /** 获取昵称 */
    public String getAuthNickname()
    {
        String result = "";
        if (authResult != null)
            result = authResult.nickName;
        return result;
    }

    /** 获取accesstoken */
    public String getAuthToken()
    {
        String result = "";
        if (authResult != null)
            result = authResult.token;
        return result;
    }

    /**
     * 统计事件次数
     */
    private void recordRateEvent(String eventID, String getName)
    {
        TrackHelper.getInstance();
        TrackHelper.onEvent(appContext, eventID, getName);
    }

    /**
     * 统计登录失败
     */
    final void recordLoginFailure(String getConteng, String branchType, String errorCodes)
    {
        NetworkManager.getInstance();
        NetworkType networkType = NetworkManager.getProxyType();
        TelephonyManager phoneManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = phoneManager.getSubscriberId();
        String devicesId = phoneManager.getDeviceId();
        String devicesModel = Build.MODEL;
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("resultcode", errorCodes);
        hashMap.put("phone_type", devicesModel);
        hashMap.put("imsi", subscriberId);
        hashMap.put("imei", devicesId);
        hashMap.put("network_type", String.valueOf(networkType));
        TrackHelper.getInstance();
        TrackHelper.onKVEventStart(appContext, getConteng, branchType, hashMap);
    }

    /**
     * 当前网络环境下的登录方式
     */
    private void recordNetworkLogin(String eventKV, String getKV)
    {
        NetworkManager.getInstance();
        final NetworkType ctNetworkType = NetworkManager.getProxyType();
        Logger.error("Walter", String.valueOf(ctNetworkType));
        final String loginProxy = String.valueOf(ctNetworkType);
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("netStateLogin", loginProxy);
        TrackHelper.getInstance();
        TrackHelper.onKVEventStart(appContext, eventKV, getKV, hashMap);
    }

    /**
     * 记录登录耗时事件
     */
    private void recordTimeEvent(String recordKV, String name)
    {
        TrackHelper.getInstance();
        TrackHelper.onKVEventEnd(appContext, recordKV, name);
    }

    // 发送本地书签更新广播
    protected void broadcastBookmarkUpdate() {
        Intent intent = null;
        intent = new Intent("action_localbookmark_update_datacom.evnoto.client");
        intent.putExtra("result", true);
        intent.putExtra("type", 1);
        appContext.sendBroadcast(intent);
    }

    public void broadcastCmwapLoginSuccess()
    {
        Intent intent = new Intent("cmwap_login_successcom.evnoto.client");
        appContext.sendBroadcast(intent);
    }

    /**
     * Handles the token reply after stopping the timer. "0" stores the token, resets the counter
     * and retry budget, and continues the SMS login when the type is 2. Other codes except -1 and
     * -2 retry without the config fetch while the budget lasts. -1 and -2 end the attempt at once
     * with UI message -2.
     */
    static void handleGetToken(LoginModel model, String result, ResponseData data)
    {
        String desCode = StatusCodes.code02 + (StatusCodes.timeoutShort + 10);
        String strLog = "LoginModel.handleGetToken() resResult:" + result;
        TrackLogHelper.getInstance().logInfo(model.appContext, new CallInfo("Service", desCode), strLog);
        model.netManager.stopTokenTimer();
        new TokenParser();
        if (result.equals("0"))
        {
            SmsLoginInfo.getInstance().getSmsInfo().setResult("0");
            SmsLoginInfo.getInstance().getSmsInfo().setCode("0");
            model.tokenFailCount = 0;
            SmsSender.tokenRetryCount = 2;
            String token = TokenParser.extractToken(data);
            SmsSender.getInstance();
            SmsSender.setToken(token);
            SmsSender.getInstance();
            SmsSender.setCounter(0);
            AppPrefs.setSmsTokenState(SmsSender.getInstance().getTokenState());
            Logger.error("LoginModel", "save token");
            model.decryptedToken = AesCipher.decrypt(token);
            Logger.error("LoginModel", "decrypt Token");
            if (model.getLoginType() == 2)
            {
                model.sendAuthenticateRequest();
                Logger.error("LoginModel", " get token sucess,sms login.");
            }
            model.recordRateEvent("rate_messDL_getTokS", "");
        }
        else if (!result.equals("-1") && !result.equals("-2"))
        {
            model.authInProgress = false;
            // Retry budget example: starting at 2, the first failure leaves 1 and retries, the
            // second leaves 0 and retries, the third leaves -1 and gives up. So at most two
            // retries, and for non-SMS types the count stays negative.
            if (--SmsSender.tokenRetryCount >= 0)
            {
                Logger.error("LoginModel", "Get token failure try again.");
                model.requestToken(false);
            }
            else if (model.getLoginType() == 2)
            {
                model.tokenFailCount = 0;
                SmsLoginInfo.getInstance().getSmsInfo().setResult("1");
                SmsLoginInfo.getInstance().getSmsInfo().setCode(result);
                model.tokenFailCount = 0;
                SmsSender.tokenRetryCount = 2;
                smsDirectLogin = false;
                model.autoLoggingIn = false;
                if (model.uiHandler != null)
                {
                    // With the login screen active the failure is logged and uploaded and the
                    // screen gets -2; otherwise the UI also gets -2, but visitor login starts as a
                    // fallback and its success is logged as the SMS outcome.
                    if (LoginActivity.active)
                    {
                        smsDirectLogin = false;
                        model.visitorFallback = false;
                        SmsLoginInfo.getInstance().getVerifyInfo().setFlag("0");
                        SmsLoginInfo.getInstance().getVerifyInfo().setResult("1");
                        SmsLoginInfo.getInstance().getVerifyInfo().setCode(result);
                        SmsLoginInfo.getInstance().getVerifyInfo().refreshStartTime();
                        SmsLoginLog.writeLoginInfoXml();
                        smsAckUploading = true;
                        SmsLoginLog.uploadLogIfReady(model.loginHandler);
                        model.uiHandler.sendEmptyMessage(-2);
                        Logger.info("LoginModel", "send message to ui");
                    }
                    else
                    {
                        model.uiHandler.sendEmptyMessage(-2);
                        Logger.info("LoginModel", "send message to ui");
                        model.visitorFallback = true;
                        SmsLoginInfo.getInstance().getVerifyInfo().setFlag("1");
                        SmsLoginInfo.getInstance().getVerifyInfo().refreshStartTime();
                        Logger.info("LoginModel", "Get token failed ------Vistitor");
                        model.visitorLogin(true, model.uiHandler);
                    }
                }
            }
        }
        else
        {
            model.tokenFailCount = 0;
            if (smsDirectLogin)
            {
                smsDirectLogin = false;
                SmsLoginInfo.getInstance().getSmsInfo().setResult("1");
                SmsLoginInfo.getInstance().getSmsInfo().setCode(result);
                SmsLoginInfo.getInstance().getVerifyInfo().setFlag("0");
                SmsLoginInfo.getInstance().getVerifyInfo().refreshStartTime();
                smsDirectLogin = false;
                model.visitorFallback = false;
                SmsLoginInfo.getInstance().getVerifyInfo().setResult("1");
                SmsLoginInfo.getInstance().getVerifyInfo().setCode(result);
                SmsLoginLog.writeLoginInfoXml();
            }
            if (model.uiHandler != null)
            {
                model.tokenFailCount = 0;
                Message message = Message.obtain();
                message.what = -2;
                // arg1 carries the parsed code, so "-1" gives -1 and "-2" gives -2.
                message.arg1 = Integer.valueOf(result);
                model.uiHandler.sendMessage(message);
            }
            model.authInProgress = false;
            model.autoLoggingIn = false;
        }
    }

    /**
     * Turns the switch-config reply into the next SMS step. A switch of "0" ends in -2 or visitor
     * login. Otherwise the page-id value picks a mode per SIM type. Any exception, such as a
     * malformed group or a missing uiHandler, takes the catch path. A "0" result with null data
     * does nothing.
     */
    static void handleGetDescription(LoginModel model, String result, ResponseData data)
    {
        try
        {
            if (result.equals("0"))
            {
                if (data != null)
                {
                    new DescriptionsParser();
                    Map map = DescriptionsParser.parse(data);
                    if (map.get("pub_client_sms_switch") != null)
                    {
                        smsSwitch = (String) map.get("pub_client_sms_switch");
                    }
                    else
                    {
                        smsSwitch = "1";
                    }
                    if (smsSwitch != null && smsSwitch.equals("0"))
                    {
                        if (LoginActivity.active)
                        {
                            Message message = Message.obtain();
                            message.what = -2;
                            model.uiHandler.sendMessage(message);
                        }
                        else
                        {
                            Logger.error("LoginModel", "smsSwitch is null visitorLogin()");
                            model.visitorLogin(true, null);
                        }
                    }
                    else
                    {
                        // Up to three brace groups, each "mode,pageId". For example
                        // "{1,abc}{0,x}{2,y}" gives pages "1,abc", "0,x" and "2,y"; the defaults
                        // mean mode 0 with an empty quoted page id.
                        String pageIds = (String) map.get("pub_reserve_bc_page_id");
                        if (pageIds != null)
                        {
                            // 依次取出三段{...}中的配置内容
                            String[] pages = {"0,\"\"", "0,\"\"", "0,\"\""};
                            int start = 0;
                            int index = 0;
                            for (int pos = 0; pos < pageIds.length(); pos++)
                            {
                                if (pageIds.charAt(pos) == '{')
                                {
                                    start = pos;
                                }
                                if (pageIds.charAt(pos) == '}')
                                {
                                    // A fourth group would overflow the three-slot array and fall
                                    // into the catch path.
                                    pages[index] = pageIds.substring(start + 1, pos);
                                    index++;
                                    pos++;
                                    pageIds = pageIds.substring(pos);
                                    pos = 0;
                                }
                            }
                            SmsSender.getInstance();
                            int simType = SmsSender.getSimType();
                            // Group order maps to SIM types 1, 3, 2. With the example above and
                            // SIM type 1, the first character "1" becomes the mode and "abc", the
                            // text after the comma, becomes the page id.
                            if (simType == 1 && !pages[0].substring(0, 1).equals("0"))
                            {
                                SmsSender.smsModeType1 = Integer.parseInt(pages[0].substring(0, 1));
                                SmsSender.smsPageIdType1 = pages[0].substring(2);
                                model.startSmsLogin(SmsSender.smsModeType1);
                            }
                            else if (simType == 3 && !pages[1].substring(0, 1).equals("0"))
                            {
                                SmsSender.smsModeType3 = Integer.parseInt(pages[1].substring(0, 1));
                                SmsSender.smsPageIdType3 = pages[1].substring(2);
                                model.startSmsLogin(SmsSender.smsModeType3);
                            }
                            else if (simType == 2 && !pages[2].substring(0, 1).equals("0"))
                            {
                                SmsSender.smsModeType2 = Integer.parseInt(pages[2].substring(0, 1));
                                SmsSender.smsPageIdType2 = pages[2].substring(2);
                                model.startSmsLogin(SmsSender.smsModeType2);
                            }
                            else if (LoginActivity.active)
                            {
                                Message message = Message.obtain();
                                message.what = -2;
                                message.arg1 = -1;
                                model.uiHandler.sendMessage(message);
                            }
                            else
                            {
                                Logger.error("LoginModel", "unknow simcard type or sms switch is closed!");
                                model.visitorLogin(true, null);
                            }
                        }
                        else if (LoginActivity.active)
                        {
                            Message message = Message.obtain();
                            message.what = -2;
                            message.arg1 = -1;
                            model.uiHandler.sendMessage(message);
                        }
                        else
                        {
                            Logger.error("LoginModel", "unknow simcard type or sms switch is closed!");
                            model.visitorLogin(true, null);
                        }
                    }
                }
            }
            else
            {
                if (LoginActivity.active)
                {
                    Message message = Message.obtain();
                    message.what = -2;
                    message.arg1 = -1;
                    model.uiHandler.sendMessage(message);
                }
                else
                {
                    Logger.error("LoginModel", "result is null visitorLogin()");
                    model.visitorLogin(true, null);
                }
                if (smsDirectLogin)
                {
                    smsDirectLogin = false;
                }
            }
        }
        catch (Exception e)
        {
            if (LoginActivity.active)
            {
                Message message = Message.obtain();
                message.what = -2;
                model.uiHandler.sendMessage(message);
            }
            else
            {
                Logger.error("LoginModel", "handleGetDescription visitorLogin()");
                e.printStackTrace();
                model.visitorLogin(true, null);
            }
        }
    }
}
