/*
 * Gathers SIM and SMS-login support around one singleton that holds a context. attach swaps in the
 * application context, and the static helpers reach SharedPreferences and TelephonyManager through
 * ctx, which falls back to ErrorMessages.getContext. Reading the IMSI also saves it, and
 * isTokenExpired compares against that saved value. resultCode, tokenState and sendTimer track the
 * last login SMS.
 */
package com.obletec.bplusc.httpservice.config;

import java.security.MessageDigest;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.request.AesCipher;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

/**
 * 短信登录: SIM卡信息(IMSI、运营商)、短信令牌与计数器、发送登录短信
 */
public final class SmsSender {

    private static final String TAG = "SmsSender";

    /** 短信登录号码的设置键(为空时不发送登录短信) */
    public static final String KEY_SMS_LOGIN_NUMBER = "sms_login_number";

    private static final String KEY_SUBSCRIBER_ID = "saved_subscriber_id";

    /**
     * Settings key of the persistent counter; an absent value reads as 0.
     */
    private static final String KEY_COUNTER = "sms_counter";

    private static SmsSender instance;

    /** 各短信登录方式(来自服务器配置) */
    public static int smsModeType1;

    public static int smsModeType2;

    public static int smsModeType3;

    public static String smsPageIdType1;

    public static String smsPageIdType2;

    public static String smsPageIdType3;

    /** 获取令牌的剩余重试次数 */
    public static int tokenRetryCount = 2;

    /**
     * In-memory token only; saveToken also persists it through AppPrefs.
     */
    private static String token = "";

    private Context context;

    /** 短信发送结果: 0成功, -1失败, 1发送中 */
    private int resultCode = 1;

    /** 令牌状态 */
    private String tokenState = "";

    /** 最近一次发送登录短信的时间(毫秒) */
    public long sendTimer;

    private SmsSender() {
        context = ErrorMessages.getContext();
    }

    public static synchronized SmsSender getInstance() {
        if (instance == null) {
            instance = new SmsSender();
        }
        return instance;
    }

