package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Reloads the page behind the error view after the login state changed.
 */
final class LoadingErrorLogoutCallback extends LoginCallback {

    final LoadingErrorView errorView;

    LoadingErrorLogoutCallback(LoadingErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void execute() {
        if (errorView.activity != null && errorView.activity.currentContent != null) {
            errorView.activity.currentContent.sendRequest();
        }
    }
}
