/*
 * Starts the app under Robolectric the way the launcher does and checks what the start leaves
 * behind. startApp, also used by other test classes, builds the main activity, builds the welcome
 * page it asked for, and idles until the tabs exist and the welcome page is finishing. The tests
 * then check the built tabs and the request for the login screen, and the visitor sign-in together
 * with tab switching.
 */
package com.evnoto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.WelcomePageActivity;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.ErrorMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J1, and the README's "start the app": the launcher runs AppInitializer, opens the welcome page,
 * builds the four tabs and, with no saved login, asks for a login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  /** Launches the launcher and its welcome page as the app does; returns the main activity. */
  public static LocalMainActivity startApp() throws Exception {
    TestSupport.startPortal();
    // setup() takes the activity through create, start and resume, so the welcome page has already
    // been requested when it returns.
    LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    // Robolectric only records the started activity, so the recorded intent is taken from the
    // shadow and the page is built with exactly what the main activity sent.
    Intent welcome = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(WelcomePageActivity.class.getName(), welcome.getComponent().getClassName());
    ActivityController<WelcomePageActivity> splash = Robolectric.buildActivity(WelcomePageActivity.class, welcome)
        .setup();
    // Callers get a main activity whose pager adapter is set and with no welcome page left open.
    TestSupport.idleUntil("the four tabs", 10_000, () -> main.viewPager.getAdapter() != null);
    TestSupport.idleUntil("the welcome page to close", 10_000, () -> splash.get().isFinishing());
    return main;
  }

  @Test
  public void launcherShowsSplashThenTabsAndAsksForLogin() throws Exception {
    LocalMainActivity main = startApp();
    // The main activity must be the static instance the rest of the app reaches through
    // getInstance.
    assertSame(main, LocalMainActivity.getInstance());
    assertEquals(4, main.viewPager.getAdapter().getCount());
    assertEquals(0, main.getCurrentTab());
    assertNotNull(main.bookshelfView);
    assertNotNull(main.webPage);
    assertNotNull(main.newsView);
    assertNotNull(LocalMainActivity.settingsPage);
    // no saved login type: the welcome handler opens the login screen
    assertNotNull(TestSupport.nextStarted(LoginActivity.class));
  }

  @Test
  public void startSignsInAsVisitorAndTabsSwitch() throws Exception {
    LocalMainActivity main = startApp();
    // with no saved login the start signs in as a visitor (type 4): logged in, but no user session
    TestSupport.idleUntil("the visitor login", 20_000, () -> LoginModel.isLoggedIn());
    assertEquals(4, AppPrefs.getLastLoginType());
    assertNotNull(ErrorMessages.getTokenId());
    assertFalse(LoginModel.isSessionValid());
    String[] tabs = {"TAB_TAG_READ", "TAB_TAG_NEWS", "TAB_TAG_PERSONAL", "TAB_TAG_BOOKSHELF"};
    // Pages do not follow tap order: the bookshelf is page 0 and is tapped last, so the loop ends
    // by moving back to the first page; tapping TAB_TAG_NEWS, for example, must give tab and pager
    // item 2 and the title 新闻.
    int[] pages = {1, 2, 3, 0};
    String[] titles = {"书城", "新闻", "我的", "书架"};
    for (int i = 0; i < tabs.length; i++) {
      TestSupport.fingerTap(main.bottomNavigationView.findViewWithTag(tabs[i]));
      // Gives the tap's page switch time to run before the checks.
      TestSupport.idleFor(200);
      // The tag is the failure message, so a failure names the tab that switched wrongly.
      assertEquals(tabs[i], pages[i], main.getCurrentTab());
      assertEquals(pages[i], main.viewPager.getCurrentItem());
      // the title bar shows the tab's label
      assertEquals(titles[i], ((TextView) main.findViewById(R.id.titlebar_text)).getText().toString());
    }
  }
}
