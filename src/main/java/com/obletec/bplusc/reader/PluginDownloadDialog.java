/*
 * Builds a confirm-or-cancel dialog offering a plugin download and holds the state that its
 * listeners and handler share. Confirming runs PluginInstallClickListener, which fills pluginInfo,
 * fileSuffix and installHandler. It then either broadcasts an install or unzip, or requests plugin
 * data whose reply reaches PluginDownloadHandler through resultHandler. Cancelling runs
 * ReaderExitClickListener. PluginDownloadHandler checks hasEnoughSpace before a download starts.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * Confirmation dialog for downloading a plugin. It reads "plugid" and an optional ResultCallback
 * under "callback" from the bundle returned by getArguments().
 */
public final class PluginDownloadDialog extends DialogFragment {
    String pluginId;
    Activity activity;
    /**
     * Created with the fragment, so it is ready when PluginInstallClickListener passes it to
     * PluginListPresenter.
     */
    Handler resultHandler = new PluginDownloadHandler(this);
    ResultCallback callback;
    /**
     * Set by PluginInstallClickListener and PluginDownloadHandler according to the plugin type.
     */
    Handler installHandler;
    String fileSuffix;
    PluginInfoData pluginInfo;

    // Requires 5 MB free on phone storage, 20 MB otherwise; shows a toast when short.
    static boolean hasEnoughSpace(PluginDownloadDialog dialog) {
        long required = StorageUtil.isPhoneStorage() ? 5242880L : 20971520L;
        boolean enough;
        if (StorageUtil.getFreeSpace() < required) {
            ToastUtil.showToast(dialog.activity, dialog.activity.getString(R.string.download_notenough_space));
            enough = false;
        } else {
            enough = true;
        }
        return enough;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // "plugid" must be present, because the equals checks below throw on null.
        this.pluginId = this.getArguments().getString("plugid");
        // A missing "callback" key leaves null, and both listeners check for null before using it.
        this.callback = (ResultCallback) this.getArguments().get("callback");
        this.activity = this.getActivity();
        ReaderDialog mDialog = new ReaderDialog(this.activity, 2);
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.bookstore_dialog, null);
        LinearLayout line_layout = (LinearLayout) dialogView.findViewById(R.id.line_layout);
        line_layout.setVisibility(View.VISIBLE);
        ((TextView) dialogView.findViewById(R.id.TitleText)).setText(R.string.book_reader_exit_remind);
        TextView messageTV = (TextView) dialogView.findViewById(R.id.DialogText);
        messageTV.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
        messageTV.setGravity(Gravity.CENTER_VERTICAL);
        ((RelativeLayout) dialogView.findViewById(R.id.DialogLinearLayout_checkbox)).setVisibility(View.GONE);
        // Only the three ids below set a message text; any other id leaves the message as
        // inflated.
        if (pluginId.equals("0203")) {
            messageTV.setText(R.string.plug_in_pdf_download_confirm);
        } else if (pluginId.equals("0204")) {
            messageTV.setText(R.string.plug_in_office_download_confirm);
        } else if (pluginId.equals("0202")) {
            messageTV.setText(R.string.plug_in_video_download_confirm);
        }

        mDialog.addContentView(dialogView);
        mDialog.setPositiveButton(R.string.confirm_button, new PluginInstallClickListener(this, mDialog));
        mDialog.setNegativeButton(R.string.plug_in_manage_status_cancel, new ReaderExitClickListener(this, mDialog));
        mDialog.show();
        return mDialog;
    }


}
