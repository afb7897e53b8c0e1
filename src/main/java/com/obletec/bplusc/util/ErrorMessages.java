/*
 * Process-wide static state: a lazily captured application context with the screen size, login and
 * enterprise fields, portal address settings in SharedPreferences, client identity strings built
 * from channel and version, and lookup of result code messages through string resources. Most
 * getters call init() while their value is unset; that borrows the current activity's context, so
 * they yield null or 0 until some activity exists. Nothing is synchronized, and many methods are
 * aliases that read and write the same fields.
 */
package com.obletec.bplusc.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.evnoto.client.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.presenter.model.EnterpriseListObject;

/**
 * 应用的全局设置与状态: 门户地址、令牌、企业、客户端标识、屏幕尺寸, 以及按结果码取提示文字
 */
public final class ErrorMessages {

    private static final String TAG = "ErrorMessages";

    /** 保存门户地址等设置的SharedPreferences文件名 */
    public static final String SETTINGS_NAME = "bplusc_settings";

    /** 门户主机名的设置键 */
    public static final String KEY_PORTAL_HOST = "portal_host";

    /** 门户端口的设置键 */
    public static final String KEY_PORTAL_PORT = "portal_port";

    /** 代码中写定的主机(名称以 .example 结尾)改用的地址(主机:端口)的设置键, 未设置时不改 */
    public static final String KEY_WAP_HOST = "wap_host";

    /** 默认门户主机: 本机 */
    public static final String DEFAULT_PORTAL_HOST = "127.0.0.1";

    /** 默认门户端口 */
    public static final int DEFAULT_PORTAL_PORT = 8080;

    /** 结果码提示文字的资源名前缀, 如 server_response_2049 */
    private static final String MESSAGE_PREFIX = "server_response_";

    /**
     * Set by init. Every settings, resource and package lookup goes through getContext and falls
     * back to null or defaults while this is absent.
     */
    private static Context appContext;

    /**
     * Pixel size captured when init runs, in the orientation current at that moment. The value 0
     * means not captured yet.
     */
    private static int screenWidth;

    private static int screenHeight;

    /**
     * Shared by getTokenId/getToken and both setters. releaseResources clears it.
     */
    private static String tokenId;

    private static String accountName = "";

    /** 当前使用的企业ID */
    public static String enterpriseId = "";

    /** 鉴权接口使用的企业ID */
    public static String authEnterpriseId = "";

    /** 检测更新、获取企业信息使用的企业ID */
    public static String queryEnterpriseId = "";

    /** 选中的企业(按企业名称比较) */
    public static String selectedEnterprise = "";

    /** 选中的企业名称 */
    public static String selectedEnterpriseName = "";

    /** 渠道号 */
    public static String channelId;

    /** 已绑定的账号 */
    public static String boundAccount;

    /** 登录账号与账号名 */
    public static String loginAccount;

    public static String loginAccountName;

    /** 是否正在登录 */
    public static boolean loginFlag = false;

    /** 个推推送服务已开启 */
    public static boolean pushServiceEnabled = false;

    /** 设置页关闭常驻内存后, 需要重启推送 */
    public static boolean pushRestartPending = false;

    /** 升级的软件版本 */
    public static String softVersion;

    /** 最近一次的提示信息 */
    public static String lastMessage;

    /** 新闻阅读器的参数 */
    private static String readerParam = "";

    /** 正在听的书名与类型 */
    private static String ttsBookName;

    private static String ttsBookType;

    /**
     * Set through EnterpriseCache.put. getEnterpriseList and getEnterpriseInfo both return this
     * same object.
     */
    private static EnterpriseListObject enterpriseList;

    private ErrorMessages() {
    }

