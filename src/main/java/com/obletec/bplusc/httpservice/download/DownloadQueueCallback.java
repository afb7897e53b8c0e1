/*
 * Processes one download task message on the queue's handler thread while holding the owner's
 * lock. Three control codes each clear a static flag of HttpDownloadQueue. The message bundle's
 * PlugInDownloadContent is then copied into owner fields: action, data, suffix, author address and
 * the callback from msg.obj. After checking the network and the delete flag, it starts the
 * download and receives data through the owner. Finally it writes the data back to the request,
 * notifies the callback and clears the task fields; it always returns false.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PlugInDownloadContent;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.httpservice.aidl.ICallBack;

/**
 * 消息回调，处理收到的任务
 */
final class DownloadQueueCallback implements Handler.Callback
{
    final HttpDownloadQueue owner;
    
    DownloadQueueCallback(HttpDownloadQueue queue)
    {
        super();
        owner = queue;
    }
    
    /**
     * 处理下载队列中的下载任务消息
     */
    @Override
    public final boolean handleMessage( Message msg)
    {
        // Any code synchronizing on the same HttpDownloadQueue waits until this message is fully
        // processed.
        synchronized ( owner)
        {
            Logger.error( "tester_9", "handleMessage msg what is " + msg.what);
            
            // 进入处理消息状态
            switch ( msg.what)
            {
                // Each control code clears its own flag and the task fields. There is no return,
                // so a "download" entry in the same message is still processed below.
                case 777777:
                    HttpDownloadQueue.pendingDeleteFlag = false;
                    owner.downloadData = null;
                    owner.downloadRequest = null;
                    owner.currentUrl = null;
                    owner.downloadType = null;
                    break;

                case 888888:
                    HttpDownloadQueue.pauseFlag = false;
                    owner.downloadData = null;
                    owner.downloadRequest = null;
                    owner.currentUrl = null;
                    owner.downloadType = null;
                    break;

                case 999999:
                    HttpDownloadQueue.allPauseFlag = false;
                    owner.downloadData = null;
                    owner.downloadRequest = null;
                    owner.currentUrl = null;
                    owner.downloadType = null;
                    break;

                default:
                    break;
            }

            // 队列中次添加的任务
            NativeRequest nativeRequest = (NativeRequest)msg.getData().getSerializable( "download");
            // A missing request, or a request of another type, clears the task fields and ends
            // without any callback.
            if ( nativeRequest == null || !(nativeRequest instanceof PlugInDownloadContent))
            {
                owner.downloadData = null;
                owner.downloadRequest = null;
                owner.currentUrl = null;
                owner.downloadType = null;
                return false;
            }

            owner.downloadRequest = (PlugInDownloadContent)nativeRequest;
            owner.downloadType = owner.downloadRequest.getRequestMsgType();
            owner.downloadData = owner.downloadRequest.getmDownloadData();
            // Download states are stored as enum ordinals.
            owner.downloadData.state = DownloadState.DOWNLOAD_STARTING.ordinal();
            owner.callBack = (ICallBack)msg.obj;
            owner.fileExtension = owner.downloadRequest.getCustomSuffix();

            Logger.verbose( "HttpDownloadPluginQueue", "suffix is " + owner.fileExtension);

            // A fileSize of 0 leaves owner.totalSize at whatever it held before, possibly a value
            // from an earlier task.
            if ( owner.downloadData.fileSize != 0)
            {
                owner.totalSize = owner.downloadData.fileSize;
            }

            // The download address is taken from the data's author field.
            owner.currentUrl = owner.downloadData.author;

            // With attempt starting at 1 and the bound at 2, the body runs once, and every break
            // or fall-through leads to the notification after the loop.
            for ( int attempt = 1; attempt < 2; attempt++)
            {
                NetworkManager.getInstance();
                // When shouldPauseDownload is true or no network is available, the task is marked
                // paused and still reported below.
                if ( NetworkManager.shouldPauseDownload(HttpUtils.getContext())
                    || !(NetworkManager.getInstance().isNetworkAvailable()))
                {
                    owner.downloadData.state = DownloadState.DOWNLOAD_PAUSE.ordinal();
                    break;
                }

                // A true consumeDeleteFlag drops the task without notifying the callback; the flag
                // is checked again after a failed start.
                if ( HttpDownloadQueue.consumeDeleteFlag())
                {
                    owner.downloadData = null;
                    owner.downloadRequest = null;
                    owner.currentUrl = null;
                    owner.downloadType = null;
                    return false;
                }
                boolean started;
                // A null address counts as a failed start.
                if ( owner.currentUrl == null)
                {
                    started = false;
                }
                else
                {
                    started = owner.startDownload();
                }
                if ( started == false)
                {
                    if ( HttpDownloadQueue.consumeDeleteFlag())
                    {
                        owner.downloadData = null;
                        owner.downloadRequest = null;
                        owner.currentUrl = null;
                        owner.downloadType = null;
                        return false;
                    }
                }
                else
                {
                    boolean received = owner.receiveData();
                    if ( !received)
                    {
                        try
                        {
                            // After a failed receive it waits 4 s, then leaves the loop and
                            // reports the data as it stands.
                            Thread.sleep( 4000);
                        }
                        catch ( InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // 开关为删除时
                        if ( owner.downloadType == DownloadAction.DOWNLOAD_DELETE)
                        {
                            owner.downloadData = null;
                            owner.downloadRequest = null;
                            owner.currentUrl = null;
                            owner.downloadType = null;
                            return false;
                        }
                        // 开关为暂停时
                        else if ( owner.downloadType == DownloadAction.DOWNLOAD_PAUSE)
                        {
                            owner.downloadRequest.setmDownloadData( owner.downloadData);
                            owner.notifyCallBack( owner.downloadRequest);
                            owner.downloadData = null;
                            owner.downloadRequest = null;
                            owner.currentUrl = null;
                            owner.downloadType = null;
                            return false;
                        }
                        break;
                    }
                }
            }

            // The data is written back before notifying, so the callback sees the final state.
            owner.downloadRequest.setmDownloadData( owner.downloadData);
            owner.notifyCallBack( owner.downloadRequest);

            owner.downloadData = null;
            owner.downloadRequest = null;
            owner.currentUrl = null;
            owner.downloadType = null;

            return false;
        }
    }
}
