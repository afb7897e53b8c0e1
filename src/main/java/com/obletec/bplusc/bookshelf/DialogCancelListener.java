/*
 * When the user cancels, stops the owner's authentication first and then lets IntentDispatcher run
 * its cancel-login handling for that owner.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.view.Cancellable;

final class DialogCancelListener implements Cancellable {
    final IntentDispatcher owner;

    DialogCancelListener(final IntentDispatcher intentDispatcher) {
        this.owner = intentDispatcher;
    }

    @Override
    public final void cancel() {
        this.owner.loginManager.cancelAuthenticate();
        IntentDispatcher.onCancelLogin(this.owner);
    }
}
