/*
 * Routes toolbar actions in the paper reader, reading and writing fields of the owning
 * MnPaperReader. Share and comment open their panel and, when share data exists and the network is
 * up, show the share dialog or start login; otherwise a network error toast is shown. TTS opens
 * the speech panel and shows a first-read dialog once. Font size creates the scroll indicator bar
 * once and shows it in the tools panel. Network checks and toasts use the static
 * MnPaperReader.instance, and state-change and toggle callbacks are ignored.
 */
package com.obletec.bplusc.reader.paper;

import android.util.DisplayMetrics;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.book.BookScrollableIndicatorBar;
import com.obletec.bplusc.reader.book.TtsFirstReadDialog;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class PaperMenuListener implements ReaderActionListener {
    final MnPaperReader reader;

    PaperMenuListener(MnPaperReader news) {
        this.reader = news;
    }

    @Override
    public final void onStateChangedWithCode(boolean isShown, int code) {
    }

    @Override
    public final void onStateChanged(boolean isLandscape) {
    }

    @Override
    public final void onActionSelected(ReaderAction action) {
        switch (action) {
        case SHAREBUTTON:
            // The panel is shown before the checks, so it opens even when shareBean is null or the
            // network is down.
            this.reader.toolsBar.showPanel(null, action);
            if (this.reader.shareBean != null) {
                if (PaperUtils.isNetworkAvailable(MnPaperReader.instance)) {
                    this.reader.showShareDialog();
                } else {
                    ToastUtil.showToastWithDuration(MnPaperReader.instance,
                            this.reader.getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT);
                }
            }
            return;
        case COMMENTBUTTON:
            this.reader.toolsBar.showPanel(null, action);
            if (this.reader.shareBean != null) {
                if (PaperUtils.isNetworkAvailable(MnPaperReader.instance)) {
                    LoginManager.loginWithCallback(MnPaperReader.instance,
                            this.reader.loginListener);
                } else {
                    ToastUtil.showToastWithDuration(MnPaperReader.instance,
                            this.reader.getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT);
                }
            }
            return;
        case TTSBUTTON:
            // The first-read flag is cleared and committed before anything is shown, so a later
            // tap goes straight to showTtsPanel.
            if (AppPrefs.isTtsFirstRead()) {
                AppPrefs.clearTtsFirstRead();
                AppPrefs.commit();

                // When a plugin file is present, the intro dialog is skipped and the panel opens
                // directly.
                if (PluginUtils.isAnyPluginFilePresent()) {
                    this.reader.showTtsPanel();
                    return;
                }

                this.reader.toolsBar.hidePanel();
                TtsFirstReadDialog content = new TtsFirstReadDialog(this.reader);
                // Both dialog buttons open the TTS panel; only OK also refreshes the toolbar's TTS
                // state.
                ReaderDialog dialog = new ReaderDialog(this.reader, 2);
                dialog.addTitleView(content)
                        .setPositiveButton(
                                R.string.tts_first_read_dialog_ok,
                                new TtsOkClickListener(this, dialog))
                        .setNegativeButton(
                                R.string.tts_first_read_dialog_cancel,
                                new TtsCancelClickListener(this, dialog));
                dialog.setCancelable(true);
                dialog.show();
                return;
            } else {
                this.reader.showTtsPanel();
            }
            return;
        case FONTSIZE:
            this.reader.displayMetrics = new DisplayMetrics();
            this.reader.getWindowManager().getDefaultDisplay().getMetrics(this.reader.displayMetrics);
            // The bar is created once, sized from the screen width and density, and kept on the
            // reader.
            if (this.reader.scrollIndicatorBar == null) {
                this.reader.scrollIndicatorBar = new BookScrollableIndicatorBar(this.reader);
                this.reader.scrollIndicatorBar.setScreenMetrics(this.reader.displayMetrics.widthPixels, this.reader.displayMetrics.density);
                this.reader.scrollIndicatorBar.setPageSwitchListener(this.reader.indicatorListener);
            }

            // Font level and progress are refreshed only when no popup is showing or it shows
            // another action, so a tap while this panel is already open does not reset it.
            if ((this.reader.toolsBar.popupWindow == null ? true : !this.reader.toolsBar.popupWindow
                    .isShowing())
                    || this.reader.toolsBar.getCurrentAction() != action) {
                this.reader.applyFontLevel();
                // Night values up to 30 show progress 0; above 30 the stored value is shown, so 45
                // gives 45.
                if (AppPrefs.getSettingNight() <= 30) {
                    this.reader.scrollIndicatorBar.updateProgress(0);
                } else {
                    AppPrefs.isAutoBright();
                    this.reader.scrollIndicatorBar.updateProgress(AppPrefs.getSettingNight());
                }
            }
            this.reader.toolsBar.showPanel(this.reader.scrollIndicatorBar, action);
            return;
        default:
            break;
        }
    }

    @Override
    public final void onActionToggled(ReaderAction action, boolean isActived) {
    }
}
