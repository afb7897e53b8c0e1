/*
 * Finishes the owning WXEntryActivity when the loading dialog it is attached to reports a cancel.
 */
package com.evnoto.client.wxapi;

import com.obletec.bplusc.view.Cancellable;

final class CancelListener implements Cancellable
{
    final WXEntryActivity activity;

    CancelListener(WXEntryActivity entry)
    {
        activity = entry;
    }

    @Override
    public final void cancel()
    {
        activity.finish();
    }
}
