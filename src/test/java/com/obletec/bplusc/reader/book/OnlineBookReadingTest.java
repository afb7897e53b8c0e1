package com.obletec.bplusc.reader.book;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.LoginTest;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.web.JSWebView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J12: the store page asks for a chapter (startCommonReader) and BookReader shows it from the portal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineBookReadingTest {

  /** Logs in, opens the read tab and sends the page's JS action; returns the Intent the app builds. */
  static Intent storeAsksFor(String action, String json) throws Exception {
    LocalMainActivity main = AppStartTest.startApp();
    LoginTest.login();
    assertTrue(main.bottomNavigationView.findViewWithTag("TAB_TAG_READ").performClick());
    TestSupport.idleFor(500);
    JSWebView page = TestSupport.findView(main.webPage, JSWebView.class);
    assertNotNull("the store page's web view", page);
    TestSupport.callPage(page, action, json);
    AtomicReference<Intent> started = new AtomicReference<>();
    TestSupport.idleUntil("the reader to be started", 10_000,
        () -> {
          if (started.get() == null) {
            started.set(TestSupport.nextStarted(BookReader.class));
          }
          return started.get() != null;
        });
    return started.get();
  }

  @Test
  public void freeChapterIsFetchedAndShown() throws Exception {
    Intent open = storeAsksFor("startCommonReader",
        "{\"contentID\":\"400000001\",\"contentType\":\"1\",\"chapterID\":\"500000101\",\"contentName\":\"山居笔记\"}");
    BookReader reader = Robolectric.buildActivity(BookReader.class, open).setup().get();
    TestSupport.idleUntil("the chapter's first page", 30_000,
        () -> reader.currentPage != null && reader.currentPage.getPageContent() != null);
    String text = reader.currentPage.getPageContent().getPageCharacterContent();
    assertTrue(text, text.contains("山里的春雨来得很轻"));
  }
}
