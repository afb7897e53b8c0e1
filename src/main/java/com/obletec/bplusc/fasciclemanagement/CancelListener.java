/*
 * Implements Cancellable by showing a short toast with the download_cancel string, using the
 * owning view's context.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.Cancellable;
import com.evnoto.client.R;

final class CancelListener implements Cancellable {
    final FascicleDownloadView owner;

    CancelListener(FascicleDownloadView owner) {
        this.owner = owner;
    }

    @Override
    public final void cancel() {
        ToastUtil.showToastWithDuration(owner.context, owner.context
                .getResources().getString(R.string.download_cancel),
                Toast.LENGTH_SHORT);
    }
}
