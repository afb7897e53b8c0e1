/*
 * On a click, starts login by passing the list view's context and its loginCallback to
 * LoginManager.loginWithCallback.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

//登陆
final class LoginClickListener implements View.OnClickListener {
	final ChapterListView listView;
	LoginClickListener(ChapterListView chapterListView) {
     listView = chapterListView;
		}
    @Override
    public final void onClick(View v) {
        LoginManager.loginWithCallback(listView.context,
        		listView.loginCallback);
    }

};
