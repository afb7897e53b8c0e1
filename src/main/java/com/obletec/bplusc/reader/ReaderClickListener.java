package com.obletec.bplusc.reader;

import android.view.View;

/**
 * Every caller checks for a null listener first, so leaving it unset simply drops these events.
 */
public interface ReaderClickListener
{

    /**
     * 语音选择事件
     * 
     * @param action
     *            语音类型
     */
    public abstract void onVoiceSelected(ReaderAction action);

    /**
     * 控件点击事件
     * 
     * @param view
     *            触发的控件
     */
    public abstract void onViewClick(View view);
}