    /**
     * 以应用Context初始化
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context is stored rather than the activity, so the static field does not
        // keep a screen alive. The passed context is used only if it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        if (dm != null) {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        // The channel id is read only once; later init calls keep the value already set.
        if (channelId == null) {
            initChannelId();
        }
    }

    /**
     * 未初始化时用当前界面的Context初始化
     */
    public static void init() {
        // Does nothing once a context is held, so screen size is not re-read here after the first
        // capture.
        if (appContext == null) {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                init(activity);
            }
        }
    }

    /**
     * 使用屏幕尺寸前确保已初始化
     */
    public static void prepare() {
        init();
    }

    public static Context getContext() {
        if (appContext == null) {
            init();
        }
        return appContext;
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static CMActivity getCurrentActivity() {
        return CMActivity.getCurrentActivity();
    }

    private static SharedPreferences getSettings() {
        Context context = getContext();
        // Settings are private to the app. A null result makes callers fall back to defaults.
        return context == null ? null : context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 门户地址(主机:端口), 由设置决定, 默认本机
     */
    public static String getPortalHost() {
        SharedPreferences sp = getSettings();
        String host = DEFAULT_PORTAL_HOST;
        int port = DEFAULT_PORTAL_PORT;
        if (sp != null) {
            host = sp.getString(KEY_PORTAL_HOST, DEFAULT_PORTAL_HOST);
            port = sp.getInt(KEY_PORTAL_PORT, DEFAULT_PORTAL_PORT);
        }
        return port > 0 ? host + ":" + port : host;
    }

    /**
     * 修改门户地址设置
     */
    public static void setPortalHost(String host, int port) {
        SharedPreferences sp = getSettings();
        if (sp != null) {
            // commit writes to disk before returning, so this blocks the caller briefly.
            sp.edit().putString(KEY_PORTAL_HOST, host).putInt(KEY_PORTAL_PORT, port).commit();
        }
    }

    /**
     * 设置了 wap_host 时, 把指向代码中写定主机的地址改到该主机:端口; 其它地址原样返回
     */
    public static String toWapHost(String url) {
        SharedPreferences sp = getSettings();
        String wapHost = sp == null ? null : sp.getString(KEY_WAP_HOST, null);
        if (url == null || wapHost == null || wapHost.length() == 0) {
            return url;
        }
        return url.replaceFirst("^(?i)https?://[^/:?#]+\\.example(:\\d+)?(?=[/?#]|$)", "http://" + wapHost);
    }

    /**
     * 修改 wap_host 设置, null 为清除
     */
    public static void setWapHost(String hostAndPort) {
        SharedPreferences sp = getSettings();
        if (sp != null) {
            sp.edit().putString(KEY_WAP_HOST, hostAndPort).commit();
        }
    }

    /**
     * 服务器地址
     */
    public static String getServerUrl() {
        // The scheme is always http, because the stored portal host carries none.
        return "http://" + getPortalHost();
    }

    /**
     * 阅读模板图片压缩包地址
     */
    public static String getTemplateUrl() {
        return getServerUrl() + "/template/images.gzip";
    }

    public static String getTokenId() {
        return tokenId;
    }

    public static void setTokenId(String token) {
        tokenId = token;
    }

    public static String getToken() {
        return tokenId;
    }

    public static void setToken(String token) {
        tokenId = token;
    }

    public static void setAccountName(String name) {
        accountName = name;
    }

    public static String getAccountName() {
        return accountName;
    }

    public static EnterpriseListObject getEnterpriseList() {
        return enterpriseList;
    }

    public static void setEnterpriseList(EnterpriseListObject list) {
        enterpriseList = list;
    }

    public static EnterpriseListObject getEnterpriseInfo() {
        return enterpriseList;
    }

    public static int getScreenWidth() {
        // init() fills this only while no context is held. If a context exists but the size was
        // never read, the value stays 0.
        if (screenWidth == 0) {
            init();
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            init();
        }
        return screenHeight;
    }

    /**
     * 版本名称(versionName)
     */
    public static String getVersionName() {
        Context context = getContext();
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // A lookup failure or a missing versionName falls through to the fixed 1.0.
                if (info != null && info.versionName != null) {
                    return info.versionName;
                }
            } catch (Exception e) {
                Logger.error(TAG, "getVersionName: " + e.getMessage());
            }
        }
        return "1.0";
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getClientVersion() {
        return getVersionName();
    }

    /**
     * 渠道号: 取自应用的meta-data "CHANNEL_ID", 没有时用默认渠道
     */
    public static void initChannelId() {
        String channel = null;
        Context context = getContext();
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle meta = info == null ? null : info.metaData;
                // Bundle.get returns a string or a boxed number depending on how the value was
                // declared, and String.valueOf turns either into text; for example, a number 1001
                // becomes "1001".
                if (meta != null && meta.get("CHANNEL_ID") != null) {
                    channel = String.valueOf(meta.get("CHANNEL_ID"));
                }
            } catch (Exception e) {
                Logger.error(TAG, "initChannelId: " + e.getMessage());
            }
        }
        // Assigned even when the lookup fails, so getChannelId's null check triggers this read
        // only once.
        channelId = channel != null ? channel : "BPLUSC_DEFAULT";
    }

    public static String getChannelId() {
        if (channelId == null) {
            initChannelId();
        }
        return channelId;
    }

    /**
     * 客户端标识
     */
    public static String getClientId() {
        return "YOUR_CLIENT_ID";
    }

    /**
     * 客户端代理名: Android_渠道号_V版本
     */
    public static String getClientAgent() {
        // Example: channel 1001 and version 2.3 give Android_1001_V2.3.
        return "Android_" + getChannelId() + "_V" + getVersionName();
    }

    /**
     * 浏览器与请求使用的User-Agent
     */
    public static String getUserAgent() {
        // Example: with a 1080 by 1920 screen this gives Android_1001_V2.3/1080*1920. Before the
        // size is known, both numbers are 0.
        return getClientAgent() + "/" + getScreenWidth() + "*" + getScreenHeight();
    }

    public static String getUserAgentString() {
        return getUserAgent();
    }

    /**
     * 设备标识(ANDROID_ID)
     */
    public static String getDeviceKey() {
        String key = null;
        Context context = getContext();
        if (context != null) {
            try {
                // Read on every call rather than cached.
                key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Logger.error(TAG, "getDeviceKey: " + e.getMessage());
            }
        }
        return key != null ? key : "000000000000000";
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** 本地密码加密密钥(前半、后半) */
    public static String getKeyPrefix() {
        return "KEY_PREF";
    }

    public static String getKeySuffix() {
        return "KEY_SUFF";
    }

    /** 体验账号密码加密密钥(前半、后半) */
    public static String getSecretPrefix() {
        return "SECRET_P";
    }

    public static String getSecretSuffix() {
        return "SECRET_S";
    }

    /** DRM票据请求摘要密钥 */
    public static String getSecretKey() {
        return "DRM_SECRET_KEY_PLACEHOLDER";
    }

    public static String getReaderParam() {
        return readerParam;
    }

    /**
     * 记录正在听的书
     */
    public static void recordBook(String bookName, String bookType) {
        ttsBookName = bookName;
        ttsBookType = bookType;
    }

    public static void recordTtsBook(String bookName, String bookType) {
        recordBook(bookName, bookType);
    }

    /**
     * 按结果码取提示文字: 资源 server_response_<结果码>; 负数结果码为网络错误; 没有时返回null
     */
    public static String getErrorMessage(String code) {
        Context context = getContext();
        if (context == null || code == null) {
            return null;
        }
        String text = null;
        try {
            // Any code starting with a minus sign, such as -1 or -500, maps to the same network
            // error text.
            if (code.startsWith("-")) {
                text = context.getString(R.string.network_error);
            } else {
                // The resource is looked up by name; for example, code " 2049" is trimmed to
                // server_response_2049. A code with no matching string resource leaves text null.
                int id = context.getResources().getIdentifier(MESSAGE_PREFIX + code.trim(), "string",
                        context.getPackageName());
                if (id != 0) {
                    text = context.getString(id);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getErrorMessage: " + e.getMessage());
        }
        // Overwritten even when nothing was found, so lastMessage becomes null after an unknown
        // code.
        lastMessage = text;
        return text;
    }

    public static String getMessage(String code) {
        return getErrorMessage(code);
    }

    public static String getErrorDescription(String code) {
        return getErrorMessage(code);
    }

    public static void showMessage(String message, Context context) {
        // Recorded even when no toast can be shown.
        lastMessage = message;
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 读取assets中的文件内容
     */
    public static String readAsset(Context context, String name) {
        if (context == null || name == null) {
            return "";
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are decoded only after the whole asset is read, so multibyte UTF-8
            // characters split across 4096-byte reads stay intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.error(TAG, "readAsset " + name + ": " + e.getMessage());
            // Any failure, including a missing asset, yields an empty string, so callers cannot
            // tell a missing asset from an empty one.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static String readErrorPage(Context context, String name) {
        return readAsset(context, name);
    }

    public static String getErrorPageContent(Context context, String name) {
        return readAsset(context, name);
    }

    /**
     * 页面url加载失败时显示的错误页(error.html)
     */
    public static String getErrorPageHtml(Context context, String url) {
        return readAsset(context, "error.html");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // getPackageInfo throws for a package that is not installed, and the catch turns that
            // into false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /**
     * 安装下载好的apk
     */
    public static void installApk(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed when the context is not an activity, such as the application context,
        // or startActivity fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 退出应用
     */
    public static void exitApp() {
        // If the main screen exists, its own exit path runs; otherwise state is cleared here and
        // the process is killed directly.
        if (LocalMainActivity.getInstance() != null) {
            LocalMainActivity.getInstance().exitApp();
        } else {
            releaseResources();
        }
    }

    /**
     * 清除临时状态(提示信息、登录中标记)
     */
    public static void clear() {
        loginFlag = false;
        lastMessage = null;
    }

    /**
     * 清除状态并结束进程
     */
    public static void releaseResources() {
        clear();
        tokenId = null;
        // killProcess ends this process immediately, so nothing after this call runs and all other
        // static fields vanish with it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
