/*
 * Runs three user jobs end to end under Robolectric: the personal tab after login, a shelf search
 * handed to the web search results page, and opening files from the download folder list. Each
 * test starts the app or logs in first, taps real views, and then reads back the intents the app
 * started. The search test lays out the results window and compares view positions in window
 * coordinates. The file test writes its own two files into the folder the app reports as its
 * store.
 */
package com.evnoto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.downloadmanager.DownloadFileList;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.settings.PersonalLayout;
import com.obletec.bplusc.settings.SettingActivity;
import com.obletec.bplusc.websearch.WebSearchResultPage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Personal tab (J29), web search from the shelf (J33) and files in the download folder (J23). */
@RunWith(RobolectricTestRunner.class)
public class PersonalAndFilesJobsTest {

  /** J29: after login the personal tab shows the account, and its recently-read row opens that page. */
  @Test
  public void personalTabShowsAccountAndOpensRecentlyRead() throws Exception {
    LoginTest.login();
    LocalMainActivity main = LocalMainActivity.getInstance();
    // The tab is found by its tag, not by its place in the bar.
    TestSupport.fingerTap(main.bottomNavigationView.findViewWithTag("TAB_TAG_PERSONAL"));
    PersonalLayout personal = LocalMainActivity.settingsPage;
    View loginButton = personal.findViewById(R.id.user_login_btn);
    // The login button turning GONE marks the signed-in header as drawn, so the user id is not
    // read too early.
    TestSupport.idleUntil("the signed-in header", 10_000, () -> loginButton.getVisibility() == View.GONE);
    assertEquals("reader", ((TextView) personal.findViewById(R.id.user_id_txt)).getText().toString());
    TestSupport.fingerTap(personal.findViewWithTag(Integer.valueOf(2)));
    // The short idle lets the tap's activity start be recorded before nextStarted reads it.
    TestSupport.idleFor(500);
    assertNotNull(TestSupport.nextStarted(RecentlyReadMoreActivity.class));
  }

  /** J33: a keyword typed in the shelf's search bar goes to the web search results page (its bar on top, the results below), whose back arrow closes it. */
  @Test
  @org.robolectric.annotation.Config(shadows = TestSupport.DeviceWebView.class)
  public void shelfSearchGoesToWebSearch() throws Exception {
    LocalMainActivity main = AppStartTest.startApp();
    TestSupport.fingerTap(main.getWindow().getDecorView().findViewById(R.id.titlebar_button_search));
    // the shelf's books are loaded for local matches when the bar's enter animation ends
    TestSupport.idleFor(1000);
    // The search bar is a PopupWindow, so it is taken from the application's shadow as the latest
    // popup, not from the activity's views.
    PopupWindow popup = shadowOf(TestSupport.application()).getLatestPopupWindow();
    assertNotNull(popup);
    ((EditText) popup.getContentView().findViewById(R.id.search_text)).setText("山居");
    TestSupport.fingerTap(popup.getContentView().findViewById(R.id.goto_bookstore_button));
    Intent search = TestSupport.nextStarted(WebSearchResultPage.class);
    assertNotNull(search);
    assertEquals("山居", search.getStringExtra("Keyword"));
    assertTrue(search.getStringExtra("URL").endsWith("&kw=" + Uri.encode("山居")));
    // The history is read from the history_strs preferences under the key history, with an empty
    // default so contains() never sees null.
    assertTrue(main.getSharedPreferences("history_strs", 0).getString("history", "").contains("山居"));
    WebSearchResultPage results = Robolectric.buildActivity(WebSearchResultPage.class, search).setup().get();
    // the bar stands on top as one row (返回, the box, 撤消 for the typed word, 搜索), each button with its placeholder,
    // and the results fill the page below it
    View bar = results.findViewById(R.id._title_bar);
    android.webkit.WebView web = TestSupport.findView(TestSupport.layoutWindow(bar), android.webkit.WebView.class);
    int[] at = new int[2];
    bar.getLocationInWindow(at);
    // at[1] is the y coordinate in the window, so barBottom is the bar's top plus its height; for
    // example, a bar at y 0 and 96 high ends at 96. The array at is reused for every later
    // position read.
    int barBottom = at[1] + bar.getHeight();
    web.getLocationInWindow(at);
    // The results must be taller than the bar and must start at or below the bar's bottom edge.
    assertTrue(web.getHeight() > bar.getHeight() && at[1] >= barBottom);
    assertTrue(results.findViewById(R.id.etSearch).getWidth() > bar.getWidth() / 3);
    for (int id : new int[] {R.id.web_back_arrowhead, R.id.btn_cancel, R.id.btn_search}) {
      android.widget.ImageButton button = results.findViewById(id);
      button.getLocationInWindow(at);
      // Each button must be shown, have a drawable and a non-zero height, and end above the bar's
      // bottom edge. Together these checks show the bar is one row.
      assertTrue(button.isShown() && button.getDrawable() != null && button.getHeight() > 0 && at[1] + button.getHeight() <= barBottom);
    }
    // a loaded page leaves no refresh strip above the results
    shadowOf(web).getWebViewClient().onPageFinished(web, search.getStringExtra("URL"));
    TestSupport.layoutWindow(bar);
    web.getLocationInWindow(at);
    // Equality, not just at-or-below, shows that nothing sits between the bar and the results.
    assertEquals(barBottom, at[1]);
    // the title bar's back arrow closes the results
    TestSupport.fingerTap(results.findViewById(R.id.web_back_arrowhead));
    assertTrue(results.isFinishing());
  }

