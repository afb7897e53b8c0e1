/*
 * Handles the confirm button of the clear-history dialog on the recently-read screen. It closes
 * the dialog, puts the owner view into a loading state and resets shelf read progress. Then it
 * either reports a network error or clears the local system bookmarks and asks the server to
 * delete them all, with the reply arriving on the owner's RecentReadHandler.
 */
package com.obletec.bplusc.recentlyread;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.presenter.DeleteAllSystemBookmarkPresenter;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 清空历史记录对话框按钮监听器
 * 
 */
final class ClearHistoryClickListener implements View.OnClickListener {
    /** 封装类 */
    final RecentlyReadMoreView owner;
    /** 封装引用 */
    final ReaderDialog dialog;

    /**
     * 构造方法
     * 
     * @param owner
     *            RecentlyReadMoreView
     * @param dialog
     *            ReaderDialog
     */
    ClearHistoryClickListener(RecentlyReadMoreView owner, ReaderDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // 清空按钮刷新效果
        owner.showLoadingHint();
        owner.resetLoadingState();
        // Cleared so the handler processes the coming server reply instead of discarding it as a
        // cancelled request.
        owner.requestPending = false;

        // 重置
        BookShelfManager.getInstance(owner.getContext()).resetReadProgress();

        // 先检测网络连接情况
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            // Offline, the system bookmark table is left intact; only the loading state is undone
            // and the list is redrawn from existing data.
            owner.resetLoadingState();
            owner.refreshList(null);
            ToastUtil.showToastWithDuration(owner.mParent,
                    owner.mParent.getString(R.string.network_error_hint), 1);
        } else {
            // 清空系统书签表中的所有书签
            SystemBookmarkDao.getInstance().clearBookmarks();
            // 请求删除全部系统书签
            Bundle bundle = new Bundle();
            new DeleteAllSystemBookmarkPresenter(owner.handler).sendRequest(bundle);
            // 重置缓冲
            owner.items.clear();
        }
    }

}
