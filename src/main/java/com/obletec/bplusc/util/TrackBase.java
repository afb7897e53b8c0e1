/*
 * Holds the shared state and setup for the tracking helpers that call the Track library. In each
 * public method except reset, the tracking work runs only when the static debugMode or the
 * instance's trackEnabled flag is true. init and onError each act once until reset clears their
 * flags. The userId set here is later read by TrackLogHelper when it writes a log.
 */
package com.obletec.bplusc.util;

import android.content.Context;

import com.stonesun.mandroid.Track;
import com.stonesun.mandroid.b_2;

public abstract class TrackBase {

    public boolean trackEnabled = false;

    /**
     * This field is static, so turning it on enables tracking for every instance of every
     * subclass.
     */
    public static boolean debugMode = false;
    
    public b_2 logLevel = b_2.DEBUG;
    
    /**
     * 日志标签
     */
    private final String tag = "CMTrackBase";

    protected String userId;

    protected boolean initialized = false;
    
    protected boolean errorReported = false;

    protected Context context = null;

    public final void init(Context context) {
        Logger.debug(tag, "init !mHasInit = " + !initialized);

        // The context is stored even when tracking is off or init already ran.
        this.context = context;

        boolean enable = debugMode || trackEnabled;
        if (enable && !initialized && null != context) {
            try {
                Track.a(context);
                Track.d();

                Track.f();
                Track.g();

                initialized = true;
                Logger.debug(tag, "after init");
            } catch (Exception e) {
                Logger.debug(tag, "init exception");
                e.printStackTrace();
                
                // A failed init still counts as done, so it is not retried until reset().
                initialized = true;
            }
        }
    }

    public final void onError(Context context) {
        boolean enable = debugMode || trackEnabled;
        if (enable && !errorReported && null != context) {
            try {
                Track.b(context);
                // The flag is set only after a successful call, so a failed report is retried on
                // the next onError.
                errorReported = true;
                Logger.debug(tag, "after onError");
            } catch (Exception e) {
                Logger.debug(tag, "onError exception");
                e.printStackTrace();
            }
        }
    }

    public final void setUserId(String userId) {
        boolean enable = debugMode || trackEnabled;
        if (!enable) return;
        // The id is stored before the library call, so it stays set even if that call throws. When
        // tracking is off, the old id is kept.
        this.userId = userId;
        try {
            Track.a(userId);
            Logger.debug(tag, "after setUserId mUserID:" + this.userId);
        } catch (Exception e) {
            Logger.debug(tag, "setUserId exception");
            e.printStackTrace();
        }
    }

    public final void clearUserId() {
        boolean enable = debugMode || trackEnabled;
        if (!enable) return;
        this.userId = null;
        try {
            Track.m();
            Logger.debug(tag, "after clearUserId");
        } catch (Exception e) {
            Logger.debug(tag, "clearUserId exception");
            e.printStackTrace();
        }
    }
    
    public final void reset() {
        initialized = false;
        errorReported = false;
    }

}
