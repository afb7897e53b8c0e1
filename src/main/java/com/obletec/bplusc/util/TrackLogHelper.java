/*
 * A singleton that writes error, warning, info and debug records through the tracking library.
 * Each public log method acts only when trackEnabled is true and the context is non-null, then
 * hands off to writeLog. writeLog bundles userId, accountName and phoneNum into a user record,
 * adds interface details when an ExceptionDetail is given, and picks the library call by LogLevel.
 * Callers set the account name and phone number, and userId comes from TrackBase.setUserId.
 */
package com.obletec.bplusc.util;

import android.content.Context;

import com.obletec.bplusc.httpservice.config.HttpServiceManager;

/**
 * 异常跟踪辅助类
 * 
 */
public class TrackLogHelper extends TrackBase {

    private static TrackLogHelper instance = null;

    /**
     * 日志标签
     */
    private final String tag = "CMTrackLog";

    private String accountName;

    private String phoneNum;

    private TrackLogHelper() {
        HttpServiceManager.getInstance();
        // The phone number read here is only a starting value, and setPhoneNumber replaces it.
        phoneNum = HttpServiceManager.getPhoneNumber(context);
        Logger.debug(tag, "phoneNum:" + phoneNum);
    }

    public static TrackLogHelper getInstance() {

        if (instance == null) {
            synchronized (TrackLogHelper.class) {
                if (instance == null) {
                    instance = new TrackLogHelper();
                }
            }
        }
        return instance;
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNum = phoneNumber;
    }

    public final void clearAccountName() {
        accountName = null;
    }

    /**
     * 记录错误日志
     * 
     * @param context
     *            上下文
     */
    public final void logError(Context context, CallInfo callInfo, ExceptionDetail detail, Throwable exception) {
        // Unlike TrackHelper's static events, these methods check only trackEnabled, and debugMode
        // alone does not enable them.
        if (trackEnabled && null != context) {
            writeLog(context, LogLevel.CM_ERROR, callInfo, detail, null, exception);
        }
    }

    /**
     * 记录警告日志
     * 
     * @param context
     *            上下文
     */
    public final void logWarn(Context context, CallInfo callInfo, ExceptionDetail detail, String info) {
        if (trackEnabled && null != context) {
            // A warning carries the info text and no Throwable. The error variant is the only one
            // that forwards an exception.
            writeLog(context, LogLevel.CM_WARN, callInfo, detail, info, null);
        }
    }

    /**
     * 记录信息日志
     * 
     * @param context
     *            上下文
     */
    public final void logInfo(Context context, CallInfo callInfo, String info) {
        if (trackEnabled && null != context) {
            // Info and debug records pass no ExceptionDetail, so their interface info is null.
            writeLog(context, LogLevel.CM_INFO, callInfo, null, info, null);
        }
    }

    /**
     * 记录调试日志
     * 
     * @param context
     *            上下文
     */
    public final void logDebug(Context context, CallInfo callInfo, String info) {
        if (trackEnabled && null != context) {
            writeLog(context, LogLevel.CM_DEBUG, callInfo, null, info, null);
        }
    }

    // 存日志的方法 落地
    private void writeLog(Context context, LogLevel level, CallInfo callInfo, ExceptionDetail detail, String info,
            Throwable exception) {
        try {
            // The user record is rebuilt on every write, so a changed account name or phone number
            // applies from the next log.
            com.stonesun.mandroid.b.b_2 user = new com.stonesun.mandroid.b.b_2(userId, accountName, phoneNum);
            com.stonesun.mandroid.b.a_2 interfaceInfo = null;
            // Without a detail, interfaceInfo stays null and the interface line below is not
            // logged.
            if (null != detail) {
                interfaceInfo = new com.stonesun.mandroid.b.a_2(detail.interfaceName, detail.interfaceParams,
                        detail.retCode);
            }
            // A null callInfo throws NullPointerException on these field reads. The catch turns it
            // into a "writeLog exception" debug line, so nothing is recorded.
            switch (level) {
            case CM_ERROR:
                com.stonesun.mandroid.a_2.a(context, callInfo.category, callInfo.errorCode, user, callInfo.url,
                        interfaceInfo, exception);
                break;
            case CM_WARN:
                com.stonesun.mandroid.a_2.b(context, callInfo.category, callInfo.errorCode, user, callInfo.url,
                        interfaceInfo, info);
                break;
            case CM_INFO:
                com.stonesun.mandroid.a_2.a(context, callInfo.category, callInfo.errorCode, user, callInfo.url,
                        interfaceInfo, info);
                break;
            case CM_DEBUG:
                com.stonesun.mandroid.a_2.c(context, callInfo.category, callInfo.errorCode, user, callInfo.url,
                        interfaceInfo, info);
                break;
            default:
                com.stonesun.mandroid.a_2.c(context, callInfo.category, callInfo.errorCode, user, callInfo.url,
                        interfaceInfo, info);
                break;
            }
            Logger.debug(tag, level + "(type:" + callInfo.category + ",errorCode:" + callInfo.errorCode + ",url:"
                    + callInfo.url);
            Logger.debug(tag, "," + user.a() + "," + user.c() + "," + user.b());
            Logger.debug(tag, ",userid:" + user.a() + ",accountName:" + user.c() + ",phoneNum:"
                    + user.b());
            if (null != detail) {
                Logger.debug(tag, ",interfaceName:" + detail.interfaceName + ",mInterfaceParams:"
                        + detail.interfaceParams + ",mRetCode:" + detail.retCode + ")");
            }
        } catch (Exception e) {
            Logger.debug(tag, "writeLog exception");
            e.printStackTrace();
        }
    }

}
