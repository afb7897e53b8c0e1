/*
 * Serves as the callback for LoginManager.loginWithCallback from the cloud-sync menu item; execute
 * opens a cancelable CloudSyncDialog that reports to the shelf's loginDialogHandler.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.LoginCallback;

final class LoginPromptTask extends LoginCallback {
    final LocalBookShelf shelf;

    LoginPromptTask(LocalBookShelf localBookShelf) {
        shelf = localBookShelf;
    }

    @Override
    public final void execute() {
        // 跳出提示对话框
        CloudSyncDialog dlg = new CloudSyncDialog(shelf.context);
        dlg.setCallbackHandler(shelf.loginDialogHandler);
        dlg.setCancelable(true);
        dlg.show();
    }
}
