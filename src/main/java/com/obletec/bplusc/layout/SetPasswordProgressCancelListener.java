/*
 * Handles cancelling the set-password progress dialog: it stops and dismisses any running
 * presenter request on the activity, clears the presenter, and re-enables the confirm button.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.Cancellable;

final class SetPasswordProgressCancelListener implements Cancellable {

    /**
     * The activity whose presenter, progress dialog and confirm button this listener reads and
     * changes; it is fixed at construction.
     */
    final SetPassword activity;
    
    SetPasswordProgressCancelListener(SetPassword newActivity){
        activity = newActivity;
    }

    /**
     * Cancel and dismiss only run when a presenter exists. The presenter teardown and the confirm
     * button re-enable always run, so the button comes back even with nothing in flight.
     */
    @Override
    public final void cancel() {
        Logger.debug("CMActivity", "Cancel progress dialog");

        if (activity.presenter != null) {
            activity.presenter.cancel();
            activity.dismissRegisterProgress();
        }

        Logger.debug("CMActivity", "Destory presenter");
        SetPassword.clearPresenter(activity);
        activity.confirmButton.setEnabled(true);
    }
}
