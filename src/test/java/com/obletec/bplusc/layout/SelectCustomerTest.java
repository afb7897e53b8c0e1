/*
 * Covers choosing an enterprise from the list fetched at start. From the personal tab, picking the
 * second enterprise must save id 2, close the screen and broadcast a refresh to the store pages.
 * The store page must then load with enterpriseId=2, and the choice must survive a restart. On the
 * login screen, picking the second enterprise sets the same id, and typing in the enterprise box
 * filters the list. The last test waits for the boot-logo record of enterprise 2 after a signed-in
 * start, then checks that the next start's welcome page shows that logo.
 */
package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.WelcomePageActivity;
import com.obletec.bplusc.bootlogo.BootLogoBean;
import com.obletec.bplusc.presenter.model.EnterpriseListObject;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J2: the enterprise list that the start fetches from the portal is offered, and a choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class SelectCustomerTest {

  @Test
  public void choosingAnEnterpriseKeepsItAndRefreshesTheStore() throws Exception {
    LocalMainActivity main = AppStartTest.startApp();
    // The list is fetched after start, so it is polled for up to 20 s.
    TestSupport.idleUntil("the enterprise list", 20_000, () -> ErrorMessages.getEnterpriseList() != null);
    EnterpriseListObject list = ErrorMessages.getEnterpriseList();
    // The portal's data lists two enterprises, and the rows below are checked against that count.
    assertEquals(2, list.getEnterprises().size());

    // the personal tab's "switch enterprise" row opens the enterprise list
    TestSupport.fingerTap(main.bottomNavigationView.findViewWithTag("TAB_TAG_PERSONAL"));
    // settingsPage is a static field of LocalMainActivity, filled once the personal tab has been
    // shown.
    View switchRow = LocalMainActivity.settingsPage.findViewById(R.id.switch_enterprise_layout);
    TestSupport.layoutWindow(switchRow);
    switchRow.requestRectangleOnScreen(new android.graphics.Rect(0, 0, switchRow.getWidth(), switchRow.getHeight()), true); // the finger scrolls to it
    TestSupport.fingerTap(switchRow);
    Intent intent = TestSupport.nextStarted(SelectCustomerActivity.class);
    assertNotNull(intent);
    SelectCustomerActivity screen = Robolectric.buildActivity(SelectCustomerActivity.class, intent).setup().get();
    ListView rows = screen.findViewById(R.id.select_customer_list);
    assertNotNull(rows);
    // Footer views sit in the adapter too, so they are subtracted before comparing with the two
    // enterprises.
    assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());

    // Earlier broadcasts are cleared, so the refresh check below only sees what the pick sends.
    shadowOf(TestSupport.application()).clearBroadcastIntents();
    TestSupport.layoutWindow(rows);
    // Child 1 of the laid-out list is the second enterprise row.
    TestSupport.fingerTap(rows.getChildAt(1));
    // the second enterprise of data.xml (示例书院) has the id 2, kept as the chosen enterprise
    assertEquals("2", AppPrefs.getEnterprisedId());
    // The screen finishes itself once a row is picked.
    assertTrue(screen.isFinishing());
    // opened again, the title bar's 返回 closes it
    TestSupport.fingerTap(switchRow);
    SelectCustomerActivity again = Robolectric.buildActivity(SelectCustomerActivity.class,
        TestSupport.nextStarted(SelectCustomerActivity.class)).setup().get();
    TestSupport.fingerTap(again.findViewById(R.id.titlebar_level_2_back_button));
    assertTrue(again.isFinishing());
    boolean refreshed = false;
    // Every broadcast sent since the clear is scanned, and any one with the refresh action is
    // enough.
    for (Intent sent : shadowOf(TestSupport.application()).getBroadcastIntents()) {
      refreshed |= "WEB_VIEW_REFRESH_ACTIONcom.evnoto.client".equals(sent.getAction());
    }
    assertTrue("store pages asked to refresh", refreshed);
    // page URLs and the x-enterprise-Id header take the chosen enterprise
    assertEquals("2", ErrorMessages.enterpriseId);
    android.webkit.WebView web = TestSupport.readTab();
    // The store tab's WebView must load a URL carrying the chosen id, which is polled because the
    // load is asynchronous.
    TestSupport.idleUntil("the store page with the enterprise", 10_000,
        () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("enterpriseId=2"));
    // the next start reads it from the saved setting
    AppStartTest.startApp();
    assertEquals("2", ErrorMessages.enterpriseId);
  }

  /** J2 on the login screen: the list fetched at start offers the enterprises, and a pick is used. */
  @Test
  public void loginScreenListPicksTheEnterprise() throws Exception {
    LoginActivity login = pickSecondEnterprise();
    assertEquals("2", ErrorMessages.enterpriseId);
    assertEquals("2", AppPrefs.getEnterprisedId());
    // typed again in the box after the pick (the text deleted, 示例图 typed): 请选择企业 shows the match, and a finger picks it
    assertTrue(login.enterpriseEdit.hasFocus());
    // The box is cleared first, so the filter runs on the new text alone.
    login.enterpriseEdit.setText("");
    login.enterpriseEdit.setText("示例图");
    // The 请选择企业 prompt must show in the window once the box has been typed in.
    assertNotNull(TestSupport.shown(TestSupport.layoutWindow(login.enterpriseEdit), "请选择企业"));
    assertTrue("the list shows while the box is typed in", login.enterpriseList.isShown());
    // Only one enterprise matches the typed text, so the list holds a single row.
    assertEquals(1, login.enterpriseList.getChildCount());
    View row = login.enterpriseList.getChildAt(0);
    assertNotNull(TestSupport.shown(row, "示例图书馆"));
    TestSupport.fingerTap(row);
    // That row is the first enterprise, whose id is 1.
    assertEquals("1", AppPrefs.getEnterprisedId());
    // a code that matches no enterprise says so
    login.enterpriseEdit.setText("9");
    assertNotNull(TestSupport.shown(TestSupport.layoutWindow(login.enterpriseEdit), "没有找到"));
  }

  /** J1: once a start has signed in, the chosen enterprise's boot logo is fetched; the start after shows it. */
  @Test
  public void enterpriseBootLogoShowsAtTheNextStart() throws Exception {
    // Picking enterprise 2 first makes the boot logo saved under the key boot_logo_bean_2.
    pickSecondEnterprise();
    AppStartTest.startApp();
    TestSupport.idleUntil("the boot logo", 20_000, () -> AppPrefs.getObject("boot_logo_bean_2") != null);
    // The logo's file name comes from its image URL, in the images directory; the finally block
    // deletes it.
    File logo = new File(StorageUtil.getImagesDir()
        + StorageUtil.getImageFileName(((BootLogoBean) AppPrefs.getObject("boot_logo_bean_2")).getImageUrl()));
    try {
      // A fresh portal serves the next start.
      TestSupport.startPortal();
      // A launcher intent makes the main activity start the welcome page for a result, and that
      // intent is taken up below.
      LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class,
          new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
      WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class,
          shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
      // The welcome page's first content child carries the logo as its background bitmap.
      View shown = ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
      // the data file's logo is 120 x 200 (halved on screens narrower than 480)
      int width = ((BitmapDrawable) shown.getBackground()).getBitmap().getWidth();
      // Both the full width and the halved width are accepted, since screen width decides which
      // one is drawn.
      assertTrue("welcome page width " + width, width == 120 || width == 60);
    } finally {
      logo.delete();
    }
  }

  /** The login screen opened, its enterprise field tapped, and the second enterprise of its list tapped; returns the screen. */
  private static LoginActivity pickSecondEnterprise() throws Exception {
    // Opens the login screen and takes the first ListView in it as the enterprise list.
    LoginActivity login = TestSupport.openLogin();
    ListView list = TestSupport.findView(login.getWindow().getDecorView(), ListView.class);
    // The list fills from the fetched enterprises, so the test waits for both rows.
    TestSupport.idleUntil("the enterprise list on the login screen", 20_000, () -> list.getAdapter().getCount() == 2);
    // a finger comes once the screen has put the cursor in the account field
    TestSupport.idleUntil("the account field focused", 10_000, () -> login.accountInput.hasFocus());
    // Tapping the enterprise field shows the list, which is laid out before its second row is
    // tapped.
    TestSupport.fingerTap(login.enterpriseEdit);
    TestSupport.layoutWindow(list);
    TestSupport.fingerTap(list.getChildAt(1));
    return login;
  }
}
