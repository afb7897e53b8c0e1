/*
 * Holds no state and defines only an empty public constructor.
 */
package com.obletec.bplusc.presenter.media;

/**
 * 内容记录（Response.RecordRsp）的解析入口；RecordResponseCallback只创建它，解析在回调中进行
 */
public final class ContentPresenter
{
    public ContentPresenter()
    {
    }
}
