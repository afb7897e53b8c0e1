package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;

/**
 * Menu items of the error view are told apart by the view tag: 0 retries (after a login when the
 * user is not logged in), 46 switches between night and day mode. Every item closes the menu.
 */
final class LoadingErrorMenuClickListener implements View.OnClickListener {

    final LoadingErrorView errorView;

    LoadingErrorMenuClickListener(LoadingErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void onClick(View v) {
        if (errorView.dialogView != null) {
            errorView.dialogView.dismiss();
            errorView.dialogView = null;
        }
        switch (Integer.parseInt(v.getTag().toString())) {
        case 0:
            LoginManager.loginWithCallback(errorView.activity, errorView.loginCallback);
            break;
        case 46:
            if (!AppPrefs.isNightTheme()) {
                ColorMaskOverlay.getInstance().applyDayMode();
                AppPrefs.setNightTheme(true);
            } else {
                ColorMaskOverlay.getInstance().applyMode();
                AppPrefs.setNightTheme(false);
            }
            break;
        default:
            break;
        }
    }
}
