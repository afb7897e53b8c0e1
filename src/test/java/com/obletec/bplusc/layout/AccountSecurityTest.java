package com.obletec.bplusc.layout;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.LoginTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.login.LoginModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6: change the password from the account-security menu; the portal takes the new one at the next login. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

  private static ModifyPasswordByAccountNameActivity openChangePassword() {
    SettingAccountSecurity menu = Robolectric.buildActivity(SettingAccountSecurity.class,
        new Intent(TestSupport.application(), SettingAccountSecurity.class)).setup().get();
    assertTrue(menu.findViewById(R.id.change_password).performClick());
    Intent change = TestSupport.nextStarted(ModifyPasswordByAccountNameActivity.class);
    assertNotNull(change);
    return Robolectric.buildActivity(ModifyPasswordByAccountNameActivity.class, change).setup().get();
  }

  private static void submit(ModifyPasswordByAccountNameActivity screen, String old, String neu, String confirm) {
    ((EditText) screen.findViewById(R.id.old_password_edit)).setText(old);
    ((EditText) screen.findViewById(R.id.new_password_edit)).setText(neu);
    ((EditText) screen.findViewById(R.id.confirm_password_edit)).setText(confirm);
    screen.findViewById(R.id.change_password_submit).performClick();
  }

  private static String text(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  @Test
  public void changedPasswordIsTheOneThatLogsIn() throws Exception {
    LoginActivity login = LoginTest.openLogin();
    LoginTest.submit(login, "demo", "demo2015");
    TestSupport.idleUntil("login", 20_000, () -> LoginModel.isSessionValid() && login.isFinishing());

    ModifyPasswordByAccountNameActivity screen = openChangePassword();
    // checked on the screen, before any request: confirmation differs
    submit(screen, "demo2015", "newpass88", "newpass89");
    assertTrue(TestSupport.toastShown(text(R.string.modified_password_confirm_error)));
    // refused by the portal: wrong old password (4016)
    submit(screen, "wrongold1", "newpass88", "newpass88");
    TestSupport.idleUntil("the refusal", 20_000, () -> TestSupport.toastShown(text(R.string.modified_password_error_4016)));
    // a session the portal no longer knows (7071): the app signs in again and sends the change again
    com.obletec.bplusc.util.ErrorMessages.setTokenId("0123456789abcdef0123456789abcdef");
    submit(screen, "demo2015", "newpass88", "newpass88");
    TestSupport.idleUntil("the change", 20_000, () -> TestSupport.toastShown(text(R.string.modified_password_succeed)));

    // a new session logs in with the new password
    TestSupport.startPortal();
    LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
        new Intent(TestSupport.application(), LoginActivity.class)).setup().get();
    LoginTest.submit(again, "demo", "newpass88");
    TestSupport.idleUntil("login with the new password", 20_000, () -> LoginModel.isSessionValid() && again.isFinishing());
  }
}
