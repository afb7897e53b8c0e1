/*
 * Shows a themed, centred loading dialog with a progress bar and a welcome text, hosted in a
 * support DialogFragment. onCreateDialog sizes the content for small or larger screens. It then
 * starts a Handler whose callback, LoadingHandlerCallback, receives message 0 at once.
 * cancelLoading removes pending message-0 posts and dismisses the dialog. callback, progressBar,
 * progressValue, cancellable and timeoutHandler are package-visible, and BackKeyListener and
 * LoadingHandlerCallback are each given this fragment.
 */
package com.obletec.bplusc.login;

import android.app.Dialog;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

public final class LoadingDialog extends android.support.v4.app.DialogFragment {
    Handler callback;
    ProgressBar progressBar = null;
    boolean cancellable = false;
    int progressValue = 0;
    private ImageView loadingImage;
    private TextView loadingText;
    TextView welcomeText;
    Handler timeoutHandler = null;

    /**
     * The framework re-creates a fragment through this no-argument constructor, so a re-created
     * dialog has no callback.
     */
    public LoadingDialog() {
    }

    public LoadingDialog(Handler callback) {
        this.callback = callback;
    }

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        Dialog loadingDialog = new Dialog(getActivity(), R.style.Dialog);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressValue = 0;

        // The back key may cancel the dialog, while touches outside it are ignored by the setting
        // below; key events also go to BackKeyListener.
        loadingDialog.setCancelable(true);
        
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.loading_alertdialog, null);
        loadingDialog.setContentView(v);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);

        final ProgressBar progressBarLocal = (ProgressBar) v.findViewById(R.id.progress);
        // The bar runs from 0 to 55, and progressValue is reset to 0 each time a dialog is built.
        progressBarLocal.setMax(55);
        progressBarLocal.setProgress(0);
        progressBar = progressBarLocal;

        loadingDialog.setCanceledOnTouchOutside(false);

        LinearLayout wlanLoadingLayout = null;
        LinearLayout loaddingLayout = null;

        loaddingLayout = (LinearLayout) v.findViewById(R.id.loading_layout);
        wlanLoadingLayout = (LinearLayout) v.findViewById(R.id.wlan_loading_layout);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screens no taller than 960 and no wider than 640 pixels get the small width plus side
        // margins on the inner layout. A 540x960 screen takes this branch, while a 720x1280 one
        // takes the other.
        if (dm.heightPixels <= 960 && dm.widthPixels <= 640) {
            int width = getResources().getDimensionPixelSize(R.dimen.wlan_login_dialog_small_width);
            int height = getResources().getDimensionPixelSize(R.dimen.wlan_loading_dialog_height);
            loaddingLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            // Both margins are set on the same params object, which is read back twice from the
            // view.
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) wlanLoadingLayout.getLayoutParams();
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.alertdailog_text_padding_x);
            lp = (android.widget.LinearLayout.LayoutParams) wlanLoadingLayout.getLayoutParams();
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.alertdailog_text_padding_x);
        } else {
            int width = getResources().getDimensionPixelSize(R.dimen.wlan_login_dialog_width);
            int height = getResources().getDimensionPixelSize(R.dimen.wlan_loading_dialog_height);
            loaddingLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }

        loadingImage = (ImageView) v.findViewById(R.id.wlan_loading_imageview);
        loadingText = (TextView) v.findViewById(R.id.wlan_loading_textview);
        welcomeText = (TextView) v.findViewById(R.id.welcome_text);
        loadingImage.setImageDrawable(ThemeResources.getDrawable(R.drawable.cmcc_mainmenu_mobilereader));
        loadingText.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
        welcomeText.setTextColor(ThemeResources.getThemeColor(R.color.cmalertdialog_cancelbtn_text_color));
        progressBarLocal.setProgressDrawable(ThemeResources.getDrawable(R.drawable.progress_horizontal));

        loadingDialog.setOnKeyListener(new BackKeyListener(this));
        // The first message is sent immediately, so the callback starts as soon as the dialog is
        // created.
        timeoutHandler = new Handler(new LoadingHandlerCallback(this));
        timeoutHandler.sendEmptyMessage(0);
        return loadingDialog;
    }

    public final void setCancellable(boolean cancellableLocal) {
        cancellable = cancellableLocal;
    }

    /**
     * Stops the progress updates and dismisses the dialog.
     */
    public final void cancelLoading() {
        // The callback is dropped and the state reset before pending message-0 posts are removed,
        // so none of them is delivered after the dialog is dismissed.
        callback = null;
        progressValue = 0;
        cancellable = true;
        if (timeoutHandler != null)
            timeoutHandler.removeMessages(0);
        dismiss();
    }
}
