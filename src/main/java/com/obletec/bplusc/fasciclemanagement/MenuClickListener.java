/*
 * Dispatches menu item clicks by the integer in each view's tag. Code 40 flips
 * owner.batchDownloadOn, then either starts a BatchStartTask thread (if the network is available)
 * or a BatchPauseTask thread. Each thread is started only if its static busy flag is clear. Code
 * 46 switches between night and day theme, saves the choice, and refreshes the list. Other codes
 * are ignored. Both cases close menuPopup before acting.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class MenuClickListener implements View.OnClickListener {
    final FascicleDownloadView owner;

    MenuClickListener(FascicleDownloadView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be non-null and hold an integer string; otherwise toString or parseInt
        // throws.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 40:{
                owner.trackEvent("ps_menu_refresh", "");
                owner.menuPopup.dismiss();
                // change ALL/PAUSE_ALL
                owner.batchDownloadOn = !owner.batchDownloadOn;

                if (owner.batchDownloadOn) {
                    boolean networkAvailable = NetworkManager.getInstance().isNetworkAvailable();

                    // With no network, only a toast is shown and no thread is started.
                    if (!networkAvailable) {
                        ToastUtil.showToastWithDuration(owner.context, owner.getResources().getString(
                                R.string.network_error_hint),
                                Toast.LENGTH_LONG);
                    } else {
                        // No start thread is launched while isBatchDownloading is set.
                        if (!FascicleDownloadView.isBatchDownloading) {
                            // Passes this listener, since BatchStartTask reaches the view through
                            // owner.owner.
                            Thread startTask = new Thread(new BatchStartTask(this));
                            startTask.setName("FASCICLEVIEW_BATCH_DOWNLOAD_ALL_START");
                            startTask.start();
                        }
                    }
                } else {
                    // No pause thread is launched while isBatchPausing is set.
                    if (!FascicleDownloadView.isBatchPausing) {
                        Thread pauseTask = new Thread(new BatchPauseTask(this));
                        pauseTask.setName("FASCICLEVIEW_BATCH_DOWNLOAD_ALL_PAUSE");
                        pauseTask.start();
                    }
                }
            }
                break;
            case 46:
                // Read before the toggle, so it holds the theme in effect at the time of the
                // click.
                final boolean isNightMode = AppPrefs.isNightTheme();
                if (isNightMode) {
                    owner.trackEvent("bs_menu_day", "");
                } else {
                    owner.trackEvent("bs_menu_night", "");
                }
                owner.menuPopup.dismiss();
                // From day theme, applyDayMode is called and night is saved as true. From night
                // theme, applyMode is called and night is saved as false.
                if (!isNightMode) {
                    ColorMaskOverlay.getInstance().applyDayMode();
                    AppPrefs.setNightTheme(true);
                } else {
                    ColorMaskOverlay.getInstance().applyMode();
                    AppPrefs.setNightTheme(false);
                }
                // Re-queries the items and sets the adapter again, so the list redraws under the
                // new theme.
                owner.refreshList();
                break;
            default:
                break;
        }

    }
}
