/*
 * A single callback that reports whether an operation succeeded.
 */
package com.obletec.bplusc.layout;

/**
 * 结果返回处理回调
 */
interface ResultCallback {
    public void onResult(boolean isSucceed);
}
