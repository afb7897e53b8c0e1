package com.obletec.bplusc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.LoginTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.help.HelpAbout;
import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.bplusc.help.HelpPage;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.web.AppRecommendWebPage;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Settings (J29) and help and feedback (J36), opened from the shelf menu's "系统设置". */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

  /** J29: storage phone then SD is stored and reported; each system settings row opens its choice on a tap. */
  @Test
  public void storageAndScreenOffAreStoredAsChosen() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    SettingCustomer page = TestSupport.openSettings(AppStartTest.startApp());
    TestSupport.fingerTap(page.findViewById(R.id.phoneMode));
    assertEquals("phone", AppPrefs.getStorePosition());
    assertTrue(StorageUtil.isPhoneStorage());
    assertTrue(TestSupport.toastShown(page.getContext().getString(R.string.settings_store_position_phone)));
    TestSupport.fingerTap(page.findViewById(R.id.sdMode));
    assertEquals("sdcard", AppPrefs.getStorePosition());
    assertFalse(StorageUtil.isPhoneStorage());
    assertEquals(SettingCustomer.sdStoragePath, AppPrefs.getFileStorePosition());
    // with the card taken out, SD卡 says why the books stay on the phone
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    TestSupport.fingerTap(page.findViewById(R.id.sdMode));
    assertTrue(TestSupport.toastShown("未检测到SD卡，放弃存储到SD卡"));
    assertEquals("phone", AppPrefs.getStorePosition());
    // 登录 at the foot of the page (the finger scrolls down to it) opens the login screen
    TestSupport.findView(page, android.widget.ScrollView.class).scrollTo(0, page.getHeight());
    TestSupport.fingerTap(page.findViewById(R.id.login_btn));
    assertNotNull(TestSupport.nextStarted(com.obletec.bplusc.layout.LoginActivity.class));

    TestSupport.fingerTap(page.findViewById(R.id.system_setting_layout));
    SystemSettingPage system = TestSupport.open(SystemSettingPage.class);
    TestSupport.fingerTap(system.findViewById(R.id.screen_off_timeout_tip));
    TestSupport.fingerTap(system.screenItemThreeLayout);
    assertEquals(3 * 60 * 1000, AppPrefs.getScreenOffTimeout());
    assertEquals("3分钟", system.screenResultTxt.getText().toString());
    TestSupport.fingerTap(system.findViewById(R.id.listen_book_download_quility_tip));
    TestSupport.fingerTap(system.qualityFolderLayout);
    assertEquals("高清", system.qualityResultTxt.getText().toString());
    TestSupport.fingerTap(system.findViewById(R.id.clear_webview_cache_layout));
    assertTrue(TestSupport.toastShown(system.getString(R.string.settingpref_delete_cache_success))
        || TestSupport.toastShown(system.getString(R.string.settingpref_not_have_webview_cache)));
    TestSupport.fingerTap(system.findViewById(R.id.eye_protection));
    assertNotNull(TestSupport.nextStarted(EyeProtectionSettingPage.class));
  }

  /** J29: SD stored, card taken out, a setting changed: the back key shows the discard toast and closes the page. */
  @Test
  public void backKeyClosesSystemSettingsWithCardTakenOut() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    SettingCustomer page = TestSupport.openSettings(AppStartTest.startApp());
    assertEquals("sdcard", AppPrefs.getStorePosition());
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    TestSupport.fingerTap(page.findViewById(R.id.system_setting_layout));
    SystemSettingPage system = TestSupport.open(SystemSettingPage.class);
    TestSupport.fingerTap(system.findViewById(R.id.screen_off_timeout_tip));
    TestSupport.fingerTap(system.screenItemThreeLayout);
    TestSupport.press(system, KeyEvent.KEYCODE_BACK);
    assertTrue(TestSupport.toastShown("未检测到SD卡，放弃存储到SD卡"));
    assertTrue(system.isFinishing());
    assertEquals("sdcard", AppPrefs.getStorePosition());
  }

  /** J29: the MMS switch stored on (its default) shows on, and a finger on its 关 turns it off. */
  @Test
  public void mmsSwitchShowsItsStoredStateAndTurnsOff() throws Exception {
    SettingCustomer page = TestSupport.openSettings(AppStartTest.startApp());
    assertTrue(AppPrefs.isSettingMmsSwitch());
    android.view.View status = page.findViewById(R.id.mms_setting_status);
    assertSame(page.getResources().getDrawable(R.drawable.open_button).getConstantState(),
        status.getBackground().getConstantState());
    TestSupport.fingerTap(page.findViewById(R.id.mms_status_off));
    assertSame(page.getResources().getDrawable(R.drawable.offline_close_background).getConstantState(),
        status.getBackground().getConstantState());
  }

  /** J36: every help entry shows its page's text, and the feedback row opens the feedback page. */
  @Test
  public void helpPagesShowTextAndFeedbackOpens() throws Exception {
    LoginTest.login();
    SettingCustomer page = TestSupport.openSettings(LocalMainActivity.getInstance());
    TestSupport.fingerTap(page.findViewById(R.id.system_help_layout));
    HelpMainPage help = TestSupport.open(HelpMainPage.class);
    ListView list = TestSupport.findView(help.getWindow().getDecorView(), ListView.class);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      TestSupport.fingerTap(list.getChildAt(i));
      HelpPage helpPage = TestSupport.open(HelpPage.class);
      String url = shadowOf(TestSupport.findView(helpPage.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
      String html;
      try (InputStream in = helpPage.getAssets().open(url.substring("file:///android_asset/".length()))) {
        html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      assertTrue(url, html.contains("<p>") && html.contains((String) list.getAdapter().getItem(i)));
      TestSupport.titleBarGoesBack(helpPage, (String) list.getAdapter().getItem(i));
    }
    ViewGroup rows = (ViewGroup) list.getParent();
    TestSupport.fingerTap(rows.getChildAt(rows.getChildCount() - 1)); // 关于, below the list
    TestSupport.titleBarGoesBack(TestSupport.open(HelpAbout.class), "关于");
    TestSupport.titleBarGoesBack(help, "帮助");

    TestSupport.fingerTap(page.findViewById(R.id.setting_feedback_layout));
    AppRecommendWebPage feedback = TestSupport.open(AppRecommendWebPage.class);
    assertTrue(feedback.getIntent().getStringExtra("URL").contains("yjfk.jsp"));
    assertFalse(feedback.isFinishing());
  }

  /** J36: after a link on the loaded feedback page, the back key steps back in the page and the page stays open. */
  @Test
  public void feedbackBackKeyStepsBackInPage() throws Exception {
    LoginTest.login();
    TestSupport.fingerTap(TestSupport.openSettings(LocalMainActivity.getInstance()).findViewById(R.id.setting_feedback_layout));
    AppRecommendWebPage feedback = TestSupport.open(AppRecommendWebPage.class);
    WebView web = TestSupport.findView(feedback.getWindow().getDecorView(), WebView.class);
    // the engine's part: the page loads, a link on it is followed, and the second page loads
    String url = feedback.getIntent().getStringExtra("URL");
    shadowOf(web).pushEntryToHistory(url);
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&p=2");
    shadowOf(web).pushEntryToHistory(url + "&p=2");
    shadowOf(web).getWebViewClient().onPageFinished(web, url + "&p=2");
    TestSupport.press(feedback, KeyEvent.KEYCODE_BACK);
    TestSupport.idleFor(1000);
    assertEquals(1, shadowOf(web).getGoBackInvocations());
    assertFalse(feedback.isFinishing());
  }
}
