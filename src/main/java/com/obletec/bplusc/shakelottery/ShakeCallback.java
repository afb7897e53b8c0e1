/*
 * Callback invoked to start one shake round.
 */
package com.obletec.bplusc.shakelottery;

/**
 * 摇一摇触发回调
 */
interface ShakeCallback {
    void onShake();
}
