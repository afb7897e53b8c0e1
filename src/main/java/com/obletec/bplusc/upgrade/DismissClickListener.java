/*
 * Remind-later handler for the update popup: records RESULT_CANCEL as the activity result,
 * dismisses the popup, clears the static active flag and finishes the activity.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.UpgradeReaderDialog;

final class DismissClickListener implements View.OnClickListener {
    final UpgradeDialog upgradeDialog;
    final UpgradeReaderDialog popupDialog;

    DismissClickListener( UpgradeDialog upgradeDialog, UpgradeReaderDialog popupDialog ) {
        this.upgradeDialog = upgradeDialog;
        this.popupDialog = popupDialog;
    }

    @Override
    public final void onClick( View view )
    {

        // 稍候提醒按钮的回调方法（检测更新的），直接退出当前界面
        upgradeDialog.setResult( UpgradeDialog.RESULT_CANCEL );
        // The result was set above, before finish(), which the caller needs in order to receive
        // it.
        popupDialog.dismiss();
        UpgradeDialog.isActive = false;
        upgradeDialog.finish();
    }
}
