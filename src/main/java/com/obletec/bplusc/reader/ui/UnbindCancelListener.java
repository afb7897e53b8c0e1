/*
 * Cancel button of the unbind-phone dialog. It dismisses the dialog and stores true through
 * AppPrefs.setBindNumber, committed at once; the management activity itself is left unchanged.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;

final class UnbindCancelListener
  implements View.OnClickListener
{
  final UserInfoManagement management;
  final ReaderDialog dialog;

  UnbindCancelListener(UserInfoManagement management, ReaderDialog dialog)
  {
    this.management = management;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
    AppPrefs.setBindNumber(true);
    AppPrefs.commit();
  }
}
