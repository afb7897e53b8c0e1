/*
 * Login callback used for the recently-read entry when no session exists. execute, onNeedLogin and
 * onCancel do nothing. onLoginSuccess starts a second loginWithCallback carrying
 * OpenRecentlyReadAction, which opens the screen.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.database.MainMenuItem;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;

public final class LoginSuccessAction extends LoginCallback {
    final PersonalLayout owner;
    MainMenuItem item;

    public LoginSuccessAction(PersonalLayout owner, MainMenuItem item) {
        super();
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void execute() {
    }

    @Override
    public void onNeedLogin() {

    }
    
    @Override
    public void onLoginSuccess() {
        LoginManager.loginWithCallback(owner.context, new OpenRecentlyReadAction(owner));
    }

    @Override
    public void onCancel() {

    }

}
