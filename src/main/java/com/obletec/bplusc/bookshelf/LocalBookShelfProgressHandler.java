/*
 * Counts per-book results reported with what 20, closing the shelf's confirm dialog on each one. A
 * single long toast appears when the count of results reaches the number of non-fascicle books and
 * at least one of them failed.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 进度条处理器
 */
final class LocalBookShelfProgressHandler extends Handler
{
    /**
     * 外部类引用
     */
    LocalBookShelf shelf;

    /**
     * 进度条处理器
     * 
     * @param ls
     *            外部类引用
     */
    LocalBookShelfProgressHandler(final LocalBookShelf ls)
    {
        shelf = ls;
    }

    @Override
    public final void handleMessage(final Message message)
    {
        switch (message.what)
        {
            case 20:
                if ((shelf.confirmDialog != null) && shelf.confirmDialog.isShowing())
                {
                    shelf.confirmDialog.dismiss();
                }
                boolean success = message.getData().getBoolean("success");
                // retryCount counts every result and shelfCount only the failures; both live on
                // the shelf and are not reset here.
                shelf.retryCount++;
                if (!success)
                {
                    shelf.shelfCount++;
                }
                Logger.debug("tag", "position = " + shelf.retryCount);
                // The toast fires only when retryCount exactly equals the bookItems size minus
                // fascicleCount: with 10 items and 2 fascicles it shows on the 8th result,
                // provided shelfCount is above zero by then.
                if ((shelf.bookItems != null) && (shelf.retryCount == (shelf.bookItems.size() - shelf.fascicleCount)) && (shelf.shelfCount > 0))
                {
                    ToastUtil.showToastWithDuration(shelf.context, shelf.context.getResources().getString(R.string.have_unorder_book), Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }
}
