package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.share.BindWeiBo;

/**
 * Opens BindWeiBo on top of the management screen, which is not finished.
 */
final class BindWeiBoClickListener
  implements View.OnClickListener
{
  final UserInfoManagement management;

  BindWeiBoClickListener(UserInfoManagement paramUserInfoManagement)
  {
    this.management = paramUserInfoManagement;
  }

  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.management, BindWeiBo.class);
    this.management.startActivity(localIntent);
  }
}
