/*
 * Drives the magazine reader end to end under Robolectric. A magazine is downloaded through the
 * store page's bridge and opened by tapping its shelf cell. The tests then work the reader's
 * catalog, page view, progress bar, tool bars and bookmarks with simulated taps, key presses and
 * seek callbacks. A second test reads a magazine online, with its parts coming from the portal. A
 * third checks that the page reached survives closing the reader and restarting the app. Portal
 * calls are matched in the portal log from an offset read just before each action, and
 * openFromShelf needs the download done first because it finds the cell by the magazine's name.
 */
package com.obletec.bplusc.reader.mag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.web.CommonWebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J20: the magazine reader, on a downloaded magazine and online. */
@RunWith(RobolectricTestRunner.class)
public class MagazineReaderJobTest {

  /** What the store page hands to the bridge to download the magazine on the shelf. */
  private static final String MAGAZINE = "{\"contentID\":\"400000004\",\"contentName\":\"旅行画报 第一期\",\"contentType\":\"3\"}";

  /** Downloaded from the store, opened from the shelf: the catalog, a page, the progress bar, a bookmark. */
  @Test
  public void downloadedMagazinePagesAndBookmarksThePageShown() throws Exception {
    // Room on the SD card is set up before the download, which the shelf cell that openFromShelf
    // taps depends on.
    TestSupport.sdCardWithRoom();
    TestSupport.downloadFromStore(TestSupport.storePage(), MAGAZINE);
    // openFromShelf has already checked contentReady, so the catalog state and page count below
    // come from loaded content.
    MagazineReader reader = openFromShelf().get();
    assertFalse(reader.onlineRead);
    assertTrue(reader.pageView.vmag.isCatalog());
    assertEquals(4, reader.pageView.getPageCount());

    // the catalog shows (no cover over it) and its second line opens page 2; a tap in the middle shows the bars
    // and the progress bar
    ViewGroup catalog = TestSupport.findView(reader.pageView.vmag, android.widget.LinearLayout.class);
    assertTrue(((TextView) catalog.getChildAt(1)).getText().toString().contains("古镇"));
    TestSupport.fingerTap(catalog.getChildAt(1));
    assertEquals(2, reader.pageView.getCurrentPage());
    // This tap lands on the page view itself, not on a catalog line, and takes the reader out of
    // full screen.
    TestSupport.fingerTap(reader.pageView);
    assertFalse(reader.fullScreen);
    assertTrue(reader.progressBar.isShown());
    // the progress panel, a window over the reader's foot, leaves both bars to a finger
    int screen = reader.getWindow().getDecorView().getHeight();
    // Worked case: with a screen of 800 and a navigation height of 100, panelBottom is 700. A
    // panel root 200 high then starts at 500, which must clear the title bar. Its foot of 700 must
    // stay at or above 800 minus the bottom bar's height.
    int panelBottom = screen - reader.getResources().getDimensionPixelSize(R.dimen.readerpage_bottom_navigation_height);
    assertTrue(panelBottom - reader.progressBar.getRootView().getHeight() >= reader.toolsBar.titleBar.getHeight());
    assertTrue(panelBottom <= screen - reader.toolsBar.bottomBar.getHeight());

    // dragging the bar to the end goes to page 4
    SeekBar bar = TestSupport.findView(reader.progressBar, SeekBar.class);
    // The listener comes from the shadow so that a drag can be replayed as start, a user change to
    // getMax (the last page), and stop, in that order.
    SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
    drag.onStartTrackingTouch(bar);
    drag.onProgressChanged(bar, bar.getMax(), true);
    drag.onStopTrackingTouch(bar);
    assertEquals(4, reader.pageView.getCurrentPage());
    assertTrue(TestSupport.showsText(reader.pageView.vmag, "回到家里"));
    assertTrue(TestSupport.showsText(reader.paginationView, "4/4"));

    // the bookmark button bookmarks page 4 at the portal
    int logged = TestSupport.portalLog().length();
    TestSupport.fingerTap(reader.toolsBar.titleBar.findViewWithTag(ReaderAction.BOOKMARKBUTTON));
    // The bookmark goes out to the portal, so the test waits up to 20 seconds for the title bar to
    // show it.
    TestSupport.idleUntil("the bookmark", 20_000, () -> reader.toolsBar.titleBar.isBookmarked());
    assertEquals(4, reader.currentPosition);
    assertTrue(TestSupport.portalLog().substring(logged).contains("addUserBookmark"));

    // with the bars shown back hides them, and menu shows them again
    TestSupport.press(reader, KeyEvent.KEYCODE_BACK);
    assertTrue(reader.fullScreen);
    assertFalse(reader.toolsBar.bottomBar.isShown());
    TestSupport.press(reader, KeyEvent.KEYCODE_MENU);
    assertTrue(reader.toolsBar.bottomBar.isShown());

    // the bottom bar lies at the screen's foot: 字体 opens the font bar, 夜间 turns the night theme on
    int[] at = new int[2];
    // getLocationInWindow gives the bar's top, so top plus height equal to the decor height puts
    // the bar flush with the screen's foot.
    reader.toolsBar.bottomBar.getLocationInWindow(at);
    assertEquals(reader.getWindow().getDecorView().getHeight(), at[1] + reader.toolsBar.bottomBar.getHeight());
    TestSupport.fingerTap(reader.toolsBar.bottomBar.findViewWithTag(ReaderAction.FONTSIZE));
    assertTrue(reader.fontBar.isShown());
    TestSupport.fingerTap(reader.toolsBar.bottomBar.findViewWithTag(ReaderAction.DAYMODEBUTTON));
    assertTrue(reader.nightMode);

    // the contents button opens the catalog; its fourth line page 4, and back the catalog again
    TestSupport.fingerTap(reader.toolsBar.bottomBar.findViewWithTag(ReaderAction.CONTENTSBUTTON));
    assertTrue(reader.pageView.vmag.isCatalog());
    TestSupport.fingerTap(catalog.getChildAt(3));
    assertEquals(4, reader.pageView.getCurrentPage());
    // Back from a page returns to the catalog, and isFinishing stays false, so back did not close
    // the reader.
    TestSupport.press(reader, KeyEvent.KEYCODE_BACK);
    assertTrue(reader.pageView.vmag.isCatalog());
    assertFalse(reader.isFinishing());
  }

