/*
 * Handles taps on the bookshelf bottom menu, picking an action from the tapped view's tag parsed
 * as an integer. Most actions record a tracking event and dismiss the shelf's popupMenu. They then
 * open a screen, toggle the theme or edit mode, start an update check, or start or pause all
 * downloads. After the switch popupMenu is cleared unless the reopen action rebuilt it. Any
 * exception is printed and swallowed, which also skips that reset.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.settings.SettingActivity;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ShelfClickListener implements View.OnClickListener {
    final LocalBookShelf shelf;

    ShelfClickListener(LocalBookShelf localBookShelf) {
        shelf = localBookShelf;
    }

    @Override
    public final void onClick(View v) {
        try {
            boolean reOpen = false;

            // Falls back to the activity, so the toasts and intents below always have a context.
            if (shelf.context == null) {
                shelf.context = shelf.activity;
            }

            boolean nightTheme = false;
            // The tag must hold an integer string; anything else throws NumberFormatException,
            // which the catch below swallows.
            switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                shelf.recordEvent("bs_menu_refresh", "");
                shelf.popupMenu.dismiss();
                shelf.shelfBlock.showAccountDialog();
                break;
            case 6:
                shelf.recordEvent("bs_menu_quit", "");
                shelf.popupMenu.dismiss();
                break;
            case 82:
                shelf.recordEvent("bs_menu_cloudSync", "");
                if (shelf.popupMenu != null)
                    shelf.popupMenu.dismiss();
                LoginManager.loginWithCallback(shelf.activity, shelf.loginTask);
                break;
            case 86:
                shelf.recordEvent("bs_menu_download", "");
                shelf.popupMenu.dismiss();
                // Flips the value prepared by showMenu: true now means start a batch, and false
                // means pause everything.
                shelf.allDownloading = !shelf.allDownloading;
                if (shelf.allDownloading) {
                    if (NetworkManager.getInstance().isNetworkAvailable() == true) {
                        // No second BatchDownloadTask starts while one is running, and each run
                        // gets its own named thread because the task prepares a Looper.
                        if (!LocalBookShelf.batchDownloading) {
                            Thread t = new Thread(new BatchDownloadTask(shelf));
                            t.setName("LOCALBOOKSHELF_BATCH_DOWNLOAD_ALL_START");
                            t.start();
                        }
                    } else {
                        ToastUtil.showToastWithDuration(shelf.context, shelf.context.getResources().getString(
                                R.string.network_error_hint), Toast.LENGTH_LONG);
                    }
                } else {
                    shelf.recordEvent("bs_menu_dlAllPause", "");
                    // Pausing shows the shelf's loading view and sends DOWNLOAD_ALL_PAUSE with no
                    // item.
                    shelf.shelfBlock.showLoading();
                    DownloadHelper.getInstance();
                    DownloadHelper.startDownloadWithCallback(null, DownloadAction.DOWNLOAD_ALL_PAUSE);
                }
                break;
            case 46:
                // The current theme is read first, so the tracking event and the overlay call both
                // go by the old value before the flipped value is stored.
                nightTheme = AppPrefs.isNightTheme();
                if (!nightTheme) {
                    shelf.recordEvent("bs_menu_night", "");
                } else {
                    shelf.recordEvent("bs_menu_day", "");
                }
                shelf.popupMenu.dismiss();
                if (!nightTheme) {
                    // 此时变成夜间模式
                    ColorMaskOverlay.getInstance().applyDayMode();
                    AppPrefs.setNightTheme(true);
                } else {
                    ColorMaskOverlay.getInstance().applyMode();
                    AppPrefs.setNightTheme(false);
                }
                break;
            case 84:
                shelf.popupMenu.dismiss();
                shelf.popupMenu = null;
                // reOpen keeps the rebuilt menu from being cleared after the switch, and stay true
                // leaves items 0 and 2 in their default state.
                reOpen = true;
                shelf.showMenu(true);
                break;
            case 85:
                shelf.recordEvent("bs_menu_check_refresh", "");
                shelf.popupMenu.dismiss();
                if (NetworkManager.getInstance().isNetworkAvailable() == false) {
                    // 当前没有网络连接无法刷新
                    ToastUtil.showToastWithDuration(shelf.context,
                            shelf.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                    // Without a network this returns before the update check, which also skips the
                    // popupMenu reset at the end.
                    return;
                }
                shelf.showRefreshDialog();
                // Any earlier presenter is released first, so at most one is held; its results go
                // to the shelf's refreshHandler.
                if (shelf.refreshPresenter != null) {
                    shelf.refreshPresenter.release();
                    shelf.refreshPresenter = null;
                }

                shelf.refreshPresenter = new CheckUpdatePresenter(shelf.refreshHandler);
                shelf.refreshPresenter.sendRequest((Bundle) null);
                break;
            case 83:
                shelf.recordEvent("bs_menu_clearShelf", "");
                if (shelf.popupMenu != null)
                    shelf.popupMenu.dismiss();
                // Edit mode is entered only when the store has items. The header, bottom
                // navigation and eye-protection control are hidden and the manage title is shown
                // until BACK in dispatchKeyEvent restores them.
                if (shelf.localBookStore.getItemCount() > 0) {
                    shelf.shelfBlock.headerLayout.setVisibility(View.GONE);
                    shelf.shelfBlock.enterEditMode();

                    LocalMainActivity.getInstance().showManageTitle();

                    LocalMainActivity.getInstance().bottomNavigationView.setVisibility(View.GONE);

                    LocalMainActivity.getInstance().hideEyeProtection();
                }
                break;
            case 39:
                shelf.recordEvent("bs_menu_localImport", "");
                shelf.popupMenu.dismiss();
                Intent localIntent = new Intent(shelf.context, LocalFileActivity.class);
                shelf.context.startActivity(localIntent);
                break;
            case 4:
                shelf.recordEvent("bs_menu_quit", "");
                Intent intent = new Intent(shelf.context, SettingActivity.class);
                intent.putExtra("PERSONAL_INT", 6);
                intent.putExtra("PERSONAL_INT_TITLE", shelf.context.getString(R.string.menu_system_setting));
                shelf.context.startActivity(intent);
                if (shelf.popupMenu != null)
                    shelf.popupMenu.dismiss();
                break;
            default:
                break;
            }

            if (!reOpen) {
                shelf.popupMenu = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
