/*
 * Imports a text file through the shelf menu and waits for it to appear among the shelf block's
 * items. It then imports the same file a second time, directly, and checks that the shelf still
 * holds exactly one item with that local path.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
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
    LocalFileActivity files = TestSupport.importThroughMenu(main, book);
    LocalBookShelf shelf = main.bookshelfView;

    // the shelf reloads on refresh_bookshelf_broadcast
    LocalBookShelfView view = shelf.getShelfBlock();
    // The shelf fills in asynchronously after the import, so the book is polled for up to 10 s.
    TestSupport.idleUntil("the book on the shelf", 10_000, () -> TestSupport.find(view, LocalBookItem.class, book) != null);
    // imported once: a second import of the same file adds nothing
    BookFileUtils.importFile(book, files);
    // Any reload triggered by the second import gets 200 ms before the count.
    TestSupport.idleFor(200);
    int count = 0;
    for (ShelfItem item : TestSupport.items(view)) {
      // Only LocalBookItems whose localPath equals the file's absolute path are counted; a
      // duplicate import would make the count 2.
      count += item instanceof LocalBookItem && book.getAbsolutePath().equals(((LocalBookItem) item).bookInfo.localPath) ? 1 : 0;
    }
    assertEquals(1, count);
  }
}
