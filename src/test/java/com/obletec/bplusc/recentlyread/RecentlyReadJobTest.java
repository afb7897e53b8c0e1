package com.obletec.bplusc.recentlyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.evnoto.client.LoginTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfImportTest;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.web.JSWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** J27: a local and an online book, once read, show in recently read by name, open in their readers, and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecentlyReadJobTest {

  @Test
  public void localAndOnlineBooksShowOpenAndDelete() throws Exception {
    File book = new File(Environment.getExternalStorageDirectory(), "秋夜.txt");
    book.getParentFile().mkdirs();
    Files.write(book.toPath(), "第一章 秋夜\n风从山口吹下来。\n".getBytes(StandardCharsets.UTF_8));
    LoginTest.login();
    LocalMainActivity main = LocalMainActivity.getInstance();
    ShelfImportTest.importThroughMenu(main, book);
    // imported but never opened: not recently read; opened from the shelf and left, it is
    com.obletec.bplusc.bookshelf.LocalBookShelfView shelf = main.bookshelfView.getShelfBlock();
    shelf.refreshAll();
    assertTrue(new RecentReadManager(main).loadRecords().isEmpty());
    java.lang.reflect.Field shown = shelf.getClass().getDeclaredField("bookItems");
    shown.setAccessible(true);
    shelf.onItemClick((com.obletec.bplusc.bookshelf.ShelfItem) ((java.util.List<?>) shown.get(shelf)).get(0), 0);
    ActivityController<LocalBookReader> read = Robolectric.buildActivity(LocalBookReader.class,
        TestSupport.nextStarted(LocalBookReader.class)).setup();
    java.lang.reflect.Field localPage = LocalBookReader.class.getDeclaredField("currentPage");
    localPage.setAccessible(true);
    TestSupport.idleUntil("the book's first page", 20_000, () -> {
      try {
        return localPage.get(read.get()) != null;
      } catch (IllegalAccessException e) {
        throw new AssertionError(e);
      }
    });
    read.pause().stop().destroy();

    // the online book: the store opens the reader; leaving it records the reading position
    main.bottomNavigationView.findViewWithTag("TAB_TAG_READ").performClick();
    TestSupport.idleFor(500);
    TestSupport.callPage(TestSupport.findView(main.webPage, JSWebView.class), "startCommonReader",
        "{\"contentID\":\"400000001\",\"contentType\":\"1\",\"chapterID\":\"500000101\",\"contentName\":\"山居笔记\"}");
    Intent online = TestSupport.nextStarted(BookReader.class);
    assertNotNull(online);
    ActivityController<BookReader> reader = Robolectric.buildActivity(BookReader.class, online).setup();
    java.lang.reflect.Field page = BookReader.class.getDeclaredField("currentPage");
    page.setAccessible(true);
    TestSupport.idleUntil("the chapter's first page", 30_000, () -> {
      try {
        return page.get(reader.get()) != null;
      } catch (IllegalAccessException e) {
        throw new AssertionError(e);
      }
    });
    reader.pause().stop().destroy();
    TestSupport.idleUntil("the reading position on the portal", 10_000, () -> {
      try {
        return TestSupport.portalLog().contains("addSystemBookmark");
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });

    // shelf header card: the book read last, by name and chapter, opens on a tap; 更多 -> the full recently-read list
    main.bottomNavigationView.findViewWithTag("TAB_TAG_BOOKSHELF").performClick();
    // the shelf comes back to the front when the reader closes
    android.app.Instrumentation host = new android.app.Instrumentation();
    host.callActivityOnPause(main);
    host.callActivityOnResume(main);
    TestSupport.idleFor(1000); // one open a second (LocalBookShelfUtil)
    TestSupport.fingerTap(main.findViewById(R.id.recently_read_block_layout_left));
    String last = ((com.obletec.bplusc.database.form.CatalogDetail) new RecentReadManager(main).loadRecords().get(0)).contentName;
    assertEquals(last, ((TextView) main.findViewById(R.id.recently_read_block_content_name)).getText().toString());
    assertTrue(main.findViewById(R.id.recently_read_block_chapter_name).getWidth() > 0);
    assertNotNull(TestSupport.nextStarted("秋夜".equals(last) ? LocalBookReader.class : BookReader.class));
    TestSupport.screenshot(main.getWindow().getDecorView(), "recently_read_card");
    TestSupport.fingerTap(main.findViewById(R.id.recently_read_block_entry_layout));
    Intent more = TestSupport.nextStarted(RecentlyReadMoreActivity.class);
    assertNotNull(more);
    RecentlyReadMoreActivity list = Robolectric.buildActivity(RecentlyReadMoreActivity.class, more).setup().get();
    ListView rows = TestSupport.findView(list.getWindow().getDecorView(), ListView.class);
    TestSupport.idleUntil("both books in the list", 20_000, () -> indexOf(rows, "秋夜") >= 0 && indexOf(rows, "山居笔记") >= 0);

    int local = indexOf(rows, "秋夜");
    // the open guard takes one open a second (LocalBookShelfUtil): the user taps a second after the shelf's open
    Thread.sleep(1000);
    TestSupport.idleFor(1000);
    rows.performItemClick(null, local, local);
    Intent openLocal = TestSupport.nextStarted(LocalBookReader.class);
    assertNotNull(openLocal);
    assertEquals(book.getAbsolutePath(), openLocal.getStringExtra(LocalBookReader.filePathKey));
    int remote = indexOf(rows, "山居笔记");
    rows.performItemClick(null, remote, remote);
    Intent openOnline = TestSupport.nextStarted(BookReader.class);
    assertNotNull(openOnline);
    assertEquals("400000001", openOnline.getStringExtra("CONTENT_ID_TAG"));

    // long press -> delete -> confirm: the online record is deleted on the portal
    remote = indexOf(rows, "山居笔记");
    rows.getOnItemLongClickListener().onItemLongClick(rows, null, remote, remote);
    android.app.Dialog actions = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    android.widget.Button delete = TestSupport.findView(actions.getWindow().getDecorView(), android.widget.Button.class);
    assertEquals(list.getString(R.string.button_delete), delete.getText().toString());
    delete.performClick();
    TestSupport.idleUntil("the delete on the portal", 10_000, () -> {
      try {
        return TestSupport.portalLog().contains("deleteBookmark");
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
    TestSupport.idleUntil("the online book gone", 10_000, () -> indexOf(rows, "山居笔记") < 0);
    assertTrue(indexOf(rows, "秋夜") >= 0);
  }

  /** Position of the row whose book name (header) is the text, or -1. */
  private static int indexOf(ListView rows, String name) {
    if (rows.getAdapter() == null) {
      return -1;
    }
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      Object item = rows.getAdapter().getItem(i);
      if (item instanceof com.obletec.bplusc.view.ItemRecord && name.equals(((com.obletec.bplusc.view.ItemRecord) item).header)) {
        return i;
      }
    }
    return -1;
  }
}
