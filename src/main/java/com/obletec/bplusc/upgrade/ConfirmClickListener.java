/*
 * Confirm handler for the forced upgrade. With no network it only shows the network error toast
 * and leaves every dialog open. Otherwise it starts the download through UpgradeDialog, then
 * closes the dispatcher's loading view and the static forced dialog.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.IntentDispatcher;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ConfirmClickListener implements View.OnClickListener {
    final UpgradeDialog upgradeDialog;

    ConfirmClickListener( UpgradeDialog upgradeDialog ) {
        this.upgradeDialog = upgradeDialog;
    }

    @Override
    public final void onClick( View view )
    {
        // 确认按钮的回调函数 去检测更新（强制更新的）
        if ( !NetworkManager.getInstance().isNetworkAvailable() )
        {
            ToastUtil.showToastResource( upgradeDialog, R.string.network_error_hint, Toast.LENGTH_LONG );
        }
        else
        {
            // On this path the activity is not finished and isActive stays set; only the two
            // dialogs below are closed.
            UpgradeDialog.startDownload(upgradeDialog);

            // 取消loading 对话框
            if ( IntentDispatcher.getInstance() != null )
            {
                IntentDispatcher.getInstance().dismissLoading();
            }

            //关闭弹出的对话框
            if ( UpgradeDialog.forcedDialog != null )
            {
                UpgradeDialog.forcedDialog.dismiss();
            }

        }
    }
}
