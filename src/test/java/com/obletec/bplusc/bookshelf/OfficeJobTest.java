/*
 * Checks that tapping an imported .doc on the shelf starts the office reader with the file's URI
 * as its data. After the office app broadcasts office_onPause, pausing and resuming the main
 * activity must start the office reader again, this time with STARTFROMMAINAPP set. nextOffice
 * drains the queue of started activities until it reaches one addressed to the office reader
 * class, so starts made on the way, such as the import screen, don't hide it.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J23: an office document on the shelf goes to the office app with its file; back from it, the app reopens it. */
@RunWith(RobolectricTestRunner.class)
public class OfficeJobTest {

  /** The office app as BookFileUtils.openDocument names it, from whatever intent started it. */
  private static Intent nextOffice() {
    Intent intent;
    // Each getNextStartedActivity call removes the intent it returns, so unrelated starts are
    // consumed here; an empty queue ends the loop with null.
    while ((intent = org.robolectric.Shadows.shadowOf(TestSupport.application()).getNextStartedActivity()) != null) {
      // Implicit intents have no component, so the null check comes before the class name is
      // compared.
      if (intent.getComponent() != null && "com.ophone.reader.ui.office.OfficeReader".equals(intent.getComponent().getClassName())) {
        return intent;
      }
    }
    return null;
  }

  @Test
  public void officeIntentCarriesTheFileAndReturningReopensIt() throws Exception {
    File doc = TestSupport.sdCardFile("notes.doc", "会议纪要");
    LocalMainActivity main = AppStartTest.startApp();
    TestSupport.importThroughMenu(main, doc);
    Intent office = TestSupport.tapShelfCellUntilStarted(main, "notes", OfficeJobTest::nextOffice);
    assertEquals(Uri.fromFile(doc), office.getData());

    // the office app pauses and tells the app so; coming back to the app reopens it
    main.sendBroadcast(new Intent("office_onPause").putExtra("ONPAUSE", true));
    // The broadcast is delivered on the main looper, so it is idled before the activity's
    // lifecycle is driven.
    TestSupport.idleFor(100);
    android.app.Instrumentation system = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
    // Pausing then resuming the main activity stands for the user coming back from the office app;
    // the second office start comes from this resume.
    system.callActivityOnPause(main);
    system.callActivityOnResume(main);
    Intent again = nextOffice();
    assertNotNull(again);
    // The extra defaults to false here, so a reopening intent without it fails the assertion.
    assertTrue(again.getBooleanExtra("STARTFROMMAINAPP", false));
  }
}
