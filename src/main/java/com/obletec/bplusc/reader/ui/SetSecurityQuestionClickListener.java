/*
 * Opens MySpaceSetSecurityQuestionActivity from the UserInfoManagement activity on click. No
 * extras are passed and no result is expected back.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;

final class SetSecurityQuestionClickListener
  implements View.OnClickListener
{
  final UserInfoManagement management;

  SetSecurityQuestionClickListener(UserInfoManagement management)
  {
    this.management = management;
  }

  public final void onClick(View view)
  {
    Intent intent = new Intent(this.management, MySpaceSetSecurityQuestionActivity.class);
    this.management.startActivity(intent);
  }
}
