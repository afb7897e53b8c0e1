/*
 * Opens the shelf menu's update check and expects the no-update toast without an UpgradeDialog
 * being started.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertNull;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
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
    // Menu item 85 is the check-for-update entry named in the method's comment.
    TestSupport.fingerTap(TestSupport.menuItem(main, 85));
    // The portal's reply comes asynchronously, so the toast is polled for up to 20 s.
    TestSupport.idleUntil("the no-update notice", 20_000,
        () -> TestSupport.toastShown(main.getString(R.string.help_abort_not_have_update)));
    // Finding no UpgradeDialog start confirms that the same-version reply offers no upgrade.
    assertNull(TestSupport.nextStarted(UpgradeDialog.class));
  }
}
