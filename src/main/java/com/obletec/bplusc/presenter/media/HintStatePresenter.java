/*
 * Lazily created singleton holding one mutable flag. getInstance is synchronized, but the public
 * field itself is read and written without locking.
 */
package com.obletec.bplusc.presenter.media;

/**
 * 主界面提示状态：personalHintFlag为"true"时在“我的”标签上显示提示
 */
public final class HintStatePresenter
{
    private static HintStatePresenter instance;

    /**
     * 个人页提示标识
     */
    public String personalHintFlag = "";

    private HintStatePresenter()
    {
    }

    public static synchronized HintStatePresenter getInstance()
    {
        if (instance == null)
        {
            instance = new HintStatePresenter();
        }
        return instance;
    }
}
