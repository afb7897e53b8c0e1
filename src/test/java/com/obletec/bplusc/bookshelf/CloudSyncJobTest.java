package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.evnoto.client.LoginTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.bplusc.settings.SettingActivity;
import com.obletec.bplusc.settings.SettingCustomer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J28 (cloud bookshelf sync) and J29 (settings page), both from the shelf menu. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncJobTest {

  /** J28: menu "cloud sync" -> the cloud dialog -> sync asks the portal and reports success. */
  @Test
  public void cloudSyncFromShelfMenuRoundTrips() throws Exception {
    LoginTest.login();
    LocalMainActivity main = LocalMainActivity.getInstance();
    ShelfMenuJobsTest.menuItem(main, 82).performClick();
    TestSupport.idleFor(100);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof CloudSyncDialog);
    assertTrue(dialog.isShowing());
    dialog.findViewById(R.id.cloud_sync_layout).performClick();
    TestSupport.idleUntil("the sync to finish", 20_000, () -> TestSupport.toastShown(
        main.getString(R.string.local_bookshelf_sync_success)));
  }

  /** J29: menu "system settings" opens SettingActivity hosting SettingCustomer; its help row opens help. */
  @Test
  public void settingsButtonOpensSettingsPage() throws Exception {
    LocalMainActivity main = com.evnoto.client.AppStartTest.startApp();
    ShelfMenuJobsTest.menuItem(main, 4).performClick();
    Intent intent = TestSupport.nextStarted(SettingActivity.class);
    assertNotNull(intent);
    assertEquals(6, intent.getIntExtra("PERSONAL_INT", -1));
    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    FrameLayout frame = settings.findViewById(R.id.simple_page_content_frameLayout);
    SettingCustomer page = TestSupport.findView(frame, SettingCustomer.class);
    assertNotNull(page);
    page.findViewById(R.id.system_help_layout).performClick();
    assertNotNull(TestSupport.nextStarted(HelpMainPage.class));
  }
}
