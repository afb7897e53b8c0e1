/*
 * Do-not-remind-again handler: persists the not-prompt preference, then sets RESULT_LATER,
 * dismisses the popup, clears the static active flag and finishes the activity.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ui.UpgradeReaderDialog;

final class ExitClickListener implements View.OnClickListener {
    final UpgradeDialog upgradeDialog;
    final UpgradeReaderDialog popupDialog;

    ExitClickListener( UpgradeDialog upgradeDialog, UpgradeReaderDialog popupDialog ) {
        this.upgradeDialog = upgradeDialog;
        this.popupDialog = popupDialog;
    }

    @Override
    public final void onClick( View view )
    {

        // 确认不再提示
        AppPrefs.setNotPrompt( true );
        AppPrefs.commit();

        // 不再提醒按钮的回调方法
        upgradeDialog.setResult( UpgradeDialog.RESULT_LATER );
        popupDialog.dismiss();
        UpgradeDialog.isActive = false;

        // RESULT_LATER was set before this call, so it reaches the calling activity.
        upgradeDialog.finish();
    }
}
