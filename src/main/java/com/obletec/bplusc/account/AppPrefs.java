package com.obletec.bplusc.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;

import com.obletec.bplusc.httpservice.request.AesCipher;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * save configure parameter
 */

public final class AppPrefs {

    /**
     * application configure
     */
    protected static SharedPreferences prefs = null;

    /**
     * edit application configure
     */
    protected static SharedPreferences.Editor editor = null;

    /**
     * These strings are the key names in the saved file, kept exactly as spelled. Changing one
     * leaves earlier values under the old name, and readers fall back to their defaults.
     */
    private static String curPlayStatusKey = "CURPlAYSTATUS";
    private static String ttsVoiceSpeedKey = "TTS_VOICE_SPEED";
    private static String ttsVoiceOnlineKey = "TTS_VOICE_ONLINE";
    private static String ttsVoiceTypeKey = "TTS_VOICE_TYPE";
    private static String ttsFirstReadKey = "TTS_FIRST_READ";
    private static String backPosKey = "BACKPOS";
    private static String fontPosKey = "FONTPOS";
    private static String backAngleKey = "BACKANGLE";
    private static String fontAngleKey = "FONTANGLE";
    private static String fontColorKey = "FONTCOLOR";
    private static String backColorKey = "BACKCOLOR";

    /**
     * flag of the pending user login
     */
    public static boolean pendingLogin = false;

    /** The reader that is open now. */
    static android.app.Activity currentReader;

    /**
     * return the object of SharePreferences
     *
     * @return SharePreferences SharePreferences
     */
    public static SharedPreferences getPrefs() {
        // null until init has run with a non-null context.
        return prefs;
    }

    /**
     * initialize the object SharedPreferences and the  Editor
     *
     */
    public static void init(Context context) {

        // Opens the private "CMReader" file and takes the one shared editor that every setter
        // writes into. Calling init again replaces that editor, so anything staged in the old one
        // and not yet committed is lost. A null context returns early and keeps the previous prefs
        // and editor. Any exception in the block below is swallowed.
        try {
            if (context == null) {
                return;
            }

            prefs = context.getSharedPreferences("CMReader", Context.MODE_PRIVATE);
            editor = prefs.edit();
            
            if (null != editor && null != prefs) {
                if (pendingLogin) {
                    // 如果是从登录界面传过来的状态的话
                    String eptName = "";
                    String eptPwd = "";
                    // 解密用key
                    String key = "DEFAULT_KEY_PLACEHOLDER";
                    // 渠道号
                    String channelID = null;

                    eptName = prefs.getString("eptAccountnumber", "");
                    eptPwd = prefs.getString("eptPassword", "");
                    if (ErrorMessages.channelId == null) {
                        ErrorMessages.initChannelId();
                    }
                    channelID = ErrorMessages.channelId;

                    // The first marker found wins, checked in this order. A channel id with none
                    // of them keeps the default key. If the channel id is still null after
                    // initChannelId, this line throws and the catch below absorbs it.
                    if (channelID.contains("_prein_")) {
                        key = "PREIN_KEY_PLACEHOLDER";
                    } else if (channelID.contains("_ICS_")) {
                        key = "ICS_KEY_PLACEHOLDER";
                    } else if (channelID.contains("_360_")) {
                        key = "360_KEY_PLACEHOLDER";
                    }

                    if (null != eptName && null != eptPwd) {
                        // The stored credentials are read with the channel key here. The setters
                        // then re-encrypt them with the fixed seed that getEptAccountNumber and
                        // getEptPassword use. After this rewrite, only the seed is needed to read
                        // them.
                        eptName = AesCipher.decryptWithSeed(eptName, key.getBytes());
                        eptPwd = AesCipher.decryptWithSeed(eptPwd, key.getBytes());
                        // setEptAccountNumber only stages its value. setEptPassword commits, and
                        // that commit writes both entries.
                        setEptAccountNumber(eptName);
                        setEptPassword(eptPwd);
                        // 立即写入
                        editor.commit();
                    }
                    // Cleared only after the credentials were rewritten. If anything above threw,
                    // the flag stays set and the next init repeats the rewrite.
                    pendingLogin = false;

                }
            }
        } catch (Exception e) {
        }
    }

	/**
	 * Is the SharedPreferences created
	 */

	public static boolean isReady() {
		// Both are assigned together in init. Before that, guarded setters do nothing and getters
		// return their defaults.
		return (prefs != null) && (editor != null);
	}

	/**
	 *Commit Parameter
	 */
	public static boolean commit() {
		// Returns false before init has run. Otherwise it writes synchronously every change staged
		// by the setters that do not commit on their own.
		if (editor == null) {
			return false;
		}
		return editor.commit();
	}

    /**
     * Save userId
     *
     * @param userId userId
     */
    public static void setUserId(String userId) {
        // Setters that commit, like this one, write the whole shared editor. That includes values
        // other setters staged earlier without committing.
        if (editor != null) {
            editor.putString("user_id", userId);
            editor.commit();
        }
    }

    /**
     * Get userId
     *
     * @return String userId
     */
    public static String getUserId() {
        return null != prefs ? prefs.getString("user_id", "00001") : "00001";
    }

    /**
     * Set current subscriptions number
     * @param presubValue 当前订阅数
     */
    public static void setPresubCountValue(String presubValue) {

        // Staged only. The value reaches the file at the next commit made by any caller, and is
        // lost if init runs again before that.
        if (editor != null) {
            editor.putString("presubCountValue", presubValue);
        }

    }

    /**
     * Get timestamp
     *
     * @return String timestamp
     */
    public static String getTimestamp() {
        return null != prefs ? prefs.getString("timestamp", "19700101000000") : "19700101000000";
    }

    /**
     * Save timestamp
     *
     * @param paperTimestamp timestamp
     */
    public static void setPaperTimestamp(String paperTimestamp) {
        if (editor != null) {
            editor.putString("paper_timestamp", paperTimestamp);
        }
    }

    /**
     * Save the offline state
     *
     * @param isOffline offline or not
     */
    public static void setOffline(boolean isOffline) {
        if (editor != null) {
            editor.putBoolean("is_offline", isOffline);
            editor.commit();
        }
    }

    /**
     * Is or not offline state
     *
     * @return boolean is offline or not
     */
    public static boolean isOffline() {
        return null != prefs ? prefs.getBoolean("is_offline", false) : false;
    }

    /**
     * Save bind state
     *
     * @param isBind is bind or not
     */
    public static void setBindState(boolean isBind) {
        if (editor != null) {
            editor.putBoolean("is_have_bind_state", isBind);
            editor.commit();
        }
    }

    /**
     * Is or not bind state
     *
     * @return Boolean is bind or not
     */
    public static boolean isBindState() {
        return null != prefs ? prefs.getBoolean("is_have_bind_state", false) : false;
    }

    /**
     * Get update version
     *
     * @return String update version
     */
    public static String getUpdateVersion() {
        // Reads prefs without a null check, so init must have run.
        return prefs.getString("update_version", "");
    }

    /**
     * Save update version
     *
     * @param updateVersion update version
     */
    public static void setUpdateVersion(String updateVersion) {

        if (editor != null) {
            editor.putString("update_version", updateVersion);
            // Goes through commit(), which writes the whole shared editor, not only this entry.
            commit();
        }

    }

    /**
     * Get update URL
     *
     * @return String update URL
     */
    public static String getUpdateUrl() {
        return null != prefs ? prefs.getString("update_url", null) : null;
    }

    /**
     * Save update url
     *
     * @param updateUrl update url
     */
    public static void setUpdateUrl(String updateUrl) {

        if (editor != null) {
            editor.putString("update_url", updateUrl);
            commit();
        }

    }

    /**
     * Get prompt content
     *
     * @return String prompt content
     */
    public static String getUpdateMessage() {

        return null != prefs ? prefs.getString("update_message", null) : null;
    }

    /**
     * Save prompt content
     *
     * @param updateMessage prompt content
     */
    public static void setUpdateMessage(String updateMessage) {

        if (editor != null) {
            editor.putString("update_message", updateMessage);
            commit();
        }

    }

    /**
     * Is or not updated must
     *
     * @return boolean is update must
     */
    public static Boolean getUpdateMust() {
        return null == prefs ? false : prefs.getBoolean("update_must", false);
    }

    /**
     * Save update  must or not
     *
     * @param updateMust updated must or not
     */
    public static void setUpdateMust(boolean updateMust) {

        if (editor != null) {
            editor.putBoolean("update_must", updateMust);
            commit();
        }
    }

    /**
     * Get update times
     *
     * @return String update times
     */
    public static String getUpdateCounter() {
        return null != prefs ? prefs.getString("update_counter", "1") : "1";
    }

    /**
     * Save version times
     *
     * @param updateCounter version times
     */
    public static void setUpdateCounter(String updateCounter) {

        if (editor != null) {
            editor.putString("update_counter", updateCounter);
        }

    }

    /**
     * Get size of font
     *
     * @return int font size
     */
    public static int getSettingFontSize() {
        return prefs != null ? prefs.getInt("setting_fontsize", 0) : 0;
    }

    /**
     * Save font size of the reading page
     *
     * @param fontSize font size of the reading page
     */
    public static void setFontSize(int fontSize) {

    	if(editor != null) {
    		editor.putInt("setting_fontsize", fontSize);
    	}

    }

    /**
     * Set the setting default flag
     *
     */
    public static void setSettingDefault(){
    	if(editor != null) {
    		editor.putBoolean("setting_default",true);
    	}
    	
    }

