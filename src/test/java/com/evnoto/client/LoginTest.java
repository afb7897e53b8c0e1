package com.evnoto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J3: account and password login against the stand-in portal, from the login screen the app opens at start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

  /** Starts the app and opens the login screen that the welcome page asks for. */
  public static LoginActivity openLogin() throws Exception {
    AppStartTest.startApp();
    Intent login = TestSupport.nextStarted(LoginActivity.class);
    assertNotNull(login);
    return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
  }

  /** Types account and password into the login screen's fields and presses its login button. */
  public static void submit(LoginActivity activity, String account, String password) {
    List<View> views = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), views);
    List<EditText> shown = new ArrayList<>();
    Button loginButton = null;
    for (View v : views) {
      if (v instanceof EditText && v.getVisibility() == View.VISIBLE) {
        shown.add((EditText) v);
      } else if (v instanceof Button && "登录".contentEquals(((Button) v).getText())) {
        loginButton = (Button) v;
      }
    }
    // the visible fields in order: enterprise code, account, password
    assertEquals(3, shown.size());
    shown.get(1).setText(account);
    shown.get(2).setText(password);
    assertNotNull(loginButton);
    assertTrue(loginButton.isEnabled());
    TestSupport.fingerTap(loginButton);
  }

  /** Signs in as the data file's account "reader" and returns when the token is stored. */
  public static void login() throws Exception {
    LoginActivity activity = openLogin();
    submit(activity, "reader", "reader123");
    TestSupport.idleUntil("login to finish", 20_000, () -> LoginModel.isLoggedIn() && activity.isFinishing());
  }

  @Test
  public void rightPasswordLogsInAndStoresToken() throws Exception {
    LoginActivity activity = openLogin();
    submit(activity, "reader", "reader123");
    TestSupport.idleUntil("login to finish", 20_000, () -> activity.isFinishing());
    assertTrue(LoginModel.isLoggedIn());
    assertNotNull(ErrorMessages.getTokenId());
    assertEquals(32, ErrorMessages.getTokenId().length());
    assertEquals(3, AppPrefs.getLastLoginType());
  }

  @Test
  public void wrongPasswordIsRefusedAndReported() throws Exception {
    LoginActivity activity = openLogin();
    String visitorToken = ErrorMessages.getTokenId();
    submit(activity, "reader", "wrong-password");
    // the failure (2010) comes back to the screen, which reports it and asks for the password again
    TestSupport.idleUntil("the refusal to be handled", 20_000, () -> !LoginActivity.loginStarted);
    assertFalse(LoginModel.isLoggedIn());
    assertFalse(LoginModel.isSessionValid());
    assertEquals(visitorToken, ErrorMessages.getTokenId());
    assertFalse(activity.isFinishing());
    // the refusal dialog of LoginDialogs.showLoginFailedDialog
    assertNotNull(ShadowDialog.getLatestDialog());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  private static void collect(View v, List<View> out) {
    out.add(v);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        collect(g.getChildAt(i), out);
      }
    }
  }
}
