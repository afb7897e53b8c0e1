package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.upgrade.UpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs started from the bookshelf's menu (menu key on the shelf tab). */
@RunWith(RobolectricTestRunner.class)
public class ShelfMenuJobsTest {

  /** J31: "check for update" asks the portal (checkUpdate); with its version already installed it says so. */
  @Test
  public void checkUpdateWithSameVersionSaysThereIsNone() throws Exception {
    LocalMainActivity main = AppStartTest.startApp();
    TestSupport.fingerTap(TestSupport.menuItem(main, 85));
    TestSupport.idleUntil("the no-update notice", 20_000,
        () -> TestSupport.toastShown(main.getString(R.string.help_abort_not_have_update)));
    assertNull(TestSupport.nextStarted(UpgradeDialog.class));
  }

  /** The day/night item stores night with the night mask shown, and day with it taken down. */
  @Test
  public void dayNightItemShowsTheMaskOfTheStoredTheme() throws Exception {
    TestSupport.startPortal();
    TestSupport.freshMaskOverlay();
    LocalMainActivity main = AppStartTest.startApp();
    try {
      TestSupport.fingerTap(TestSupport.menuItem(main, 46));
      assertEquals(true, AppPrefs.isNightTheme());
      assertEquals("night mask", true, TestSupport.field(ColorMaskOverlay.getInstance(), "shown"));
      TestSupport.fingerTap(TestSupport.menuItem(main, 46));
      assertEquals(false, AppPrefs.isNightTheme());
      assertEquals("no mask by day", false, TestSupport.field(ColorMaskOverlay.getInstance(), "shown"));
    } finally {
      ColorMaskOverlay.getInstance().hideMask();
    }
  }
}
