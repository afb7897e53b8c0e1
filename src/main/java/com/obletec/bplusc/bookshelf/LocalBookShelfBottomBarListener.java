/*
 * Folder-action callback for the shelf's bottom bar. Finish and prepare events are ignored, while
 * a refresh hides the bar and passes the refresh on to the bar's callback handler.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.bookshelf.folder.FolderActionCallback;

/**
 * 底栏的文件夹操作回调
 */
final class LocalBookShelfBottomBarListener implements FolderActionCallback
{
    /**
     * 书架按钮列表
     */
    private final LocalBookShelfBottomBar bottomBar;

    /**
     * 底栏的文件夹操作回调
     * 
     * @param bar
     *            书架按钮列表
     */
    LocalBookShelfBottomBarListener(LocalBookShelfBottomBar bar)
    {
        bottomBar = bar;
    }

    @Override
    public final void onFinish()
    {
    }

    @Override
    public final void onPrepare()
    {
    }

    @Override
    public final void onRefresh()
    {
        // The bar is hidden before the refresh is forwarded, so it is already gone while the
        // handler reacts.
        bottomBar.setVisibility(View.GONE);
        bottomBar.callbackHandler.onRefresh();
    }
}
