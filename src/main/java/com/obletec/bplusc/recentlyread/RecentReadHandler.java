/*
 * Turns replies for the recently-read screen into view updates. Each message passes gates in
 * order: a user cancellation discards it, a missing parent ignores it, and network, not-logged-in
 * and server error codes each give feedback and redraw the list. Only messages passing every gate
 * reach the switch on msg.what, and nearly every path ends in refreshList, with a DataList only
 * when bookmarks arrived.
 */
package com.obletec.bplusc.recentlyread;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.ItemRecord;
import com.evnoto.client.R;

/**
 * 最近阅读更多页面消息处理
 * 
 */
final class RecentReadHandler extends Handler {
    /** 封装类 */
    final RecentlyReadMoreView owner;

    /**
     * 构造方法
     * 
     * @param owner
     *            RecentlyReadMoreView
     */
    RecentReadHandler(RecentlyReadMoreView owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        int what = msg.what;
        // arg1 carries the result code; turning it into text lets it be compared against the
        // string codes below.
        String code = String.valueOf(msg.arg1);

        // 标记用户是否已经取消操作
        if (owner.requestPending) {
            owner.resetLoadingState();
            owner.requestPending = false;
            owner.refreshList(null);
            return; // 丢掉结果
        }
        if (owner.mParent == null) {
            return;
        }
        // 网络异常
        if (code != null && code.equalsIgnoreCase("-1")) {
            owner.resetLoadingState();
            ToastUtil.showToastWithDuration(owner.mParent,
                    owner.mParent.getString(R.string.network_error_hint), 1);
            owner.refreshList(null);
            return;
        }
        // 未登录异常
        if (code != null && code.equalsIgnoreCase("7071")) {
            owner.resetLoadingState();
            // The login retry dialog opens only when dismissDialogs returns false;
            // LoginRetryCallback keeps msg.what so the same request can be re-sent after login.
            if (!ErrorDialog.dismissDialogs(owner.mParent)) {
                new ErrorDialog(owner.getContext()).handleError(code,
                        new LoginRetryCallback(this, msg.what));
            }
            owner.refreshList(null);
            return;
        }
        // 服务器错误码
        owner.resetLoadingState();
        // Control reaches the switch only when the code is 0 or 9009 and ErrorMessages has a text
        // for it. Other codes with a text are toasted, while 3114 or a code without a text just
        // redraws the list.
        if (code != null && !code.equals("0") && !code.equals("9009")
                && !code.equals("3114") && ErrorMessages.getMessage(code) != null) {
            ToastUtil.showToastWithDuration(owner.mParent,
                    ErrorMessages.getMessage(code), 0);
            owner.refreshList(null);
            return;
        } else if (code != null && (code.equals("3114") || ErrorMessages.getMessage(code) == null)) {
            owner.refreshList(null);
            return;
        }
        DataList value = null;
        switch (msg.what) {
        case 1:
            // 拼接封面字符串后，写入封面缓存中
            try {
                Bundle bundle = msg.getData();
                if (owner.adapter != null) {
                    // Maps the cover URI to its local file so the adapter shows it on the
                    // following redraw.
                    owner.adapter.imageCache.put(bundle.getString("image_uri"),
                            Uri.parse(bundle.getString("image_path")));
                    owner.adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            owner.refreshList(null);
            break;
        case 121: // 请求系统书签信息
            if (owner.requestPending == true) { // 用户已经取消
                owner.refreshList(null);
                break;
            }
            if (code != null) {
                if (code.equals("0")) {
                    Bundle bundle = msg.getData();
                    value = (DataList) bundle.getSerializable("sys");
                    // dataLoaded records whether the server returned bookmarks; LoginRetryCallback
                    // re-fetches only while it is false.
                    if (value == null) {
                        owner.dataLoaded = false;
                    } else {
                        owner.dataLoaded = true;
                    }
                }
            }
            owner.hideCancelView();
            owner.stopHeaderRefresh();
            owner.refreshList(value);
            break;
        case 38: // 删除单条记录
            if (owner.adapter != null) {
                ItemRecord item = (ItemRecord) owner.adapter
                        .getItem(owner.selectedPosition);
                if (item != null) {
                    // 删除数据库记录
                    String contentId = item.code.split("\\|")[0];
                    SystemBookmarkDao.getInstance().deleteBookmark(contentId);
                    // 删除缓存
                    owner.items.remove(owner.selectedPosition);
                }
                owner.refreshList(null);
            }
            break;
        case 39: // 清除缓存
            if (owner.items == null || owner.adapter == null) {
                break;
            }
            owner.items.clear();
            owner.adapter.setItems(owner.items);

            owner.refreshList(null);
            break;
        default:
            owner.refreshList(null);
            break;
        }

    }
}
