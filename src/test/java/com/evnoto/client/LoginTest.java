/*
 * Drives the login screen under Robolectric with an account and password, and checks what each
 * outcome leaves behind. A success sets the logged-in flag, stores a new token and records the
 * last login type. A refusal keeps the earlier token, leaves the screen open and shows a dialog.
 * The static login() is how the other test classes reach a signed-in state before their own steps.
 */
package com.evnoto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.ErrorMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J3: account and password login against the stand-in portal, from the login screen the app opens at start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

  /** Signs in as the data file's account "reader" and returns when the token is stored. */
  public static void login() throws Exception {
    TestSupport.logIn(TestSupport.openLogin(), "reader", "reader123");
  }

  @Test
  public void rightPasswordLogsInAndStoresToken() throws Exception {
    login();
    assertTrue(LoginModel.isLoggedIn());
    assertNotNull(ErrorMessages.getTokenId());
    // Checking the length as well as non-null shows that a full token was stored, not just some
    // value.
    assertEquals(32, ErrorMessages.getTokenId().length());
    assertEquals(3, AppPrefs.getLastLoginType());
  }

  @Test
  public void wrongPasswordIsRefusedAndReported() throws Exception {
    LoginActivity activity = TestSupport.openLogin();
    // The token held before submitting is kept so the test can show the refusal did not replace
    // it.
    String visitorToken = ErrorMessages.getTokenId();
    TestSupport.submit(activity, "reader", "wrong-password");
    // the failure (2010) comes back to the screen, which reports it and asks for the password again
    TestSupport.idleUntil("the refusal to be handled", 20_000, () -> !LoginActivity.loginStarted);
    assertFalse(LoginModel.isLoggedIn());
    assertFalse(LoginModel.isSessionValid());
    assertEquals(visitorToken, ErrorMessages.getTokenId());
    // After a refusal the screen must stay open, because the user is asked for the password again.
    assertFalse(activity.isFinishing());
    // the refusal dialog of LoginDialogs.showLoginFailedDialog
    assertNotNull(ShadowDialog.getLatestDialog());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }
}
