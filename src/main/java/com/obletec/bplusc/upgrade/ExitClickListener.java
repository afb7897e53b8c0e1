package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ui.ReaderDialog2;

final class ExitClickListener implements View.OnClickListener {
    final UpgradeDialog upgradeDialog;
    final ReaderDialog2 popupDialog;

    ExitClickListener( UpgradeDialog upgradeDialog, ReaderDialog2 popupDialog ) {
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

        upgradeDialog.finish();
    }
}
