/*
 * Stand-in for the offer-wall SDK's balance listener (com.ophone.dm.android.listener.OnPBalanceListener):
 * told when the points balance changes.
 */
package com.ophone.dm.android.listener;

public interface OnPBalanceListener {

    void onInform();
}
