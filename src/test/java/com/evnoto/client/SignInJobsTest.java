package com.evnoto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.evnoto.client.TestSupport.text;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.layout.WLanRegister;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;
import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.web.BPlusCWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J3 saved sign-in, J4 registration from the login screen and J6 payment number, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

  private static void type(android.app.Activity screen, int id, String value) {
    ((TextView) screen.findViewById(id)).setText(value);
  }

  /** J3: a password login is kept; the next start signs in the same user, not a visitor. */
  @Test
  public void nextStartSignsInTheSavedUser() throws Exception {
    LoginTest.login();
    // a new process: TestSupport forgets the session and the credentials held in memory
    AppStartTest.startApp();
    TestSupport.idleUntil("the saved user's login", 20_000, LoginModel::isSessionValid);
    assertEquals("reader", LoginModel.getMsisdn());
    assertNull(TestSupport.nextStarted(LoginActivity.class));
  }

  /** J3/J6: after each password change, the next start signs the user in with the new password. */
  @Test
  public void nextStartSignsInAfterEachPasswordChange() throws Exception {
    TestSupport.logIn(TestSupport.openLogin(), "reader4", "reader444");
    String old = "reader444";
    for (String changed : new String[] {"reader445", "reader446"}) {
      TestSupport.callPage(TestSupport.readTab(), "startChangePassword", "{}");
      WlanModifyPassword screen = TestSupport.open(WlanModifyPassword.class);
      type(screen, R.id.oldPasswordET, old);
      type(screen, R.id.newPasswordET, changed);
      type(screen, R.id.againPasswordET, changed);
      TestSupport.fingerTap(screen.findViewById(R.id.savePasswordBut));
      TestSupport.idleUntil("the change to " + changed, 20_000, screen::isFinishing);
      AppStartTest.startApp();
      TestSupport.idleUntil("the sign-in with " + changed, 20_000, LoginModel::isSessionValid);
      assertEquals("reader4", LoginModel.getMsisdn());
      old = changed;
    }
  }

  /** J3: a session the portal no longer knows makes the app sign in again and finish the password change. */
  @Test
  public void expiredSessionSignsInAgainAndFinishesTheChange() throws Exception {
    TestSupport.logIn(TestSupport.openLogin(), "reader2", "reader456");
    BPlusCWebView web = TestSupport.readTab();
    TestSupport.callPage(web, "startChangePassword", "{}");
    WlanModifyPassword screen = TestSupport.open(WlanModifyPassword.class);

    String expired = "0123456789abcdef0123456789abcdef";
    ErrorMessages.setTokenId(expired);
    type(screen, R.id.oldPasswordET, "reader456");
    type(screen, R.id.newPasswordET, "reader789");
    type(screen, R.id.againPasswordET, "reader789");
    TestSupport.fingerTap(screen.findViewById(R.id.savePasswordBut));
    TestSupport.idleUntil("the change", 20_000, () -> TestSupport.toastShown(text(R.string.personal_modify_password_success)));
    assertNotEquals(expired, ErrorMessages.getTokenId());
    assertTrue(LoginModel.isSessionValid());
    assertTrue(screen.isFinishing());
    // the "正在注册…" progress dialog is closed with it
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  /** J6: a wrong old password on the store page's change-password page is told as such, not as a failed change. */
  @Test
  public void wrongOldPasswordIsTold() throws Exception {
    WlanModifyPassword screen = TestSupport.storeOpens("startChangePassword", "{}", WlanModifyPassword.class);
    type(screen, R.id.oldPasswordET, "wrongold1");
    type(screen, R.id.newPasswordET, "reader789");
    type(screen, R.id.againPasswordET, "reader789");
    TestSupport.fingerTap(screen.findViewById(R.id.savePasswordBut));
    TestSupport.idleUntil("the refusal", 20_000,
        () -> TestSupport.toastShown(text(R.string.wlan_error_message_7074_wrong_old_password)));
    assertFalse(TestSupport.toastShown(text(R.string.personal_modify_password_failed)));
  }

  /** J6: a password pasted with spaces and symbols loses them in one rewrite of the field, not in one per symbol and pass. */
  @Test
  public void pastedPasswordIsCleanedInOneRewrite() throws Exception {
    WlanModifyPassword screen = TestSupport.storeOpens("startChangePassword", "{}", WlanModifyPassword.class);
    TextView old = screen.findViewById(R.id.oldPasswordET);
    int[] rewrites = TestSupport.rewrites(old);
    type(screen, R.id.oldPasswordET, "r e a d e r - 4 5 6 !");
    assertEquals("reader456", old.getText().toString());
    // the paste, then the cleaned text
    assertEquals(2, rewrites[0]);
  }

  /** J6: an account without a security question gets the set-up page from the store page; once set, the page says so. */
  @Test
  public void securityQuestionIsSetAndThenShownSet() throws Exception {
    TestSupport.logIn(TestSupport.openLogin(), "reader5", "reader555");
    TestSupport.callPage(TestSupport.readTab(), "startSetSecurityQuestion", "{}");
    MySpaceSetSecurityQuestionActivity page = TestSupport.open(MySpaceSetSecurityQuestionActivity.class);
    TestSupport.idleUntil("the portal's answer", 20_000, () -> !ShadowDialog.getLatestDialog().isShowing());
    assertFalse(page.isFinishing());
    type(page, R.id.question, "最爱的书");
    type(page, R.id.answer, "山海画卷");
    TestSupport.fingerTap(page.findViewById(R.id.submit));
    TestSupport.idleUntil("the question set", 20_000, () -> TestSupport.showsText(page.getWindow().getDecorView(), "问题：最爱的书"));
    TestSupport.fingerTap(page.findViewById(R.id.complete));
    assertTrue(page.isFinishing());

    TestSupport.callPage(TestSupport.readTab(), "startSetSecurityQuestion", "{}");
    MySpaceSetSecurityQuestionActivity again = TestSupport.open(MySpaceSetSecurityQuestionActivity.class);
    // an account with a question never sees the set-up fields
    assertFalse(again.findViewById(R.id.submit).isShown());
    TestSupport.idleUntil("the page closing", 20_000, again::isFinishing);
    assertTrue(TestSupport.toastShown(text(R.string.already_set_security_question)));
  }

  /** J4: an account without a password is led to registration, and then logs in with the new password. */
  @Test
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the link's words have their size
  public void accountWithoutPasswordRegistersAndLogsIn() throws Exception {
    LoginActivity login = TestSupport.openLogin();
    TestSupport.submit(login, "13900000009", "anything1");
    // 7073: the refusal offers "立即设置", a link to registration
    TestSupport.idleUntil("the refusal", 20_000, () -> !LoginActivity.loginStarted && ShadowDialog.getLatestDialog() != null);
    TextView message = (TextView) TestSupport.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(R.string.not_set_password));
    Spanned shown = (Spanned) message.getText();
    ClickableSpan link = shown.getSpans(0, shown.length(), ClickableSpan.class)[0];
    assertEquals("立即设置", shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString());
    TestSupport.fingerTapLink(message);

    WLanRegister register = TestSupport.open(WLanRegister.class);
    int logged = TestSupport.portalLog().length();
    type(register, R.id.register_phonenumber, "13900000009");
    type(register, R.id.register_password, "newpass11");
    TestSupport.fingerTap(register.findViewById(R.id.agreement_checkbox));
    TestSupport.fingerTap(register.findViewById(R.id.register_button));
    String code = TestSupport.loggedSince(logged, "SMS verify code for 13900000009: (\\d+)");
    TestSupport.idleUntil("the code page", 20_000, () -> register.findViewById(R.id.finish_register_button) != null);
    type(register, R.id.register_phonenumber, code);
    assertEquals(text(R.string.complete), ((android.widget.Button) register.findViewById(R.id.finish_register_button)).getText().toString());
    TestSupport.fingerTap(register.findViewById(R.id.finish_register_button));
    TestSupport.idleUntil("the registration", 20_000, register::isFinishing);
    assertTrue(TestSupport.toastShown(text(R.string.register_success_info)));

    TestSupport.logIn("13900000009", "newpass11");
  }

  /** J6: binding a payment number takes the SMS code sent to that number; a wrong code gets the server's message; the store page unbinds it. */
  @Test
  public void paymentNumberBindsWithItsCode() throws Exception {
    BPlusCWebView web = TestSupport.storePage();
    TestSupport.callPage(web, "startBindPaymentNumber", "{}");
    BindPaymentNumber screen = TestSupport.open(BindPaymentNumber.class);
    // the contact button offers the phone's contacts
    TestSupport.fingerTap(screen.findViewById(R.id.select_contact));
    assertEquals(com.obletec.bplusc.reader.ui.share.ContactsActivity.class.getName(),
        org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    int logged = TestSupport.portalLog().length();
    type(screen, R.id.payout_number_value, "13900000088");
    TestSupport.fingerTap(screen.findViewById(R.id.get_verification_code));
    String code = TestSupport.loggedSince(logged, "SMS verify code for 13900000088: (\\d+)");

    type(screen, R.id.verification_code_value, "000000");
    TestSupport.fingerTap(screen.findViewById(R.id.bind_now));
    TestSupport.idleUntil("the refusal", 20_000, () -> TestSupport.toastShown(text(R.string.server_response_4006)));
    assertFalse(screen.isFinishing());

    type(screen, R.id.verification_code_value, code);
    // a session the portal no longer knows (7071): the app signs in again and sends the binding again
    ErrorMessages.setTokenId("0123456789abcdef0123456789abcdef");
    TestSupport.fingerTap(screen.findViewById(R.id.bind_now));
    TestSupport.idleUntil("the binding", 20_000, screen::isFinishing);
    assertTrue(TestSupport.toastShown(text(R.string.request_bindPayMsisdn_sucess)));

    // the store page's unbind asks the portal to drop the number
    TestSupport.callPage(web, "startUnbindPaymentNumber", "{}");
    TestSupport.idleUntil("the unbinding", 20_000, () -> TestSupport.toastShown(text(R.string.unbind_success)));
  }
}
