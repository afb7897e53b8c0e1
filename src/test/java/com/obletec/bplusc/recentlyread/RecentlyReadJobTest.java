/*
 * Follows one logged-in user through three kinds of reading: a text file imported from the SD
 * card, a book downloaded from the store and an online book started from the store page. Each
 * reader is driven through its ActivityController and destroyed, and backToShelf then pauses and
 * resumes the shelf so its card and list reload. Later steps depend on this order: the book closed
 * last must head the list, and positions saved by the first readings are compared after reopening.
 * The helpers find rows by the ItemRecord header, scroll them into view and open shelf cells at
 * most once a second.
 */
package com.obletec.bplusc.recentlyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnoto.client.LoginTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.web.BPlusCWebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * J27: an imported file, a downloaded store book and an online book from the store page, once read, show in recently read
 * by name, the book read last on top (list and shelf card), open where they were left (also after a second reading within a
 * minute), and delete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecentlyReadJobTest {

  @Test
  public void localAndStoreBooksShowOpenWhereLeftAndDelete() throws Exception {
    // The card must exist with room before the import, since the file is written to it next.
    TestSupport.sdCardWithRoom();
    StringBuilder text = new StringBuilder("第一章 秋夜\n");
    // A heading and 120 long paragraphs give the file several pages, so one page turn moves the
    // start position off zero.
    for (int i = 1; i <= 120; i++) {
      text.append("　　第").append(i).append("段：风从山口吹下来，院子里的枣树落了一地叶子。\n");
    }
    File book = TestSupport.sdCardFile("秋夜.txt", text.toString());
    LoginTest.login();
    LocalMainActivity main = LocalMainActivity.getInstance();
    TestSupport.importThroughMenu(main, book);
    // imported but never opened: not recently read
    assertTrue(new RecentReadManager(main).loadRecords().isEmpty());
    BPlusCWebView web = TestSupport.readTab();
    TestSupport.downloadFromStore(web, "{\"contentID\":\"400000001\",\"contentName\":\"山居笔记\",\"contentType\":\"1\"}");
    // an online book from the store page: on to its second page, then left
    TestSupport.callPage(web, "startCommonReader",
        "{\"contentID\":\"400000002\",\"contentType\":\"1\",\"chapterID\":\"500000201\",\"contentName\":\"星河旅人\"}");
    // The online book's reader is closed here, before the shelf tab is tapped, so its reading
    // comes before the file's.
    turnTo(TestSupport.openReader(BookReader.class), "第二天").pause().stop().destroy();
    TestSupport.fingerTap(main.bottomNavigationView.findViewWithTag("TAB_TAG_BOOKSHELF"));

    // the file from the shelf: one page on, then left
    ActivityController<LocalBookReader> local = shelfOpens(main, "秋夜", LocalBookReader.class);
    TestSupport.press(local.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
    TestSupport.idleFor(200);
    // The start offset of the page shown after one right key is kept as the file's place; the
    // reopenings below must show a page starting at the same offset.
    int left = TestSupport.currentPage(local.get()).getStartPos();
    assertTrue(left > 0);
    local.pause().stop().destroy();
    // then the downloaded book from the shelf: on to its second chapter, then left; its reading position goes to the portal
    int logged = TestSupport.portalLog().length();
    ActivityController<BookReader> store = shelfOpens(main, "山居笔记", BookReader.class);
    turnTo(store, "第二章 夏夜").pause().stop().destroy();
    TestSupport.idleUntil("the reading position on the portal", 10_000, () -> TestSupport.portalLog().substring(logged).contains("addSystemBookmark"));

    // shelf header card -> the full recently-read list, the book read last on top
    backToShelf(main);
    TestSupport.fingerTap(main.findViewById(R.id.recently_read_block_entry_layout));
    RecentlyReadMoreActivity list = Robolectric.buildActivity(RecentlyReadMoreActivity.class,
        TestSupport.nextStarted(RecentlyReadMoreActivity.class)).setup().get();
    // This ListView is kept for later steps; its adapter is usable once the view reports
    // dataLoaded, which follows the portal's answer.
    ListView rows = TestSupport.findView(list.getWindow().getDecorView(), ListView.class);
    TestSupport.idleUntil("the portal's records", 20_000, () -> TestSupport.findView(list.getWindow().getDecorView(),
        RecentlyReadMoreView.class).dataLoaded);
    eachShowsOnce(rows);
    // Index 0 means 山居笔记, closed last, heads the list.
    assertEquals(0, indexOf(rows, "山居笔记"));
    backToShelf(main);
    assertEquals("山居笔记", ((TextView) main.findViewById(R.id.recently_read_block_content_name)).getText().toString());
    TextView chapter = main.findViewById(R.id.recently_read_block_chapter_name);
    assertEquals("第二章 夏夜", chapter.getText().toString());
    // A zero width would mean the chapter label was given no room even though its text is set.
    assertTrue(chapter.getWidth() > 0);

    // each row opens its book where it was left; the online book, read again within a minute, is left on its third page
    tapRow(rows, "山居笔记");
    ActivityController<BookReader> second = TestSupport.openReader(BookReader.class);
    assertTrue(TestSupport.pageText(second.get()).contains("夏夜的溪水"));
    second.pause().stop().destroy();
    tapRow(rows, "星河旅人");
    // Read again within a minute of its first reading and turned once more, the online book is
    // left on the page starting 她说等回到家乡. That page's text is kept for comparison at the final
    // reopening.
    ActivityController<BookReader> online = turnTo(TestSupport.openReader(BookReader.class), "她说等回到家乡");
    String third = TestSupport.pageText(online.get());
    online.pause().stop().destroy();
    Thread.sleep(1000); // the shelf's open guard takes one open a second
    tapRow(rows, "秋夜");
    ActivityController<LocalBookReader> again = TestSupport.openReader(LocalBookReader.class);
    // The file opened from the list starts at the same offset as when it was left after one page
    // turn.
    assertEquals(left, TestSupport.currentPage(again.get()).getStartPos());
    // the file, left again, is read last: the card opens it where it was left
    again.pause().stop().destroy();
    backToShelf(main);
    assertEquals("秋夜", ((TextView) main.findViewById(R.id.recently_read_block_content_name)).getText().toString());
    Thread.sleep(1000);
    TestSupport.fingerTap(main.findViewById(R.id.recently_read_block_layout_left));
    // The card's left part reopens the book read last, here the file, at its saved offset.
    assertEquals(left, TestSupport.currentPage(TestSupport.openReader(LocalBookReader.class).get()).getStartPos());
    // each book, read twice, shows once in the list opened again, merged with the portal's records
    backToShelf(main);
    TestSupport.fingerTap(main.findViewById(R.id.recently_read_block_entry_layout));
    // A new list activity is built so its adapter loads again from stored and portal records after
    // the second readings.
    View merged = Robolectric.buildActivity(RecentlyReadMoreActivity.class,
        TestSupport.nextStarted(RecentlyReadMoreActivity.class)).setup().get().getWindow().getDecorView();
    TestSupport.idleUntil("the portal's records", 20_000, () -> TestSupport.findView(merged, RecentlyReadMoreView.class).dataLoaded);
    ListView once = TestSupport.findView(merged, ListView.class);
    eachShowsOnce(once);
    // 秋夜 was closed last, so it now heads the list.
    assertEquals(0, indexOf(once, "秋夜"));
    // the online book opens at its second reading's place
    tapRow(once, "星河旅人");
    // The online book reopens on the page captured after its second reading, not its first.
    assertEquals(third, TestSupport.pageText(TestSupport.openReader(BookReader.class).get()));

    // a finger held on the row -> delete -> confirm: the store book's record is deleted on the portal
    TestSupport.longPress(row(rows, "山居笔记"));
    android.app.Dialog actions = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    // The first Button found in the dialog's views is taken as the delete action and checked by
    // its label.
    android.widget.Button delete = TestSupport.findView(actions.getWindow().getDecorView(), android.widget.Button.class);
    assertEquals(list.getString(R.string.button_delete), delete.getText().toString());
    int deleted = TestSupport.portalLog().length();
    TestSupport.fingerTap(delete);
    TestSupport.idleUntil("the delete on the portal", 10_000, () -> TestSupport.portalLog().substring(deleted).contains("deleteBookmark"));
    // The adapter is read again on each poll until 山居笔记 has no row; the file's record must still
    // be there afterwards.
    TestSupport.idleUntil("the store book gone", 10_000, () -> indexOf(rows, "山居笔记") < 0);
    assertTrue(indexOf(rows, "秋夜") >= 0);
  }

  /** A finger on the book's shown row. */
  private static void tapRow(ListView rows, String name) {
    TestSupport.fingerTap(row(rows, name));
  }

  /** The list scrolled to the book's row and laid out, as the frame after the scroll; the row view that shows the book. */
  private static View row(ListView rows, String name) {
    // setSelection scrolls by adapter position, but after the idle and layout only on-screen rows
    // exist as children. The row is therefore found among the children by its shown text, not by
    // index.
    rows.setSelection(indexOf(rows, name));
    TestSupport.idleFor(100);
    TestSupport.layoutWindow(rows);
    for (int i = 0; i < rows.getChildCount(); i++) {
      if (TestSupport.shown(rows.getChildAt(i), name) != null) {
        return rows.getChildAt(i);
      }
    }
    // Reached when the scroll left no child showing the name.
    throw new AssertionError(name + " not shown in the list");
  }

  /** Volume down in the book reader until the page that starts with the text shows; returns the reader. */
  private static ActivityController<BookReader> turnTo(ActivityController<BookReader> reader, String start) {
    // Only one volume-down press is sent, and the wait then allows up to ten seconds for the page
    // starting with the text, so the target must be the very next page.
    TestSupport.press(reader.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
    TestSupport.idleUntil(start, 10_000, () -> TestSupport.pageText(reader.get()).startsWith(start));
    return reader;
  }

  /** A finger on the book's shelf cell (a second after the last open: one open a second) starts its reader. */
  private static <T extends android.app.Activity> ActivityController<T> shelfOpens(LocalMainActivity main, String title,
      Class<T> reader) throws Exception {
    View cell = TestSupport.shownCell(main.getWindow().getDecorView(), title);
    // Sleeping a second after locating the cell and before tapping it keeps consecutive opens at
    // least a second apart.
    Thread.sleep(1000);
    TestSupport.fingerTap(cell);
    return TestSupport.openReader(reader);
  }

  /** The shelf paused under a reader or the list, then shown again (the reader's record is written by then). */
  private static void backToShelf(LocalMainActivity main) {
    android.app.Instrumentation host = new android.app.Instrumentation();
    // Pausing and resuming through Instrumentation runs the shelf's onPause and onResume without a
    // real activity switch; the half-second idle lets the reload finish.
    host.callActivityOnPause(main);
    host.callActivityOnResume(main);
    TestSupport.idleFor(500);
  }

  /** Each of this test's books shows in one row (the portal may hold the same user's other readings from earlier tests). */
  private static void eachShowsOnce(ListView rows) {
    for (String name : new String[] {"秋夜", "山居笔记", "星河旅人"}) {
      // Counts adapter items rather than child views, so rows off screen count too. Each of the
      // three names must occur exactly once, which shows that repeated readings of a book merge
      // into one record.
      assertEquals(name, 1, java.util.stream.IntStream.range(0, rows.getAdapter().getCount()).mapToObj(rows.getAdapter()::getItem)
          .filter(item -> name.equals(((com.obletec.bplusc.view.ItemRecord) item).header)).count());
    }
  }

  /** Position of the row whose book name (header) is the text, or -1. */
  private static int indexOf(ListView rows, String name) {
    // Before the list's data arrives the adapter is null, so polls that call this get -1 instead
    // of an exception.
    if (rows.getAdapter() == null) {
      return -1;
    }
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      Object item = rows.getAdapter().getItem(i);
      // Items that are not ItemRecord are skipped.
      if (item instanceof com.obletec.bplusc.view.ItemRecord && name.equals(((com.obletec.bplusc.view.ItemRecord) item).header)) {
        return i;
      }
    }
    return -1;
  }
}
