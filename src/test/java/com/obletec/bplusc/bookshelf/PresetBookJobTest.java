/*
 * Starts the app and waits until both preset content ids are recorded as downloaded and both
 * titles are laid out on the shelf. It then taps the first title's cell. The BookReader intent
 * this starts must carry content id 100000001 and a PATH to an existing file whose own book info
 * gives the same title. The reader built from that intent must show a line of the poem on its
 * first page. Native graphics mode makes cover drawables and page layout render for real.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.reader.book.BookReader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J10: the bundled preset books are on the shelf after the first start, and one opens in the book reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresetBookJobTest {

  @Test
  public void presetBooksComeOnTheShelfAndOpen() throws Exception {
    LocalMainActivity main = AppStartTest.startApp();
    View decor = main.getWindow().getDecorView();
    // The presets arrive after start, so both ids are polled; the string names the step and 10_000
    // is the limit in milliseconds.
    TestSupport.idleUntil("the preset books", 10_000, () -> DownloadFascicleDao.getInstance().hasDownload("100000001")
        && DownloadFascicleDao.getInstance().hasDownload("100000002"));
    // layoutWindow must return non-null first, so the decor view has been measured and laid out
    // when showsText looks for the titles.
    TestSupport.idleUntil("their titles on the shelf", 10_000, () -> TestSupport.layoutWindow(decor) != null
        && TestSupport.showsText(decor, "春晓") && TestSupport.showsText(decor, "静夜思"));

    // the cell shows the preset cover image
    assertNotNull(((android.widget.ImageView) TestSupport.cell(decor, "春晓").findViewById(com.evnoto.client.R.id.book_icon)).getDrawable());
    TestSupport.fingerTap(TestSupport.cell(decor, "春晓"));
    Intent open = TestSupport.nextStarted(BookReader.class);
    assertNotNull(open);
    assertEquals("100000001", open.getStringExtra("CONTENT_ID_TAG"));
    String path = open.getStringExtra("PATH");
    assertTrue(new File(path).isFile());
    // Reading the title back from the file shows that PATH names this book's file, not just any
    // existing file.
    assertEquals("春晓", new BookDownloader(path, null).getBookInfo().name);
    // the reader lays out the book's first page from the file
    BookReader reader = TestSupport.openReader(BookReader.class, open).get();
    // The page text doubles as the assertion message, so a failure prints what the reader did lay
    // out.
    assertTrue(TestSupport.pageText(reader), TestSupport.pageText(reader).contains("处处闻啼鸟"));
  }
}
