package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.upgrade.UpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs started from the bookshelf's menu (menu key on the shelf tab). */
@RunWith(RobolectricTestRunner.class)
public class ShelfMenuJobsTest {

  public static View menuItem(LocalMainActivity main, int code) {
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    LocalBookShelf shelf = main.bookshelfView;
    assertNotNull("menu not shown", shelf.popupMenu);
    View item = shelf.popupMenu.findViewWithTag(code);
    assertNotNull("no menu item " + code, item);
    return item;
  }

  /** J31: "check for update" asks the portal (checkUpdate) and offers its version as an optional upgrade. */
  @Test
  public void checkUpdateOffersOptionalUpgrade() throws Exception {
    LocalMainActivity main = AppStartTest.startApp();
    menuItem(main, 85).performClick();
    Intent[] upgrade = new Intent[1];
    TestSupport.idleUntil("the upgrade dialog", 20_000,
        () -> (upgrade[0] = TestSupport.nextStarted(UpgradeDialog.class)) != null);
    assertEquals(3, upgrade[0].getIntExtra(UpgradeDialog.dialogTypeKey, 0));
    assertTrue(upgrade[0].getStringExtra("update_url").endsWith("/files/client/reader.apk"));
    UpgradeDialog dialog = Robolectric.buildActivity(UpgradeDialog.class, upgrade[0]).setup().get();
    assertFalse(dialog.isFinishing());
  }
}
