/*
 * Key listener for the upgrade activity's dialog. It swallows every key event except the release
 * of Back. That release closes the shared forced dialog, clears the static active flag and
 * finishes the activity.
 */
package com.obletec.bplusc.upgrade;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final UpgradeDialog upgradeDialog;

    BackKeyListener( UpgradeDialog upgradeDialog ) {
        this.upgradeDialog = upgradeDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dlg, int keycode,
            KeyEvent event) {
        // 拦截除返回键抬起以外的所有按键
        boolean shouldStop = false;
        if (keycode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                // 返回键抬起时关闭对话框并退出
                shouldStop = true;
                if ( UpgradeDialog.forcedDialog != null )
                    UpgradeDialog.forcedDialog.dismiss();
                UpgradeDialog.isActive = false;
                upgradeDialog.finish();
            }
        }
        // True consumes the key, so a Back press-down and every other key are swallowed; false on
        // Back release lets the event pass on.
        return !shouldStop;
    }
}