    /**
     * Get status bar height
     *
     * @return int status bar height
     */
    public static int getStatusBarHeight() {
        return null != prefs ? prefs.getInt("status_bar_height", 38) : 38;
    }

    /**
     * Set status bar height
     *
     * @param height status bar height
     */
    public static void setStatusBarHeight(int height) {
        if (editor != null) {
            editor.putInt("status_bar_height", height);
        }
    }

    /**
     * Get line spacing of the reading page
     *
     * @return float line spacing
     */
    public static float getLineSpace() {

        // -1 is returned both when nothing was saved and before init. The other spacing getters
        // below follow the same rule.
        if (null != prefs) {
            return prefs.getFloat("setting_line_space", -1);
        }
        return -1;
    }

    /**
     * Get paragraph spacing
     *
     * @return float paragraph spacing
     */
    public static float getParagraphSpace() {

        if (null != prefs) {
            return prefs.getFloat("setting_paragraph_space", -1);
        }
        return -1;
    }

    /**
     * Set paragraph spacing
     *
     * @param space paragraph spacing
     */
    public static void setParagraphSpace(float space) {

        if (null != editor) {
            editor.putFloat("setting_paragraph_space", space);
        }
    }

    /**
     * Save line spacing
     *
     * @param space line spacing
     */
    public static void setLineSpace(float space) {
        if (null != editor) {
            editor.putFloat("setting_line_space", space);
        }
    }

    /**
     * Get vertical spacing
     *
     * @return float vertical spacing
     */
    public static float getVerticalSpace() {

        if (null != prefs) {
            return prefs.getFloat("setting_vertical_space", -1);
        }
        return -1;
    }

    /**
     * Save vertical spacing
     *
     * @param space vertical spacing
     */
    public static void setVerticalSpace(float space) {

        if (null != editor) {
            editor.putFloat("setting_vertical_space", space);
        }

    }

    /**
     * Get horizontal spacing
     *
     * @return float horizontal spacing
     */
    public static float getHorizontalSpace() {

        if (null != prefs) {
            return prefs.getFloat("setting_horizontal_space", -1);
        }
        return -1;
    }

    /**
     * Save horizontal spacing
     *
     * @param space horizontal spacing
     */
    public static void setHorizontalSpace(float space) {

        if (null != editor) {
            editor.putFloat("setting_horizontal_space", space);
        }
    }

    /**
     * Set the system screen off time delay value
     *
     * @param systemTime int
     */
    public static void setSystemScreenOffTimeout(int systemTime) {
        if (null != editor) {
            editor.putInt("system_screen_off_timeout", systemTime);
            editor.commit();
        }
    }

    /**
     * Set the brightness mode
     *
     * @param brightnessMode int
     */
    public static void setScreenBrightnessMode(int brightnessMode) {
        if (null != editor) {
            editor.putInt("system_screen_brightness_mode", brightnessMode);
            editor.commit();
        }
    }

    /**
     * Get night reading brightness
     *
     * @return int Night reading brightness
     */
    public static int getSettingNight() {

        return prefs.getInt("Setting_night", 120);

    }

    /**
     * Save night reading brightness
     *
     * @param night night reading brightness
     */
    public static void setSettingNight(int night) {

        if (null != editor) {
            editor.putInt("Setting_night", night);
        }

    }

    /**
     * Save automatically adjust the brightness
     *
     * @param autoBright automatically adjust the brightness or not
     */
    public static void setAutoBright(boolean autoBright) {

        if (null != editor) {
            editor.putBoolean("is_autobright", autoBright);
        }

    }

    /**
     * Is or not Automatically adjust the brightness
     *
     * @return boolean  automatically adjust the brightness or not
     */
    public static boolean isAutoBright() {
        return null != prefs ? prefs.getBoolean("is_autobright", true) : true;
    }

    /**
     * Is of not reader mode
     *
     * @return boolean is reader mode or not
     */
    public static boolean isReaderMode() {
        return null != prefs ? prefs.getBoolean("Setting_reader_mode", false) : false;
    }

    /**
     * Clear reader mode
     *
     */
    public static void clearReaderMode() {

        if (null != editor) {
            editor.putBoolean("Setting_reader_mode", false);
        }

    }

    /**
     * Is or not prompt hint window
     *
     * @return boolean Is or not prompt hint window
     */
    public static boolean isShowHintWindow() {
        return null != prefs ? prefs.getBoolean("show_hint_window", true) : true;
    }

    /**
     * Save prompt hint window or not
     *
     * @param showHintWindow prompt hint window or not
     */
    public static void setShowHintWindow(boolean showHintWindow) {
        if (null != editor) {
            editor.putBoolean("show_hint_window", showHintWindow);
        }
    }

    /**
     * @return boolean Is or not remember password
     */
    public static boolean isRememberPassword() {

        return null != prefs ? prefs.getBoolean("remember_password", false) : false;
    }

    /**
     * Set remember password
     *
     */
    public static void setRememberPassword() {

        if (null != editor) {
            editor.putBoolean("remember_password", true);
        }
    }

    /**
     * Is or not auto login
     *
     * @return boolean Is or not auto login
     */
    public static boolean isAutoLogin() {
        return null != prefs ? prefs.getBoolean("auto_login", false) : false;
    }

    /**
     * Save auto login or not
     *
     * @param autoLogin Is auto login
     */
    public static void setAutoLogin(boolean autoLogin) {

        if (null != editor) {
            editor.putBoolean("auto_login", autoLogin);
        }

    }

    /**
     * Clear vibra
     *
     */
    public static void clearVibra() {

        if (null != editor) {
            editor.putBoolean("setting_open_vibra", false);
        }

    }

    /**
     * Setting automatic play text
     *
     * @param autoPlay auto play flag
     */
    public static void setSettingAutoPlay(String autoPlay) {

        if (null != editor) {
            editor.putString("setting_auto_play", autoPlay);
        }

    }

    /**
     * Get store position
     *
     * @return String  store position
     */
    public static String getStorePosition() {

        return null != prefs ? prefs.getString("setting_store_position", "") : "";
    }

    /**
     * Save the store position
     *
     * @param position store position the value include:SD card and internal storage
     */
    public static void setStorePosition(String position) {

        if (null != editor) {
            editor.putString("setting_store_position", position);
            editor.commit();
        }
    }

    /**
     * Get update type
     * (the default value is 3)
     *
     * @return String  update type
     */
    public static String getReserverUpdate() {

        return prefs.getString("Setting_reserver_update", "3");

    }

    /**
     * Get the latest version of the client side by quiet mode
     * @return the latest version of the client side by quiet mode
     */
    public static String getPrecedeUpdateVersion(){
        return null != prefs ? prefs.getString("PRECEDE_UPDATE_VERSION", "") : "";
    }

    /**
     * Save the latest version of the client side by quiet mode
     * @param version the latest version by quiet mode
     */
    public static void setPrecedeUpdateVersion(String version) {
        if(null != editor){
            editor.putString("PRECEDE_UPDATE_VERSION", version);
        }

    }

    /**
     * Whether the user is not to be prompted
     * @return  true:not prompted
     *          false:makes a prompt
     */
	public static boolean isNotPrompt() {
		return null != prefs ? prefs.getBoolean("not_prompt",false) : false;
	}

    /**
     * Set whether the user is not to be prompted
     * @param isNotPrompt  the user is not to be prompted
     */
	public static void setNotPrompt(boolean isNotPrompt) {
		if(editor != null){
			editor.putBoolean("not_prompt", isNotPrompt);
		}

	}

    /**
     * Save pageid
     *
     * @param pageid pageid
     */
    public static void setLocalPageId(String pageid) {
        if (editor != null) {
            editor.putString("local_pageid", pageid);
        }
    }

    /**
     * Save local pagename
     *
     * @param pagename the local pagename
     */
    public static void setLocalPageName(String pagename) {
        if (editor != null)
            editor.putString("local_pagename", pagename);
    }

    /**
     * Save list of bind weibo
     *
     * @param bindList list of bind weibo
     */
    public static void setBindWeiboList(String bindList) {
        if (editor != null) {
            editor.putString("bind_weibo_list", bindList);
        }
    }

    /**
     * Save the sina weibo is bind or not
     *
     * @param isSinaWeibo Is bind sina weibo
     */
    public static void setBindSinaWeibo(boolean isSinaWeibo) {
        if (editor != null) {
            editor.putBoolean("is_bind_sina_wibo", isSinaWeibo);
        }
    }

    /**
     * Save the tencent weibo is bind or not
     *
     * @param isTencentWeibo Is bind tencent weibo
     */
    public static void setBindTencentWeibo(boolean isTencentWeibo) {
        if (editor != null) {
            editor.putBoolean("is_bind_tencent_wibo", isTencentWeibo);
        }
    }

    /**
     * Save the renren weibo is bind or not
     *
     * @param isRenrenWeibo Is bind renren weibo
     */
    public static void setBindRenrenWeibo(boolean isRenrenWeibo) {
        if (editor != null) {
            editor.putBoolean("is_bind_renren_wibo", isRenrenWeibo);
        }
    }

    /**
     * Kaixin unbind
     */
    public static void clearKaixinBind() {
        if (editor != null) {
            editor.putBoolean("is_bind_kaixin_wibo", false);
        }
    }

    /**
     * Shuoke bind
     */
    public static void setBindShuoke() {
        if (editor != null) {
            editor.putBoolean("is_bind_shuoke", true);
        }
    }

