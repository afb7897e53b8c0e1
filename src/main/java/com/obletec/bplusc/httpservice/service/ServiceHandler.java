/*
 * Routes responses back to DownloadContentService: message what 2 passes its obj to
 * loadChapterInfo, and 76 passes it to loadContentInfo. A null message or any other what is
 * ignored.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class ServiceHandler extends Handler {
    final DownloadContentService service;

    ServiceHandler(DownloadContentService downloadService)
    {
        super();
        service = downloadService;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if(message != null)
        {
            switch(message.what)
            {
            case 2:
                Logger.debug("DownloadContentService", "get chapterinfo response");
                service.loadChapterInfo(message.obj);
                break;

            case 76:
                Logger.debug("DownloadContentService", "get ContentInfo response");
                service.loadContentInfo(message.obj);
                break;
            }
        }
    }
}
