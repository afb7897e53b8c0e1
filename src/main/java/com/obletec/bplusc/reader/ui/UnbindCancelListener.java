package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;

final class UnbindCancelListener
  implements View.OnClickListener
{
  final UserInfoManagement management;
  final ReaderDialog dialog;

  UnbindCancelListener(UserInfoManagement paramUserInfoManagement, ReaderDialog paramReaderDialog)
  {
    this.management = paramUserInfoManagement;
    this.dialog = paramReaderDialog;
  }

  public final void onClick(View paramView)
  {
    // Cancelling still stores the bind-number flag as true and commits it at once.
    this.dialog.dismiss();
    AppPrefs.setBindNumber(true);
    AppPrefs.commit();
  }
}
