/*
 * Runs LoginModel.renameLoginImage for one model on a background thread and yields a null result;
 * the byte argument of the package constructor is ignored.
 */
package com.obletec.bplusc.login;

import android.os.AsyncTask;

/**
 * 异步任务
 */
final class LoginAsyncTask extends AsyncTask {
    final LoginModel model;

    private LoginAsyncTask(LoginModel model) {
        this.model = model;
    }

    LoginAsyncTask(LoginModel model, byte unused) {
        this(model);
    }

    protected final Object doInBackground(Object[] params) {
        LoginModel.renameLoginImage(model);
        return null;
    }
}
