/*
 * Tests the PDF reader and its plugin entry under Robolectric native graphics, so page views draw
 * real pixels. PDFBox builds PDFs in a temporary folder, some protected with owner and user
 * passwords. They are opened by an intent carrying the path under PATH, by another app's VIEW
 * intent handled by LocalBookDistribution, or from the shelf after an import. The controller of
 * the reader last built is kept in a field for closeReader to tear down after each test.
 * closeReader also clears the spinner-selection property that open and openFromShelf set before
 * building the activity.
 */
package com.obletec.bplusc.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;

import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.reader.LocalBookDistribution;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J22 (PDF reader) and the PDF plugin entry (J30). A PDF opens the way BookFileUtils.openPdf opens
 * it once the plugin is in place: PDFMainActivity with the file's path under "PATH". (The plugin
 * check itself looks for a fixed path under /data/data on the machine; only the shelf test puts
 * the plugin's library there, and it removes it again.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the page views draw real pixels
public class PdfReaderJobTest {
  /**
   * TemporaryFolder removes its files after each test.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Holds the last built reader. The password test destroys its first reader itself before this
   * field is reused.
   */
  private org.robolectric.android.controller.ActivityController<PDFMainActivity> reader;

  @After
  public void closeReader() {
    // The property is cleared even when no reader was built, so it cannot carry into the next
    // test.
    System.clearProperty("robolectric.useRealSpinnerSelection");
    // A reader already destroyed by the test is skipped, so destroy is not driven twice.
    if (reader != null && !reader.get().isDestroyed()) {
      reader.pause().stop().destroy();
    }
  }

  private File pdf(int pages, String ownerPassword, String userPassword) throws Exception {
    // The name records the page count and the lock, e.g. pdf(3, null, null) gives doc3.pdf and
    // pdf(2, "owner", "secret") gives doc2-locked.pdf.
    File file = tmp.newFile("doc" + pages + (userPassword == null ? "" : "-locked") + ".pdf");
    try (PDDocument doc = new PDDocument()) {
      // Pages are blank at the default size, so a rendered page is plain white.
      for (int i = 0; i < pages; i++) {
        doc.addPage(new PDPage());
      }
      if (userPassword != null) {
        // The user password is needed to open the file and the owner password is kept apart; the
        // permissions are a default AccessPermission with a 128-bit key.
        StandardProtectionPolicy policy = new StandardProtectionPolicy(ownerPassword, userPassword,
            new AccessPermission());
        policy.setEncryptionKeyLength(128);
        doc.protect(policy);
      }
      // Saving inside the try writes the file before try-with-resources closes the document.
      doc.save(file);
    }
    return file;
  }

  private PDFMainActivity open(File file) {
    // a device's Gallery hands the selected page view to onItemSelected; Robolectric's AbsSpinner
    // shadow hands null unless told to leave selection to the real widget
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
    Intent intent = new Intent(TestSupport.application(), PDFMainActivity.class);
    intent.putExtra("PATH", file.getAbsolutePath());
    reader = Robolectric.buildActivity(PDFMainActivity.class, intent).setup();
    PDFMainActivity activity = reader.get();
    // A load ends in one of three ways: finished on failure, a gallery adapter, or a password
    // dialog; the wait allows 20 seconds for any of them.
    TestSupport.idleUntil("the document to load", 20_000,
        () -> activity.isFinishing() || activity.galleryAdapter != null || activity.passwordDialog != null);
    return activity;
  }

  @Test
  public void pdfOpensWithAllItsPages() throws Exception {
    TestSupport.startPortal();
    PDFMainActivity activity = open(pdf(3, null, null));
    assertFalse(activity.isFinishing());
    // Both the reader's page count and its adapter must report the three pages.
    assertEquals(3, activity.pageCount);
    assertEquals(3, activity.galleryAdapter.getCount());
  }

