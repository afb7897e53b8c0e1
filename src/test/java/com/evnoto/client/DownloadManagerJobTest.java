package com.evnoto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DMActivity;
import com.obletec.bplusc.downloadmanager.DownloadFileList;
import com.obletec.bplusc.downloadmanager.DownloadListAdapter;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.settings.SettingActivity;
import com.obletec.bplusc.web.BPlusCWebView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

/** J25: downloads from the store pages, the download manager (newspapers) and the downloaded files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerJobTest {
  /**
   * Store-page JSON for the newspaper (contentType 7) that downloadFromStore sends through the
   * page.
   */
  static final String PAPER = "{\"contentID\":\"400000006\",\"contentName\":\"山城晨报\",\"contentType\":\"7\","
      + "\"bigLogo\":\"http://127.0.0.1:1/paper.jpg\"}";

  /** The list the manager shows, or null when it shows its empty text. */
  static ListView shownList(DMActivity manager) {
    // The manager puts either its list or its empty text first in the content layout, so the
    // child's type tells which is shown.
    Object shown = ((ViewGroup) manager.findViewById(R.id.download_content_linearlayout)).getChildAt(0);
    return shown instanceof ListView ? (ListView) shown : null;
  }

  /**
   * A newspaper downloads; a document download from a store page opens the manager, which lists the
   * newspaper under its name and size; its lost file downloads again while the manager is open and
   * ends in the completed list only; the document is listed by "browse downloads".
   */
  @Test
  public void managerListsNewspaperAndMovesItsRedownloadToCompleted() throws Exception {
    TestSupport.sdCardWithRoom();
    BPlusCWebView web = TestSupport.storePage();
    int from = TestSupport.portalLog().length();
    DownloadItem paper = TestSupport.downloadFromStore(web, PAPER);
    // The size the app reports to the portal must equal the file's length; the pattern also
    // accepts a negative number, so a wrong sign fails the comparison rather than the match.
    assertEquals(new File(paper.localPath).length(),
        Long.parseLong(TestSupport.loggedSince(from, "download ack for 400000006: size (-?\\d+)")));
    // a document from a store page: confirm, and the page opens the download manager
    String url = "http://127.0.0.1:" + TestSupport.portalPort() + "/files/400000001.txt";
    TestSupport.callPage(web, "download", "{\"contentID\":\"0\",\"contentName\":\"山居笔记摘录\",\"contentType\":\"22\","
        + "\"URL\":\"" + url + "\"}");
    // The page asks first; the download starts only after the OK tap.
    android.app.Dialog confirm = ShadowDialog.getLatestDialog();
    assertTrue(TestSupport.showsText(confirm.getWindow().getDecorView(), "确定下载该文件吗？"));
    TestSupport.fingerTap(confirm.findViewById(R.id.button_ok));
    DMActivity manager = TestSupport.open(DMActivity.class);
    // The manager opens on its completed list, which holds only the newspaper at this point.
    ListView completed = shownList(manager);
    assertNotNull(completed);
    assertEquals(1, completed.getAdapter().getCount());
    ViewGroup row = (ViewGroup) completed.getAdapter().getView(0, null, completed);
    assertTrue(TestSupport.showsText(row, "山城晨报"));
    assertTrue(TestSupport.showsText(row, "0.0M"));
    TestSupport.finishedDownload("Local" + url.hashCode()); // the document's download ends before the network drops below
    // the newspaper's file is gone: a tap offers to download it again
    assertTrue(new File(paper.localPath).delete());
    TestSupport.fingerTap(completed.getChildAt(0));
    TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
    // the network drops before it runs: it pauses, its button under 下载中 reads 继续, and a finger on it downloads it
    ConnectivityManager connectivity = (ConnectivityManager) manager.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Kept so the same network can be restored after the pause.
    NetworkInfo connected = connectivity.getActiveNetworkInfo();
    ShadowConnectivityManager network = shadowOf(connectivity);
    network.setActiveNetworkInfo(null);
    // Switches to the downloading tab, where the paused item must appear.
    TestSupport.fingerTap(manager.findViewById(R.id.download_manage_linearlayout));
    TestSupport.idleUntil("the paused download", 10_000, () -> {
      // Services started by the app are run by hand on each poll, because Robolectric only records
      // them.
      TestSupport.runStartedServices();
      return shownList(manager) != null && TestSupport.layoutWindow(manager.getWindow().getDecorView()) != null
          && TestSupport.showsText(shownList(manager), "继续");
    });
    network.setActiveNetworkInfo(connected);
    TestSupport.fingerTap(shownList(manager).getChildAt(0).findViewWithTag(0));
    // done is the completed list's adapter captured earlier; exactly one row in DOWNLOAD_FINISH
    // state means the newspaper came back once, with no duplicate.
    DownloadListAdapter done = (DownloadListAdapter) completed.getAdapter();
    TestSupport.idleUntil("the newspaper back in the completed list", 30_000, () -> {
      TestSupport.runStartedServices();
      // The item keeps its status as the enum's ordinal, so the comparison uses ordinal().
      return done.getCount() == 1 && done.getDataItem(0).status == DownloadState.DOWNLOAD_FINISH.ordinal();
    });
    // the tab holds its word
    assertTrue(TestSupport.showsText(manager.findViewById(R.id.download_manage_linearlayout),
        manager.getString(R.string.download_state_downloading)));
    // Tapping the downloading tab now must show only the empty text: nothing is left downloading.
    TestSupport.fingerTap(manager.findViewById(R.id.download_manage_linearlayout));
    assertNull(shownList(manager));
    assertTrue(TestSupport.showsText(manager.findViewById(R.id.download_content_linearlayout), "暂无下载内容"));
    // the document: settings, "browse downloads" lists it
    manager.finish();
    // The document's finished download record gives the file whose name the list must show.
    File document = new File(TestSupport.finishedDownload("Local" + url.hashCode()).localPath);
    LocalMainActivity main = LocalMainActivity.getInstance();
    TestSupport.fingerTap(main.bottomNavigationView.findViewWithTag("TAB_TAG_BOOKSHELF"));
    TestSupport.fingerTap(TestSupport.menuItem(main, 4));
    TestSupport.fingerTap(TestSupport.open(SettingActivity.class).findViewById(R.id.browse_download_file));
    ListView files = (ListView) TestSupport.open(DownloadFileList.class).findViewById(R.id.downloadfile_list);
    boolean listed = false;
    for (int i = 0; i < files.getAdapter().getCount(); i++) {
      // Every row is checked, so the document may sit anywhere in the list; each row is a Map
      // whose filename entry holds the name.
      listed |= document.getName().equals(((Map<?, ?>) files.getAdapter().getItem(i)).get("filename"));
    }
    assertTrue(listed);
  }

  /** A document already in the download folder, with no download of it recorded: the page says it is there. */
  @Test
  public void documentAlreadyInFolderSaysItExists() throws Exception {
    TestSupport.sdCardWithRoom();
    BPlusCWebView web = TestSupport.storePage();
    // The file goes into the download folder under the document's contentName, with no download
    // record behind it.
    TestSupport.sdCardFile("qixuetong/山居笔记摘录.txt", "山居笔记");
    String url = "http://127.0.0.1:" + TestSupport.portalPort() + "/files/400000001.txt";
    TestSupport.callPage(web, "download", "{\"contentID\":\"0\",\"contentName\":\"山居笔记摘录\",\"contentType\":\"22\","
        + "\"URL\":\"" + url + "\"}");
    // Asserted without waiting, so the page call must show this message at once.
    assertTrue(TestSupport.toastShown("学习文件已存在"));
  }

  /** A content id the portal does not know: it answers 2023 and the app shows that code's message. */
  @Test
  public void unknownContentShowsPortalMessage() throws Exception {
    TestSupport.sdCardWithRoom();
    BPlusCWebView web = TestSupport.storePage();
    TestSupport.callPage(web, "download", "{\"contentID\":\"499999999\",\"contentName\":\"无\",\"contentType\":\"1\"}");
    // The message appears only after the portal answers, hence the wait.
    TestSupport.idleUntil("the portal's message", 20_000, () -> TestSupport.toastShown("内容不存在"));
  }
}
