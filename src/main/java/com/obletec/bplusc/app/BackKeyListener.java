/*
 * Callback that LoadingDialog runs when the back key is released.
 */
package com.obletec.bplusc.app;

public interface BackKeyListener
{
    public void onBackKey();
}
