package com.evnoto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.web.CommonWebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A view link (from an SMS or a web page) that wakes the running app. */
@RunWith(RobolectricTestRunner.class)
public class WakeupLinkTest {

  /** Fires the link as the system does when the user taps it; returns the web page it opens, or null. */
  private static Intent tapLink(String link) {
    Robolectric.buildActivity(SMS_wakeup.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    return TestSupport.nextStarted(CommonWebPage.class);
  }

  @Test
  public void onlyTheAppsOwnPagesOpenInTheWebPage() throws Exception {
    AppStartTest.startApp();
    String event = "http://wap.reader.example/r/huodong.a?id=7";
    assertEquals(event, tapLink(event).getStringExtra("URL"));
    String news = "http://wap.reader-portal.example/r/n.a?nid=12";
    assertEquals(news, tapLink(news).getStringExtra("URL"));
    // an outside site stays out of the app's web page
    assertNull(tapLink("http://www.amazon.at/"));
  }
}
