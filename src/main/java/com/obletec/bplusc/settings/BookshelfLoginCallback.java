/*
 * Runs after a re-login caused by an expired session. On success it shows the progress dialog
 * again and resubmits the download quality. On failure it only dismisses the progress dialog.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.bookshelf.LoginCallback;

/**
 * 会话过期重新登录后再次保存下载音质
 */
final class BookshelfLoginCallback implements LoginCallback {
    final SystemSettingPage page;

    BookshelfLoginCallback(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void loginSuccess() {
        this.page.showProgress();
        this.page.saveDownloadCodeRate();
    }

    @Override
    public void loginFailed() {
        this.page.dismissProgress();
    }
}
