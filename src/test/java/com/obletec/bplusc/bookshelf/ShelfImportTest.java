package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J9 and J7: import a file from storage through the shelf menu and see it on the shelf. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfImportTest {

  @Test
  public void importedFileComesOnTheShelf() throws Exception {
    File book = TestSupport.sdCardFile("shanju.txt", "第一章 春雨\n山里的春雨来得很轻。\n");
    LocalMainActivity main = AppStartTest.startApp();
    LocalFileActivity files = importThroughMenu(main, book);
    LocalBookShelf shelf = main.bookshelfView;

    // the shelf reloads on refresh_bookshelf_broadcast
    LocalBookShelfView view = shelf.getShelfBlock();
    TestSupport.idleUntil("the book on the shelf", 10_000, () -> ShelfFolderTest.find(view, LocalBookItem.class, book) != null);
    // imported once: a second import of the same file adds nothing
    BookFileUtils.importFile(book, files);
    TestSupport.idleFor(200);
    int count = 0;
    for (ShelfItem item : ShelfFolderTest.items(view)) {
      count += item instanceof LocalBookItem && book.getAbsolutePath().equals(((LocalBookItem) item).bookInfo.categoryName) ? 1 : 0;
    }
    assertEquals(1, count);
  }

  /** Shelf menu (menu key) -> 本地导入 (39) -> tap the file in the storage listing; returns that screen. */
  public static LocalFileActivity importThroughMenu(LocalMainActivity main, File book) throws Exception {
    LocalBookShelf shelf = main.bookshelfView;
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    TestSupport.idleFor(100);
    assertNotNull("shelf menu", shelf.popupMenu);
    View importItem = shelf.popupMenu.findViewWithTag(39);
    assertNotNull(importItem);
    TestSupport.fingerTap(importItem);
    Intent filesIntent = TestSupport.nextStarted(LocalFileActivity.class);
    assertNotNull(filesIntent);
    LocalFileActivity files = Robolectric.buildActivity(LocalFileActivity.class, filesIntent).setup().get();
    TestSupport.idleUntil("the storage listing", 10_000, () -> files.items.contains(book));

    ListView list = TestSupport.findView(files.getWindow().getDecorView(), ListView.class);
    int position = files.items.indexOf(book);
    // a finger drags the listing up to the book's row, then taps the row
    TestSupport.layoutWindow(list);
    int[] at = new int[2];
    list.getLocationInWindow(at);
    TestSupport.touch(files, list.getWidth() / 2f, at[1] + list.getHeight() - 10, 0, list.getWidth() / 2f, at[1] + 10);
    TestSupport.layoutWindow(list);
    TestSupport.fingerTap(list.getChildAt(position - list.getFirstVisiblePosition()));
    TestSupport.idleUntil("the import", 10_000, () -> BookFileUtils.isImported(book.getAbsolutePath()));
    files.finish();
    return files;
  }
}