    /**
     * Clear offline read login
     */
    public static void clearOfflineReadLogin() {
        if (editor != null) {
            editor.putBoolean("offline_read_login", false);
            editor.commit();
        }
    }

    /**
     * Get my progress id
     *
     * @return my progress id
     */
    public static int getMyProgressId() {
        // -99 is returned both when nothing was saved and before init.
        return null != prefs ? prefs.getInt("myprogressid", -99) : -99;
    }

    /**
     * Save my progress  id
     *
     * @param myprogressid my progress  id
     */
    public static void setMyProgressId(int myprogressid) {
        if (null != editor) {
            editor.putInt("myprogressid", myprogressid);
        }
    }

    /**
     * Get enterprise account number
     *
     * @return String enterprise account number
     */
    public static String getEptAccountNumber() {
        if (prefs == null) {
            return "";
        }
        String ret = prefs.getString("eptAccountnumber", "");
        // 如果非空（有存储过）
        if (ret != null && !"".equals(ret)) {
            // Empty means never saved, or cleared by setEptAccountNumber, and is returned as is. A
            // non-empty value must have been encrypted by setEptAccountNumber with this same seed.
            return AesCipher.decryptWithSeed(ret, "SEED_PLACEHOLDER".getBytes());
        }
        return ret;
    }

    /**
     * Save enterprise account number
     *
     * @param eptAccountNumber enterprise account number
     */
    public static void setEptAccountNumber(String eptAccountNumber) {
        if (editor == null) {
            return;
        }
        // Both null and "" are stored as "", which getEptAccountNumber returns without decrypting.
        // Nothing is committed here.
        if (eptAccountNumber == null || "".equals(eptAccountNumber)) {
            editor.putString("eptAccountnumber", "");
        } else {
            // 非空，且不为空串，则加密存储
            editor.putString("eptAccountnumber", AesCipher.encryptWithSeed(eptAccountNumber, "SEED_PLACEHOLDER".getBytes()));

        }
    }

    /**
     * Get user enterprise ept password
     *
     * @return String user enterprise password
     */
    public static String getEptPassword() {
        if (prefs == null) {
            return "";
        }
        String ret = prefs.getString("eptPassword", "");
        // 如果密码非空（密码有存储过）
        if (ret != null && !"".equals(ret)) {
            // Non-empty values must have been written by setEptPassword with the same seed.
            return AesCipher.decryptWithSeed(ret, "SEED_PLACEHOLDER".getBytes());
        }
        return ret;
    }

    /**
     * Save the user enterprise ept password
     *
     * @param password user enterprise ept password
     */
    public static void setEptPassword(String password) {
        if (editor == null) {
            return;
        }
        // Same empty rule as setEptAccountNumber. Unlike that setter, this one commits, which also
        // writes every other change staged in the shared editor.
        if (password == null || "".equals(password)) {
            editor.putString("eptPassword", "");
        } else {
            // 密码非空，且不为空串，则加密
            editor.putString("eptPassword", AesCipher.encryptWithSeed(password, "SEED_PLACEHOLDER".getBytes()));

        }
        editor.commit();

    }

    /**
     * Clear book main
     */
    public static void clearBookmain() {

        if (editor != null) {
            editor.putBoolean("book_bookmain", false);
        }

    }

    /**
     * 设置搜索类型 searchType
     * @param string 搜索类型
     */
    public static void setSearchType(String string) {

    	if(editor != null) {
    		editor.putString("search_type", string);
    	}

    }

    /**
     * Set default autoplay velocity
     *
     */
    public static void setAutoplayVelocity() {
        if (null != editor) {
            editor.putInt("autoplay_velocity", 3);
        }
    }

    /**
     * Clear autoplay mode
     *
     */
    public static void clearAutoplayMode() {
        if (null != editor) {
            editor.putBoolean("autoplay_mode_on", false);
        }
    }

    /**
     * Get book reader theme
     *
     * @return book reader theme
     */
    public static int getBookReaderTheme() {
        return (null != prefs ? prefs.getInt("BOOK_READER_THEME", 2) : 2);
    }

    /**
     * Save book reader theme
     *
     * @param theme book reader theme
     */
    public static void setBookReaderTheme(int theme) {
        if (editor != null) {
            editor.putInt("BOOK_READER_THEME", theme);
        }
    }

    public static void setClientVersion(String version) {
        if (editor != null) {
            editor.putString("client_version", version);
        }
    }

    public static String getClientVersion() {
        return null != prefs ? prefs.getString("client_version", null) : null;
    }

    /**
     * Set the channel is have first in listenbook
     */
    public static void setFirstInListenbook(){
        // Only ever stores true. Nothing in this class sets the flag back.
        if(null != editor){
            editor.putBoolean("first_in_listenbook_channel",true);
        }
    }

    /**
     * Is or not the channel is have first in listenbook
     * @return Is the channel is have first in listenbook
     */
    public static boolean isFirstInListenbook(){
        return null != prefs ? prefs.getBoolean("first_in_listenbook_channel",false) : false;
    }

    /**
     *Get token
     *
     */
    public static String getToken() {
        return null != prefs ? prefs.getString("token", "") : "";
    }

    /**
     *Set token
     *
     */
    public static void setToken(String token) {
        if (editor != null) {
            editor.putString("token", token);
        }
    }

    /**
     * Save counter
     */
    public static void setCounter(String str) {
        if (editor != null) {
            editor.putString("counter", str);
        }

    }

    /**
     * Get counter
     *
     * @return String counter
     */
    public static String getCounter() {
        return null != prefs ? prefs.getString("counter", "0") : "0";
    }

    /**
     * Get local phone previous isim
     *
     * @return String phone previous isim
     */
    public static String getIsim() {

        return (null != prefs ? prefs.getString("Isim", "") : "");
    }

    /**
     * Save local phone previous running isim
     *
     * @param Isim
     */
    public static void setIsim(String Isim) {
        if (editor != null) {
            editor.putString("Isim", Isim);
        }

    }

    /**
     * Check shortcut exists or not
     *
     */
    public static boolean isShortcut() {
        return null != prefs ? prefs.getBoolean("bplusc_shortcut", false) : false;
    }

    /**
     * set shortcut to true
     */
    public static void setShortcut() {
        // Only ever stores true, and only staged until the next commit.
        if (editor != null) {
            editor.putBoolean("bplusc_shortcut", true);
        }
    }

    /**
     * Save screen off time
     *
     * @param seconds screen off time
     */
    public static void setScreenOffTimeout(int seconds) {
        if (null != editor) {
            editor.putInt("screen_off_timeout", seconds);
        }
    }

    /**
     * Get screen  off time
     *
     * @return int screen  off time
     */
    public static int getScreenOffTimeout() {
        // The default is 1000 * 60 = 60000.
        return null != prefs ? prefs.getInt("screen_off_timeout", 1000 * 60) : 1000 * 60;
    }

    /**
     * Set login image id
     *
     * @param imageId image id
     */
    public static void setLoginImageId(String imageId) {
        if (editor != null) {
            editor.putString("LoginImageId", imageId);
            editor.commit();
        }
    }

    /**
     * Get login image id
     */
    public static String getLoginImageId() {
        return null != prefs ? prefs.getString("LoginImageId", "") : "";
    }

    /**
     * Get mnpaper font level
     *
     * @return int mnpaper font level
     */
    public static int getMnpaperFontLevel() {
        return null != prefs ? prefs.getInt("mnpaper_font_level", 3) : 3;
    }

    /**
     * Set mnpaper font level
     *
     * @param level mnpaper font level
     */
    public static void setMnpaperFontLevel(int level) {
        if (editor != null) {
            editor.putInt("mnpaper_font_level", level);
        }
    }

    /**
     * Set kindly remind
     *
     * @param kindlyRemind kindly remind
     */
    public static void setKindlyRemind(boolean kindlyRemind) {
    	if(editor != null) {
    		editor.putBoolean("kindly_remind", kindlyRemind);
    		editor.commit();
    	}

    }

    /**
     * Set listenbook download quality
     *
     * @param quility listenbook download quality
     */
    public static void setListenbookDownloadQuality(int quility) {
        if (null != editor) {
            editor.putInt("listenbook_download_quility", quility);
        }
    }

    /**
     * Get listenbook download quality
     *
     * @return int listenbook download quality
     */
    public static int getListenbookDownloadQuality() {
        return null != prefs ? prefs.getInt("listenbook_download_quility", 32) : 32;
    }

    /**
     * Set flippingMode
     *
     * @param mode flipping mode
     */
    public static void setFlippingMode(int mode) {

        if (null != editor) {
            editor.putInt("flipping_mode", mode);
            editor.commit();
        }
    }

    /**
     * Get flippingMode
     *
     * @return int flipping mode
     */
    public static int getFlippingMode() {
        return null != prefs ? prefs.getInt("flipping_mode", 2) : 2;
    }

    /**
     * Set offlineDownloadSetting
     *
     * @param offlineSetting offline setting
     */
    public static void setOfflineDownloadSetting(boolean offlineSetting) {

        if (null != editor) {
            editor.putBoolean("offline_download_setting", offlineSetting);
        }
    }

    /**
     * Is or not offline download setting on
     *
     * @return  the offline download setting
     */
    public static boolean isOfflineDownloadSetting() {
        return null != prefs ? prefs.getBoolean("offline_download_setting", true) : true;
    }

    /**
     * Set soundButtonFlipPage
     *
     * @param soundFlipPage sound button flipping page
     */
    public static void setSoundButtonFlipPage(boolean soundFlipPage) {

        if (null != editor) {
            editor.putBoolean("sound_button_flip_page", soundFlipPage);
        }
    }

