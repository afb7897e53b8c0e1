package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.evnoto.client.R;

final class UnbindConfirmListener
  implements View.OnClickListener
{
  final UserInfoManagement management;
  final ReaderDialog dialog;

  UnbindConfirmListener(UserInfoManagement management, ReaderDialog dialog)
  {
    this.management = management;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    UserInfoManagement.resetPhoneBound(this.management);
    UserInfoManagement.sendBindBroadcast(this.management);
    this.management.bindPhoneTxt.setText(R.string.bind_phone_title);
    this.dialog.dismiss();
    // This runs after the two access calls, so the stored flag is whatever isPhoneBound holds once
    // they finish.
    AppPrefs.setBindNumber(this.management.isPhoneBound);
    AppPrefs.setBindState(true);
    // A single commit writes both flags together.
    AppPrefs.commit();
  }
}
