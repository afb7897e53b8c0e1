/*
 * Tests the upgrade offer at app start: the installed versionName is set to 0.9, so the portal's
 * newer version makes the start open UpgradeDialog. offer() waits for that dialog's intent, and
 * each test builds the dialog from it and taps a button. The first test checks that putting the
 * offer off suppresses it on the next start until the stored put-off version is older than the
 * server's. The second takes the offer and follows the download to the installer intent. Portal
 * log offsets limit each wait to requests made after the tap.
 */
package com.obletec.bplusc.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** J31: the upgrade offered at start, downloaded from the portal and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobTest {

  /** The upgrade offer that the start opens. */
  private static Intent offer() {
    // A one-element array carries the intent out of the lambda, which can only capture effectively
    // final locals; the wait fails after 20 seconds if no dialog is started.
    Intent[] offer = new Intent[1];
    TestSupport.idleUntil("the upgrade offer", 20_000,
        () -> (offer[0] = TestSupport.nextStarted(UpgradeDialog.class)) != null);
    return offer[0];
  }

  /** J31: after 不再提示 the next start offers no optional upgrade, until the server's version is newer than the one put off. */
  @Test
  public void notPromptHoldsUntilANewerVersion() throws Exception {
    Application app = TestSupport.application();
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
    AppStartTest.startApp();
    Robolectric.buildActivity(UpgradeDialog.class, offer()).setup();
    // On an optional offer button_cancel is the put-off button, as the second test checks by its
    // label.
    TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel));
    int logged = TestSupport.portalLog().length();
    AppStartTest.startApp();
    // a start that offers no upgrade goes on to ask for the boot logo
    Intent[] offered = new Intent[1];
    // The wait ends on whichever comes first: a new offer, or the boot logo request that follows a
    // start without one. offered[0] stays null only in the second case.
    TestSupport.idleUntil("the start's end", 20_000, () -> (offered[0] = TestSupport.nextStarted(UpgradeDialog.class)) != null
        || TestSupport.portalLog().substring(logged).contains("getClientBootLogo"));
    assertNull(offered[0]);
    // the version put off was older than the server's 1.0
    AppPrefs.setNotifiedVersion("0.95");
    AppPrefs.commit();
    AppStartTest.startApp();
    offer();
  }

  @Test
  public void startOffersNewerVersionAndTakingItInstallsTheApk() throws Exception {
    Application app = TestSupport.application();
    // the installed app is older than the stand-in's client version (data.xml), and the card has room
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Registers 1048576 blocks, with 524288 free and available, at the external storage path, so
    // the download finds room on the card.
    ShadowStatFs.registerStats(StorageUtil.getExternalStoragePath(), 1 << 20, 1 << 19, 1 << 19);
    AppStartTest.startApp();
    Robolectric.buildActivity(UpgradeDialog.class, offer()).setup();
    // the upgrade is optional (mustUpdate false): it may be put off, not answered by quitting the app
    assertEquals(app.getString(R.string.not_prompt),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel)).getText().toString());
    int logged = TestSupport.portalLog().length();
    TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
    Intent[] install = new Intent[1];
    TestSupport.idleUntil("the installer", 20_000, () -> {
      // Runs the services started so far on each poll, which lets any service started by the OK
      // tap do its work.
      TestSupport.runStartedServices();
      Intent next;
      // Drains every started activity on each poll and keeps the ACTION_VIEW one, since other
      // activities may be started in between.
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        if (Intent.ACTION_VIEW.equals(next.getAction())) {
          install[0] = next;
        }
      }
      return install[0] != null;
    });
    assertEquals("application/vnd.android.package-archive", install[0].getType());
    // The intent's data is a file path; a nonzero length shows the APK was written before being
    // handed to the installer.
    assertTrue(new File(install[0].getData().getPath()).length() > 0);
    assertTrue(TestSupport.portalLog().substring(logged).contains("GET /files/client/reader.apk"));
  }
}
