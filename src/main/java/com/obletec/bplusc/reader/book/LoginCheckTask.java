/*
 * Puts network and login checks in front of adding and removing a bookmark. Each method first
 * resets loginSucceeded. It then shows a network toast, or starts a login whose callback
 * (BookLoginCallback or PayLoginCallback) finishes the work, or, with a valid session, adds or
 * removes the bookmark at once. The return value is loginSucceeded as it stands after these steps,
 * so it is true only if the bookmark change has already run.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;
import android.widget.Toast;

/**
 * 检查网络与登录状态后加载书籍或支付信息
 */
final class LoginCheckTask
    implements LoginCheckCallback {

    final BookReader reader;
    /**
     * Written by this task and by both login callbacks; both check methods return it.
     */
    boolean loginSucceeded;

    LoginCheckTask(BookReader bookreader) {
        reader = bookreader;
        loginSucceeded = false;
    }

    @Override
    public final boolean checkAndLoadBook() {
        boolean flag = false;
        // Reset so that a result left over from an earlier call cannot become this call's return
        // value.
        loginSucceeded = false;
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            reader.bookmarkView.setBookmarked(true);
            ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            flag = loginSucceeded;
        } else {
            if (!LoginModel.isSessionValid()) {
                LoginManager.loginWithCallback(reader, new BookLoginCallback(this));
            } else {
                // The network is checked again after the session check; if it is now unavailable,
                // only the toast and the page bookmark refresh run, and false is returned.
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                    reader.updatePageBookmarkState();
                    return flag;
                }
                loginSucceeded = true;
                BookReader.addBookMark(reader);
            }
            // Runs after both the login path and the direct path, so the page bookmark view
            // follows whatever has been done so far.
            reader.updatePageBookmarkState();
            flag = loginSucceeded;
        }
        return flag;
    }

    @Override
    public final boolean checkAndLoadPay() {
        boolean flag = false;
        loginSucceeded = false;
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            reader.bookmarkView.setBookmarked(false);
            ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            flag = loginSucceeded;
        } else {
            if (!LoginModel.isSessionValid()) {
                LoginManager.loginWithCallback(reader, new PayLoginCallback(this));
            } else {
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                    reader.updatePageBookmarkState();
                    return flag;
                }
                loginSucceeded = true;
                BookReader.removeBookMark(reader);
            }
            reader.updatePageBookmarkState();
            flag = loginSucceeded;
        }
        return flag;
    }
}
