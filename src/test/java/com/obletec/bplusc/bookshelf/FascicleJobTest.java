/*
 * Runs comic fascicle flows from the store page through the shelf to the fascicle list screens.
 * Store actions are sent to the web page's bridge as JSON calls; the resulting downloads are then
 * read back from DownloadFascicleDao. Activities that the app asks to start are captured with
 * nextStarted and built by hand with Robolectric, then laid out and tapped. Tests wait on DAO
 * state rather than the screen wherever services do the work, running started services themselves
 * while they poll.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.fasciclemanagement.FascicleActivity;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.web.BPlusCWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J26: a comic's fascicle from the store is on the shelf; the shelf and local search open its fascicle list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FascicleJobTest {
  /** What the comic's page hands to the bridge to download its first fascicle. */
  private static final String FIRST_FASCICLE = "{\"contentID\":\"400000005\",\"contentName\":\"山海画卷\",\"contentType\":\"2\","
      + "\"chapterID\":\"500000501\",\"chapterName\":\"第一话 出山\"}";

  /**
   * Storage is prepared first because the store download below writes the fascicle's file, which
   * is deleted later to force the re-download path.
   */
  @Test
  public void fascicledBookOpensItsFascicleListAndDownloadsAFascicle() throws Exception {
    TestSupport.sdCardWithRoom();
    // the store page downloads the comic's first fascicle
    TestSupport.downloadFromStore(TestSupport.storePage(), FIRST_FASCICLE);

    // shelf: the comic's cell opens its fascicle list
    LocalMainActivity main = LocalMainActivity.getInstance();
    // The shelf tab is selected first so its cells are laid out before the comic's cell is looked
    // up.
    TestSupport.fingerTap(main.bottomNavigationView.findViewWithTag("TAB_TAG_BOOKSHELF"));
    View decor = main.getWindow().getDecorView();
    TestSupport.fingerTap(TestSupport.shownCell(decor, "山海画卷"));
    // The tap only asks for the activity; it is built below from the captured intent so its window
    // can be laid out and inspected.
    Intent open = TestSupport.nextStarted(FascicleActivity.class);
    assertNotNull(open);
    FascicleActivity fascicles = Robolectric.buildActivity(FascicleActivity.class, open).setup().get();
    View list = fascicles.getWindow().getDecorView();
    TestSupport.layoutWindow(list);
    // A row shows the chapter name followed by the book name in parentheses.
    assertTrue(TestSupport.showsText(list, "第一话 出山(山海画卷)"));
    // a title bar on top names the book
    assertEquals("山海画卷", ((android.widget.TextView) list.findViewById(R.id.titlebar_text)).getText().toString());

    // its file is gone: tapping the fascicle offers to download it again, and 下载 fetches it
    assertTrue(new File(DownloadFascicleDao.getInstance().getDownload("400000005").localPath).delete());
    ListView rows = (ListView) list.findViewById(R.id.fascicle_list);
    TestSupport.fingerTap(rows.getChildAt(0));
    View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertTrue(TestSupport.showsText(dialog, main.getString(R.string.download_complete_file_lost_alert_msg)));
    assertTrue(TestSupport.click(dialog, main.getString(R.string.button_download)));
    // Done means both the download reports finished and a file exists again at the record's local
    // path.
    TestSupport.idleUntil("the fascicle downloaded again", 30_000, () -> TestSupport.downloadFinished("400000005")
        && new File(DownloadFascicleDao.getInstance().getDownload("400000005").localPath).isFile());
    // 返回 closes the list
    TestSupport.fingerTap(list.findViewById(R.id.titlebar_level_2_back_button));
    assertTrue(fascicles.isFinishing());

    // local search: part of the title finds the comic, and tapping it lists its fascicle
    TestSupport.fingerTap(decor.findViewById(R.id.titlebar_button_search));
    // The popup is reached through private fields, searchHelper then popupWindow, since it is not
    // exposed otherwise.
    LocalSearchBarPopup search = (LocalSearchBarPopup) TestSupport.field(
        TestSupport.field(main.bookshelfView, "searchHelper"), "popupWindow");
    // Ending the shadow view's animation settles the popup before it is used.
    TestSupport.endAnimation(search.getContentView().findViewById(R.id.shadow));
    search.searchEditText.setText("山海");
    // Setting the text runs the search at once; the partial title "山海" must match exactly one
    // record, the comic.
    assertEquals(1, search.totalRecordCount);
    TestSupport.layoutWindow(search.getContentView());
    TestSupport.fingerTap(search.resultGridView.getChildAt(0));
    Intent found = TestSupport.nextStarted(LocalSearchResultFascicleActivity.class);
    assertNotNull(found);
    LocalSearchResultFascicleActivity result = Robolectric.buildActivity(LocalSearchResultFascicleActivity.class,
        found).setup().get();
    View resultList = result.getWindow().getDecorView();
    TestSupport.layoutWindow(resultList);
    // The search result screen shows the same row format and title bar as the shelf's fascicle
    // list.
    assertTrue(TestSupport.showsText(resultList, "第一话 出山(山海画卷)"));
    assertEquals("山海画卷", ((android.widget.TextView) resultList.findViewById(R.id.titlebar_text)).getText().toString());
    TestSupport.fingerTap(resultList.findViewById(R.id.titlebar_level_2_back_button));
    assertTrue(result.isFinishing());
  }

  /**
   * The comic's page downloads a chapter, then all its fascicles at once: each lands in the comic's fascicle list,
   * and the comic keeps its chapter's title with the fascicles' size, so the shelf opens its list. Each fascicle's
   * download asks the DRM ticket endpoint, which the stand-in always refuses, so no file comes.
   */
  @Test
  public void batchDownloadPutsEveryFascicleInTheList() throws Exception {
    TestSupport.sdCardWithRoom();
    BPlusCWebView web = TestSupport.storePage();
    TestSupport.downloadFromStore(web, FIRST_FASCICLE);
    // The batch call names only the comic, not a chapter, so every fascicle of the comic is
    // queued.
    TestSupport.callPage(web, "batchDownloadFascicle",
        "{\"contentID\":\"400000005\",\"contentName\":\"山海画卷\"}");
    List<DownloadRecord> fascicles = new ArrayList<>();
    // The list is refilled each round because services add fascicle records as they run; two
    // records means the batch listed both.
    TestSupport.idleUntil("both fascicles listed", 30_000, () -> {
      TestSupport.runStartedServices();
      fascicles.clear();
      fascicles.addAll(DownloadFascicleDao.getInstance().getFascicles("400000005"));
      return fascicles.size() == 2;
    });
    // Records come back in the order they were added, first 第一册 then 第二册.
    assertEquals("第一册", fascicles.get(0).chapterTitle);
    assertEquals("第二册", fascicles.get(1).chapterTitle);
    // the ticket endpoint refuses the fascicles: the comic's row ends failed
    TestSupport.idleUntil("the refused fascicles end", 10_000, () -> !TestSupport.downloadFinished("400000005")
        && DownloadFascicleDao.getInstance().getDownload("400000005").status == DownloadState.DOWNLOAD_FAIL.ordinal());
    DownloadItem comic = DownloadFascicleDao.getInstance().getDownload("400000005");
    assertEquals("第一话 出山", comic.title);
    // The comic's total size is the sum of the fascicles' remark values, stored as a decimal
    // string: for example, remarks "1024" and "2048" give "3072".
    assertEquals(String.valueOf(Long.parseLong(fascicles.get(0).remark) + Long.parseLong(fascicles.get(1).remark)),
        comic.totalSize);

    LocalMainActivity main = LocalMainActivity.getInstance();
    TestSupport.fingerTap(main.bottomNavigationView.findViewWithTag("TAB_TAG_BOOKSHELF"));
    TestSupport.fingerTap(TestSupport.shownCell(main.getWindow().getDecorView(), "山海画卷"));
    // The list is opened from the shelf cell as in the first test, so a failed comic must still
    // keep its fascicle list reachable.
    View list = Robolectric.buildActivity(FascicleActivity.class, TestSupport.nextStarted(FascicleActivity.class))
        .setup().get().getWindow().getDecorView();
    TestSupport.layoutWindow(list);
    assertTrue(TestSupport.showsText(list, "第一话 出山(山海画卷)"));
    // the failed comic's button reads 继续, and a finger on it starts its download again
    android.widget.TextView failed = (android.widget.TextView) list.findViewById(R.id.state_button);
    assertEquals("继续", failed.getText().toString());
    TestSupport.fingerTap(failed);
    // Tapping 继续 starts a service, and that service is how the download restarts.
    assertNotNull(org.robolectric.Shadows.shadowOf(main.getApplication()).getNextStartedService());
  }

  /** J16: the comic's chapter list from the store: 全选 then 下载 fetches its chapter (the selection is read as it was added). */
  @Test
  public void chapterListSelectsAllAndDownloads() throws Exception {
    TestSupport.sdCardWithRoom();
    // startChapterList opens the chapter list activity; it is captured and built like the fascicle
    // lists.
    TestSupport.callPage(TestSupport.storePage(), "startChapterList",
        "{\"contentID\":\"400000005\",\"contentName\":\"山海画卷\",\"contentType\":\"2\"}");
    Intent open = TestSupport.nextStarted(BookChapterList.class);
    assertNotNull(open);
    View list = Robolectric.buildActivity(BookChapterList.class, open).setup().get().getWindow().getDecorView();
    // Chapters load asynchronously, so the wait runs until the chapter's name shows.
    TestSupport.idleUntil("the chapters", 10_000, () -> TestSupport.showsText(list, "第一话 出山"));
    // The R.id.text view is tapped here as the select-all control.
    TestSupport.fingerTap(list.findViewById(R.id.text));
    TestSupport.fingerTap(list.findViewById(R.id.buttondownload));
    // The finished download for the comic must carry the chapter's id, 500000501, the one id the
    // list showed.
    assertEquals("500000501", TestSupport.finishedDownload("400000005").chapterId);
  }
}