  /** Read online from the store: the parts come from the portal's getPartContent. */
  @Test
  public void onlineMagazineLoadsItsPartsFromThePortal() throws Exception {
    // The bridge call starts the reader; the test builds it from the intent the bridge produced,
    // so any extras come from the page's call.
    TestSupport.callPage(TestSupport.storePage(), "startMagazineReader", "{\"contentID\":\"400000003\",\"contentName\":\"山野月刊 第一期\"}");
    Intent open = TestSupport.nextStarted(MagazineReader.class);
    MagazineReader reader = Robolectric.buildActivity(MagazineReader.class, open).setup().get();
    assertTrue(reader.onlineRead);
    // Online content arrives from the portal later, so the page count is read only once
    // contentReady is set.
    TestSupport.idleUntil("the magazine's parts", 20_000, () -> reader.contentReady);
    assertEquals(3, reader.pageView.getPageCount());
    assertTrue(TestSupport.showsText(reader.pageView.vmag, "山顶云海"));
    // 加入书架 puts it on the shelf; 详情 opens its page in the store and closes the reader
    TestSupport.fingerTap(((ViewGroup) TestSupport.findView(reader.pageView.vmag, android.widget.LinearLayout.class)).getChildAt(0));
    TestSupport.fingerTap(reader.pageView);
    // Checking the shelf before the tap shows that 加入书架 is what adds the magazine.
    assertFalse(ShelfBookmarkDao.getInstance().isOnShelf("400000003"));
    TestSupport.fingerTap(reader.toolsBar.titleBar.findViewWithTag(ReaderAction.ADDTOBOOKSHELF));
    assertTrue(ShelfBookmarkDao.getInstance().isOnShelf("400000003"));
    TestSupport.fingerTap(reader.toolsBar.titleBar.findViewWithTag(ReaderAction.BOOKINFOBUTTON));
    assertNotNull(TestSupport.nextStarted(CommonWebPage.class));
    // 详情 both starts the store page and finishes the reader.
    assertTrue(reader.isFinishing());
  }

  /** Read to page 3 and closed: the shelf loads, the app starts again, and the shelf's magazine reopens at page 3. */
  @Test
  public void magazineReadToPage3ReopensThereAfterARestart() throws Exception {
    TestSupport.sdCardWithRoom();
    TestSupport.downloadFromStore(TestSupport.storePage(), MAGAZINE);
    ActivityController<MagazineReader> reader = openFromShelf();
    TestSupport.fingerTap(((ViewGroup) TestSupport.findView(reader.get().pageView.vmag, android.widget.LinearLayout.class)).getChildAt(2));
    assertEquals(3, reader.get().pageView.getCurrentPage());
    TestSupport.fingerTap(reader.get().pageView);
    TestSupport.fingerTap(reader.get().toolsBar.titleBar.findViewWithTag(ReaderAction.LEAVEREADERPAGE));
    assertTrue(reader.get().isFinishing());
    // The lifecycle is run through destroy, as the system would after finish, before the app
    // starts again.
    reader.pause().stop().destroy();
    AppStartTest.startApp();
    assertEquals(3, openFromShelf().get().pageView.getCurrentPage());
    // another user signs in: the saved reading positions go to the server first (LoginModel.syncBookmarks)
    int logged = TestSupport.portalLog().length();
    TestSupport.logIn("reader5", "reader555");
    // the positions go in a request of their own, which may reach the server after the sign-in closes
    TestSupport.idleUntil("the positions on the server", 10_000, () -> TestSupport.portalLog().substring(logged).contains("batchAddSystemBookmark -> 0"));
  }

  /** Taps the downloaded magazine's cell on the shelf and starts the reader it opens. */
  private static ActivityController<MagazineReader> openFromShelf() throws Exception {
    // Taps are repeated on the cell with this name until nextStarted returns the reader's intent.
    Intent open = TestSupport.tapShelfCellUntilStarted(LocalMainActivity.getInstance(), "旅行画报 第一期",
        () -> TestSupport.nextStarted(MagazineReader.class));
    ActivityController<MagazineReader> reader = Robolectric.buildActivity(MagazineReader.class, open).setup();
    // Half a second of idling is all the local load gets; contentReady must then be true, so a
    // slow load fails here rather than in a later assertion.
    TestSupport.idleFor(500);
    assertTrue(reader.get().contentReady);
    return reader;
  }
}
