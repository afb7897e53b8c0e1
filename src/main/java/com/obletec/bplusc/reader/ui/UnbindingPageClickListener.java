/*
 * Sends a user without a valid session to LoginActivity. Otherwise it opens CommonWebPage on the
 * fixed unbinding page, with the bookstore title icon and the isFromMyspace flag set.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.web.CommonWebPage;

final class UnbindingPageClickListener
  implements View.OnClickListener
{
  final UserInfoManagement management;

  UnbindingPageClickListener(UserInfoManagement management)
  {
    this.management = management;
  }

  public final void onClick(View view)
  {
    // The login screen is opened instead of the page, and this click is not repeated after login.
    if (!LoginModel.isSessionValid())
    {
      Intent loginIntent = new Intent(this.management, LoginActivity.class);
      this.management.startActivity(loginIntent);
      return;
    }
    Intent intent = new Intent(this.management, CommonWebPage.class);
    intent.putExtra("URL", "http://wap.bookportal.example/hbc/p/unbindingpage.jsp?vt=3");
    intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
    intent.putExtra("isFromMyspace", true);
    this.management.startActivity(intent);
  }
}