  @Test
  public void fileThatIsNoPdfIsRefusedAndClosed() throws Exception {
    TestSupport.startPortal();
    // The name ends in .pdf but the bytes are text, so only parsing can reject it; the reader must
    // finish and toast open_pdf_failed.
    File bad = tmp.newFile("broken.pdf");
    try (FileOutputStream out = new FileOutputStream(bad)) {
      out.write("not a pdf".getBytes("UTF-8"));
    }
    PDFMainActivity activity = open(bad);
    assertTrue(activity.isFinishing());
    assertEquals(activity.getString(R.string.open_pdf_failed), TestSupport.latestToastText());
  }

  /** 夜间 dims the screen to night brightness, and 日间 brings it back to full. */
  @Test
  public void nightButtonDimsAndDayButtonBrightens() throws Exception {
    TestSupport.startPortal();
    PDFMainActivity activity = open(pdf(1, null, null));
    // The bars may be hidden, so a tap on the gallery first shows them. Brightness is then 30/255,
    // about 0.1176, for 夜间 and 1 for 日间, within 0.001, with the button's label as the failure
    // message.
    for (String button : new String[] {"夜间", "日间"}) {
      if (activity.toolsBar.isBarHidden()) {
        TestSupport.fingerTap(activity.gallery);
      }
      TestSupport.fingerTap(TestSupport.button(activity.toolsBar, button));
      assertEquals(button, button.equals("夜间") ? 30 / 255f : 1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }
  }

  /** A protected PDF asks for its password: 取消 closes it; 确定 with none or a wrong one asks again, the right one opens it. */
  @Test
  public void protectedPdfAsksForThePassword() throws Exception {
    TestSupport.startPortal();
    File locked = pdf(2, "owner", "secret");
    PDFMainActivity activity = open(locked);
    android.widget.Button cancel = (android.widget.Button) activity.passwordDialog.findViewById(R.id.button_cancel);
    assertEquals("取消", cancel.getText().toString());
    TestSupport.fingerTap(cancel);
    assertTrue(activity.isFinishing());
    // The first reader is torn down here so the field can hold the second one.
    reader.pause().stop().destroy();

    PDFMainActivity again = open(locked);
    PasswordDialog dialog = again.passwordDialog;
    android.widget.Button ok = (android.widget.Button) dialog.findViewById(R.id.button_ok);
    assertEquals("确定", ok.getText().toString());
    assertEquals("请输入密码", dialog.passwordField.getHint().toString());
    // 确定 with an empty field changes the hint to 密码不能为空. A wrong password changes it to 密码错误 and
    // empties the field, and the right one loads both pages and closes the dialog.
    TestSupport.fingerTap(ok);
    assertEquals("密码不能为空", dialog.passwordField.getHint().toString());
    TestSupport.fingerTap(dialog.passwordField);
    dialog.passwordField.setText("wrong");
    TestSupport.fingerTap(ok);
    assertEquals("密码错误", dialog.passwordField.getHint().toString());
    assertEquals("", dialog.passwordField.getText().toString());
    dialog.passwordField.setText("secret");
    TestSupport.fingerTap(ok);
    TestSupport.idleUntil("the document to open", 20_000, () -> again.galleryAdapter != null);
    assertFalse(dialog.isShowing());
    assertEquals(2, again.galleryAdapter.getCount());
  }

  /** Another app's VIEW of a PDF, with no PDF plugin: the plugin page for 0203 opens instead. */
  @Test
  public void pdfFromAnotherAppWithoutPluginOpensPluginPage() throws Exception {
    TestSupport.startPortal();
    // The app is started before the VIEW intent is handled. After 1.5 seconds the plugin page must
    // have started for 0203 and show the PDF plugin text.
    com.evnoto.client.AppStartTest.startApp();
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf(1, null, null)));
    view.setClass(TestSupport.application(), LocalBookDistribution.class);
    Robolectric.buildActivity(LocalBookDistribution.class, view).setup();
    TestSupport.idleFor(1500);
    Intent plugin = TestSupport.nextStarted(PluginInfo.class);
    assertNotNull(plugin);
    assertEquals("0203", plugin.getStringExtra("PLUGIN_ID_TAG"));
    PluginInfo page = Robolectric.buildActivity(PluginInfo.class, plugin).setup().get();
    assertTrue(TestSupport.showsText(page.getWindow().getDecorView(), page.getString(R.string.plug_in_info_pdf)));
  }

  /** Another app's VIEW of a PDF named in upper case (SCAN.PDF) is a PDF too, not a text book. */
  @Test
  public void upperCasePdfFromAnotherAppIsTakenAsPdf() throws Exception {
    TestSupport.startPortal();
    com.evnoto.client.AppStartTest.startApp();
    // The generated PDF is renamed to an upper-case name, so only the extension's case differs
    // from the other VIEW test.
    File file = new File(tmp.getRoot(), "SCAN.PDF");
    assertTrue(pdf(1, null, null).renameTo(file));
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
    view.setClass(TestSupport.application(), LocalBookDistribution.class);
    Robolectric.buildActivity(LocalBookDistribution.class, view).setup();
    TestSupport.idleFor(1500);
    Intent plugin = TestSupport.nextStarted(PluginInfo.class);
    assertNotNull("the PDF plugin page, not the text reader", plugin);
    assertEquals("0203", plugin.getStringExtra("PLUGIN_ID_TAG"));
  }

  /**
   * J22 from the start: a PDF imported to the shelf opens from it once the PDF plugin is in place
   * (its library where the install puts it), and opens again on the page it was left on.
   */
  @Test
  public void importedPdfOpensFromShelfWithPluginAndKeepsItsPage() throws Exception {
    // The plugin library goes where the install puts it. The three flags record which of the file,
    // its directory and the Plugins directory were missing, so the finally block removes only what
    // this test made. It deletes file first, then directory, then Plugins, since a directory is
    // deleted only when empty.
    File lib = new File("/data/data/com.evnoto.client/Plugins/pdf/libfpdfembedsdk.so");
    boolean placed = !lib.exists();
    File plugins = lib.getParentFile().getParentFile();
    boolean madeDir = !lib.getParentFile().exists();
    boolean madePlugins = !plugins.exists();
    try {
      if (placed) {
        lib.getParentFile().mkdirs();
        lib.createNewFile();
      }
      // The copy replaces any file left at this path, and the shelf later lists the book as
      // shanju.
      File file = new File(android.os.Environment.getExternalStorageDirectory(), "shanju.pdf");
      file.getParentFile().mkdirs();
      java.nio.file.Files.copy(pdf(3, null, null).toPath(), file.toPath(),
          java.nio.file.StandardCopyOption.REPLACE_EXISTING);
      LocalMainActivity main = com.evnoto.client.AppStartTest.startApp();
      TestSupport.importThroughMenu(main, file);
      PDFMainActivity first = openFromShelf(main);
      assertEquals(3, first.pageCount);
      // the cover is gone once the pages show: a finger on the page shows the bars; each way out of the
      // 裁边 box (confirm, clear, cancel, 裁边 again, back) leaves a centre tap to the bars, with no crop
      float midX = first.gallery.getWidth() / 2f, midY = first.gallery.getHeight() / 2f;
      // Each way of leaving the 裁边 box is tried in turn. confirm taps the centre and cancel taps x
      // = 2; again taps 裁边 once more; back presses back twice. clear neither waits for the box nor
      // takes any further step. Afterwards the bars must hide and show on centre taps and no
      // annotation may remain. highlightApplied must be true only for confirm.
      for (String way : new String[] {"confirm", "clear", "cancel", "again", "back"}) {
        if (first.toolsBar.isBarHidden()) {
          TestSupport.fingerTap(first.gallery);
        }
        TestSupport.fingerTap(TestSupport.button(first.toolsBar, "裁边"));
        if (!way.equals("clear")) {
          TestSupport.idleUntil("the crop box", 5_000, () -> !page(first).annotations.isEmpty());
        }
        if (way.equals("again")) {
          TestSupport.fingerTap(TestSupport.button(first.toolsBar, "裁边"));
        } else if (way.equals("back")) {
          for (int k = 0; k < 2; k++) { // the first back hides the bars
            TestSupport.press(first, KeyEvent.KEYCODE_BACK);
          }
        } else if (!way.equals("clear")) {
          TestSupport.fingerTapAt(first.gallery, way.equals("confirm") ? midX : 2, midY);
        }
        // A centre tap hides the bars when a way left them shown, so every way reaches the same
        // hidden state before the checks.
        if (!first.toolsBar.isBarHidden()) {
          TestSupport.fingerTapAt(first.gallery, midX, midY);
        }
        assertTrue(way, first.toolsBar.isBarHidden());
        TestSupport.fingerTapAt(first.gallery, midX, midY);
        assertFalse(way, first.toolsBar.isBarHidden());
        assertTrue(way, page(first).annotations.isEmpty());
        assertEquals(way, way.equals("confirm"), first.highlightApplied);
      }

      // 1 -> 2 -> 3 -> 2 -> 1: each page turned to, and back to, draws its picture; 放大 there draws it
      // larger (filling the view), and the page a finger turns to as well; 还原 brings it back
      float right = first.gallery.getWidth() - 2;
      for (int to : new int[] {1, 2, 1}) {
        TestSupport.fingerTapAt(first.gallery, to > first.gallery.getSelectedItemPosition() ? right : 2, midY);
        assertEquals(to, first.gallery.getSelectedItemPosition());
        assertEquals(to, page(first).getPosition());
        assertEquals("page " + (to + 1), Color.WHITE, drawn(page(first)).getPixel((int) midX, (int) midY / 2));
      }
      int bottom = first.gallery.getHeight() - 1;
      // Before zooming, the bottom row is still 0 (nothing drawn), so the page does not fill the
      // view. At scale 5 the same pixel turns white.
      assertEquals(0, drawn(page(first)).getPixel((int) midX, bottom));
      TestSupport.fingerTap(TestSupport.button(first.toolsBar, "放大"));
      TestSupport.idleUntil("the zoom", 5_000, () -> page(first).getScale() == 5f);
      assertEquals(Color.WHITE, drawn(page(first)).getPixel((int) midX, bottom));
      // Turning to page 0 keeps scale 5, so the zoom carries to the page a finger turns to.
      TestSupport.fingerTapAt(first.gallery, 2, midY);
      assertEquals(0, first.gallery.getSelectedItemPosition());
      assertEquals(5f, page(first).getScale(), 0f);
      assertEquals(Color.WHITE, drawn(page(first)).getPixel((int) midX, bottom));
      TestSupport.fingerTap(TestSupport.button(first.toolsBar, "还原"));
      TestSupport.idleUntil("the zoom undone", 5_000, () -> page(first).getScale() == 1f);
      // After 还原 the test turns to position 1 and closes the reader, and the shelf must reopen it
      // there.
      TestSupport.fingerTapAt(first.gallery, right, midY);
      reader.pause().stop().destroy();
      assertEquals(1, openFromShelf(main).gallery.getSelectedItemPosition());
    } finally {
      if (placed) {
        lib.delete();
      }
      if (madeDir) {
        lib.getParentFile().delete();
      }
      if (madePlugins) {
        plugins.delete();
      }
    }
  }

  /** The page view as a frame draws it. */
  private static Bitmap drawn(android.view.View view) {
    // An ARGB_8888 bitmap the view's size starts fully 0, so pixels the view does not draw read 0,
    // which the zoom checks rely on.
    Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(shot));
    return shot;
  }

  private static com.obletec.bplusc.reader.pdf.gallery.PDFGalleryPageView page(PDFMainActivity reader) {
    // The gallery's selected view is the page on screen.
    return (com.obletec.bplusc.reader.pdf.gallery.PDFGalleryPageView) reader.gallery.getSelectedView();
  }

  /** Taps the file's book on the shelf until the reader starts, and runs the reader until its document is loaded. */
  private PDFMainActivity openFromShelf(LocalMainActivity main) throws Exception {
    Intent open = TestSupport.tapShelfCellUntilStarted(main, "shanju", () -> TestSupport.nextStarted(PDFMainActivity.class));
    // The property is set again because this builds its own activity outside open; closeReader
    // clears it.
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
    reader = Robolectric.buildActivity(PDFMainActivity.class, open).setup();
    PDFMainActivity activity = reader.get();
    // A shelf open expects a plain PDF, so only the adapter ends the wait.
    TestSupport.idleUntil("the document to load", 20_000, () -> activity.galleryAdapter != null);
    return activity;
  }
}
