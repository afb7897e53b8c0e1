/*
 * Routes each native request to the worker that handles its download action, serving as the single
 * entry point for these downloads. dispatch builds a Message that holds the callback and the
 * serialized request, then picks a target by request type. Generic HTTP calls go to this worker's
 * own handler thread, content downloads to DownloadContentService, plugins to HttpDownloadQueue,
 * images, study files and part content to ImageDownQueue, and listen-book parts to
 * PartContentQueue. Each target reports whether it accepted the request, and that flag is returned
 * unchanged.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.httpservice.aidl.ICallBack;

/**
 * @Description: Distribute messages
 * 
 */
public final class HttpMsgQueue extends AbstractHandlerWorker {

    /**
     * @Description: message queue singleton
     */
    public static HttpMsgQueue instance;

    /**
     * @Description: constructor
     */
    private HttpMsgQueue() {
        // Field initializers run before the constructor body, so callback is already assigned
        // here; the HTTP_QUEUE thread starts once, when the singleton is first built.
        startThread("HTTP_QUEUE", this.callback);
    }

    /**
     * @Description: singleton method
     * 
     * @return MessageQueue
     */
    public static HttpMsgQueue getInstance() {
        // Created lazily on the first call; later calls return the same instance and do not start
        // another thread.
        if (null == instance) {
            instance = new HttpMsgQueue();
        }
        return instance;
    }

    private Handler.Callback callback = new HttpQueueCallback();

    /**
     * @Description: dispatch the request to the queue or service for its type
     * 
     * @param request
     * @param mCallBack
     * @return boolean true: success; false: failure
     */
    public boolean dispatch(NativeRequest request, ICallBack mCallBack) {
        // distribute thread
        boolean result = false;
        // Locking on this serializes concurrent dispatch calls, so requests are routed one at a
        // time.
        synchronized (this) {
            DownloadAction langCode = request.getRequestMsgType();
            // create a new message
            Message message = Message.obtain();
            // This message is only posted in the GENERALIZATION_HTTP case; the other branches pass
            // the request and callback to queues or a service that build their own messages.
            message.obj = mCallBack;
            Bundle bundle = new Bundle();
            // Stored under reqInfo for this worker's handler; ImageDownQueue reads reqImage from
            // the message it creates in enqueue.
            bundle.putSerializable("reqInfo", request);
            message.setData(bundle);
            Logger.error("devuser", "request type is " + langCode.toString());
            switch (langCode) {
            case GENERALIZATION_HTTP:
                // add to the message queue and wait for processing
                result = this.handler.sendMessage(message);
                break;
            case DOWNLOAD_START:
            case DOWNLOAD_UPDATE:
            case DOWNLOAD_ALL_PAUSE:
            case DOWNLOAD_DELETE:
            case DOWNLOAD_PAUSE:
            case DOWNLOAD_START_FASCICLE:
                Intent downloadServiceIntent = new Intent(HttpUtils.getContext(),
                        DownloadContentService.class);
                downloadServiceIntent.putExtra("download", request);
                // startService returns null when the service cannot be found, which is reported as
                // false; the service receives only the request under the download extra, not the
                // ICallBack.
                result = HttpUtils.getContext().startService(downloadServiceIntent) != null;
                break;
            case DOWNLOAD_PLUGIN:
            case DOWNLOAD_PLUGIN_DELETE:
            case DOWNLOAD_PLUGIN_PAUSE:
            case DOWNLOAD_PLUGIN_ALL_PAUSE:
                result = HttpDownloadQueue.getInstance().submitRequest(request, mCallBack);
                break;
            case DOWNLOAD_IMAGE_HTTP:
            case DOWNLOAD_STUTY_FILE:
            case DOWNLOAD_PART_CONTENT:
                // add to the messageQueue, and then enter the handler part
                Logger.error("devuser", "HttpMsg Queue case image");
                result = ImageDownQueue.getInstance().enqueue(request, mCallBack);
                break;
                
            case DOWNLOAD_PART_LISTENBOOK:
            	Logger.error("devuser", "HttpMsg Queue case partContent");
            	result = PartContentQueue.getInstance().sendRequest(request, mCallBack);
            	break;
            // Any other action posts nothing and returns false.
            default:
                break;
            }
            return result;
        }
    }

}
