/*
 * Back-key listener that closes the LoadingDialog it was built for by calling its dismiss method.
 */
package com.obletec.bplusc.view;

import com.obletec.bplusc.app.BackKeyListener;

final class DismissCallback implements BackKeyListener
{
    final LoadingDialog owner;

    DismissCallback(LoadingDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onBackKey()
    {
        owner.dismiss();
    }
}
