/*
 * Login callback whose execute opens CommonWebPage on a fixed personal-page address with
 * isGoBackToPV and isFromPersonal set. It reaches the context through the click listener's own
 * layout (owner.owner).
 */
package com.obletec.bplusc.settings;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.web.CommonWebPage;

final class OpenPersonalPageAction extends LoginCallback {
    final PersonInfoClickListener owner;

    OpenPersonalPageAction(PersonInfoClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void execute() {
        Intent i = new Intent(owner.owner.context, CommonWebPage.class);
        i.putExtra("URL", "http://wap.reader.example/hybc/p/gr_android.jsp?vt=3");
        i.putExtra("isGoBackToPV", true);
        i.putExtra("isFromPersonal", true);
        owner.owner.context.startActivity(i);
    }
}
