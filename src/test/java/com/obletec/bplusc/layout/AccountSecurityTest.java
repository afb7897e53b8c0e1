/*
 * Logs in with the experience-account button and opens the account-security menu from settings.
 * The first test submits three password changes. One is refused on the screen because the two new
 * passwords differ. One is refused by the portal for a wrong old password. The last succeeds after
 * the app re-signs in on an unknown session token. A fresh portal then accepts the new password at
 * login. The second test checks the bind-phone screen's number field: no clear button shows once
 * focus moves away, and a tap near its right end leaves the text unchanged.
 */
package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.evnoto.client.TestSupport.text;

import android.view.View;
import android.widget.EditText;

import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.settings.SettingCustomer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: change the password from the account-security menu of an experience account; the portal takes the new one at the next login. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

  /** 体验账号登录 on the login screen, then 系统设置's 账号安全 and its 修改密码 row, each tapped with a finger. */
  private static ModifyPasswordByAccountNameActivity openChangePassword() throws Exception {
    // The phone row is tapped first, and its BindPhoneActivity start is checked and taken, so the
    // open below finds the password screen.
    SettingAccountSecurity menu = openAccountSecurity();
    TestSupport.fingerTap(menu.findViewById(R.id.phone_num));
    assertNotNull(TestSupport.nextStarted(BindPhoneActivity.class));
    TestSupport.fingerTap(menu.findViewById(R.id.change_password));
    ModifyPasswordByAccountNameActivity screen = TestSupport.open(ModifyPasswordByAccountNameActivity.class);
    // each field says which password it takes
    View page = screen.getWindow().getDecorView();
    // Both labels must show, so the old and confirm fields are laid out on the page.
    assertTrue(TestSupport.showsText(page, "原密码") && TestSupport.showsText(page, "确认新密码"));
    return screen;
  }

  /** 体验账号登录 on the login screen, then 系统设置's 账号安全, each tapped with a finger. */
  private static SettingAccountSecurity openAccountSecurity() throws Exception {
    LoginActivity login = TestSupport.openLogin();
    TestSupport.fingerTap(TestSupport.button(login.getWindow().getDecorView(), "体验账号登录"));
    // Login is complete only when the session is valid and the login screen has finished.
    TestSupport.idleUntil("login", 20_000, () -> LoginModel.isSessionValid() && login.isFinishing());
    // Settings are opened from the running main activity that the login returned to.
    SettingCustomer settings = TestSupport.openSettings(LocalMainActivity.getInstance());
    TestSupport.fingerTap(settings.findViewById(R.id.account_security));
    SettingAccountSecurity menu = TestSupport.open(SettingAccountSecurity.class);
    // The menu must show the account's phone number, 13900000002.
    assertTrue(TestSupport.showsText(menu.getWindow().getDecorView(), "13900000002"));
    return menu;
  }

  /**
   * Fills the old, new and confirm fields in that order and then taps submit; each call overwrites
   * what the last one typed.
   */
  private static void submit(ModifyPasswordByAccountNameActivity screen, String old, String neu, String confirm) {
    ((EditText) screen.findViewById(R.id.old_password_edit)).setText(old);
    ((EditText) screen.findViewById(R.id.new_password_edit)).setText(neu);
    ((EditText) screen.findViewById(R.id.confirm_password_edit)).setText(confirm);
    TestSupport.fingerTap(screen.findViewById(R.id.change_password_submit));
  }

  @Test
  public void changedPasswordIsTheOneThatLogsIn() throws Exception {
    ModifyPasswordByAccountNameActivity screen = openChangePassword();
    // checked on the screen, before any request: confirmation differs
    submit(screen, "demo2015", "newpass88", "newpass89");
    // The toast is checked with no idle, so the mismatch is caught before any request goes out.
    assertTrue(TestSupport.toastShown(text(R.string.modified_password_confirm_error)));
    // refused by the portal: wrong old password (4016)
    submit(screen, "wrongold1", "newpass88", "newpass88");
    TestSupport.idleUntil("the refusal", 20_000, () -> TestSupport.toastShown(text(R.string.modified_password_error_4016)));
    // a session the portal no longer knows (7071): the app signs in again and sends the change again
    com.obletec.bplusc.util.ErrorMessages.setTokenId("0123456789abcdef0123456789abcdef");
    // The correct old password is sent again; after the app re-signs in, this change must go
    // through.
    submit(screen, "demo2015", "newpass88", "newpass88");
    TestSupport.idleUntil("the change", 20_000, () -> TestSupport.toastShown(text(R.string.modified_password_succeed)));

    // a new session logs in with the new password
    TestSupport.startPortal();
    // Only the new password is used, so success here shows the portal took the change.
    TestSupport.logIn("demo", "newpass88");
  }

  /** The phone row opens the bind screen; with the code field focused the number shows no "x", and a tap on its right end keeps the number. */
  @Test
  public void numberWithoutClearButtonStaysOnTap() throws Exception {
    // The phone row on the account-security menu opens the bind screen.
    TestSupport.fingerTap(openAccountSecurity().findViewById(R.id.phone_num));
    BindPhoneActivity bind = TestSupport.open(BindPhoneActivity.class);
    EditText number = bind.findViewById(R.id.bind_phone_number_edittext);
    // The number field is tapped first so it has focus while its text is set.
    TestSupport.fingerTap(number);
    number.setText("13900000003");
    // Tapping the code field moves focus away from the number field.
    TestSupport.fingerTap(bind.findViewById(R.id.bind_phone_code_edittext));
    // Index 2 of getCompoundDrawables is the right-hand drawable, where a clear button would show.
    assertNull(number.getCompoundDrawables()[2]);
    // The tap lands 10 px in from the field's right end at half its height, where a clear button
    // would be.
    TestSupport.fingerTapAt(number, number.getWidth() - 10, number.getHeight() / 2f);
    assertEquals("13900000003", number.getText().toString());
  }
}
