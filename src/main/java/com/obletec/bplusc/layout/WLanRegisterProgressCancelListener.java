/*
 * Cancels the WLAN registration progress: it stops and clears the active presenter request if one
 * exists, destroys the presenter, and re-enables the action button.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.Cancellable;

final class WLanRegisterProgressCancelListener implements Cancellable {
    final WLanRegister register;

    WLanRegisterProgressCancelListener(WLanRegister wlanRegister) {
        super();
        register = wlanRegister;
    }

    /**
     * Cancels and clears any active request, then destroys the presenter in every case, so a late
     * result finds no presenter.
     */
    public final void cancel() {
        Logger.debug("WLanRegister", "Cancel progress dialog");
        if(register.activePresenter != null) {
            register.activePresenter.cancel();
            register.clearActivePresenter();
        }
        Logger.debug("WLanRegister", "Destory presenter");
        register.destroyPresenter();
        // The button is re-enabled after every cancel, even when no request was active, so the
        // user can retry.
        register.actionButton.setEnabled(true);
    }
}
