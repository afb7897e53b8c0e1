/*
 * Opens the WlanModifyPassword screen from the UserInfoManagement activity when clicked. No extras
 * are passed and no result is awaited.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;

final class ModifyWlanPasswordClickListener
  implements View.OnClickListener
{
  final UserInfoManagement management;

  ModifyWlanPasswordClickListener(UserInfoManagement management)
  {
    this.management = management;
  }

  public final void onClick(View view)
  {
    Intent intent = new Intent(this.management, WlanModifyPassword.class);
    this.management.startActivity(intent);
  }
}
