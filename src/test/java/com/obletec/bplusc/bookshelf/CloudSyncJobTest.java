package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;

import com.evnoto.client.LoginTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.database.DownloadDao2;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.web.BPlusCWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** J28 (cloud bookshelf sync) from the shelf menu. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncJobTest {

  /** J28: menu "cloud sync" -> the cloud dialog -> sync asks the portal and reports success. */
  @Test
  public void cloudSyncFromShelfMenuRoundTrips() throws Exception {
    LoginTest.login();
    LocalMainActivity main = LocalMainActivity.getInstance();
    ShelfMenuJobsTest.menuItem(main, 82).performClick();
    TestSupport.idleFor(100);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof CloudSyncDialog);
    assertTrue(dialog.isShowing());
    dialog.findViewById(R.id.cloud_sync_layout).performClick();
    TestSupport.idleUntil("the sync to finish", 20_000, () -> TestSupport.toastShown(
        main.getString(R.string.local_bookshelf_sync_success)));
  }

  /** J28: with a downloaded book on the shelf, menu "cloud sync" -> backup sends the shelf to the portal. */
  @Test
  public void cloudBackupFromShelfMenuSendsShelf() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(StorageUtil.sdcardRoot, 1 << 20, 1 << 19, 1 << 19);
    LoginTest.login();
    LocalMainActivity main = LocalMainActivity.getInstance();
    main.showReadTab();
    TestSupport.idleFor(500);
    TestSupport.callPage(TestSupport.findView(main.webPage, BPlusCWebView.class), "download",
        "{\"contentID\":\"400000001\",\"contentName\":\"山居笔记\",\"contentType\":\"1\"}");
    TestSupport.idleUntil("the book downloaded", 30_000, () -> {
      try {
        TestSupport.runStartedServices();
      } catch (Exception e) {
        throw new AssertionError(e);
      }
      DownloadItem item = DownloadDao2.getInstance().getDownload("400000001");
      return item != null && item.status == DownloadState.DOWNLOAD_FINISH.ordinal();
    });
    main.showBookshelfTab();
    ShelfMenuJobsTest.menuItem(main, 82).performClick();
    TestSupport.idleFor(100);
    ShadowDialog.getLatestDialog().findViewById(R.id.cloud_bak_layout).performClick();
    TestSupport.idleUntil("the backup to finish", 20_000, () -> TestSupport.toastShown(
        main.getString(R.string.local_bookshelf_bak_success)));
    assertTrue(TestSupport.portalLog().contains("bakCloudBookShelf"));
  }
}
