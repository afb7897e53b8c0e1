/*
 * Callback passed to LoginManager.loginWithCallback for the login button; its execute only
 * switches the main screen to its personal tab.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginCallback;

final class LoginButtonCallback extends LoginCallback {

    final MyPageUnloginView owner;
    
    LoginButtonCallback(MyPageUnloginView myPageUnloginView){
        owner = myPageUnloginView;
    }

    @Override
    public final void execute() {
        LocalMainActivity.getInstance().showPersonalTabFromMenu();
    }
}
