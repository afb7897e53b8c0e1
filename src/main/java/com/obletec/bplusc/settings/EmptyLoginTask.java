/*
 * LoginCallback passed to LoginManager by AccountSecurityClickListener. execute does nothing, and
 * the owner reference is only stored.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.login.LoginCallback;

final class EmptyLoginTask extends LoginCallback {

    final AccountSecurityClickListener owner;

    EmptyLoginTask(AccountSecurityClickListener accountSecurityClickListener) {
        this.owner = accountSecurityClickListener;
    }

    @Override
    public final void execute() {

    }
}
