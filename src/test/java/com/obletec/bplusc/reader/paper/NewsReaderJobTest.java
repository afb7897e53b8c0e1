package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evnoto.client.LoginTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.obletec.bplusc.web.BPlusCWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J21: a news article from the news tab is commented on, turns to the next and the previous article, and is read aloud. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.DeviceWebView.class)
public class NewsReaderJobTest {
  private static final String NEWS = "http://wap.newsportal.example/hybc/p/news.jsp?id=";

  /** A finger moved across the article (through the window's root) from fromX to toX (parts of its width), as a fling. */
  private static void swipe(View view, float fromX, float toX) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    float from = at[0] + view.getWidth() * fromX, to = at[0] + view.getWidth() * toX, y = at[1] + view.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
    view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
    view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
  }

  /** What an article page does once loaded: the client's resource and page-finished hooks, then its next/prev calls. */
  private static void pageLoaded(MnPaperReader reader, int id) throws Exception {
    PaperScrollWebView web = reader.paperWebView;
    shadowOf(web).getWebViewClient().onLoadResource(web, web.getUrl());
    shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
    TestSupport.callPage(web, "next", "{\"URL\":\"" + NEWS + (id + 1) + "\",\"ids\":\"bid=80000000" + (id + 1) + "&cid=1\"}");
    TestSupport.callPage(web, "prev", "{\"URL\":\"" + NEWS + (id - 1) + "\"}");
  }

  /** The comment button of the article shown opens the comment page on its id, whose 提交 sends submitComment. */
  private static void comment(MnPaperReader reader, String id) throws Exception {
    TestSupport.fingerTap(TestSupport.button(reader.toolsBar, "评论"));
    Intent open = TestSupport.nextStarted(CommentIssue.class);
    assertEquals(id, open.getStringExtra("contentID"));
    CommentIssue page = Robolectric.buildActivity(CommentIssue.class, open).setup().get();
    TestSupport.findView(page.getWindow().getDecorView(), EditText.class).setText("写得好");
    int logged = TestSupport.portalLog().length();
    TestSupport.fingerTap(TestSupport.findView(page.getWindow().getDecorView(), Button.class));
    TestSupport.idleUntil("the comment", 5_000, () -> TestSupport.portalLog().substring(logged).contains("submitComment"));
  }

  /** Logs in, and opens the news tab's article 5 from its catalog page; the article has loaded. */
  private static MnPaperReader openArticle() throws Exception {
    LoginTest.login();
    LocalMainActivity main = LocalMainActivity.getInstance();
    TestSupport.fingerTap(main.bottomNavigationView.findViewWithTag("TAB_TAG_NEWS"));
    TestSupport.idleFor(500);
    BPlusCWebView catalog = TestSupport.findView(main.newsView, BPlusCWebView.class);
    TestSupport.callPage(catalog, "startNewsReader", "{\"URL\":\"" + NEWS + "5\",\"ids\":\"bid=800000005&cid=1\"}");
    Intent open = TestSupport.nextStarted(MnPaperReader.class);
    assertNotNull(open);
    MnPaperReader reader = Robolectric.buildActivity(MnPaperReader.class, open).setup().get();
    assertTrue(reader.paperWebView.getUrl().startsWith(NEWS + "5"));
    pageLoaded(reader, 5);
    return reader;
  }

  /** The page answers f_getNewsContent() through the bridge; the read-aloud button reads it. */
  private static void readAloud(MnPaperReader reader) throws Exception {
    Object bridge = shadowOf(reader.paperWebView).getJavascriptInterface("B2C");
    java.lang.reflect.Method answer = bridge.getClass().getMethod("getNewsContentCallback", String.class);
    answer.setAccessible(true);
    answer.invoke(bridge, "今天山里下了第一场雪。");
    TestSupport.idleFor(100);
    TestSupport.fingerTap(TestSupport.button(reader.toolsBar, "朗读"));
    // on first use without a voice plugin a voice is offered; "cancel" reads with what is there
    TestSupport.fingerTap(TestSupport.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
        reader.getString(R.string.tts_first_read_dialog_cancel)));
    TestSupport.idleUntil("speaking", 5_000, () -> reader.speechSynthesizer != null
        && "2".equals(reader.speechSynthesizer.getParameter("tts_play_state")));
  }

  @Test
  public void newsArticleGoesToNextAndPreviousAndIsReadAloud() throws Exception {
    MnPaperReader reader = openArticle();
    // the bar hides itself after five seconds; a finger on the article brings it back
    TestSupport.idleFor(6000);
    assertFalse(reader.toolsBar.isBarShowing());
    TestSupport.fingerTap(reader.paperWebView);
    assertTrue(reader.toolsBar.isBarShowing());
    TestSupport.fingerTap(TestSupport.button(reader.toolsBar, "字体"));
    assertTrue(reader.toolsBar.popupWindow.isShowing());
    TestSupport.fingerTap(TestSupport.button(reader.toolsBar, "分享"));
    assertTrue(reader.shareDialog.isShowing());
    reader.shareDialog.dismiss();
    comment(reader, "800000005");

    // a fling to the left loads the next article, and from there a fling to the right the previous one
    swipe(reader.paperWebView, 0.9f, 0.1f);
    assertTrue(reader.paperWebView.getUrl().startsWith(NEWS + "6"));
    pageLoaded(reader, 6);
    comment(reader, "800000006");
    TestSupport.idleUntil("the previous article", 5_000, () -> {
      swipe(reader.paperWebView, 0.1f, 0.9f);
      return reader.paperWebView.getUrl().startsWith(NEWS + "5");
    });

    pageLoaded(reader, 5);
    readAloud(reader);
    assertTrue(TestSupport.showsText(reader.ttsMoreView, "第一场雪"));

    // J24: with the video plugin in place, the article's video asks its play page for the stream,
    // which (off Wi-Fi, once confirmed) opens in the plugin's player
    java.io.File plugin = new java.io.File("/data/data/com.evnoto.client/Plugins/video");
    boolean placed = plugin.mkdirs();
    try {
      for (String lib : new String[] {"libViewRightWebClient.so", "libPE.so", "libPEHttpBase.so"}) {
        new java.io.File(plugin, lib).createNewFile();
      }
      TestSupport.callPage(reader.paperWebView, "startNewsVideoPlayer", "{\"URL\":\"http://127.0.0.1:1/high/v.mp4\"}");
      // the loading panel shows while the play page answers, then the confirm dialog
      TestSupport.idleUntil("the confirm dialog", 10_000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.button_ok) != null);
      TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
      Intent[] play = new Intent[1];
      TestSupport.idleUntil("the player", 10_000, () -> (play[0] = TestSupport.nextStarted(PEPlayerActivity.class)) != null);
      assertEquals("http://127.0.0.1:1/high/v.mp4", play[0].getStringExtra("url"));
      assertFalse(reader.rightPopup != null && reader.rightPopup.isShowing());
    } finally {
      if (placed) {
        com.obletec.bplusc.plugin.PluginUtils.deletePath(plugin.getPath());
      }
    }
    // the title bar's 返回 leaves the reader
    TestSupport.fingerTap(reader.backButton);
    assertTrue(reader.isFinishing());
  }

  /** Another reader starting to read aloud stops the article's reading. */
  @Test
  public void anotherReaderReadingAloudStopsTheArticle() throws Exception {
    MnPaperReader reader = openArticle();
    readAloud(reader);
    // what BookReader.requestAudioFocus and LocalBookReader.acquireAudioFocus send as they start reading
    reader.sendBroadcast(new Intent("action_audiofucusnamager_getcom.evnoto.client"));
    TestSupport.idleFor(100);
    assertEquals("4", reader.speechSynthesizer.getParameter("tts_play_state"));
    assertFalse(reader.ttsSpeaking);
  }
}
