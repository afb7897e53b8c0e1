/*
 * A lazily created singleton that forwards analytics events to the Track library. Every event
 * method is static and acts only when the static debugMode is true and the context is non-null,
 * and trackEnabled is not consulted. Each call logs under the "CMTrack" tag and catches library
 * exceptions, so tracking failures do not reach the caller.
 */
package com.obletec.bplusc.util;

import android.content.Context;

import com.stonesun.mandroid.Track;

import java.util.Map;

public class TrackHelper extends TrackBase {
    /**
     * Created on the first getInstance call. The constructor does nothing, so the instance carries
     * only the inherited TrackBase state.
     */
    private static TrackHelper instance = null;

    /**
     * 日志标签
     */
    private final String tag = "CMTrack";

    private TrackHelper() {
    }

    public static TrackHelper getInstance() {

        // The unlocked test skips the lock once the instance exists, and the locked test stops two
        // threads from both constructing it.
        if (instance == null) {
            synchronized (TrackHelper.class) {
                if (instance == null) {
                    instance = new TrackHelper();
                }
            }
        }
        return instance;
    }

    /**
     * KV 事件
     * 
     * @param context
     *            上下文
     * @param eventName
     *            事件标识
     * @param eventInfo
     *            事件参数
     */
    public static void onKVEvent(Context context, String eventName, Map eventInfo) {
        if ((debugMode) && (null != context)) {
            try {
                // Passes an empty string where onKVEventForLoginFailed passes its error code, and
                // otherwise the two make the same call.
                Track.a(context, eventName, "", eventInfo, "", "", "", "", "", "");
                Logger.debug("CMTrack", "after onKVEvent");
            } catch (Exception e) {
                Logger.debug("CMTrack", "onKVEvent exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * KV 事件 开始
     * 
     * @param context
     *            上下文
     * @param eventName
     *            事件标识
     * @param arguments
     *            事件参数
     */
    public static void onKVEventStart(Context context, String eventName, String eventInfo, Map arguments) {
        if ((debugMode) && (null != context)) {
            try {
                // Unlike onKVEvent, the caller's eventInfo fills the third argument instead of an
                // empty string.
                Track.b(context, eventName, eventInfo, arguments, "", "", "", "", "", "");
                Logger.debug("CMTrack", "after onKVEventStart");
            } catch (Exception e) {
                Logger.debug("CMTrack", "onKVEventStart exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * KV 事件 结束
     * 
     * @param context
     *            上下文
     * @param eventName
     *            事件标识
     */
    public static void onKVEventEnd(Context context, String eventName, String eventInfo) {
        if ((debugMode) && (null != context)) {
            try {
                // context is checked for null but not passed on, so only the event name and info
                // reach the library.
                Track.a(eventName, eventInfo);
                Logger.debug("CMTrack", "after onKVEventEnd");
            } catch (Exception e) {
                Logger.debug("CMTrack", "onKVEventEnd exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * KV 事件
     * 
     * @param context
     *            上下文
     * @param eventName
     *            事件标识
     * @param ap_errorcode
     *            错误码
     * @param arguments
     *            事件参数
     */
    public static void onKVEventForLoginFailed(Context context, String eventName, String ap_errorcode, Map arguments) {
        if ((debugMode) && (null != context)) {
            try {
                Track.a(context, eventName, ap_errorcode, arguments, "", "", "", "", "", "");
                Logger.debug("CMTrack", "after onKVEventForLoginFailed");
            } catch (Exception e) {
                Logger.debug("CMTrack", "onKVEventForLoginFailed exception");
                e.printStackTrace();
            }
        }
    }

    public static void onEvent(Context context, String event, String value) {

        if ((debugMode) && (null != context)) {
            try {
                Logger.debug("CMTrack", "event = " + event + ",value = " + value);
                // An empty value sends an empty string, and a null value takes the else branch and
                // is passed on as null. Example: value "3" is sent as "3".
                if ((null != value) && (value.equals(""))) {
                    Logger.debug("CMTrack", "onEvent value is null");
                    Track.a(context, event, "", "", "", "", "", "", "");
                } else {
                    Track.a(context, event, value, "", "", "", "", "", "");
                }

                Logger.debug("CMTrack", "after onEvent");
            } catch (Exception e) {
                Logger.debug("CMTrack", "onEvent exception");
                e.printStackTrace();
            }
        }
    }

    public static void onResume(Context context) {

        if ((debugMode) && (null != context)) {
            try {
                // Uses the same gating as the event methods, so with debugMode off this call does
                // nothing.
                Track.c(context);
                Logger.debug("CMTrack", "after onResume");
            } catch (Exception e) {
                Logger.debug("CMTrack", "onResume exception");
                e.printStackTrace();
            }
        }
    }

    public static void onPause(Context context) {
        if ((debugMode) && (null != context)) {
            try {
                Track.d(context);
                Logger.debug("CMTrack", "after onPause");
            } catch (Exception e) {
                Logger.debug("CMTrack", "onPause exception");
                e.printStackTrace();
            }
        }
    }
}
