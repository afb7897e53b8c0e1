/*
 * OK button handler for the MIUI hint dialog: clears the first-setting flag, commits the
 * preferences, opens this app's system details screen through MiuiHelper and then dismisses the
 * dialog.
 */
package com.obletec.bplusc.util;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ui.ReaderDialog;

final class MiuiDialogClickListener implements View.OnClickListener {

    final MiuiHelper outer;
	final Context context;
	final ReaderDialog dialog;

	MiuiDialogClickListener( MiuiHelper miui, Context context, ReaderDialog dialog ) {
		this.outer = miui;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick( View view )
    {
        AppPrefs.clearFirstSettingMiui();
        AppPrefs.commit();
        MiuiHelper.openAppSettings(context, context
                .getPackageName());
        dialog.dismiss();
    }
    
}
