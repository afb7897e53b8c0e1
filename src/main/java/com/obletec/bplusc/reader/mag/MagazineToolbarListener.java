/*
 * Handles toolbar actions for a MagazineReader. onActionSelected opens the catalog in full screen,
 * shows the progress or font bar through toolsBar.showView, or switches day and night with a
 * tracking event and a colour mask change. onActionToggled first closes all tool panels except for
 * MOREBUTTON, then runs the chosen action. Four of those actions check NetworkManager first and
 * show the long network-error toast when it is down. The two state callbacks do nothing.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class MagazineToolbarListener implements ReaderActionListener {
    final MagazineReader reader;

    MagazineToolbarListener(final MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onActionSelected(final ReaderAction actionType) {
        // Actions without a case here are ignored.
        switch (actionType) {
        case CONTENTSBUTTON:
            this.reader.pageView.vmag.showCatalog();
            this.reader.setFullScreen(true);
            break;

        case PROGRESSBUTTON:
            // The bar's state is recomputed only when the toolbar is hidden or showing another
            // panel, so pressing the same button on the open bar keeps it.
            if (!this.reader.toolsBar.isShowing() || this.reader.toolsBar.currentType != actionType) {
                // With targetPage 5, restore is off while on page 5 and on while on page 7.
                if (this.reader.targetPage == this.reader.pageView.getCurrentPage()) {
                    this.reader.progressBar.setRestoreEnabled(false);
                } else {
                    this.reader.progressBar.setRestoreEnabled(true);
                }
            }
            this.reader.toolsBar.showView(this.reader.progressBar, actionType, true);
            break;

        case FONTSIZE:
            if (!this.reader.toolsBar.isShowing() || this.reader.toolsBar.currentType != actionType) {
                this.reader.updateFontButtons();
                // Values up to 30 put the bar at 0: a setting of 25 sets 0, and 45 sets 45.
                if (AppPrefs.getSettingNight() <= 30) {
                    this.reader.fontBar.setProgress(0);
                } else {
                    this.reader.fontBar.setProgress(AppPrefs.getSettingNight());
                }
            }

            this.reader.toolsBar.showView(this.reader.fontBar, actionType, true);
            break;

        case DAYMODEBUTTON:

            // The theme is read once, so the event and mask choices both use the state from before
            // toggleNightMode runs.
            final boolean nightTheme = AppPrefs.isNightTheme();

            if (!nightTheme) {
                this.reader.startTrackOnEvent("magz_click_night", "");
            } else {
                this.reader.startTrackOnEvent("magz_click_day", "");
            }
            if (!nightTheme) {
                ColorMaskOverlay.getInstance().applyDayMode();
            } else {
                ColorMaskOverlay.getInstance().applyMode();
            }
            // Panels close before the theme is toggled.
            this.reader.toolsBar.dismissAll();
            MagazineReader.toggleNightMode(this.reader);
            break;
        }
    }

    @Override
    public final void onActionToggled(final ReaderAction actionType, final boolean on) {
        // Every action other than MOREBUTTON starts by closing all tool panels.
        if (actionType != ReaderAction.MOREBUTTON) {
            this.reader.toolsBar.dismissAll();
        }

        switch (actionType) {
        case LEAVEREADERPAGE:
            // Leaving goes through login with no network check.
            LoginManager.loginWithCallback(this.reader, this.reader.backLoginCallback);
            break;

        case ADDTOBOOKSHELF:
            this.reader.toolsBar.dismissAll();
            if (NetworkManager.getInstance().isNetworkAvailable()) {
                LoginManager.loginWithCallback(this.reader, this.reader.addShelfLoginCallback);
            } else {
                ToastUtil.showToastWithDuration(this.reader.appContext,
                        this.reader.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG);

            }
            break;

        case ABSTRACTPAGE: // 跳转到书籍详情
            if (NetworkManager.getInstance().isNetworkAvailable()) {
                LoginManager.loginWithCallback(this.reader, this.reader.bookInfoLoginCallback);
            } else {
                ToastUtil.showToastWithDuration(this.reader.appContext,
                        this.reader.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG);
            }
            break;

        case BOOKMARKBUTTON:

            this.reader.startTrackOnEvent("magz_click_boMaIco", "");

            if (NetworkManager.getInstance().isNetworkAvailable()) {
                // Unlike the other login calls, this one passes the reader's appContext rather
                // than the reader itself.
                LoginManager.loginWithCallback(this.reader.appContext, this.reader.loadLoginCallback);
            } else {
                ToastUtil.showToastWithDuration(this.reader.appContext,
                        this.reader.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG);
            }
            break;

        case SHAREBUTTON:

            this.reader.startTrackOnEvent("magz_more_share", "");

            if (NetworkManager.getInstance().isNetworkAvailable()) {
                this.reader.toolsBar.dismissAll();
                MagazineReader.showShareDialog(this.reader);
            } else {
                ToastUtil.showToastWithDuration(this.reader.appContext,
                        this.reader.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG);
            }
            break;

        case MOREBUTTON:
            // Panels were not closed for this action, so showView is called while another panel
            // may still be open.
            this.reader.toolsBar.showView(this.reader.moreView, actionType, true);

            break;

        case CHAPTERANDBOOKMARK:
            this.reader.startTrackOnEvent("magz_click_listIcon", "");

            // Same catalog step as CONTENTSBUTTON, with a tracking event sent first.
            this.reader.pageView.vmag.showCatalog();
            this.reader.setFullScreen(true);
            break;

        case BOOKINFOBUTTON:
            // Opens the bookstore directly, with neither login nor network check, unlike
            // ABSTRACTPAGE.
            this.reader.openBookstore();
            break;

        }
    }

    @Override
    public final void onStateChanged(final boolean visible) {

    }

    @Override
    public final void onStateChangedWithCode(final boolean visible, final int stateCode) {

    }
}
