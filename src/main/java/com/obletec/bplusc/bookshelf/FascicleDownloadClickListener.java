/*
 * Handles a click on the download button by starting a login with the block's callback, which
 * shows the dialog and sends the download request when it runs.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * 下载按钮点击监听器
 */
final class FascicleDownloadClickListener implements View.OnClickListener
{
    /**
     * 外部类引用
     */
    private final FascicleDownloadBlock owner;

    /**
     * 下载按钮点击监听器
     * 
     * @param fascicleBlock
     *            外部类引用
     */
    FascicleDownloadClickListener(final FascicleDownloadBlock fascicleBlock)
    {
        this.owner = fascicleBlock;
    }

    @Override
    public final void onClick(View view)
    {
        // The clicked view is ignored; the same block handles every click.
        LoginManager.loginWithCallback(owner.context, owner.loginCallback);
    }
}
