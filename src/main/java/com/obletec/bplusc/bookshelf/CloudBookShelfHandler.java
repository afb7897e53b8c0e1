/*
 * Handles replies to cloud-shelf requests with what 102 (the backup path) and 103 (the sync path),
 * each carrying the result code in arg1 and the original request under "reqInfo". A reply whose
 * batch id differs from the owner's current batchId is dropped, so only the latest run advances.
 * Error codes end the run through the owner's failure or reset methods. On success, 102 replies
 * drive paging, syncItems pages in step 1 and then backupItems pages in step 2, while 103 replies
 * are parsed inline in full mode or passed to a CloudBookShelfSyncTask. All progress state lives
 * on the shared CloudBookshelfSync owner.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.nativerequest.bakCloudBookShelf;
import com.obletec.bplusc.presenter.nativerequest.syncCloudBookShelf;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogConstants;
import com.obletec.bplusc.util.TrackLogHelper;
import com.evnoto.client.R;

import java.util.List;

/**
 * 云书架备份与同步结果处理器
 */
final class CloudBookShelfHandler extends Handler
{
    /**
     * 外部类引用
     */
    final CloudBookshelfSync owner;

    /**
     * 
     * @param owner
     *            外部类引用
     */
    CloudBookShelfHandler(final CloudBookshelfSync owner)
    {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(final Message message)
    {
        // arg1 holds the result code and what says which request the reply answers.
        int result = message.arg1;
        int what = message.what;
        long requestBatchId = 0;
        // The request object travels back in the bundle so that its batch id can be checked.
        if (what == 102)
        {
            Bundle bundle = message.getData();
            bakCloudBookShelf bakrequest = (bakCloudBookShelf) bundle.getSerializable("reqInfo");
            requestBatchId = bakrequest.getBatch_id();

        }
        else if (what == 103)
        {
            Bundle bundle = message.getData();
            syncCloudBookShelf synrequest = (syncCloudBookShelf) bundle.getSerializable("reqInfo");
            requestBatchId = synrequest.getBatch_id();
        }
        // This check runs before the logging below, so a stale reply leaves no trace.
        if (requestBatchId != owner.batchId)
        {
            // 非本次请求返回，不处理
            return;
        }

        // 输出相应
        String httpTag = TrackLogConstants.CALL_ACOUNT_ID + (TrackLogConstants.SERVICE_BASE_ID + 5);
        TrackLogHelper.getInstance().logDebug(owner.context, new CallInfo("Service", httpTag), String.valueOf(result));

        // Only result 0, and 2022 when what is 24, reach the paging switch below; every other code
        // returns from this switch.
        switch (result)
        {
            case 0:
                break;
            // For any what other than 24, code 2022 has no break and falls into default, so it
            // counts as a network failure.
            case 2022:
                if (what == 24)
                {
                    break;
                }
            // Java matches case labels by value, so 3233, 3234 and 7071 still reach their own
            // cases even though default is written before them.
            default:
                if (what == 102)
                {
                    ToastUtil.showToastWithDuration(owner.context, owner.context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                    owner.onBackupFailed();
                }
                else if (what == 103)
                {
                    ToastUtil.showToastWithDuration(owner.context, owner.context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                    owner.onSyncFailed();
                }
                return;
            // 3233 resets the owner's state instead of reporting a failure.
            case 3233:
                ToastUtil.showToastWithDuration(owner.context, owner.context.getResources().getString(R.string.local_bookshelf_bak_close), Toast.LENGTH_SHORT);
                owner.resetState();
                return;
            case 3234:
                ToastUtil.showToastWithDuration(owner.context, owner.context.getResources().getString(R.string.local_bookshelf_sync_close), Toast.LENGTH_SHORT);
                // 3234 shows its own message but then ends like any sync failure.
                owner.onSyncFailed();
                return;
            case 7071:
                // When dismissDialogs returns true, no new error dialog is opened and nothing else
                // happens for this reply.
                if (!ErrorDialog.dismissDialogs(owner.context))
                {
                    // The resend callback reads the owner's status to restart backup or sync after
                    // a successful relogin.
                    new ErrorDialog(owner.context).handleError("7071", new CloudBookShelfResendCallback(this));
                }
                return;
        }

        switch (what)
        {
            case 102:
                // In step 2 the replies answer backupItems pages; the reply to the last page ends
                // the backup.
                if (owner.step == 2)
                {
                    // The run is finished once pageIndex has reached pageCount.
                    if (owner.pageIndex == owner.pageCount)
                    {
                        owner.onBackupSuccess();
                    }
                    else
                    {
                        List items;
                        try
                        {
                            items = owner.slicePage(owner.backupItems);
                        }
                        catch (Exception e)
                        {
                            // A slicing failure ends the run as a failed backup, and no page is
                            // sent.
                            e.printStackTrace();
                            owner.onBackupFailed();
                            return;
                        }
                        // isLastPage is asked after slicePage, so it reflects the owner's paging
                        // state once this page has been cut.
                        boolean ordered = owner.isLastPage();
                        owner.startBackupPage(items, ordered);
                    }
                }
                else if (owner.step == 1)
                {
                    // In step 1 the replies answer syncItems pages; after the last one the run
                    // either ends, if there are no backup items, or moves to step 2.
                    if (owner.pageIndex == owner.pageCount)
                    {
                        if (!owner.hasBackupItems())
                        {
                            owner.onBackupSuccess();
                        }
                        else
                        {
                            // Entering step 2: state is cleared and the counters reset, pageCount
                            // to -1 and pageIndex to 0, before the first backupItems page is cut,
                            // so paging starts from the beginning.
                            owner.clearState();
                            owner.step = 2;
                            owner.pageCount = -1;
                            owner.pageIndex = 0;
                            List syncItems;
                            try
                            {
                                syncItems = owner.slicePage(owner.backupItems);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                owner.onBackupFailed();
                                return;
                            }
                            boolean isOrdered = owner.isLastPage();
                            owner.startBackupPage(syncItems, isOrdered);
                        }
                    }
                    else
                    {
                        List items;
                        try
                        {
                            items = owner.slicePage(owner.syncItems);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            owner.onBackupFailed();
                            return;
                        }
                        // The last syncItems page is flagged only when no backupItems follow; for
                        // example, a last page with backup items still pending is sent with false.
                        boolean needCrrectPid = owner.isLastPage() && !owner.hasBackupItems();
                        owner.startSyncPage(items, needCrrectPid);
                    }
                }
                break;
            case 103:
                ResponseData responseBody = (ResponseData) message.obj;
                // Full mode parses the reply on this handler's thread; any other mode hands it to
                // a background task.
                if (owner.syncType == CloudSyncMode.MODE_FULL)
                {
                    owner.parseSyncResponse(responseBody);
                    if (owner.hasMoreRecords())
                    {
                        Logger.error("syscloud", "getDownloadBookRequest 01");
                        owner.requestDownloadSync();
                        if (owner.listener != null)
                        {
                            owner.listener.onReset();
                        }
                    }
                    else
                    {
                        Logger.error("syscloud", "completeSync 01");
                        owner.completeSync();
                    }
                }
                else
                {
                    // processedCount rises by 100 per reply while it is below totalCount and can
                    // pass it: with totalCount 250 it goes 0, 100, 200, 300 and then stops.
                    if (owner.processedCount < owner.totalCount)
                    {
                        owner.processedCount += 100;
                    }
                    Logger.error("syscloud", "mSyncDownloadTask 01");
                    // A new task is made for each reply because an AsyncTask can run only once;
                    // the reference is kept on the owner.
                    owner.task = new CloudBookShelfSyncTask(owner);
                    // The response goes first in the params array; the task reads only that
                    // element.
                    owner.task.execute(new ResponseData[] { responseBody, null, null });
                }
        }
    }
}