    /**
     * Is or not sound button flipping page
     * @return sound button flipping page
     */
    public static boolean isSoundButtonFlipPage() {
        return null != prefs ? prefs.getBoolean("sound_button_flip_page", true) : true;
    }

    /**
     * Set off line download remind
     *
     * @param offlineRemind offline remind
     */
    public static void setOfflineDownloadRemind(boolean offlineRemind) {

        if (null != editor) {
            editor.putBoolean("offline_download_remind", offlineRemind);
        }
    }

    /**
     * Is or not offline download remind
     * @return   offline download remind
     */
    public static boolean isOfflineDownloadRemind() {
        return null != prefs ? prefs.getBoolean("offline_download_remind", false) : false;
    }

    /**
     * Save tts voice speed
     *
     * @param speed tts voice speed
     */
    public static void setTtsVoiceSpeed(int speed) {
        // Clamps to 1..9 before saving; for example, -3 is saved as 1 and 15 as 9. Only staged
        // until the next commit.
        if (speed <= 0) {
            speed = 1;
        } else if (speed > 9) {
            speed = 9;
        }
        if (null != editor) {
            editor.putInt(ttsVoiceSpeedKey, speed);
        }
    }

    /**
     * Get tts voice speed
     *
     * @return int tts voice speed
     */
    public static int getTtsVoiceSpeed() {
        // A missing key reads as 5, and so does any stored value outside 1..9.
        return (null != prefs ? ((prefs.getInt(ttsVoiceSpeedKey, 5) > 0) && prefs.getInt(ttsVoiceSpeedKey, 5) <= 9 ? prefs.getInt(ttsVoiceSpeedKey, 5) : 5) : 5);
    }

    /**
     * Save tts voice online
     *
     * @param isOnline is online or not
     */
    public static void setTtsVoiceOnline(boolean isOnline) {
        if (null != editor) {
            editor.putBoolean(ttsVoiceOnlineKey, isOnline);
        }
    }

    /**
     * Get tts voice online
     *
     * @return boolean tts voice online
     */
    public static boolean isTtsVoiceOnline() {
        return null != prefs ? prefs.getBoolean(ttsVoiceOnlineKey, false) : false;
    }

    /**
     * Get tts voice type
     *
     * @return tts voice type
     */
    public static int getTtsVoiceType() {
        return (null != prefs ? prefs.getInt(ttsVoiceTypeKey, 0) : 0);
    }

    /**
     * Save tts voice type
     *
     * @param voiceType tts voice type
     */
    public static void setTtsVoiceType(int voiceType) {
        if (null != editor) {
            editor.putInt(ttsVoiceTypeKey, voiceType);
        }
    }

    /**
     * Clear tts first read
     *
     */
    public static void clearTtsFirstRead() {

        if (null != editor) {
            editor.putBoolean(ttsFirstReadKey, false);
        }

    }

    /**
     * Is or not tts first read
     *
     * @return boolean is or not tts first read
     */
    public static boolean isTtsFirstRead() {
        return null != prefs ? prefs.getBoolean(ttsFirstReadKey, true) : true;
    }

    /**
     * Set listening continue play
     *
     * @param isContinuePlay is listening continue play
     */
    public static void setListeningContinuePlay(boolean isContinuePlay) {
        if (null != editor) {
            editor.putBoolean("Listening_BOOK_CONTINUE_PLAY", isContinuePlay);
            editor.commit();
        }
    }

    /**
     * Is or not listening continue play
     *
     * @return boolean is or not listening continue play
     */
    public static boolean isListeningContinuePlay() {
        return (null != prefs ? prefs.getBoolean("Listening_BOOK_CONTINUE_PLAY", true) : false);
    }

    /**
     * Clear wlan first
     *
     */
    public static void clearWlanFirst() {

        if (null != editor) {
            editor.putBoolean("wlan_first", false);
        }

    }

    /**
     * Save cmcc rem user name
     *
     * @param userName user name
     */
    public static void setCmccRemUserName(String userName) {
        if (null != editor) {
            // null or empty is stored as "" and read back by getCmccRemUserName without
            // decrypting. Any other name is encrypted with the seed the getter uses. Not committed
            // here.
            if (userName == null || "".equals(userName)) {
                editor.putString("cmcc_rem_user_name", "");
            } else {
                // 用户名非空，加密存储
                editor.putString("cmcc_rem_user_name", AesCipher.encryptWithSeed(userName, "SEED_PLACEHOLDER".getBytes()));
            }
        }
    }

    /**
     * Get user name
     *
     * @return String user name
     */
    public static String getCmccRemUserName() {
        if (null == prefs) {
            return "";
        }
        String ret = prefs.getString("cmcc_rem_user_name", "");
        // 如果非空（有存储过）
        if (!"".equals(ret)) {
            return AesCipher.decryptWithSeed(ret, "SEED_PLACEHOLDER".getBytes());
        }
        return ret;
    }

    /**
     * Get file store position
     *
     * @return String file store position
     */
    public static String getFileStorePosition() {

        // The default is rebuilt from the external storage directory on every call and is never
        // saved. Requires init.
        return (prefs.getString("file_store_position", Environment.getExternalStorageDirectory() + "/qixuetong/"));
    }

    /**
     * Save file store position
     *
     * @param filePath save the file path on the SD card and internal storage
     */
    public static void setFileStorePosition(String filePath) {

        // No null check on editor: init must have succeeded first, or this throws
        // NullPointerException.
        editor.putString("file_store_position", filePath);
        editor.commit();

    }

    /**
     * Hide hint window or not
     *
     * @param showHintWindow Is hide hint window
     */
    public static void hideHintWindow(boolean showHintWindow) {
        if (null != editor) {
            // Stores the inverse of its argument: hideHintWindow(true) saves show_hint_window as
            // false. This is the same key that isShowHintWindow and setShowHintWindow use.
            editor.putBoolean("show_hint_window", !showHintWindow);
        }
    }

    /**
     * Set newspaper download network not prompt
     *
     * @param isNotPrompt  is not prompt
     */
    public static void setNewspaperDownloadNetworkNotPrompt(boolean isNotPrompt) {
        if (null != editor) {
            editor.putBoolean("newspaper_download_network_not_prompt", isNotPrompt);
        }
    }

    /**
     * Is or not newspaper download network not prompt
     *
     * @return  Is or not newspaper download network not prompt
     */
    public static boolean isNewspaperDownloadNetworkNotPrompt() {
        return null != prefs ? prefs.getBoolean("newspaper_download_network_not_prompt", false) : false;
    }

	/**
	 * Save Memory Record playback
	 *
	 * @param isRecord
	 *            record memory playback or not
	 */
	public static void setMemoryAlwaysSetting(boolean isRecord) {
		if (null != editor) {
			editor.putBoolean("memory_always_setting", isRecord);
			editor.commit();
		}
	}

	/**
	 * Is or not Record memory playback
	 * 
	 */
	public static boolean isMemoryAlwaysSetting() {
        return null != prefs ? prefs.getBoolean("memory_always_setting", false) : true;
    }

    /**
     * Set user experience support switch
     */
    public static void setUserExperienceSupport() {
        if (null != editor) {
            editor.putBoolean("support_user_experience", true);
        }
    }

    /**
     * Is or not the first time to open the local reading channel
     *
     * @return boolean is or not the first time to open the local reading channel
     */
    public static boolean isFirstInReader() {
        return null != prefs ? prefs.getBoolean("first_in_reader", true) : true;
    }

    /**
     * Set the first time to open the local reading channel
     *
     * @param isFirst first proposed
     */
    public static void setFirstInReader(boolean isFirst) {
        if (null != editor) {
            editor.putBoolean("first_in_reader", isFirst);
        }
    }

    /**
     * Set the default font
     *
     * @param fontSize the default font
     */
    public static void setDefaultFont(String fontSize) {

        if (null != editor) {
    		editor.putString("default_font", fontSize);
    	}
    }

    /**
     * Get default font
     *
     * @return the default font
     */
    public static String getDefaultFont() {
        return (null != prefs ? prefs.getString("default_font", "normal") : "normal");
    }

    /**
     * Set gexin cid
     *
     * @param cid
     */
    public static void setGexinCid(String cid) {
    	if(editor != null) {
    		editor.putString("gexin_cid", cid);
            editor.commit();
    	}
    }

    /**
     * Get gexin cid
     *
     * @return the cid of gexin
     */
    public static String getGexinCid() {
        return (null != prefs ? prefs.getString("gexin_cid", "") : "");
    }

    /**
     * Set the mark of whether sent GeTui sucessed or not
     *
     */
    public static void setSentAoiTokenSuccessed(boolean sentSuccess) {
        if (editor != null) {
            editor.putBoolean("is_send_save_aoi_token_successed", sentSuccess);
            editor.commit();
        }
    }

    /**
     * Whether has sent GeTui successed or not
     * @return true if sent successfully
     */
    public static boolean isSentAoiTokenSuccessed() {
        return (null != prefs ? prefs.getBoolean("is_send_save_aoi_token_successed", false) : false);
    }

    /**
     * Set screen style  horizontal or portrait
     *
     * @param isHorizontal is horizontal screen
     */
    public static void setHorizontalScreen(boolean isHorizontal) {
        if (editor != null) {
            editor.putBoolean("is_horizontal_screen", isHorizontal);
            editor.commit();
        }
    }

