/*
 * Login callback whose execute starts RecentlyReadMoreActivity from the layout's context.
 * ItemClickListener passes it directly when a session is live, and LoginSuccessAction passes it
 * after a login succeeds.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;

final class OpenRecentlyReadAction extends LoginCallback {
    final PersonalLayout owner;

    OpenRecentlyReadAction(PersonalLayout owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(owner.context, RecentlyReadMoreActivity.class);
        owner.context.startActivity(intent);
    }
}
