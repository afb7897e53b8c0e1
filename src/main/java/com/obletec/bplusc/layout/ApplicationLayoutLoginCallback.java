/*
 * Callback used by the application entry of MyPageUnloginView; once the login flow calls execute,
 * it switches the main screen to its personal tab.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginCallback;

final class ApplicationLayoutLoginCallback extends LoginCallback {

    final MyPageUnloginView owner;
    
    ApplicationLayoutLoginCallback(MyPageUnloginView myPageUnloginView){
        owner = myPageUnloginView;
    }

    @Override
    public final void execute() {
        LocalMainActivity.getInstance().showPersonalTabFromMenu();
    }
}
