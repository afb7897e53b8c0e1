/*
 * Opens the BindWeiBo screen when a view is clicked. The screen is started from the
 * UserInfoManagement activity held in the field.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.share.BindWeiBo;

final class BindWeiBoClickListener
  implements View.OnClickListener
{
  final UserInfoManagement management;

  BindWeiBoClickListener(UserInfoManagement management)
  {
    this.management = management;
  }

  public final void onClick(View view)
  {
    Intent intent = new Intent(this.management, BindWeiBo.class);
    this.management.startActivity(intent);
  }
}
