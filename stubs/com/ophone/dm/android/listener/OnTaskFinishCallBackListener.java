/*
 * Stand-in for the offer-wall SDK's task listener
 * (com.ophone.dm.android.listener.OnTaskFinishCallBackListener): told when an offer-wall task is done.
 */
package com.ophone.dm.android.listener;

public interface OnTaskFinishCallBackListener {

    void onFinishCallBack();
}
