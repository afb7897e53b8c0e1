/*
 * Handles the confirm button of PluginDownloadDialog. After dismissing the dialog it stops with a
 * toast when the SD card is not mounted or the network is down. It then reads the plugin's state.
 * A plugin in CAN_INSTALL is installed by broadcasting its localPath. Any state other than CAN_USE
 * and USING leads to a PluginListPresenter request whose reply goes to PluginDownloadHandler.
 * CAN_USE and USING lead to no further action.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.PluginState;
import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class PluginInstallClickListener implements View.OnClickListener {
    final PluginDownloadDialog owner;
    final ReaderDialog dialog;

    PluginInstallClickListener(PluginDownloadDialog owner, ReaderDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Holds an Intent in the install branch and a PluginListPresenter in the request branch.
        Object downloadPresenter;

        this.dialog.dismiss();
        if (owner.callback != null) {
            ResultCallback callback = owner.callback;
        }

        if (!StorageUtil.isSdcardMounted()) {
            ToastUtil.showToast(owner.activity, owner.activity.getString(R.string.plug_in_no_sdcard_alert));
            return;
        }

        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToast(owner.activity, owner.activity.getString(R.string.network_error_hint));
            return;
        }

        // pluginInfo is stored on the owner because PluginDownloadHandler reads its pluginId,
        // nameResId and type when the reply arrives.
        owner.pluginInfo = PluginUtils.createPluginInfo(owner.activity, owner.pluginId);

        if (owner.pluginInfo.state == PluginState.CAN_INSTALL) {

            PluginType pluginType = owner.pluginInfo.type;

            switch (pluginType) {

                case APK:

                    // APK plugins get a broadcast carrying APK_PATH. ZIP and FONT plugins get an
                    // unzip broadcast carrying the zip path, the target directory and the plugin
                    // id.
                    downloadPresenter = new Intent("PLUGIN_INSTALL_ACTIONcom.evnoto.client");
                    ((Intent) downloadPresenter).putExtra("APK_PATH", owner.pluginInfo.localPath);
                    owner.activity.sendBroadcast((Intent) downloadPresenter);
                    break;
                case ZIP:
                case FONT:

                    downloadPresenter = new Intent("PLUGIN_UNZIP_ACTIONcom.evnoto.client");
                    ((Intent) downloadPresenter).putExtra("ZIP_PATH", owner.pluginInfo.localPath);
                    ((Intent) downloadPresenter).putExtra("UNZIP_PATH", "/data/data/com.evnoto.client/Plugins/");
                    ((Intent) downloadPresenter).putExtra("PLUGIN_ID_TAG", owner.pluginInfo.pluginId);
                    owner.activity.sendBroadcast((Intent) downloadPresenter);
                    break;
                default:
                    break;
            }

        } else if (owner.pluginInfo.state != PluginState.CAN_USE && owner.pluginInfo.state != PluginState.USING) {

            // fileSuffix and installHandler are set before the request because
            // PluginDownloadHandler passes installHandler to DownloadPresenter when it builds the
            // download. FONT gets FontManagement.handler; APK and ZIP get PluginInfo.handler.
            PluginType pluginType = owner.pluginInfo.type;
            switch (pluginType) {
                case APK:
                    owner.fileSuffix = "apk";
                    owner.installHandler = PluginInfo.handler;
                    break;
                case ZIP:
                    owner.fileSuffix = "zip";
                    owner.installHandler = PluginInfo.handler;
                    break;
                case FONT:
                    owner.fileSuffix = "zip";
                    owner.installHandler = FontManagement.handler;
                    break;
                default:
                    break;
            }

            // The reply lands on resultHandler, the dialog's PluginDownloadHandler, which checks
            // free space and starts the download.
            downloadPresenter = new PluginListPresenter(owner.resultHandler,
                    owner.pluginId, owner.pluginInfo.type);
            ((PluginListPresenter) downloadPresenter).sendRequest();
        }

    }
}
