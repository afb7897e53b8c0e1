/*
 * Back-key listener bound to a LoadingDialog; a back key press only dismisses that dialog, the
 * same as DismissCallback does.
 */
package com.obletec.bplusc.view;

import com.obletec.bplusc.app.BackKeyListener;

final class FinishCallback implements BackKeyListener
{
    final LoadingDialog owner;
    
    FinishCallback(LoadingDialog owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onBackKey()
    {
        owner.dismiss();
    }
}
