/*
 * Drives the shelf screen's cloud features through its menu as a user would. Each test logs in,
 * taps a menu item, takes the dialog Robolectric last showed, taps a layout in it, then idles
 * until a toast or a dialog state shows the outcome. The restore test chains these steps: backup,
 * delete by long press, sync, download by tap, and open in the reader. Every step waits on a
 * condition because the work completes asynchronously. The portal log is read from a remembered
 * length so each check sees only requests sent after that point.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.evnoto.client.LoginTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.reader.book.BookReader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J28 (cloud bookshelf sync) from the shelf menu. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncJobTest {

  /** J28: menu "cloud sync" -> the cloud dialog -> sync asks the portal and reports success. */
  @Test
  public void cloudSyncFromShelfMenuRoundTrips() throws Exception {
    LoginTest.login();
    LocalMainActivity main = LocalMainActivity.getInstance();
    TestSupport.fingerTap(TestSupport.menuItem(main, 82));
    // Gives the tapped menu time to create its dialog before getLatestDialog looks for it.
    TestSupport.idleFor(100);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof CloudSyncDialog);
    assertTrue(dialog.isShowing());
    TestSupport.fingerTap(dialog.findViewById(R.id.cloud_sync_layout));
    // Waits up to 20 s for the success toast; if it never appears the wait fails the test.
    TestSupport.idleUntil("the sync to finish", 20_000, () -> TestSupport.toastShown(
        main.getString(R.string.local_bookshelf_sync_success)));
  }

  /** J28: menu 刷新 (0) fetches the portal's system and user bookmarks; once they are merged its loading dialog closes. */
  @Test
  public void bookmarkSyncFromShelfMenuEnds() throws Exception {
    LoginTest.login();
    LocalMainActivity main = LocalMainActivity.getInstance();
    TestSupport.fingerTap(TestSupport.menuItem(main, 0));
    // The loading dialog is taken right after the tap, so the wait below watches this dialog and
    // not one opened later.
    Dialog loading = ShadowDialog.getLatestDialog();
    assertTrue(loading.isShowing());
    long start = SystemClock.uptimeMillis();
    TestSupport.idleUntil("the bookmark sync to end", 20_000, () -> !loading.isShowing());
    // closed by the sync's result, not by the dialog's own 54 s countdown
    assertTrue(SystemClock.uptimeMillis() - start < 30_000);
  }

  /**
   * J28: with the preset 春晓 and an imported file on the shelf, menu "cloud sync" -> backup sends the shelf to the
   * portal; the book is deleted, and sync brings it back: a finger on it downloads it, and the next opens it in the
   * book reader.
   */
  @Test
  public void cloudBackupThenSyncRestoresARemovedBook() throws Exception {
    // Storage with free room is prepared before the file is written and imported onto the shelf.
    TestSupport.sdCardWithRoom();
    File own = TestSupport.sdCardFile("旅途札记.txt", "第一章 出发\n清晨的站台。\n");
    LoginTest.login();
    LocalMainActivity main = LocalMainActivity.getInstance();
    TestSupport.importThroughMenu(main, own);
    TestSupport.fingerTap(TestSupport.menuItem(main, 82));
    TestSupport.idleFor(100);
    // Log length before the backup; the substring taken from here holds only the backup's
    // requests.
    int logged = TestSupport.portalLog().length();
    TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.cloud_bak_layout));
    TestSupport.idleUntil("the backup to finish", 20_000, () -> TestSupport.toastShown(
        main.getString(R.string.local_bookshelf_bak_success)));
    assertTrue(TestSupport.portalLog().substring(logged).contains("bakCloudBookShelf"));

    // long press -> detail dialog -> 删除 -> confirm: the book leaves the shelf
    View decor = main.getWindow().getDecorView();
    // 春晓 is the preset book whose download record is stored under "100000001", the id the later
    // checks look up.
    TestSupport.longPress(TestSupport.shownCell(decor, "春晓"));
    TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_layout));
    assertTrue(TestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
        main.getString(R.string.button_confirm)));
    // The delete is only finished once its record is gone, so the wait polls the DAO and not the
    // screen.
    TestSupport.idleUntil("the book deleted", 10_000, () -> DownloadFascicleDao.getInstance().getDownload("100000001") == null);

    TestSupport.fingerTap(TestSupport.menuItem(main, 82));
    TestSupport.idleFor(100);
    TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.cloud_sync_layout));
    TestSupport.idleUntil("the sync to finish", 20_000, () -> TestSupport.toastShown(
        main.getString(R.string.local_bookshelf_sync_success)));
    // The sync must bring back the preset book while the imported file keeps its imported status.
    assertTrue("the imported file stays", BookFileUtils.isImported(own.getAbsolutePath()));
    assertNotNull("the book is back", DownloadFascicleDao.getInstance().getDownload("100000001"));
    // The log offset is taken again so the download acknowledgement below is matched only against
    // this download's requests.
    logged = TestSupport.portalLog().length();
    TestSupport.fingerTap(TestSupport.shownCell(decor, "春晓"));
    // as the shelf shows it, which reloads (and may reorder) after the record is written
    TestSupport.idleUntil("春晓 downloaded", 30_000, () -> {
      TestSupport.runStartedServices();
      return TestSupport.layoutWindow(decor) != null && showsDownloaded(TestSupport.cell(decor, "春晓"));
    });
    // Once the book shows as downloaded, a second tap opens it instead of downloading it.
    TestSupport.fingerTap(TestSupport.cell(decor, "春晓"));
    Intent open = TestSupport.nextStarted(BookReader.class);
    assertNotNull("春晓 opens", open);
    assertEquals("100000001", open.getStringExtra("CONTENT_ID_TAG"));
    // The reader gets the book's id and a path that must already point at a real file on storage.
    assertTrue(new File(open.getStringExtra("PATH")).isFile());
    assertTrue(TestSupport.portalLog().substring(logged).contains("download ack for 100000001: size"));
  }

  /** The cell shows its book downloaded: the cover without the download ring or pause mark over it. */
  private static boolean showsDownloaded(View cell) {
    // The icon's progress field reaches 1 only when the download is complete. A cell that is not
    // shown yet, and so is null, counts as not downloaded.
    return cell != null && (Float) TestSupport.field(cell.findViewById(R.id.book_icon), "progress") >= 1;
  }
}
