/*
 * Reacts to tab selection by tag, compared case-insensitively. Bookshelf hides the floating
 * window, resets navigation, may prompt once for offline download, refreshes the shelf and shows
 * the current tab. Read and news need a logged-in user, otherwise login starts in mode 1. Any
 * other tag counts as the personal tab, which starts login in mode 4 when online and logged out.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.config.HttpServiceManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.settings.PersonalLayout;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.reader.ui.mainscreen.NaviListener;

/**
 * 切换FragmentTab
 */
final class TabSelectListener implements NaviListener {
    final LocalMainActivity activity;

    TabSelectListener(final LocalMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(final String tabTag) {
        Logger.debug("nav", "[LocalMainActivity] OnNavigateListener() tabTag" + tabTag);
        if(tabTag.equalsIgnoreCase("TAB_TAG_BOOKSHELF")) {
            if(FloatWindowManager.isShowing()) {
                FloatWindowManager.instance.hide();
            }

            LocalMainActivity.resetNavigation(this.activity);
            // The prompt shows only when prompting is pending, the current tab is 0 and reminders
            // are off; clearing the prompt flag keeps it to one showing.
            if((AppPrefs.isPromptCloudSyn()) && (this.activity.currentTab == 0) && !AppPrefs.isCloudSynRemind()) {
                this.activity.newsController.showOfflineDownloadDialog(this.activity.activityContext);
                AppPrefs.setPromptCloudSyn(false);
            }

            this.activity.bookshelfView.getShelfBlock().refreshAdapter();
            this.activity.viewPager.setCurrentItem(this.activity.currentTab, false);
            this.activity.onTabChanged(this.activity.currentTab);
        }
        else if(tabTag.equalsIgnoreCase("TAB_TAG_READ")) {
            if(!LoginModel.isLoggedIn()) {
                IntentDispatcher.getInstance().handleIntentWithMode(null, 1);
            }
            else {
                // Reloads readUrl and scrolls to the top, then moves the pager to page 1 without
                // animation.
                this.activity.webPage.loadUrl(this.activity.readUrl, false);
                this.activity.webPage.scrollTo(0, 0);
                this.activity.viewPager.setCurrentItem(1, false);
                this.activity.onTabChanged(1);
            }
        }
        else if(tabTag.equalsIgnoreCase("TAB_TAG_NEWS")) {
            if(!LoginModel.isLoggedIn()) {
                IntentDispatcher.getInstance().handleIntentWithMode(null, 1);
            }
            else {
                this.activity.showNewsTab();
            }
        }
        else {
            if(LocalMainActivity.settingsPage != null) {
                PersonalLayout.preloadEnterprises();
            }

            if(FloatWindowManager.isShowing()) {
                FloatWindowManager.instance.hide();
            }

            // Offline users reach the personal tab even when logged out; only an online,
            // logged-out user is sent to login.
            if(HttpServiceManager.getInstance().isNetworkAvailable() && !LoginModel.isLoggedIn()) {
                IntentDispatcher.getInstance().handleIntentWithMode(null, 4);
            }
            else {
                this.activity.showPersonalTab();
            }
        }
    }
}
