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

  UnbindingPageClickListener(UserInfoManagement paramUserInfoManagement)
  {
    this.management = paramUserInfoManagement;
  }

  public final void onClick(View paramView)
  {
    // Without a valid session the unbinding page is not opened. The user goes to login and must
    // tap again afterwards.
    if (!LoginModel.isSessionValid())
    {
      Intent localIntent2 = new Intent(this.management, LoginActivity.class);
      this.management.startActivity(localIntent2);
      return;
    }
    Intent localIntent1 = new Intent(this.management, CommonWebPage.class);
    localIntent1.putExtra("URL", "http://wap.bookportal.example/hbc/p/unbindingpage.jsp?vt=3");
    localIntent1.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
    // Marks the web page as opened from the personal space.
    localIntent1.putExtra("isFromMyspace", true);
    this.management.startActivity(localIntent1);
  }
}
