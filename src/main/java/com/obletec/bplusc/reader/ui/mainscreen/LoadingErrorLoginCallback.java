package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Retries the page behind the error view once the user is logged in.
 */
final class LoadingErrorLoginCallback extends LoginCallback {

    final LoadingErrorView errorView;

    LoadingErrorLoginCallback(LoadingErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void execute() {
        if (errorView.activity != null && errorView.activity.currentContent != null) {
            errorView.activity.currentContent.sendRequest();
        }
    }
}
