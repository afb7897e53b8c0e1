/*
 * Drives a Weibo share from a store page from start to finish under Robolectric with native
 * graphics, so text layout has real sizes. The page's shareApp call starts ShareWeiboActivity, and
 * the test builds that activity from the captured intent. It wraps the activity's request listener
 * to capture the posted status, types a long text and checks that the send button stays on screen.
 * It then taps send and decodes the post.
 */
package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evnoto.client.R;
import com.evnoto.client.TestSupport;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J34: a store page shares to Weibo; the post carries what the user wrote, however long, and the link. */
@RunWith(RobolectricTestRunner.class)
public class ShareWeiboJobTest {

  @Test
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the text has its real size
  public void weiboPostCarriesTheUsersText() throws Exception {
    TestSupport.callPage(TestSupport.storePage(), "shareApp", "{\"shareType\":\"3\",\"title\":\"山居笔记\",\"description\":\"散文\","
        + "\"URL\":\"http://127.0.0.1:1/s/400000001\"}");
    Intent start = TestSupport.nextStarted(ShareWeiboActivity.class);
    assertNotNull(start);
    ShareWeiboActivity share = Robolectric.buildActivity(ShareWeiboActivity.class, start).setup().get();
    // what the stand-in Weibo service answers: the new status
    AtomicReference<String> posted = new AtomicReference<>();
    // The previous listener is kept so the wrapper below can pass each callback on after recording
    // the string given to a(String). The screen reacts to the answer as before while the test sees
    // it.
    com.sina.weibo.sdk.net.h app = share.requestListener;
    share.requestListener = new com.sina.weibo.sdk.net.h() {
      @Override public void a(String status) { posted.set(status); app.a(status); }
      @Override public void a(com.sina.weibo.sdk.b.c e) { app.a(e); }
    };
    // a store page is no note: no option to send it as an image
    assertTrue(!share.findViewById(R.id.select_checkbox).isShown());
    // a long text (170 characters) leaves 发送 whole on the window: as high as before it, its bottom inside the window
    android.view.View send = share.findViewById(R.id.share_wibo_send);
    // Lays out the window once before any text is set, so the height read next is the button's
    // size with the field empty.
    TestSupport.layoutWindow(send);
    int height = send.getHeight();
    // Six characters plus 41 repeats of four characters give 6 + 164 = 170 characters.
    share.contentEdit.setText("春雨写得真好" + "山居笔记".repeat(41));
    android.view.View window = TestSupport.layoutWindow(send);
    int[] at = new int[2];
    send.getLocationInWindow(at);
    assertEquals(height, send.getHeight());
    // at[1] is the button's top in window coordinates, so top plus height within the window height
    // means no part of the button is cut off.
    assertTrue(at[1] + height <= window.getHeight());
    TestSupport.fingerTap(send);
    TestSupport.idleUntil("the post", 10_000, () -> posted.get() != null);
    // The captured answer is JSON whose text field is URL-encoded, so it is decoded as UTF-8
    // before the checks.
    String text = URLDecoder.decode(new JSONObject(posted.get()).getString("text"), "UTF-8");
    assertTrue(text, text.contains("春雨写得真好") && text.endsWith("http://127.0.0.1:1/s/400000001"));
    assertTrue(share.isFinishing());
  }
}
