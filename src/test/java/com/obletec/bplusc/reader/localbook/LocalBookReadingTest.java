/*
 * Robolectric tests that drive the local reader end to end. Each file is written to a temporary
 * folder or to external storage, then opened in one of two ways: by a VIEW intent through the
 * distribution activity, or by a tap on the shelf after import. In both cases the test builds the
 * reader from the intent that was started. Helpers wait for the first page, pump frames so
 * scrolling and layout run without a display, and take the reader through back, pause, stop and
 * destroy before a book is reopened. EPUBs are zipped in place with two known chapters.
 */
package com.obletec.bplusc.reader.localbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.LocalBookDistribution;
import com.obletec.bplusc.reader.ReaderAction;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** J11: local TXT and EPUB books in LocalBookReader, opened from another app (LocalBookDistribution) or the shelf. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalBookReadingTest {
  /**
   * JUnit makes a fresh folder for each test and deletes it afterwards.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Two chapters, each a heading line then one paragraph; a phrase from the first or second
   * paragraph tells the assertions which chapter a page belongs to.
   */
  private static final String TEXT = "第一章 雨夜\n窗外的雨下了一整夜，屋檐下的灯一直亮着。\n第二章 天晴\n早上推开门，院子里的石榴花落了一地。\n";

  /** Opens the file with a VIEW intent as another app would; returns the reader the app starts. */
  private static LocalBookReader open(File file) throws Exception {
    AppStartTest.startApp();
    // The distribution activity does not show the book itself; it starts the reader, so its setup
    // only serves to produce that start intent.
    Robolectric.buildActivity(LocalBookDistribution.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
    // Gives the distribution activity time to start the reader before the started intent is
    // collected.
    TestSupport.idleFor(1200);
    Intent start = TestSupport.nextStarted(LocalBookReader.class);
    assertNotNull("LocalBookReader started", start);
    // Robolectric does not launch started activities, so the recorded intent is replayed into a
    // reader built here.
    return Robolectric.buildActivity(LocalBookReader.class, start).setup().get();
  }

  private static String firstPageText(LocalBookReader reader) {
    // Polls for up to 20 seconds until both the current page and its content are non-null, since
    // either may be missing while the book loads.
    TestSupport.idleUntil("the first page", 20_000,
        () -> reader.currentPage != null && reader.currentPage.getPageContent() != null);
    return reader.currentPage.getPageContent().getPageCharacterContent();
  }

  @Test
  public void opensTxtAtItsFirstChapter() throws Exception {
    File txt = tmp.newFile("雨夜.txt");
    // UTF-8 here and GBK in the next test: the same characters as different bytes, so both pass
    // only if the reader detects the encoding.
    Files.write(txt.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
    String page = firstPageText(open(txt));
    assertTrue(page, page.contains("窗外的雨下了一整夜"));
  }

  @Test
  public void opensGbkTxt() throws Exception {
    File txt = tmp.newFile("gbk.txt");
    Files.write(txt.toPath(), TEXT.getBytes(Charset.forName("GBK")));
    String page = firstPageText(open(txt));
    assertTrue(page, page.contains("窗外的雨下了一整夜"));
  }

  @Test
  public void opensEpubAtItsFirstSpineItem() throws Exception {
    File epub = writeEpub(tmp.newFile("book.epub"));
    String page = firstPageText(open(epub));
    assertTrue(page, page.contains("窗外的雨下了一整夜"));
  }

  /** J16: 目录 lists the book's chapters; a finger tap on one turns to it. */
  @Test
  public void contentsTurnToTheChapterTapped() throws Exception {
    // Opening the book is not enough; the first page must exist before the contents can be
    // reached.
    LocalBookReader reader = open(writeEpub(tmp.newFile("toc.epub")));
    firstPageText(reader);
    frames(reader);
    // The page is tapped before the contents button; frames before and after let views measure and
    // lay out so each tap lands on a sized view.
    TestSupport.fingerTap(reader.pageFlipWidget);
    TestSupport.fingerTap(reader.findViewById(R.id.button_contents));
    frames(reader);
    android.view.View chapter = TestSupport.shown(reader.chapterList, "第二章 天晴");
    assertNotNull("the chapter row", chapter);
    // The view found shows the title text; the tap goes to its parent, the clickable row.
    TestSupport.fingerTap((android.view.View) chapter.getParent()); // its row in the list
    frames(reader);
    String page = firstPageText(reader);
    assertTrue(page, page.contains("石榴花落了一地"));
  }

  /** What a run of drawn frames does: the sliding container scrolls, the window is measured and laid out. */
  private static void frames(LocalBookReader reader) {
    android.view.View decor = reader.getWindow().getDecorView();
    // Twenty rounds of 20 ms, roughly 400 ms of frames. Each round advances the container's scroll
    // one step and re-measures the decor at its current size with EXACTLY, so layout reruns
    // without a size change.
    for (int i = 0; i < 20; i++) {
      reader.containerLayout.computeScroll();
      decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(decor.getWidth(), android.view.View.MeasureSpec.EXACTLY),
          android.view.View.MeasureSpec.makeMeasureSpec(decor.getHeight(), android.view.View.MeasureSpec.EXACTLY));
      decor.layout(0, 0, decor.getWidth(), decor.getHeight());
      TestSupport.idleFor(20);
    }
  }

  @Test
  public void emptyFileIsRefused() throws Exception {
    // newFile creates a zero-length file.
    LocalBookReader reader = open(tmp.newFile("empty.txt"));
    TestSupport.idleFor(100);
    // A finishing reader means it refused the file instead of showing it.
    assertTrue(reader.isFinishing());
    assertTrue(TestSupport.toastShown(RuntimeEnvironment.getApplication().getString(R.string.open_empty_file)));
  }

  /** A file whose name has no dot, opened from another app, is refused as a type the reader does not read. */
  @Test
  public void fileWithoutExtensionIsRefused() throws Exception {
    // No dot in the name, unlike every other file here.
    File file = tmp.newFile("雨夜");
    Files.write(file.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
    LocalBookReader reader = open(file);
    TestSupport.idleFor(100);
    assertTrue(reader.isFinishing());
    assertTrue(TestSupport.toastShown(RuntimeEnvironment.getApplication().getString(R.string.open_file_fail)));
  }

  /** J11 from the shelf: a TXT is paged forwards, every paragraph once and in order, and reopens where it was left. */
  @Test
  public void shelfTxtIsPagedInOrderAndReopensWhereLeft() throws Exception {
    // The second chapter heading is inserted before paragraph 41, so chapter one holds 40
    // paragraphs and chapter two holds 10; each paragraph starts with two full-width spaces.
    StringBuilder text = new StringBuilder("第一章 渡口\n");
    for (int i = 1; i <= 50; i++) {
      text.append(i == 41 ? "第二章 归舟\n" : "").append("　　第").append(i).append("段：河水从山那边流过来，渡船等着赶集的人。\n");
    }
    File txt = TestSupport.sdCardFile("dukou.txt", text.toString());
    LocalMainActivity main = shelfWith(txt);
    ActivityController<LocalBookReader> first = openFromShelf(main, txt);
    LocalBookReader reader = first.get();
    StringBuilder read = new StringBuilder(firstPageText(reader));
    // Turns pages forward until the parser reports the last page, appending each page's characters
    // in the order shown.
    while (!reader.chapterParser.isLastPage()) {
      TestSupport.press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
      read.append(reader.currentPage.getPageContent().getPageCharacterContent());
    }
    // Newlines are dropped from the source, so the page texts must join to exactly that; a skipped
    // or repeated page breaks the equality.
    assertEquals(text.toString().replace("\n", ""), read.toString());

    // back to the last page of chapter 1, then leave by the back key and open the book again
    TestSupport.press(reader, KeyEvent.KEYCODE_DPAD_LEFT);
    String left = reader.currentPage.getPageContent().getPageCharacterContent();
    // A start position above zero proves the page is not a chapter start, so reopening merely at
    // the chapter would fail the next check.
    assertTrue(reader.currentPage.getStartPos() > 0);
    leave(first);
    // The same shelf activity is reused, so the reopen goes through the shelf's stored record of
    // the book.
    assertEquals(left, firstPageText(openFromShelf(main, txt).get()));
  }

  /** An EPUB left in its second chapter reopens there from the shelf. */
  @Test
  public void shelfEpubReopensInTheChapterLeft() throws Exception {
    // Written under external storage like the shelf TXT files, not in the temporary folder.
    File epub = writeEpub(new File(Environment.getExternalStorageDirectory(), "yuye.epub"));
    LocalMainActivity main = shelfWith(epub);
    ActivityController<LocalBookReader> first = openFromShelf(main, epub);
    firstPageText(first.get());
    // One right press is expected to reach the second spine item, which is chapterIndex 1 counting
    // from zero.
    TestSupport.press(first.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
    assertEquals(1, first.get().currentPage.chapterIndex);
    leave(first);
    String page = firstPageText(openFromShelf(main, epub).get());
    assertTrue(page, page.contains("石榴花落了一地"));
  }

  /** J19 for a local book: the notification's pause pauses listening, and its start goes on speaking. */
  @Test
  public void localListeningPausesAndResumesFromTheNotification() throws Exception {
    File txt = TestSupport.sdCardFile("yuye.txt", TEXT);
    LocalBookReader reader = openFromShelf(shelfWith(txt), txt).get();
    firstPageText(reader);
    // The menu key brings up the tool bar that holds the button tagged for speech.
    reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    TestSupport.fingerTap(reader.toolsBar.findViewWithTag(ReaderAction.TTSBUTTON));
    // Waits until the synthesizer's play state reads the value this test treats as speaking.
    TestSupport.idleUntil("speaking", 10_000, () -> "2".equals(playState(reader)));
    // the notification's buttons send these broadcasts (TtsNotificationManager)
    reader.sendBroadcast(new Intent("action_tts_pausecom.evnoto.client"));
    TestSupport.idleUntil("paused", 5_000, () -> "3".equals(playState(reader)));
    reader.lastTapTime = 0; // a second tap, not within the 300 ms the reader drops
    reader.sendBroadcast(new Intent("action_tts_startcom.evnoto.client"));
    TestSupport.idleUntil("speaking again", 5_000, () -> "2".equals(playState(reader)));
  }

  private static String playState(LocalBookReader reader) {
    // Null until the synthesizer exists, so the polls keep waiting rather than failing.
    return reader.speechSynthesizer == null ? null : reader.speechSynthesizer.getParameter("tts_play_state");
  }

  /** Starts the app and imports the file through the shelf menu's import screen. */
  private static LocalMainActivity shelfWith(File book) throws Exception {
    LocalMainActivity main = AppStartTest.startApp();
    // Imports through the menu so the book gets a shelf entry, as a user's import would.
    TestSupport.importThroughMenu(main, book);
    return main;
  }

  /** Taps the book (its file's name) on the shelf and starts the reader the shelf asks for. */
  private static ActivityController<LocalBookReader> openFromShelf(LocalMainActivity main, File book) {
    // The shelf is tapped by the file name without its extension, so the book file must contain a
    // dot.
    Intent start = TestSupport.tapShelfCellUntilStarted(main, book.getName().substring(0, book.getName().lastIndexOf('.')),
        () -> TestSupport.nextStarted(LocalBookReader.class));
    return Robolectric.buildActivity(LocalBookReader.class, start).setup();
  }

  /** The back key, then the rest of the reader's life as Android runs it after finish(). */
  private static void leave(ActivityController<LocalBookReader> reader) {
    // Only the back key ends the reading here; the assertion checks that it called finish.
    reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(reader.get().isFinishing());
    // Robolectric does not run the remaining lifecycle after finish, so pause, stop and destroy
    // are driven by hand before the book is reopened.
    reader.pause().stop().destroy();
  }

  private static File writeEpub(File epub) throws Exception {
    // Try-with-resources closes the zip, writing its directory before the file is returned.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
      put(zip, "mimetype", "application/epub+zip");
      // The container points to the package file inside OEBPS.
      put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
          + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
          + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
          + "</rootfiles></container>");
      // The manifest declares the NCX and both chapters; the spine order, c1 then c2, decides the
      // first page and the chapter indices.
      put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
          + "version=\"2.0\"><metadata/><manifest>"
          + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
          + "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
          + "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
          + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
      // The NCX navPoints supply the titles the contents list shows and the contents test taps.
      put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
          + "version=\"2005-1\"><navMap>"
          + "<navPoint id=\"p1\" playOrder=\"1\"><navLabel><text>第一章 雨夜</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
          + "<navPoint id=\"p2\" playOrder=\"2\"><navLabel><text>第二章 天晴</text></navLabel><content src=\"c2.xhtml\"/></navPoint>"
          + "</navMap></ncx>");
      put(zip, "OEBPS/c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>雨夜</title></head>"
          + "<body><h2>第一章 雨夜</h2><p>窗外的雨下了一整夜，屋檐下的灯一直亮着。</p></body></html>");
      put(zip, "OEBPS/c2.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>天晴</title></head>"
          + "<body><h2>第二章 天晴</h2><p>早上推开门，院子里的石榴花落了一地。</p></body></html>");
    }
    return epub;
  }

  /**
   * Each entry is written as UTF-8 and closed before the next one starts.
   */
  private static void put(ZipOutputStream zip, String name, String content) throws Exception {
    zip.putNextEntry(new ZipEntry(name));
    zip.write(content.getBytes(StandardCharsets.UTF_8));
    zip.closeEntry();
  }
}