    public void attach(Context ctx) {
        if (ctx != null) {
            // A null ctx keeps the previous context; otherwise the application context is
            // preferred, so the singleton does not hold an activity.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    private static Context ctx() {
        Context c = getInstance().context;
        return c != null ? c : ErrorMessages.getContext();
    }

    private static SharedPreferences prefs() {
        Context c = ctx();
        // Null when there is no context at all, so every caller checks before reading or writing.
        return c == null ? null : c.getSharedPreferences(ErrorMessages.SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    private static TelephonyManager telephony() {
        Context c = ctx();
        return c == null ? null : (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * SIM卡的IMSI, 取不到时为空串
     */
    public String getSubscriberId() {
        try {
            TelephonyManager tm = telephony();
            String id = tm == null ? null : tm.getSubscriberId();
            if (id != null && id.length() > 0) {
                SharedPreferences sp = prefs();
                if (sp != null) {
                    // Every successful read overwrites the saved IMSI, which moves the baseline
                    // that isTokenExpired compares with.
                    sp.edit().putString(KEY_SUBSCRIBER_ID, id).commit();
                }
                return id;
            }
        } catch (Exception e) {
            Logger.error(TAG, "getSubscriberId: " + e.getMessage());
        }
        return "";
    }

    public String getSimsi() {
        return getSubscriberId();
    }

    /**
     * 上次保存的IMSI
     */
    public static String getSavedSubscriberId() {
        SharedPreferences sp = prefs();
        return sp == null ? "" : sp.getString(KEY_SUBSCRIBER_ID, "");
    }

    public boolean isSimReady() {
        TelephonyManager tm = telephony();
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isSimChecked() {
        // Needs a ready SIM and a readable IMSI; reading the IMSI also saves it.
        return isSimReady() && getSubscriberId().length() > 0;
    }

    /**
     * 运营商类型: 1中国移动, 2中国联通, 3中国电信, 0未知
     */
    public int getOperatorType() {
        String imsi = getSubscriberId();
        // Matches on the first five digits of the IMSI, and an empty IMSI or any other prefix
        // gives 0. Example: an IMSI starting 46001 returns 2.
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
            return 1;
        }
        if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
            return 2;
        }
        if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
            return 3;
        }
        return 0;
    }

    public static int getSimType() {
        return getInstance().getOperatorType();
    }

    /**
     * 非移动卡不能使用短信登录
     */
    public static boolean isSmsBlocked() {
        // Every type but 1 is blocked, including 0 when no IMSI can be read.
        return getSimType() != 1;
    }

    public static String getPhoneNumber() {
        try {
            TelephonyManager tm = telephony();
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkNetworkAvailable() {
        return NetworkManager.getInstance().isNetworkAvailable();
    }

    /**
     * 解密后的短信令牌
     */
    public static String getTokenKey() {
        // Works on the token stored in AppPrefs, not on the static token field.
        return AesCipher.decrypt(AppPrefs.getToken());
    }

    /**
     * 第三方登录令牌加密: 密钥为MD5(版本 + 客户端标识)
     */
    public static String encryptTpToken(String tpToken) {
        if (tpToken == null) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The key is the 16-byte MD5 of the version string joined to the client id, in the
            // platform default charset. A null input or any failure returns null.
            byte[] key = md5.digest((ErrorMessages.getVersion() + ErrorMessages.getClientId()).getBytes());
            return AesCipher.encrypt(tpToken, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getToken() {
        return token == null ? "" : token;
    }

    public static void setToken(String value) {
        token = value;
    }

    /**
     * 保存短信令牌(加密存储由AppPrefs完成)
     */
    public void saveToken(String value) {
        // The static field is set first and AppPrefs is written and committed after, so getToken
        // sees the new value even if persisting throws.
        token = value;
        AppPrefs.setToken(value);
        AppPrefs.commit();
    }

    public String getTokenState() {
        return tokenState;
    }

    public int getResultCode() {
        return resultCode;
    }

    public static String getRandom() {
        return AppPrefs.getRandomId();
    }

    public static int getCounter() {
        SharedPreferences sp = prefs();
        // Returns 0 when no context exists or no counter was ever saved.
        return sp == null ? 0 : sp.getInt(KEY_COUNTER, 0);
    }

    public void saveCounter(int counter) {
        setCounter(counter);
    }

    public static void setCounter(int counter) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(KEY_COUNTER, counter).commit();
        }
    }

    /**
     * 计数器加一, 返回新的计数
     */
    public static int incrementCounter() {
        // Reads, then writes, the stored counter: a stored 4 is saved and returned as 5. Without a
        // context the read gives 0 and nothing is saved, so it returns 1.
        int counter = getCounter() + 1;
        setCounter(counter);
        return counter;
    }

    /**
     * 短信令牌: MD5(令牌 + 计数器)的十六进制串
     */
    public static String buildSmsToken(String smsToken, int counter) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // A null smsToken counts as empty, and the counter is appended in decimal, so token
            // "ab" with counter 3 hashes "ab3". The 16 digest bytes become 32 lowercase hex
            // digits, and any failure returns an empty string.
            byte[] out = md5.digest(((smsToken == null ? "" : smsToken) + counter).getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 发送登录短信(内容为随机码), 发送到设置中的短信登录号码
     */
    public void sendLoginSms(Context ctx) {
        attach(ctx);
        SharedPreferences sp = prefs();
        String number = sp == null ? "" : sp.getString(KEY_SMS_LOGIN_NUMBER, "");
        // A missing login number or a SIM that is not ready fails at once with resultCode -1, and
        // nothing is sent.
        if (number.length() == 0 || !isSimReady()) {
            resultCode = -1;
            return;
        }
        try {
            // resultCode 1 and sendTimer are set before sending. A 0 after sendTextMessage returns
            // only means the platform accepted the message, since no sent or delivery intents are
            // passed.
            resultCode = 1;
            sendTimer = System.currentTimeMillis();
            // The body is the random id from AppPrefs, a comma, then the IMSI; reading the IMSI
            // saves it again.
            SmsManager.getDefault().sendTextMessage(number, null, getRandom() + "," + getSimsi(), null, null);
            resultCode = 0;
        } catch (Exception e) {
            Logger.error(TAG, "sendLoginSms: " + e.getMessage());
            resultCode = -1;
        }
    }

    /**
     * 服务启动时绑定应用Context, 重置短信状态
     */
    public void startListening() {
        attach(ErrorMessages.getContext());
        // Rebinds to the ErrorMessages context and clears resultCode and tokenState;
        // tokenRetryCount is left as it is.
        resetSmsState();
    }

    /**
     * 令牌与SIM卡绑定: 换了SIM卡(IMSI与保存的不同)后令牌失效
     */
    public boolean isTokenExpired() {
        String saved = getSavedSubscriberId();
        // Telephony is read directly rather than through getSubscriberId, which would save the
        // current IMSI first and make the two values always equal.
        String current = null;
        try {
            TelephonyManager tm = telephony();
            current = tm == null ? null : tm.getSubscriberId();
        } catch (Exception e) {
            current = null;
        }
        // True only when both IDs are known and differ; nothing saved, or a SIM that cannot be
        // read, counts as not expired.
        return saved.length() > 0 && current != null && current.length() > 0 && !saved.equals(current);
    }

    /**
     * 发送一条短信
     */
    public void sendShortSms(String receiver, String content, Context ctx) {
        attach(ctx);
        try {
            SmsManager.getDefault().sendTextMessage(receiver, null, content, null, null);
        } catch (Exception e) {
            Logger.error(TAG, "sendShortSms: " + e.getMessage());
        }
    }

    public void stopTokenTimer() {
        tokenState = "";
    }

    public void resetSmsState() {
        resultCode = 1;
        tokenState = "";
    }

    public void reset() {
        resetSmsState();
        // Unlike resetSmsState, this also restores tokenRetryCount to its starting value of 2.
        tokenRetryCount = 2;
    }
}
