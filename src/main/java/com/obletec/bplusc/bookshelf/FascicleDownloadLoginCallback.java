/*
 * Login callback for a download block: when executed it shows the block's dialog and then sends
 * the fascicle download request.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 下载登录回调
 */
final class FascicleDownloadLoginCallback extends LoginCallback
{
    /**
     * 外部类引用
     */
    private final FascicleDownloadBlock owner;

    /**
     * 
     * @param fascicleBlock
     *            外部类引用
     */
    FascicleDownloadLoginCallback(final FascicleDownloadBlock fascicleBlock)
    {
        this.owner = fascicleBlock;
    }

    @Override
    public final void execute()
    {
        // The dialog is shown before sending, so it is visible while the request runs.
        owner.dialog.show();
        owner.sendRequest();
    }
}
