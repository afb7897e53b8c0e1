/*
 * Stand-in for the offer-wall and points-balance SDK (com.ophone.dm.android.ObleTecManager, its
 * method names misspelt as the SDK has them). It answers unpaid: the offer wall completes no task
 * and the points balance stays zero. Only a test's own call to finishTaskForTest may change that.
 */
package com.ophone.dm.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ophone.dm.android.listener.OnPBalanceListener;
import com.ophone.dm.android.listener.OnTaskFinishCallBackListener;

public final class ObleTecManager {

    private static final String TAG = "ObleTecManager";

    private static ObleTecManager instance;

    private String appKey;
    private String payMsisdn;
    private String userId;
    /** The app's own balance, as the app last reported it. */
    private float appBalance;
    /** Points earned on the offer wall. */
    private float points;
    private OnPBalanceListener balanceListener;
    private OnTaskFinishCallBackListener taskFinishListener;

    private ObleTecManager() {
    }

    public static synchronized void init(Activity activity, String appKey, String payMsisdn) {
        ObleTecManager manager = getInstance(activity);
        manager.appKey = appKey;
        manager.payMsisdn = payMsisdn;
    }

    public static synchronized ObleTecManager getInstance(Context context) {
        if (instance == null) {
            instance = new ObleTecManager();
        }
        return instance;
    }

    public void setOnPBalanceListenenr(OnPBalanceListener listener) {
        balanceListener = listener;
    }

    public void setOnTaskFinishCallBackListener(OnTaskFinishCallBackListener listener) {
        taskFinishListener = listener;
    }

    public void updataBalance(float balance) {
        appBalance = balance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Opens the offer wall: no task is offered, so nothing is earned. */
    public void showOfferWall(Context context) {
        Log.i(TAG, "offer wall: no task, points " + points + ", balance " + appBalance);
    }

    /** For tests only: a task finished and earned points; both listeners are told. */
    public void finishTaskForTest(float earned) {
        points += earned;
        if (taskFinishListener != null) {
            taskFinishListener.onFinishCallBack();
        }
        if (balanceListener != null) {
            balanceListener.onInform();
        }
    }
}
