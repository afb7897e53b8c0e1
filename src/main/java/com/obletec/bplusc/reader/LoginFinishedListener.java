/*
 * After login, it reloads through the same reloadChapters call the broadcast uses, but without
 * checking the network or whether the view is active.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 章节列表要求登录：登录完成后重新加载目录
 */
final class LoginFinishedListener extends LoginCallback {

    final ChapterListViewBook view;

    LoginFinishedListener(ChapterListViewBook view) {
        this.view = view;
    }

    @Override
    public void execute() {
        view.reloadChapters();
    }
}
