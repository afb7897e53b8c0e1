/*
 * Answers network questions from the active NetworkInfo, looked up on each call through the
 * context from ErrorMessages.getContext. With no context, no service or an exception, every check
 * reports no network. The boolean aliases all end in isNetworkAvailable, and the type queries end
 * in getNetworkType. The only instance state is lastType for isNetworkChanged; download checks
 * combine the type with the Wi-Fi-only setting in AppPrefs.
 */
package com.obletec.bplusc.httpservice.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

/**
 * 网络状态管理: 网络是否可用、接入类型(WLAN/CMNET/CMWAP)
 */
public final class NetworkManager {

    private static final String TAG = "NetworkManager";

    private static NetworkManager instance;

    /** 上次检查时的网络类型 */
    private NetworkType lastType;

    /**
     * The type is read once here, so the first isNetworkChanged call compares against the type at
     * creation.
     */
    private NetworkManager() {
        lastType = getNetworkType();
    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        Context context = ErrorMessages.getContext();
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.error(TAG, "getActiveNetworkInfo: " + e.getMessage());
            return null;
        }
    }

    /**
     * 网络是否已连接
     */
    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isConnected() {
        return isNetworkAvailable();
    }

    public boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public boolean isAvailable() {
        return isNetworkAvailable();
    }

    public boolean isReady() {
        return isNetworkAvailable();
    }

    public boolean isServiceAvailable() {
        return isNetworkAvailable();
    }

    /**
     * 网络类型与上次检查时相比是否改变
     */
    public boolean isNetworkChanged() {
        // Each call stores the current type, so only the first call after a change returns true.
        // For example, WIFI at creation and then MOBILE_NET gives true once, then false.
        NetworkType current = getNetworkType();
        boolean changed = current != lastType;
        lastType = current;
        return changed;
    }

    /**
     * 当前网络接入类型
     */
    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // A disconnected network counts as NONE even when an active network object exists.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // Any connected non-Wi-Fi network is classed by its extra info. Text containing "wap" in
        // any case, such as "CMWAP", gives MOBILE_WAP; anything else, including null, gives
        // MOBILE_NET.
        String extra = info.getExtraInfo();
        if (extra != null && extra.toLowerCase().contains("wap")) {
            return NetworkType.MOBILE_WAP;
        }
        return NetworkType.MOBILE_NET;
    }

    /**
     * 代理类型: CMWAP接入经代理
     */
    public static NetworkType getProxyType() {
        // Returns the same value as getNetworkType; no separate proxy lookup is done.
        return getNetworkType();
    }

    /**
     * 网络类型名称: WIFI、MOBILE 或 NONE
     */
    public static String getNetworkTypeName() {
        NetworkType type = getNetworkType();
        if (type == NetworkType.WIFI) {
            return "WIFI";
        }
        if (type == NetworkType.NONE) {
            return "NONE";
        }
        // Both mobile types report "MOBILE".
        return "MOBILE";
    }

    public static String getNetState() {
        return getNetworkTypeName();
    }

    /**
     * 手机网络ID(运营商编号)
     */
    public static String getNetworkId() {
        Context context = ErrorMessages.getContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getNetworkOperator();
            // An empty string stands for no context, no manager or no operator.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 用户设置了仅在WLAN下载(禁止使用移动网络下载)
     */
    public boolean isMobileDownloadDisabled(Context context) {
        // AppPrefs is initialized on demand, and only when a context is given and prefs are not
        // yet loaded.
        if (context != null && AppPrefs.getPrefs() == null) {
            AppPrefs.init(context);
        }
        return AppPrefs.isWifiOnlyDownload();
    }

    /**
     * 当前为移动网络且禁止移动网络下载时, 下载应暂停
     */
    public static boolean shouldPauseDownload(Context context) {
        NetworkType type = getNetworkType();
        // WIFI and NONE both return false, so with no network this check never pauses a download.
        return type != NetworkType.WIFI && type != NetworkType.NONE
                && getInstance().isMobileDownloadDisabled(context);
    }

    public static boolean isRestricted(Context context) {
        return shouldPauseDownload(context);
    }

    /**
     * 界面仍在时显示网络提示
     */
    public static boolean shouldShowNetworkHint(android.app.Activity activity) {
        // Only checks that the activity exists and is not finishing; network state is not read.
        return activity != null && !activity.isFinishing();
    }

    /**
     * 服务停止时清除状态
     */
    public void shutdown() {
        // Dropping the singleton makes the next getInstance build a new one, which reads lastType
        // again.
        synchronized (NetworkManager.class) {
            instance = null;
        }
    }
}