    /**
     * Is or not horizontal screen
     *
     * @return boolean is  horizontal screen
     */
    public static boolean isHorizontalScreen() {
        return (null != prefs ? prefs.getBoolean("is_horizontal_screen", false) : false);
    }

    /**
     * Set pdf position
     *
     * @param position
     */
    public static void setPdfPosition(int position) {
        if (editor != null) {
            editor.putInt("pdf_position", position);
        }

    }

    /**
     * Get pdf position
     *
     * @return int  position
     */
    public static int getPdfPosition() {
        return (null != prefs ? prefs.getInt("pdf_position", 0) : 0);
    }

    /**
     * Set pdf scale size
     *
     * @param url
     * @param scaleSize
     */
    public static void setPdfScaleSize(String url, float scaleSize) {
        if (editor != null) {
            // One entry per url, stored under "pdf_scalesize" followed by the url; for example,
            // "a.pdf" gives the key "pdf_scalesizea.pdf". A null url appends "null".
            editor.putFloat("pdf_scalesize" + url, scaleSize);
        }
    }

    /**
     * Get pdf scale size
     *
     * @param url
     * @return float pdf scale size
     */
    public static float getPdfScaleSize(String url) {

        // A url with nothing saved reads as 1.0f.
        return (null != prefs ? prefs.getFloat("pdf_scalesize" + url, 1.0f) : 1.0f);
    }

    /**
     * Save TpAuthToken
     *
     */
    public static void setTpAuthToken(String authToken) {
        if (editor != null) {
            editor.putString("tp_auth_token", authToken);
            editor.commit();
        }
    }

    /**
     * Get TpAuthToken
     *
     * @return the TpAuthToken
     */
    public static String getTpAuthToken() {

        return (null != prefs ? prefs.getString("tp_auth_token", "") : "");
    }

    /**
     * Set last log in type
     * @param loginType last login type
     */
    public static void setLastLoginType(int loginType) {
        if (editor != null) {
            editor.putInt("last_login_type", loginType);
            editor.commit();
        }
    }

    /**
     * Get last log in type
     *
     * @return the last log in type
     */
    public static int getLastLoginType() {
        return (null != prefs ? prefs.getInt("last_login_type", -1) : -1);
    }

    /**
     * Set third part login type
     * @param loginType third part login type
     */
    public static void setTpLoginType(int loginType) {
        if (editor != null) {
            editor.putInt("tp_login_type", loginType);
            editor.commit();
        }
    }

    /**
     * Get third part login type
     * @return loginType third part login type
     */
    public static int getTpLoginType() {
        return (null != prefs ? prefs.getInt("tp_login_type", -1) : -1);
    }

    /**
     * Set guest's id
     *
     * @param string the guest id
     */
    public static void setGuestId (String string) {
        if (editor != null) {
            Logger.error("prefs_debug", "setGuestId:" + string);
            editor.putString("guest_id", string);
            editor.commit();
        }
    }

    /**
     * Get guest's id
     *
     * @return the guest id
     */
    public static String getGuestId() {
        if (null == prefs) {
            return "";
        }
        Logger.error("prefs_debug", "getGuestId:" + prefs.getString("guest_id", ""));
        return (prefs.getString("guest_id", ""));
    }

    /**
     * Set the voice to play
     *
     * @param voicePlay voice play
     */
    public static void setVoicePlay(boolean voicePlay) {
        if (null != editor) {
            editor.putBoolean("voice_play", voicePlay);
            editor.commit();
        }
    }

    /**
     * Get voice play
     *
     * @return boolean
     */
    public static boolean isVoicePlay() {
        return (null != prefs ? prefs.getBoolean("voice_play", false) : false);
    }

    /**
     * Set bind number for whether or not
     *
     * @param isBind whether or not
     */
    public static void setBindNumber(boolean isBind) {
        if (editor != null) {
            editor.putBoolean("bind_number", isBind);
            editor.commit();
        }
    }

    /**
     * Whether or not bind number
     *
     * @return boolean
     */
    public static boolean isBindNumber() {
        return (null != prefs ? prefs.getBoolean("bind_number", false) : false);
    }

    /**
     * Set bind phone number
     *
     * @param phoneNumber phone number
     */
    public static void setBindPhonenumber(String phoneNumber) {
        if (editor != null) {
            editor.putString("bind_phonenumber", phoneNumber);
            editor.commit();
        }
    }

    /**
     * Get bind phone number
     *
     * @return String phone number
     */
    public static String getBindPhonenumber() {
        // null, not "", when no number was saved or before init.
        return (null != prefs ? prefs.getString("bind_phonenumber", null) : null);
    }

    /**
     * Clear welcome display count
     *
     */
    public static void clearWelcomeImageCount() {
    	if(editor != null) {
    		editor.putInt("WELCOME_IMAGE_DISPLAY_COUNT", 0);
            editor.commit();
    	}

	}

    /**
     * Clear is user click the channel
     */
    public static void clearUserClickChannel() {
        // putString with null removes the key, so later reads get their default. Requires init.
        editor.putString("is_user_click_the_channel", null);
        editor.commit();
    }

    /**
     * Save bind weibo
     *
     * @param isBind
     */
    public static void setBindWeibo(boolean isBind) {
        // Only staged, and no null check on editor, so init must have run.
        editor.putBoolean("bind_weibo", isBind);
    }

    /**
     * Is bind weibo
     *
     * @return boolean
     */
    public static boolean isBindWeibo() {
        return prefs.getBoolean("bind_weibo", false);
    }

    /**
     * Get weibo sdk token
     *
     * @return WeiboToken
     */
    public static com.sina.weibo.sdk.a.a_2 getWeiboToken() {
        com.sina.weibo.sdk.a.a_2 weiboToken = new com.sina.weibo.sdk.a.a_2();
        // Missing entries read as "" and 0. Reads prefs without a null check, so init must have
        // run.
        weiboToken.a(prefs.getString("uid", ""));
        weiboToken.b(prefs.getString("access_token", ""));
        weiboToken.a(prefs.getLong("expires_in", 0));
        return weiboToken;
    }

    /**
     * Save weibo sdk token
     *
     * @param weiboToken
     */
    public static void setWeiboToken(com.sina.weibo.sdk.a.a_2 weiboToken) {

        // A null token resets all three entries to "" and 0 instead of removing them. No null
        // check on editor, so init must have run. Nothing is committed here.
        if (weiboToken != null) {
            editor.putString("uid", weiboToken.b());
            editor.putString("access_token", weiboToken.c());
            editor.putLong("expires_in", weiboToken.d());
        } else {
            editor.putString("uid", "");
            editor.putString("access_token", "");
            editor.putLong("expires_in", 0);
        }
    }

    /**
     * Save login day
     *
     * @param loginDay login day
     */
    public static void setLoginDay(String loginDay) {
        editor.putString("login_day", loginDay);
    }

    /**
     * Set isUploadLocationSuc
     *
     * @param isUploadLocationSuc is upload location successful
     */
    public static void setIsUploadLocationSuc(boolean isUploadLocationSuc) {
        editor.putBoolean("is_Upload_Location_Suc", isUploadLocationSuc);
    }

    /**
     * Set channel id
     *
     * @param channel_id the channel id
     */
    public static void setChannelId(String channel_id) {
        // Commits at once, which also writes everything else staged in the shared editor. Requires
        // init.
        editor.putString("channel_id", channel_id);
        editor.commit();
    }

    public static String getChannelId() {
        // null when no channel id was saved. Reads prefs without a null check, so init must have
        // run.
        return prefs.getString("channel_id", null);
    }

    public static void setSavePresetbookInfo(String save_presetbook_info) {
        editor.putString("save_presetbook_info", save_presetbook_info);
        editor.commit();
    }

    public static String getSavePresetbookInfo() {
        return prefs.getString("save_presetbook_info", null);
    }

    /**
     * Set the recently read has been accessed the first guide page
     *
     * @param is_first_in is first in
     */
    public static void setFirstInRecentlyRead(boolean is_first_in) {
        editor.putBoolean("is_first_in_recently_read", is_first_in);
        editor.commit();
    }

    /**
     * Is or not the recently read has been accessed the first guide page
     *
     * @return the is_first_in
     */
    public static boolean isFirstInRecentlyRead(){
        // true until setFirstInRecentlyRead saves a value. Requires init.
        return prefs.getBoolean("is_first_in_recently_read",true);
    }

    public static void setPresetbookNumber(int num) {
        editor.putInt("presetbook_number", num);
        editor.commit();
    }

    public static int getPresetbookNumber() {
        return null != prefs ? prefs.getInt("presetbook_number", 0) : 0;
    }

    public static void setScreenOffTimer(int time) {
        editor.putInt("screen_off_timer", time);
        editor.commit();
    }

    public static int getScreenOffTimer() {
        // The same 60000 default as getScreenOffTimeout, but stored under a separate key.
        return null != prefs ? prefs.getInt("screen_off_timer", 1000 * 60) : 1000 * 60;
    }

    public static void setAespassword(String aespwd) {
        // Stored exactly as passed. getAespassword decrypts it with a key taken from pay_misdn, so
        // the value given here must be encrypted that way. Requires init.
        editor.putString("aespassword", aespwd);
        editor.commit();
    }

