/*
 * Login callback handed to the login activity from the menu; after login it calls
 * showPersonalTabFromMenu only when the main screen's current tab index is 3, so any other tab is
 * left as it is.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginCallback;

final class BookshelfStateRefreshCallback extends LoginCallback {

    final MyPageUnloginView owner;
    
    BookshelfStateRefreshCallback(MyPageUnloginView myPageUnloginView){
        owner = myPageUnloginView;
    }

    @Override
    public final void execute() {
        int currentTab = LocalMainActivity.getInstance().getCurrentTab();
        if (currentTab == 3) {
            LocalMainActivity.getInstance().showPersonalTabFromMenu();
        }
    }
}
