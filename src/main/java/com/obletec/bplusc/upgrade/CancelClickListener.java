/*
 * Cancel button handler: dismisses the static forced dialog when one exists, clears
 * UpgradeDialog.isActive and finishes the activity without setting any result.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final UpgradeDialog upgradeDialog;

    CancelClickListener( UpgradeDialog upgradeDialog ) {
        this.upgradeDialog = upgradeDialog;
    }

    @Override
    public final void onClick( View view )
    {
        // 取消按钮的回调方法，关闭强制升级对话框并退出当前界面
        if ( UpgradeDialog.forcedDialog != null )
            UpgradeDialog.forcedDialog.dismiss();

        UpgradeDialog.isActive = false;
        upgradeDialog.finish();
    }
}