    public static String getAespassword() {
        String aespwd = prefs.getString("aespassword", null);
        if (aespwd != null) {
            // 用pay_misdn第5位之后的部分解密存储的密码
            String secretKey = getPayMisdn();
            // The key is pay_misdn without its first five characters; for example, "abcdefgh"
            // gives "fgh". A missing pay_misdn, or one shorter than five characters, yields null
            // instead of an exception. If pay_misdn changes after the password was saved,
            // decryption uses a different key from the one used to encrypt it.
            return (null != secretKey && secretKey.length() >= 5) ? AesCipher.decryptWithKey(aespwd, secretKey.substring(5)) : null;
        }
        return null;
    }

    public static void setPayMisdn(String mMisdn) {
        editor.putString("pay_misdn", mMisdn);
        editor.commit();
    }

    public static String getPayMisdn() {
        return prefs.getString("pay_misdn", null);
    }

    /**
     * Set night theme
     *
     * @param isNight night theme or not
     */
    public static void setLatestThemeNight(boolean isNight) {
        if (editor != null) {
            editor.putBoolean("is_latest_theme_night", isNight);
            editor.commit();
        }
    }

    /**
     * Is or not night theme
     *
     * @return  is or not night theme
     */
    public static boolean isLatestThemeNight() {
        return (null != prefs ? prefs.getBoolean("is_latest_theme_night", false) : false);
    }


    /**
     * Set night theme setting
     *
     * @param isNight night theme or not
     */
    public static void setNightTheme(boolean isNight) {
        if (editor != null) {
            editor.putBoolean("night_theme", isNight);
            editor.commit();
        }
    }

    /**
     * Is or not night theme setting
     *
     * @return  is or not night theme
     */
    public static boolean isNightTheme() {
        return (null != prefs ? prefs.getBoolean("night_theme", false) : false);
    }

    /**
     * Set eye protection theme setting
     */
    public static void setEyeProtectionTheme(boolean isEyeProtection){
        if(null != editor) {
            editor.putBoolean("eye_protection_theme", isEyeProtection);
            editor.commit();
        }
    }

    public static boolean isEyeProtectionTheme() {
        return (null != prefs ? prefs.getBoolean("eye_protection_theme", false) : false);
    }

    /**
     * Set the blue filter setting
     */
    public static void setEyeProtectionBlueFilter(int progress){
        if(null != editor) {
            editor.putInt("eye_protection_blue_filter", progress);
            editor.commit();
        }
    }
    /**
     * Get the blue filter
     * @return blue filter
     */
    public static int getEyeProtectionBlueFilter(){
        return null != prefs ? prefs.getInt("eye_protection_blue_filter", 40): 40;
    }

    /**
     * Set eye protection brightness setting
     */
    public static void setEyeProtectionBrightness(int progress){
        if(null != editor) {
            editor.putInt("eye_protection_brightness", progress);
            editor.commit();
        }
    }

    /**
     * Get eye protection brightness setting
     */
    public static int getEyeProtectionBrightness(){
        return null != prefs ? prefs.getInt("eye_protection_brightness", 30) : 30;
    }

    /**
     * Set eye protection color alpha setting
     */
    public static void setEyeProtectionColorAlpha(int color){
        if(null != editor) {
            editor.putInt("eye_protection_color_alpha", color);
            editor.commit();
        }
    }

    /**
     * Get eye protection color alpha setting
     */
    public static int getEyeProtectionColorAlpha(){
        return null != prefs ? prefs.getInt("eye_protection_color_alpha", 1291845632) : 1291845632;
    }

    /**
     * Set eye protection color setting
     */
    public static void setEyeProtectionColorColor(int color){
        if(null != editor) {
            editor.putInt("eye_protection_color_color", color);
            editor.commit();
        }
    }

    /**
     * Get eye protection color setting
     */
    public static int getEyeProtectionColorColor(){
        return null != prefs ? prefs.getInt("eye_protection_color_color", 452931584) : 452931584;
    }

    /**
     * Whether or not prompt cloud syn
     *
     * @param isPromptCloudSyn  whether or not prompt cloud syn
     */
    public static void setPromptCloudSyn(boolean isPromptCloudSyn) {
        // Commits at once and requires init, since editor is used without a null check.
        editor.putBoolean("is_prompT_cloud_syn", isPromptCloudSyn);
        editor.commit();
    }

    /**
     * is prompt cloud syn
     *
     * @return  is prompt cloud syn
     */
    public static boolean isPromptCloudSyn() {

        return prefs.getBoolean("is_prompT_cloud_syn", false);
    }

    /**
     * Del config files
     */
    public static void clearConfigFiles(){
        // Stores false. isDeleteConfigFiles reads true until this has been called and committed.
        editor.putBoolean("del_config_files",false);
        editor.commit();
    }

    /**
     * Is or not del config files
     * @return whether the config files are to be deleted, true by default
     */
    public static boolean isDeleteConfigFiles(){
        return prefs.getBoolean("del_config_files",true);
    }

    /**
     * Set device id
     *
     * @param deviceId  device id
     */
    public static void setDeviceId(String deviceId) {
        if (editor != null) {
            editor.putString("device_id", deviceId);
            editor.commit();
        }
    }

    /**
     *  Get device id
     *
     * @return device id
     */
    public static String getDeviceId() {
            return (null != prefs ? prefs.getString("device_id", "") : null);
    }

    /**
     * Save random id
     *
     * @param num random id
     */
    public static void setRandomId(String num) {
        if(editor!=null){
            editor.putString("random_id", num);
            editor.commit();
        }
    }

    /**
     *  Get random id
     *
     * @return random id
     */
    public static String getRandomId() {
        return (null != prefs ? prefs.getString("random_id", null) : null);
    }
    /**
     * Set dym pwd login for whether or not
     *
     * @param isDynamicLogin whether or not
     */
    public static void setDymPwdLogin(boolean isDynamicLogin) {
        editor.putBoolean("dym_pwd_login", isDynamicLogin);
        editor.commit();
    }

    /**
     * Whether or not dynamic login
     *
     * @return boolean
     */
    public static boolean isDymPwdLogin() {

        return  prefs.getBoolean("dym_pwd_login", false);
    }

    /**
     * Set click off wall
     *
     * @param isClickOffwall whether or not clcik offwall
     */
    public static void setClickOffwall(boolean isClickOffwall) {
       if(editor != null) {
           editor.putBoolean("click_offwall",isClickOffwall);
           editor.commit();
       }

    }

    /**
     *Whether or not click offwall
     *
     * @return boolean
     */
    public static boolean isClickOffwall() {
        return (null != prefs?prefs.getBoolean("click_offwall", false):false);
    }

    /**
     * Save total points
     *
     * @param totalAmount  total points
     */
    public static void setTotalAmount(int totalAmount) {
        if(null!=editor){
            editor.putInt("total_amount",totalAmount);
            editor.commit();
        }
    }

    /**
     * Get total points
     *
     * @return total points
     */
    public static int getTotalAmount() {
        return (null != prefs?prefs.getInt("total_amount", 0):0);
    }

    /**
     *  Save cloud syn remind
     * @param cloudSynRemind prompt cloud syn
     */
    public static void setCloudSynRemind(boolean cloudSynRemind){
        if(null!=editor){
            editor.putBoolean("cloud_syn_remind",cloudSynRemind);
            editor.commit();
        }
    }

    /**
     * Is or not cloud syn remind
     * @return cloudSynRemind is prompt
     */
    public static boolean isCloudSynRemind(){
       return (null!=prefs?prefs.getBoolean("cloud_syn_remind",false):false);
    }
    /**
     * set click update button
     *
     * @param clickUpdataButton clcik update button
     */
    public static void setClickUpdateButton(boolean clickUpdataButton) {
        if(editor != null) {
            editor.putBoolean("click_update_button",clickUpdataButton);
            editor.commit();
        }

    }

    /**
     * Is or not update button have clicked
     *
     * @return boolean
     */
    public static boolean isClickUpdateButton() {
        return (null != prefs?prefs.getBoolean("click_update_button", true):false);
    }

    public static void setOfficeSize( String officeSize){
        if (editor != null) {
            editor.putString("office_size",officeSize);
            editor.commit();
        }
    }

    public static String getOfficeSize() {
        return null != prefs ? prefs.getString("office_size", "6484154.0"):"";
    }

    /**
     * 设置阅读器行距
     * @param lineHeightPercent 行高百分比
     */
    public static void setReaderUserDefinedLinePercent(int lineHeightPercent) {
        if (editor != null) {
            editor.putInt("reader_user_defined_line_percent", lineHeightPercent);
            editor.commit();
        }
    }

    /**
     * 获取阅读器行距
     * @return 行高
     */
    public static int getReaderUserDefinedLinePercent() {
        // -1 both when nothing was saved and before init.
        return null != prefs ? prefs.getInt("reader_user_defined_line_percent", -1) : -1;
    }
    /**
     * 设置阅读器段距
     * @param paragraphPercent 阅读器段距百分比
     */
    public static void setReaderUserDefinedParagraphPercent(int paragraphPercent) {
        if (editor != null) {
            editor.putInt("reader_user_defined_paragraph_percent", paragraphPercent);
            editor.commit();
        }
    }

    /**
     * 获取阅读器段距
     * @return 段距百分比
     */
    public static int getReaderUserDefinedParagraphPercent() {
        return null != prefs ? prefs.getInt("reader_user_defined_paragraph_percent", -1) : -1;
    }

    /**
     * 设置阅读器上下边距
     * @param verticalPercent 上下边距百分比
     */
    public static void setReaderUserDefinedVerticalPercent(int verticalPercent) {
        if (editor != null) {
            editor.putInt("reader_user_defined_vertical_percent", verticalPercent);
            editor.commit();
        }
    }

