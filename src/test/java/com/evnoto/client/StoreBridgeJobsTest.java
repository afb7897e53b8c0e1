package com.evnoto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.evnoto.client.wxapi.WXEntryActivity;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.OrderPromptActivity;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.reader.book.chapter.ChapterListActivity;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.reader.recentlyread.NoteBookActivity;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.web.AbstractInnerContentView;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.CommonWebPage;
import com.ophone.dm.android.ObleTecManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs that the online store's pages start through the JS bridge (B2C.callBackClient). */
@RunWith(RobolectricTestRunner.class)
public class StoreBridgeJobsTest {
  /** What a book page hands to the bridge for the data file's first book. */
  static final String BOOK = "{\"contentID\":\"400000001\",\"contentName\":\"山居笔记\",\"contentType\":\"1\","
      + "\"chapterID\":\"500000101\",\"chapterName\":\"第一章 春雨\"}";

  /** J15: "my notes" lists the signed-in user's notes from the portal. */
  @Test
  public void userNotesPageLoadsNotes() throws Exception {
    NoteBookActivity notes = TestSupport.storeOpens("startUserNotes", "{}", NoteBookActivity.class);
    TestSupport.idleFor(3000);
    // the page closes when getUserNotes fails or its answer code is unknown
    assertFalse(notes.isFinishing());
    TestSupport.titleBarGoesBack(notes, "我的笔记");
  }

  /** J15: with the notes shown, the back key closes "my notes". */
  @Test
  public void backKeyClosesUserNotes() throws Exception {
    NoteBookActivity notes = TestSupport.storeOpens("startUserNotes", "{}", NoteBookActivity.class);
    java.lang.reflect.Field hint = AbstractInnerContentView.class.getDeclaredField("mLoadingHintView");
    hint.setAccessible(true);
    View loading = (View) hint.get(TestSupport.findView(notes.getWindow().getDecorView(), AbstractInnerContentView.class));
    TestSupport.idleUntil("the notes loaded", 10_000, () -> loading.getVisibility() != View.VISIBLE);
    TestSupport.press(notes, KeyEvent.KEYCODE_BACK);
    assertTrue(notes.isFinishing());
  }

  /** J16: a book's chapter list comes from the portal (getChapterList). */
  @Test
  public void chapterListShowsTheBooksChapters() throws Exception {
    ChapterListActivity list = TestSupport.storeOpens("startChapterList",
        "{\"contentID\":\"400000001\",\"contentName\":\"山居笔记\",\"contentType\":\"1\"}", ChapterListActivity.class);
    TestSupport.idleUntil("the chapter list", 20_000,
        () -> TestSupport.showsText(list.getWindow().getDecorView(), "第三章 秋山"));
  }

  /** J27: the recently-read page opens from the store and takes the portal's answer (getSystemBookmark). */
  @Test
  public void recentlyReadPageLoadsFromPortal() throws Exception {
    RecentlyReadMoreActivity page = TestSupport.storeOpens("startRecentlyReadMoreActivity", "{}", RecentlyReadMoreActivity.class);
    TestSupport.idleFor(3000);
    assertFalse(page.isFinishing());
    TestSupport.titleBarGoesBack(page, "最近阅读");
  }

  /** J36: the feedback page opens from the store. */
  @Test
  public void feedbackPageOpens() throws Exception {
    assertFalse(TestSupport.storeOpens("startFeedBackPage", "{}", CommentIssue.class).isFinishing());
  }

  /** J18: "recommend to a friend" opens the recommend page in its friend style. */
  @Test
  public void recommendOpensRecommendPage() throws Exception {
    TestSupport.callPage(TestSupport.storePage(), "startRecommendApp", "{}");
    Intent intent = TestSupport.nextStarted(RecommendBook.class);
    assertNotNull(intent);
    assertEquals(1, intent.getIntExtra("recommend_style", 0));
    assertFalse(Robolectric.buildActivity(RecommendBook.class, intent).setup().get().isFinishing());
  }

  /** J21: a news article opens in the newspaper reader. */
  @Test
  public void newsArticleOpensInPaperReader() throws Exception {
    MnPaperReader reader = TestSupport.storeOpens("startNewsReader", "{\"URL\":\"http://127.0.0.1:1/news/1.html\"}", MnPaperReader.class);
    TestSupport.idleFor(2000);
    assertFalse(reader.isFinishing());
  }