  /** J23: from 设置 → 浏览下载文件, an Office file in the download folder opens in the external Office reader with its file; an empty one shows 文件内容为空 and opens nothing. */
  @Test
  public void officeFileOpensInOfficeReader() throws Exception {
    // a phone with its card in: both folders the list reads (files, books) are on the card, none on the machine
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    LocalMainActivity main = AppStartTest.startApp();
    // The folder comes from AppPrefs, so the files are written exactly where the list reads.
    File dir = new File(AppPrefs.getFileStorePosition());
    dir.mkdirs();
    File doc = new File(dir, "报告.doc");
    try (FileOutputStream out = new FileOutputStream(doc)) {
      // These four bytes give the document some content, so it is the file that opens.
      out.write(new byte[] {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0});
    }
    // A zero-length file is the empty case. createNewFile returns false if the file already
    // exists, which fails the assertion.
    assertTrue(new File(dir, "空白.doc").createNewFile());
    TestSupport.fingerTap(TestSupport.menuItem(main, 4));
    TestSupport.fingerTap(TestSupport.open(SettingActivity.class).findViewById(R.id.browse_download_file));
    DownloadFileList list = TestSupport.open(DownloadFileList.class);
    ListView files = (ListView) list.findViewById(R.id.downloadfile_list);
    TestSupport.layoutWindow(files);
    // Only the two files written above may be listed, so the folder must hold nothing else.
    assertEquals(2, files.getAdapter().getCount());
    // Drains the queue of started activities, so the read after each tap sees only that tap's
    // intent.
    while (shadowOf(list).getNextStartedActivity() != null) {
      // what the app started before: the login page
    }
    for (int i = 0; i < 2; i++) {
      TestSupport.fingerTap(files.getChildAt(i));
      Intent office = shadowOf(list).getNextStartedActivity();
      // Rows are told apart by the filename key of their adapter map, so no list order is assumed.
      if (((Map<?, ?>) files.getAdapter().getItem(i)).get("filename").equals("空白.doc")) {
        assertNull(office);
        assertTrue(TestSupport.toastShown("文件内容为空"));
        continue;
      }
      assertEquals("com.ophone.reader.office", office.getComponent().getPackageName());
      assertEquals(Uri.fromFile(doc), office.getData());
      // The default false makes a missing STARTFROMMAINAPP extra fail.
      assertTrue(office.getBooleanExtra("STARTFROMMAINAPP", false));
    }
  }
}