    /**
     * 获取阅读器上下边距
     * @return 上下边距百分比
     */
    public static int getReaderUserDefinedVerticalPercent() {
        return null != prefs ? prefs.getInt("reader_user_defined_vertical_percent", -1) : -1;
    }

    /**
     * 设置阅读器左右边距
     * @param horizontalPercent 左右边距百分比
     */
    public static void setReaderUserDefinedHorizontalPercent(int horizontalPercent) {
        if (editor != null) {
            editor.putInt("reader_user_defined_horizontal_percent", horizontalPercent);
            editor.commit();
        }
    }

    /**
     * 获取阅读器左右边距
     * @return 左右边距百分比
     */
    public static int getReaderUserDefinedHorizontalPercent() {
        return null != prefs ? prefs.getInt("reader_user_defined_horizontal_percent", -1) : -1;
    }

    /**
     * 设置阅读器预处理模式
     * @param formarType 预处理模式
     */
    public static void setReaderFormatType(int formarType) {
        if(editor!=null) {
            editor.putInt("reader_format_type",formarType);
            editor.commit();
        }
    }

    /**
     * 获取阅读器预处理模式
     * @return 预处理模式
     */
    public static int getReaderFormatType() {
        return null!=prefs?prefs.getInt("reader_format_type",2):-1;
    }

    public static String getKeepCookies() {
        return (null != prefs) ? prefs.getString("keep_cookies", "") : "";
    }

    public static void setShowVipDialog(boolean isShowVipDialog) {
        if (null != editor) {
            editor.putBoolean("show_vip_dialog", isShowVipDialog);
            editor.commit();
        }
    }
  
    /**
     * Set the update time of web search content
     *@param time
     */
    public static void setWebsearchContentUpdateTime(String time){
        if(editor != null){
            editor.putString("websearch_content_update_time", time);
        }

    }
    /**
     * Get the update time of web search content
     *@return time
     */
    public static String getWebsearchContentUpdateTime(){
        return null!= prefs ? prefs.getString("websearch_content_update_time", "") : "";
    }
    
    /**
     * Set the cache path of web search content
     *@param path
     */
    public static void setWebsearchCachePath(String path){
        if(editor != null){
            editor.putString("websearch_cache_path", path);
        }

    }
    
    /**
     * Get the cache path of web search content
     *@return path
     */
    public static String getWebsearchCachePath(){
        return null!= prefs ? prefs.getString("websearch_cache_path", "") : "";
    }
    /**
     * Set the websearch hot pic width
     *@param width
     */
    public static void setWebsearchHotpicWidth(int width){
        if(editor != null){
            editor.putInt("WEBSEARCH_HOTPIC_WIDTH", width);
        }
        
    }
    
    /**
     * Get the  websearch hot pic width
     *@return int
     */
    public static int getWebsearchHotpicWidth(){
        return null != prefs ? prefs.getInt("WEBSEARCH_HOTPIC_WIDTH", 0) : 0;
    }

    /**
     * Is or not open animation
     *
     * @return Returns:
     *             open animation ，return true
     *             not animation, return false
     */
    public static boolean isOpenAnimation() {
        return (null != prefs) ? prefs.getBoolean("open_animation", true) : false;
    }

    public static void clearFirstSettingMiui() {
        if(editor != null) {
            editor.putBoolean("first_setting_miui", false);
            editor.commit();
        }
    }

    /**
     * Is or not first setting miui
     * @return  true first setting
     */
    public static boolean isFirstSettingMiui() {
        return null != prefs ? prefs.getBoolean("first_setting_miui", true) : false;
    }

    /**
     * 个人中心用户头像url
     */
    public static void setPersonalPortraitUrl (String url) {
        // Only staged, and no null check on editor, so init must have run.
        editor.putString("personal_portrait_url", url);
    }

    public static String getPersonalPortraitUrl() {
        return (prefs.getString("personal_portrait_url", ""));
    }

    /**
     * 用户名
     * @param url
     */
    public static void setMUserAccount(String url) {
        editor.putString("mUserAccount", url);
    }


    /**
     * 飞信开关默认值为true
     */
    private static boolean defaultMmsSwitch = true;

    /**
     * 设置消息飞信开关
     */
    public static void setSettingMmsSwitch (boolean isOpen) {
        editor.putBoolean("setting_mms_switch", isOpen);
    }

    public static boolean isSettingMmsSwitch() {
        // A missing key falls back to defaultMmsSwitch, which starts as true. Requires init.
        return (prefs.getBoolean("setting_mms_switch", defaultMmsSwitch));
    }

    /**
     * set memory always on
     */
    public static void setMemoryAlwaysOn(){
        // Writes the same key as setMemoryAlwaysSetting(true), but only stages it and has no null
        // check on editor.
        editor.putBoolean("memory_always_setting", true);
    }

    /**
     * Get the news catalog.
     * @return the news catalog.
     */
    public static String getNewsCatalog() {
        return prefs.getString("news_catalog", "");
    }

	/**
	 * Save the news catalog
	 * @param catalog
	 */
	public static void setNewsCatalog(String catalog) {
		 // Only staged, and no null check on editor, so init must have run.
		 editor.putString("news_catalog", catalog);

	}

    /**
     * Save the Enterprised Ceju Id
     *
     * @param Id the Enterprised Ceju Id
     */
    public static void setEnterprisedId(String Id) {
        if (editor != null) {
            editor.putString("enterprisedId", Id);
            editor.commit();
        }
    }

    /**
     * Get the Enterprised Ceju Id
     *
     * @return ret the Enterprised Ceju Id
     */
    public static String getEnterprisedId() {
        if (prefs == null) {
            return null;
        }
        // null before init, and "" when nothing was saved, so callers have to handle both.
        return  prefs.getString("enterprisedId", "");
    }

    /**
     * Save the enterprised name
     *
     * @param name the enterprised name
     */
    public static void setEnterprisedName(String name) {
        if (editor != null) {
            editor.putString("enterprisedName", name);
            editor.commit();
        }
    }

    /**
     * Get the enterprised name
     *
     * @return ret the enterprised name
     */
    public static String getEnterprisedName() {
        if (prefs == null) {
            return null;
        }
        return  prefs.getString("enterprisedName", "");
    }

    /**
     * Save the enterprised experience account
     *
     * @param account the enterprised Experience account
     */
    public static void setExperienceAccount (String account) {
        if (editor != null) {
            editor.putString("experienceAccount", account);
            editor.commit();
        }
    }

    /**
     * Get the enterprised experience account
     *
     * @return ret the enterprised experience account
     */
    public static String getExperienceAccount() {
        if (prefs == null) {
            return null;
        }
        return  prefs.getString("experienceAccount", "");
    }
    /**
     * Save the select customer flag
     *
     * @param selectInt select customer flag
     */
    public static void setSelectCustomerFlag(int selectInt) {
        if (editor != null) {
            editor.putInt("select_customer_flag", selectInt);
            editor.commit();
        }
    }
    /**
     * Get the select customer flag
     *
     * @return select customer flag
     */

    public static int getSelectCustomerFlag() {
        return null != prefs ? prefs.getInt("select_customer_flag", -1) : -1;
    }
    
    /**
     * Set is obletec first order
     * @param isFirst  obletec first order or not
     */
    public static void setFirstOrder(boolean isFirst) {
        if (editor != null) {
            editor.putBoolean("is_first_order", isFirst);
            editor.commit();
        }
    }
    
    /**
     * Is or not obletec first order
     *
     * @return obletec first order is true ; otherwise it is false
     */
    public static boolean isFirstOrder() {
        return null != prefs ? prefs.getBoolean("is_first_order", false) : false;
    }

    /**
     * Set support unity certificate login
     * @param isSupport card login is support
     */
    public static void setSupportUnityCertificate(boolean isSupport) {
        if (editor != null) {
            editor.putBoolean("support_unity_certificate", isSupport);
            editor.commit();
        }
    }

    /**
     * Is support unity certificate login support
     * @return card login is support
     */
    public static boolean isSupportUnityCertificate() {
        return null != prefs ? prefs.getBoolean("support_unity_certificate", false) : false;
    }

	/**
	 * Set version name
	 * @param name version name
	 */
	public static void setVersionName(String name) {
		if (editor != null) {
			editor.putString("version_name", name);
			editor.commit();
		}
	}

	/**
	 * Get version name
	 * @return version name
	 */
	public static String getVersionName() {
		if (prefs == null) {
			return null;
		}
		return  prefs.getString("version_name", "");
	}

