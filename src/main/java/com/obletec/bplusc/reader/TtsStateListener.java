/*
 * Callbacks for the reading notification's start and pause button presses.
 */
package com.obletec.bplusc.reader;

public interface TtsStateListener
{

    /**
     * 开始朗读回调事件
     */
    public abstract void onStart();

    /**
     * 暂停朗读回调事件
     */
    public abstract void onPause();
}
