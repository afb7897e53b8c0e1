package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;

/**
 * Opens the security question screen. The management screen is not finished and stays beneath it.
 */
final class SetSecurityQuestionClickListener
  implements View.OnClickListener
{
  final UserInfoManagement management;

  SetSecurityQuestionClickListener(UserInfoManagement paramUserInfoManagement)
  {
    this.management = paramUserInfoManagement;
  }

  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.management, MySpaceSetSecurityQuestionActivity.class);
    this.management.startActivity(localIntent);
  }
}
