/*
 * After the login flow started from the feedback entry calls execute, it opens the CommentIssue
 * screen and then switches the main screen to its personal tab.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

final class FeedbackLayoutLoginCallback extends LoginCallback {

    final MyPageUnloginView owner;
    
    FeedbackLayoutLoginCallback(MyPageUnloginView myPageUnloginView){
        owner = myPageUnloginView;
    }
    
    @Override
    public final void execute() {
        Intent intent = new Intent(owner.context, CommentIssue.class);
        // owner.context need not be an Activity, and Android requires this flag to start an
        // activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(intent);
        LocalMainActivity.getInstance().showPersonalTabFromMenu();
    }
}
