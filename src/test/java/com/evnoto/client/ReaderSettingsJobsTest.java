package com.evnoto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.settings.EyeProtectionSettingPage;
import com.obletec.bplusc.account.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J14: reader display settings (eye protection page reached from the shelf's eye button). */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsJobsTest {

  /** The mask overlay is a process-wide singleton: each test starts it clean and takes it down. */
  @Before
  public void freshMask() throws Exception {
    TestSupport.startPortal();
    TestSupport.freshMaskOverlay();
  }

  @After
  public void takeDownMask() {
    ColorMaskOverlay.getInstance().hideMask();
    TestSupport.idleFor(100);
  }

  @Test
  public void eyeProtectionPageTogglesAndRestoresDefaults() throws Exception {
    LocalMainActivity main = AppStartTest.startApp();
    boolean before = AppPrefs.isEyeProtectionTheme();
    TestSupport.longPress(main.eyeProtectionButton);
    assertEquals("a long press opens the page without toggling", before, AppPrefs.isEyeProtectionTheme());
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(EyeProtectionSettingPage.class.getName(), open.getComponent().getClassName());
    EyeProtectionSettingPage page = Robolectric.buildActivity(EyeProtectionSettingPage.class, open).setup().get();

    // the page is titled and each setting labelled; its switch and 恢复默认设置 take a finger
    assertEquals("护眼模式", ((android.widget.TextView) page.findViewById(R.id.titlebar_text)).getText().toString());
    assertTrue(TestSupport.showsText(page.getWindow().getDecorView(), "蓝光过滤"));
    TestSupport.fingerTap(page.findViewById(R.id.eye_protection_status));
    assertEquals(!before, AppPrefs.isEyeProtectionTheme());
    TestSupport.fingerTap(page.findViewById(R.id.default_Setting));
    assertEquals(40, AppPrefs.getEyeProtectionBlueFilter());
    assertEquals(30, AppPrefs.getEyeProtectionBrightness());

    TestSupport.press(page, KeyEvent.KEYCODE_BACK);
    assertTrue(page.isFinishing());
    assertEquals(page.getString(R.string.settings_saveMofify_success), TestSupport.latestToastText());
  }

  /** Leaving the page with every value as it was loaded closes it without the "saved" toast. */
  @Test
  public void leavingUnchangedSaysNothing() throws Exception {
    LocalMainActivity main = AppStartTest.startApp();
    TestSupport.longPress(main.eyeProtectionButton);
    EyeProtectionSettingPage page = Robolectric.buildActivity(EyeProtectionSettingPage.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    // a change undone before leaving counts as no change
    TestSupport.fingerTap(page.findViewById(R.id.eye_protection_status));
    TestSupport.fingerTap(page.findViewById(R.id.eye_protection_status));
    TestSupport.press(page, KeyEvent.KEYCODE_BACK);
    assertTrue(page.isFinishing());
    assertFalse(page.getString(R.string.settings_saveMofify_success).equals(TestSupport.latestToastText()));
  }

  /** The reader's light panel, as it is built, puts its slider at the stored brightness (here above 130). */
  @Test
  public void lightPanelSliderShowsTheStoredBrightness() throws Exception {
    LocalMainActivity main = AppStartTest.startApp();
    AppPrefs.setSettingNight(200);
    AppPrefs.commit();
    android.widget.SeekBar slider = new com.obletec.bplusc.reader.book.ReaderLightSettingView(main)
        .findViewById(R.id.light_control_seekbar);
    assertEquals(200 - 30, slider.getProgress());
  }
}