    /**
     * serialize the given object to string
     */
    private static String serialize(Object obj) {
        // obj and everything it references must be Serializable. Otherwise writeObject throws
        // NotSerializableException, which is an IOException, and null is returned. Base64.DEFAULT
        // output contains line breaks, and the decode in deserialize accepts them.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo;
        String str = null;
        try {
            oo = new ObjectOutputStream(bo);
            oo.writeObject(obj);
            str = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));
            oo.close();
        } catch (IOException e) {
            e.printStackTrace();
            str = null;
        }

        return str;
    }

    private static Object deserialize(String base64str) {
        // base64str must not be null. Input that is not valid Base64 throws
        // IllegalArgumentException from decode, before the try. Every failure inside the try,
        // including a class that cannot be found or read back, gives null instead of an exception.
        byte[] data = Base64.decode(base64str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bi = new ByteArrayInputStream(data);
        ObjectInputStream oi;
        Object obj = null;

        try {
            oi = new ObjectInputStream(bi);
            obj = oi.readObject();
            oi.close();
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }

	public static void putObject(String key, Object obj) {
		if(prefs != null){
			// Uses its own editor and commits it at once. It neither writes nor discards changes
			// staged in the shared editor. If serialization fails, serialize returns null, and
			// putString with null removes the key, so getObject then returns null.
			SharedPreferences.Editor preferenceEdit = prefs.edit();
			String objStr = serialize(obj);
			preferenceEdit.putString(key, objStr);
			preferenceEdit.commit();
		}
	}

	public static Object getObject(String key) {
		Object obj = null;
		if(prefs == null) {
			return false;
		}
		// null when the key was never written or was removed by a failed putObject.
		String objStr = prefs.getString(key, null);
		if(objStr != null ){
			obj = deserialize(objStr);
		}
		return obj;
	}

    // ---- Reader, login and reset preferences read or written by the screens ----

    public static String getPhoneNumber() {
        return getEptAccountNumber();
    }

    public static String getSavedMsisdn() {
        return getEptAccountNumber();
    }

    public static String getPassword() {
        return getEptPassword();
    }

    public static String getSavedPassword() {
        return null != prefs ? prefs.getString("saved_password", null) : null;
    }

    /**
     * A saved password is used only while "remember password" is on and one is stored.
     */
    public static boolean isSavedPasswordValid() {
        String saved = getSavedPassword();
        return isRememberPassword() && saved != null && saved.length() > 0;
    }

    public static void setUseSavedPassword(boolean value) {
        if (editor != null) {
            editor.putBoolean("use_saved_password", value);
        }
    }

    public static String getBoundAccount() {
        return null != prefs ? prefs.getString("bound_account", null) : null;
    }

    public static String getBoundAccountName() {
        return null != prefs ? prefs.getString("bound_account_name", null) : null;
    }

    public static void setAuthUserId(String value) {
        if (editor != null) {
            editor.putString("auth_user_id", value);
        }
    }

    public static void setUserName(String value) {
        if (editor != null) {
            editor.putString("user_name", value);
        }
    }

    public static void setForceLogin(boolean value) {
        if (editor != null) {
            editor.putBoolean("force_login", value);
        }
    }

    public static void setLoginFailed(boolean value) {
        if (editor != null) {
            editor.putBoolean("login_failed", value);
        }
    }

    public static void clearLoginError() {
        if (editor != null) {
            editor.putBoolean("login_failed", false);
        }
    }

    public static void setNeedRelogin(boolean value) {
        if (editor != null) {
            editor.putBoolean("need_relogin", value);
        }
    }

    public static void setNewUser(boolean value) {
        if (editor != null) {
            editor.putBoolean("new_user", value);
        }
    }

    public static void setUserChanged(boolean value) {
        if (editor != null) {
            editor.putBoolean("user_changed", value);
        }
    }

    public static void setThirdPartyBound(boolean value) {
        if (editor != null) {
            editor.putBoolean("third_party_bound", value);
        }
    }

    public static void setRecommendMsgRead(boolean value) {
        if (editor != null) {
            editor.putBoolean("recommend_msg_read", value);
        }
    }

    public static void setSmsTokenState(String value) {
        if (editor != null) {
            editor.putString("sms_token_state", value);
        }
    }

    public static void setImeiChanged(boolean value) {
        if (editor != null) {
            editor.putBoolean("imei_changed", value);
        }
    }

    public static void setImeiChecked(boolean value) {
        if (editor != null) {
            editor.putBoolean("imei_checked", value);
        }
    }

    public static boolean isEptPasswordKept() {
        return null != prefs ? prefs.getBoolean("ept_password_kept", false) : false;
    }

    public static String getLoginImageTimestamp() {
        return null != prefs ? prefs.getString("login_image_timestamp", null) : null;
    }

    public static String getNotifiedVersion() {
        return null != prefs ? prefs.getString("notified_version", "") : "";
    }

    public static void setNotifiedVersion(String value) {
        if (editor != null) {
            editor.putString("notified_version", value);
        }
    }

    public static boolean isPushSwitchOn() {
        return null != prefs ? prefs.getBoolean("push_message_enabled", true) : true;
    }

    public static void setPushMessageEnabled(boolean value) {
        if (editor != null) {
            editor.putBoolean("push_message_enabled", value);
        }
    }

    public static int getBrightness() {
        return null != prefs ? prefs.getInt("reader_brightness", 120) : 120;
    }

    public static void setBrightness(int value) {
        if (editor != null) {
            editor.putInt("reader_brightness", value);
        }
    }

    public static String getFontName() {
        // the reader's font is the one saved by setDefaultFont
        return getDefaultFont();
    }

    public static int getPageStyle() {
        // the page style is the page-turn mode the more settings save (setFlippingMode)
        return getFlippingMode();
    }

    public static int getListTheme() {
        return null != prefs ? prefs.getInt("list_theme", 0) : 0;
    }

    public static boolean isNewMenuStyle() {
        return null != prefs ? prefs.getBoolean("new_menu_style", false) : false;
    }

    public static void setFullScreenReading(boolean value) {
        if (editor != null) {
            editor.putBoolean("full_screen_reading", value);
        }
    }

    public static void setWordSpacing(float value) {
        if (editor != null) {
            editor.putFloat("word_spacing", value);
        }
    }

    public static void setLetterSpacing(float value) {
        if (editor != null) {
            editor.putFloat("letter_spacing", value);
        }
    }

    public static void setCustomBackgroundColor(int value) {
        if (editor != null) {
            editor.putInt("custom_background_color", value);
        }
    }

    public static void setCustomTextColor(int value) {
        if (editor != null) {
            editor.putInt("custom_text_color", value);
        }
    }

    public static void setCustomTitleColor(int value) {
        if (editor != null) {
            editor.putInt("custom_title_color", value);
        }
    }

    public static void setCustomHighlightColor(int value) {
        if (editor != null) {
            editor.putInt("custom_highlight_color", value);
        }
    }

    public static void setPageTurnMode(int value) {
        if (editor != null) {
            editor.putInt("page_turn_mode", value);
        }
    }

    public static void setReadingLayoutMode(int value) {
        if (editor != null) {
            editor.putInt("reading_layout_mode", value);
        }
    }

    public static void setReadingTheme(String value) {
        if (editor != null) {
            editor.putString("reading_theme", value);
        }
    }

    public static void setTypesetMode(int value) {
        if (editor != null) {
            editor.putInt("typeset_mode", value);
        }
    }

    public static void setIndentEnabled(boolean value) {
        if (editor != null) {
            editor.putBoolean("indent_enabled", value);
        }
    }

    public static void setTraditionalChinese(boolean value) {
        if (editor != null) {
            editor.putBoolean("traditional_chinese", value);
        }
    }

    public static void setUnderlineColor(int value) {
        if (editor != null) {
            editor.putInt("underline_color", value);
        }
    }

    public static void setSelectionColor(int value) {
        if (editor != null) {
            editor.putInt("selection_color", value);
        }
    }

    public static void setHorizontalMargin(int value) {
        if (editor != null) {
            editor.putInt("horizontal_margin", value);
        }
    }

    public static void setVerticalMargin(int value) {
        if (editor != null) {
            editor.putInt("vertical_margin", value);
        }
    }

    public static void setPageAnimationType(String value) {
        if (editor != null) {
            editor.putString("page_animation_type", value);
        }
    }

    public static void setAutoScrollEnabled(boolean value) {
        if (editor != null) {
            editor.putBoolean("auto_scroll_enabled", value);
        }
    }

    public static void setWifiOnlyDownload(boolean value) {
        if (editor != null) {
            editor.putBoolean("wifi_only_download", value);
        }
    }

    public static boolean isWifiOnlyDownload() {
        return null != prefs ? prefs.getBoolean("wifi_only_download", false) : false;
    }

    public static void setAutoDownloadNextChapter(boolean value) {
        if (editor != null) {
            editor.putBoolean("auto_download_next_chapter", value);
        }
    }

    /**
     * Back to the default font family.
     */
    public static void resetFontFamily() {
        if (editor != null) {
            editor.remove("font_name");
            editor.remove("default_font");
        }
    }

    /**
     * Back to the default font size.
     */
    public static void resetFontStyle() {
        if (editor != null) {
            editor.remove("setting_fontsize");
        }
    }

    /**
     * Back to the default page style.
     */
    public static void resetPageStyle() {
        if (editor != null) {
            editor.remove("flipping_mode");
        }
    }

    /**
     * Back to the default reading theme.
     */
    public static void resetReadingTheme() {
        if (editor != null) {
            editor.remove("BOOK_READER_THEME");
            editor.remove("list_theme");
        }
    }

    /**
     * Back to the default page flip animation.
     */
    public static void resetPageAnimation() {
        if (editor != null) {
            editor.remove("flipping_mode");
            editor.remove("open_animation");
        }
    }

    /**
     * Back to the default listening (TTS) settings.
     */
    public static void resetListenSettings() {
        if (editor != null) {
            editor.remove("TTS_VOICE_SPEED");
            editor.remove("TTS_VOICE_ONLINE");
            editor.remove("TTS_VOICE_TYPE");
        }
    }

    public static void resetReaderMode() {
        clearReaderMode();
    }

    /**
     * The reader that is open now; kept for the reader settings screens.
     */
    public static void setCurrentActivity(android.app.Activity activity) {
        currentReader = activity;
    }

    /**
     * Writes the staged edits, so that the values another screen set are the ones read next.
     */
    public static void reload() {
        if (prefs != null) {
            commit();
        }
    }
}