  /**
   * J24: a video without the player plugin offers the plugin (0202) first; confirmed, its package is
   * downloaded, offered again it is installed, and then the video opens in the plugin's player.
   */
  @Test
  public void videoWithoutPluginOffersPluginDownload() throws Exception {
    TestSupport.sdCardWithRoom();
    BPlusCWebView web = TestSupport.storePage();
    String video = "{\"URL\":\"http://127.0.0.1:1/v.mp4\"}";
    TestSupport.callPage(web, "startVideoPlayer", video);
    PluginDownloadDialog dialog = (PluginDownloadDialog) LocalMainActivity.getInstance().getSupportFragmentManager()
        .findFragmentByTag("dialog");
    assertNotNull(dialog);
    assertEquals("0202", dialog.getArguments().getString("plugid"));
    try {
      TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
      TestSupport.idleUntil("the plugin's package", 30_000, () -> {
        TestSupport.runStartedServices();
        String size = HttpUtils.getConfig("0202", "totalSize");
        return size != null && size.equals(HttpUtils.getConfig("0202", "downloadSize"));
      });
      TestSupport.callPage(web, "startVideoPlayer", video);
      TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
      TestSupport.idleUntil("the plugin installed", 20_000, PluginUtils::isVideoPluginInstalled);
      // off Wi-Fi the player asks before streaming
      TestSupport.callPage(web, "startVideoPlayer", video);
      TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
      Intent play = TestSupport.nextStarted(PEPlayerActivity.class);
      assertNotNull(play);
      assertEquals("http://127.0.0.1:1/v.mp4", play.getStringExtra("url"));
    } finally {
      PluginUtils.deletePath("/data/data/com.evnoto.client/Plugins/video");
    }
  }

  /** J32: "add to bookshelf" from a store page puts the book on the shelf once. */
  @Test
  public void addToBookshelfOnceThenSaysItIsThere() throws Exception {
    BPlusCWebView web = TestSupport.storePage();
    TestSupport.callPage(web, "addToBookshelf", BOOK);
    TestSupport.idleUntil("the book on the shelf", 20_000, () -> ShelfBookmarkDao.getInstance().isOnShelf("400000001"));
    TestSupport.callPage(web, "addToBookshelf", BOOK);
    assertEquals(web.getContext().getString(R.string.abstract_addshelfbookmark_has_exist), TestSupport.latestToastText());
  }

  /** J34: sharing a book from a store page goes to WeChat, whose answer comes back as success and is reported. */
  @Test
  public void shareContentToWeChatSucceeds() throws Exception {
    BPlusCWebView web = TestSupport.storePage();
    TestSupport.callPage(web, "shareContent",
        "{\"title\":\"山居笔记\",\"URL\":\"http://127.0.0.1:1/b/400000001\",\"description\":\"散文\",\"type\":\"1\"}");
    TestSupport.idleFor(1000);
    WXEntryActivity share = TestSupport.open(WXEntryActivity.class);
    assertTrue(share.isFinishing());
    // WeChat answers through WXEntryActivity
    int logged = TestSupport.portalLog().length();
    TestSupport.open(WXEntryActivity.class);
    assertEquals(web.getContext().getString(R.string.wx_share_success), TestSupport.latestToastText());
    // and the share is reported to the portal
    TestSupport.idleUntil("the share report", 20_000, () -> TestSupport.portalLog().substring(logged).contains("feedbackShare"));
  }

  /** J35: the offer wall earns nothing, and the balance the portal reports stays zero. */
  @Test
  public void offerWallLeavesBalanceAtZero() throws Exception {
    BPlusCWebView web = TestSupport.storePage();
    TestSupport.callPage(web, "startOfferWall", "{}");
    assertTrue(AppPrefs.isClickOffwall());
    ObleTecManager.getInstance(web.getContext()).finishTaskForTest(0);
    TestSupport.idleFor(5000);
    assertEquals(0, AppPrefs.getTotalAmount());
  }

