/*
 * Handles the clear-cache click on the system settings page. It records a tracking event, clears
 * the page's WebView cache, and shows a toast chosen by that result. Last, it clears the
 * chapter-list cache.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.book.chapter.ChapterListCache;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ClearCacheClickListener implements View.OnClickListener {

    final SystemSettingPage page;

    ClearCacheClickListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        // pendingText and pendingSummary are page fields that carry the event id and summary into
        // startTrackOnEvent, so they are assigned before each call.
        this.page.pendingText = "set_clear_cacheN";
        this.page.pendingSummary = "";
        this.page.startTrackOnEvent(this.page.pendingText,
                                    this.page.pendingSummary);
        boolean clearResult = this.page.clearWebviewCache();

        // true shows the delete-success string and false shows the no-WebView-cache string. In
        // both cases the duration argument 1 goes straight to ToastUtil.
        if (clearResult) {
            ToastUtil.showToastWithDuration(this.page
                    .getApplicationContext(),
                    this.page
                            .getResources()
                            .getString(R.string.settingpref_delete_cache_success),
                    1);
        } else {
            ToastUtil
                    .showToastWithDuration(
                            this.page.getApplicationContext(),
                            this.page
                                    .getResources()
                                    .getString(R.string.settingpref_not_have_webview_cache),
                            1);
        }
        // Also clear the cached chapter lists
        try {
            // Any exception from the chapter-list cache is only printed, so the click still
            // completes after the toast.
            ChapterListCache.getInstance().clearCache();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
