package com.obletec.bplusc.reader.localbook;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.reader.LocalBookDistribution;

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
import org.robolectric.annotation.GraphicsMode;

/** J11: a TXT or EPUB file opened from another app goes through LocalBookDistribution to LocalBookReader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalBookReadingTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static final String TEXT = "第一章 雨夜\n窗外的雨下了一整夜，屋檐下的灯一直亮着。\n第二章 天晴\n早上推开门，院子里的石榴花落了一地。\n";

  /** Opens the file with a VIEW intent as another app would; returns the reader the app starts. */
  private static LocalBookReader open(File file) throws Exception {
    AppStartTest.startApp();
    Robolectric.buildActivity(LocalBookDistribution.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
    TestSupport.idleFor(1200);
    Intent start = TestSupport.nextStarted(LocalBookReader.class);
    assertNotNull("LocalBookReader started", start);
    return Robolectric.buildActivity(LocalBookReader.class, start).setup().get();
  }

  private static String firstPageText(LocalBookReader reader) {
    TestSupport.idleUntil("the first page", 20_000,
        () -> reader.currentPage != null && reader.currentPage.getPageContent() != null);
    return reader.currentPage.getPageContent().getPageCharacterContent();
  }

  @Test
  public void opensTxtAtItsFirstChapter() throws Exception {
    File txt = tmp.newFile("雨夜.txt");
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
    File epub = tmp.newFile("book.epub");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
      put(zip, "mimetype", "application/epub+zip");
      put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
          + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
          + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
          + "</rootfiles></container>");
      put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
          + "version=\"2.0\"><metadata/><manifest>"
          + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
          + "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
          + "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
          + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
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
    String page = firstPageText(open(epub));
    assertTrue(page, page.contains("窗外的雨下了一整夜"));
  }

  @Test
  public void emptyFileIsRefused() throws Exception {
    LocalBookReader reader = open(tmp.newFile("empty.txt"));
    TestSupport.idleFor(100);
    assertTrue(reader.isFinishing());
    assertTrue(TestSupport.toastShown(RuntimeEnvironment.getApplication().getString(R.string.open_empty_file)));
  }

  private static void put(ZipOutputStream zip, String name, String content) throws Exception {
    zip.putNextEntry(new ZipEntry(name));
    zip.write(content.getBytes(StandardCharsets.UTF_8));
    zip.closeEntry();
  }
}
