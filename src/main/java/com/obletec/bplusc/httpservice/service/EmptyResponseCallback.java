/*
 * Implements DataCallback with empty onError and onResult, so any error or result delivered to it
 * is dropped; the service reference it holds is never read here.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.network.callback.DataCallback;

final class EmptyResponseCallback implements DataCallback
{
    final DownloadContentService service;
    
    EmptyResponseCallback(DownloadContentService downloadService)
    {
        service = downloadService;
    }

    @Override
    public final void onError(int reqType, int errorcode, String s)
    {
    }

    @Override
    public final void onResult(Object obj, int reqType)
    {
    }
}