  /** J25 and J7: a free book's download is granted, fetched and recorded finished, then opens from the shelf. */
  @Test
  public void downloadOfFreeBookFinishes() throws Exception {
    TestSupport.sdCardWithRoom();
    BPlusCWebView web = TestSupport.storePage();
    int from = TestSupport.portalLog().length();
    DownloadItem item = TestSupport.downloadFromStore(web, "{\"contentID\":\"400000001\",\"contentName\":\"山居笔记\",\"contentType\":\"1\"}");
    assertEquals("山居笔记", item.contentName);
    assertEquals("山居笔记", new com.obletec.bplusc.download.BookDownloader(item.localPath, null).getBookInfo().name);
    assertEquals(new java.io.File(item.localPath).length(),
        Long.parseLong(TestSupport.loggedSince(from, "download ack for 400000001: size (-?\\d+)")));
    // on the shelf, a tap opens the book file in the book reader
    Intent read = TestSupport.tapShelfCellUntilStarted(LocalMainActivity.getInstance(), "山居笔记",
        () -> TestSupport.nextStarted(com.obletec.bplusc.reader.book.BookReader.class));
    assertEquals(item.localPath, read.getStringExtra("PATH"));
  }

  /** J17: downloading a book with paid chapters gets "order needed" (2016): the order prompt, no download. */
  @Test
  public void downloadOfPaidBookAsksForOrder() throws Exception {
    TestSupport.sdCardWithRoom();
    BPlusCWebView web = TestSupport.storePage();
    TestSupport.callPage(web, "download", "{\"contentID\":\"400000002\",\"contentName\":\"星河旅人\",\"contentType\":\"1\"}");
    Intent[] order = new Intent[1];
    TestSupport.idleUntil("the order prompt", 20_000,
        () -> (order[0] = TestSupport.nextStarted(OrderPromptActivity.class)) != null);
    assertEquals("400000002", order[0].getStringExtra("CONTENT_ID_TAG"));
    OrderPromptActivity prompt = Robolectric.buildActivity(OrderPromptActivity.class, order[0]).setup().get();
    assertNull(DownloadFascicleDao.getInstance().getDownload("400000002"));
    // ordering goes on in the reader client; without it the page for getting the client opens
    TestSupport.fingerTap(prompt.findViewById(R.id.order_prompt_btn));
    Intent next = org.robolectric.Shadows.shadowOf(prompt).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, next.getAction());
    assertEquals("http://wap.reader.example/r/p/clientdlqyyd.jsp", next.getDataString());
  }

  /** The store tab's day/night menu item. */
  @Test
  public void storeDayNightItemShowsTheMaskOfTheStoredTheme() throws Exception {
    TestSupport.storePage();
    LocalMainActivity main = LocalMainActivity.getInstance();
    TestSupport.freshMaskOverlay();
    tapsDayNightTwice(() -> {
      // the menu key as the focused store page gets it
      main.webPage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
      TestSupport.fingerTap(((android.view.View) TestSupport.field(main.webPage, "mCenterMenuPanel")).findViewWithTag(46));
    });
  }

  /** The day/night menu item of a store page opened on a screen of its own. */
  @Test
  public void webPageDayNightItemShowsTheMaskOfTheStoredTheme() throws Exception {
    CommonWebPage page = TestSupport.storeOpens("startShakeResultDetailPage",
        "{\"URL\":\"http://127.0.0.1:1/detail.html\"}", CommonWebPage.class);
    TestSupport.freshMaskOverlay();
    tapsDayNightTwice(() -> {
      TestSupport.press(page, KeyEvent.KEYCODE_MENU);
      TestSupport.fingerTap(((android.view.View) TestSupport.field(page, "mCenterMenuPanel")).findViewWithTag(46));
    });
  }

  /** The item tapped twice stores night with the night mask shown, then day with no mask. */
  private static void tapsDayNightTwice(Runnable tapDayNight) {
    try {
      tapDayNight.run();
      assertTrue(AppPrefs.isNightTheme());
      assertEquals("night mask", true, TestSupport.field(ColorMaskOverlay.getInstance(), "shown"));
      tapDayNight.run();
      assertFalse(AppPrefs.isNightTheme());
      assertEquals("no mask by day", false, TestSupport.field(ColorMaskOverlay.getInstance(), "shown"));
    } finally {
      ColorMaskOverlay.getInstance().hideMask();
    }
  }
}
