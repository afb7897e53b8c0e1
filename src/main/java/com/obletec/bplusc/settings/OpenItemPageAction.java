/*
 * Login callback that opens a menu item in CommonWebPage; only execute does work, and the other
 * three callbacks are empty. The item's menuId, title and url travel as the PERSONAL_INT,
 * PERSONAL_INT_TITLE and URL extras, and isFromPersonal is always set.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;

import com.obletec.bplusc.database.MainMenuItem;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.web.CommonWebPage;

public final class OpenItemPageAction extends LoginCallback {
    final PersonalLayout owner;
    MainMenuItem item;

    public OpenItemPageAction(PersonalLayout owner, MainMenuItem item) {
        super();
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(owner.context, CommonWebPage.class);
        intent.putExtra("PERSONAL_INT", item.menuId);
        intent.putExtra("PERSONAL_INT_TITLE", item.title);
        intent.putExtra("URL", item.url);
        intent.putExtra("isFromPersonal", true);
        // Only menuId 6 adds isFromSetting; for other ids that extra is absent.
        if (item.menuId == 6) {
          intent.putExtra("isFromSetting", true);
        }
        owner.context.startActivity(intent);
    }

    @Override
    public void onNeedLogin() {

    }
    
    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onCancel() {

    }
}
