/*
 * Drives plugin management from the settings page. The PDF plugin is downloaded, installed,
 * confirmed in use and uninstalled through one button whose label follows each state. Each TTS
 * voice is downloaded and installed, and a long press on a downloaded voice only asks to delete
 * it. A font is downloaded, installed and put in use, and both readers are checked to draw with
 * it. The font is then uninstalled with a long press, which removes its folder. The helpers reopen
 * the plugin list from settings on each call so statuses are read fresh, and finally blocks delete
 * the plugin folders.
 */
package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.neusoft.html.layout.nodes.PageNode;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.LocalBookDistribution;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.settings.SettingCustomer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J30: the PDF plugin from the settings' plugin management: download, install, use, uninstall. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobTest {

  /** The plugin list, opened with a finger from the settings page. */
  private static PluginManagement pluginManagement(SettingCustomer settings) {
    // Each call taps the row again and opens a new PluginManagement.
    TestSupport.fingerTap(settings.findViewById(R.id.plugin_management_layout));
    return TestSupport.open(PluginManagement.class);
  }

  /** The PDF row's status in the plugin list, opened anew from the settings page. */
  private static String listStatus(SettingCustomer settings) {
    // The list is opened anew on each call, so the status shows the current install state.
    return ((TextView) pluginManagement(settings).pdfItem.findViewById(R.id.plugin_item_status)).getText().toString();
  }

  @Test
  public void pdfPluginDownloadsInstallsAndUninstalls() throws Exception {
    // Any PDF plugin folder left from before is deleted, and the finally block deletes it again.
    File pluginDir = new File("/data/data/com.evnoto.client/Plugins/pdf/");
    PluginUtils.deletePath(pluginDir.getPath());
    TestSupport.sdCardWithRoom(); // plugins are downloaded to the SD card
    try {
      SettingCustomer settings = TestSupport.openSettings(AppStartTest.startApp());
      PluginManagement management = pluginManagement(settings);
      assertEquals(management.getString(R.string.plug_in_name_pdf),
          ((TextView) management.pdfItem.findViewById(R.id.plugin_item_name)).getText().toString());
      TestSupport.fingerTap(management.pdfItem);
      PluginInfo info = TestSupport.open(PluginInfo.class);
      TextView status = info.findViewById(R.id.plugin_item_status);
      Button action = info.findViewById(R.id.plugin_info_uninstall);
      // The button only acts once the info screen's plugin list has come in.
      TestSupport.idleUntil("the plugin list", 10_000, () -> info.pluginList != null);

      // The log length is noted here, so only the requests made after this point are searched
      // below.
      int logged = TestSupport.portalLog().length();
      // The first tap downloads; the button then reads 安装.
      TestSupport.fingerTap(action);
      TestSupport.idleUntil("the downloaded package", 20_000,
          () -> action.getText().toString().equals(info.getString(R.string.plug_in_manage_status_install)));
      // The download request must name the PDF plugin's client version.
      assertTrue(TestSupport.portalLog().substring(logged).contains("/r/f/cldl?clversion=CMREADBC_pdf_0203"));
      // The second tap installs, after which the status reads in use.
      TestSupport.fingerTap(action);
      String using = info.getString(R.string.plug_in_manage_status_using);
      TestSupport.idleUntil("the installed plugin", 20_000, () -> status.getText().toString().equals(using));
      assertTrue(PluginUtils.isPdfPluginInstalled());
      // The plugin list, opened again, must show the PDF plugin as installed.
      assertEquals(info.getString(R.string.plug_in_manage_status_installed), listStatus(settings));

      // The third tap asks to uninstall, through a confirmation dialog fragment tagged dialog.
      TestSupport.fingerTap(action);
      // Fragment transactions run on the looper, so it is idled before the fragment is looked up.
      TestSupport.idleFor(100);
      DialogFragment confirm = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("dialog");
      TestSupport.fingerTap(confirm.getDialog().findViewById(R.id.button_ok));
      // Confirming removes the plugin, so the button goes back to offering 下载.
      assertFalse(PluginUtils.isPdfPluginInstalled());
      assertEquals(info.getString(R.string.plug_in_manage_status_download), action.getText().toString());
      assertEquals(info.getString(R.string.plug_in_manage_status_uninstalled), listStatus(settings));
    } finally {
      PluginUtils.deletePath(pluginDir.getPath());
    }
  }

  /** J30: each voice downloads in 语音管理, unpacks on 安装, and shows installed when the page is opened again. */
  @Test
  public void voicesDownloadAndInstall() throws Exception {
    TestSupport.sdCardWithRoom();
    try {
      PluginManagement management = pluginManagement(TestSupport.openSettings(AppStartTest.startApp()));
      // Child 2 of the plugin list layout is the TTS row.
      View ttsRow = ((ViewGroup) management.findViewById(R.id.plugin_manage_layout)).getChildAt(2);
      String installed = management.getString(R.string.plug_in_manage_status_installed);
      // The null entry makes one last pass that only opens the voice page and leaves through its
      // title bar.
      for (String id : new String[] {"0401", "0402", null}) {
        // the page takes one install tap per 10 s: the second voice is installed on the page opened again
        TestSupport.fingerTap(ttsRow);
        TTSManagement voices = TestSupport.open(TTSManagement.class);
        if (id == null) {
          TestSupport.titleBarGoesBack(voices, "语音管理");
          break;
        }
        // itemViews is a static map from voice id to row, filled when the voice page is built.
        View row = (View) TTSManagement.itemViews.get(id);
        TextView action = row.findViewById(R.id.plugin_item_click);
        TextView status = row.findViewById(R.id.plugin_item_status);
        TestSupport.fingerTap(row);
        // A tap downloads the voice; the action label then reads 安装.
        TestSupport.idleUntil("the downloaded voice " + id, 20_000,
            () -> action.getText().toString().equals(management.getString(R.string.plug_in_manage_status_install)));
        // 安装 stands alone: the download's status went with its row part
        assertFalse(status.isShown());
        TestSupport.idleFor(10_000); // the install tap counts once 10 s of the clock, which starts near 0, have passed
        TestSupport.fingerTap(row);
        TestSupport.idleUntil("the installed voice " + id, 20_000, () -> status.getText().toString().equals(installed));
        // Once installed, the status shows and the action label is hidden.
        assertTrue(status.isShown() && !action.isShown());
      }
      // The male and female voice files must both exist after the two installs.
      assertTrue(new File(PluginPaths.maleTtsFile).isFile() && new File(PluginPaths.femaleTtsFile).isFile());
      for (String id : new String[] {"0401", "0402"}) {
        TextView status = ((View) TTSManagement.itemViews.get(id)).findViewById(R.id.plugin_item_status);
        // Each voice must show installed on the page opened last.
        assertEquals(installed, status.getText().toString());
      }
      // The title bar's back button must close plugin management.
      TestSupport.titleBarGoesBack(management, "插件管理");
    } finally {
      PluginUtils.deletePath(PluginPaths.ttsDir);
    }
  }

  /** J30: a long press on a downloaded voice asks whether to delete it, and installs nothing. */
  @Test
  public void longPressOnADownloadedVoiceOnlyAsksToDelete() throws Exception {
    TestSupport.sdCardWithRoom();
    try {
      PluginManagement management = pluginManagement(TestSupport.openSettings(AppStartTest.startApp()));
      TestSupport.fingerTap(((ViewGroup) management.findViewById(R.id.plugin_manage_layout)).getChildAt(2));
      TTSManagement voices = TestSupport.open(TTSManagement.class);
      // Only the first voice is downloaded here.
      View row = (View) TTSManagement.itemViews.get("0401");
      TextView action = row.findViewById(R.id.plugin_item_click);
      String install = management.getString(R.string.plug_in_manage_status_install);
      TestSupport.fingerTap(row);
      TestSupport.idleUntil("the downloaded voice", 20_000, () -> action.getText().toString().equals(install));
      TestSupport.idleFor(10_000); // past the 10 s in which a tap on 安装 does nothing
      // A long press on a downloaded row must open the delete question, not install.
      TestSupport.longPress(row);
      assertTrue(voices.getSupportFragmentManager().findFragmentByTag("dialog") != null);
      // A second of idling gives any install a chance to run; neither voice file may exist
      // afterwards.
      TestSupport.idleFor(1_000);
      assertFalse(new File(PluginPaths.maleTtsFile).exists() || new File(PluginPaths.femaleTtsFile).exists());
    } finally {
      PluginUtils.deletePath(PluginPaths.ttsDir);
    }
  }

  /**
   * J30: a font downloads in 字体管理, unpacks on 安装 and goes in use: the book reader and the local reader draw
   * with it; 卸载 removes the font's folder, and its row offers 下载 again.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void fontsAreDrawnInTheReadersAndUninstalled() throws Exception {
    TestSupport.sdCardWithRoom();
    // A temporary text file, unique by nanoTime, holds Latin text that the local reader lays out.
    File txt = new File(System.getProperty("java.io.tmpdir"), "font-" + System.nanoTime() + ".txt");
    java.nio.file.Files.write(txt.toPath(), "第一章\nReading by the window.\n".getBytes("UTF-8"));
    try {
      LocalMainActivity main = AppStartTest.startApp();
      View decor = main.getWindow().getDecorView();
      // The preset book is needed later to open the book reader.
      TestSupport.idleUntil("the preset book", 10_000, () -> TestSupport.layoutWindow(decor) != null && TestSupport.showsText(decor, "春晓"));
      SettingCustomer settings = TestSupport.openSettings(main);
      FontManagement fonts = openFonts(settings);
      // fontLayouts maps font id to row, like itemViews for voices.
      View row = (View) FontManagement.fontLayouts.get("0301");
      TextView action = row.findViewById(R.id.plugin_item_click);
      TestSupport.fingerTap(row);
      // 安装 as soon as it shows: the download record that the install checks is saved by then
      TestSupport.idleUntil("the downloaded font", 20_000,
          () -> action.getText().toString().equals(fonts.getString(R.string.plug_in_manage_status_install)));
      TestSupport.idleFor(10_000); // the page takes one install tap per 10 s of the clock
      // After the 10 s wait, this tap installs, and the action then reads in use.
      TestSupport.fingerTap(row);
      TestSupport.idleUntil("the installed font", 20_000,
          () -> action.getText().toString().equals(fonts.getString(R.string.plug_in_manage_status_use)));
      // Tapping the installed font puts it in use before the readers are opened.
      TestSupport.fingerTap(row);
      TestSupport.fingerTap(TestSupport.cell(decor, "春晓"));
      drawnInAnotherFace(TestSupport.openReader(BookReader.class).get());
      // Viewing the text file through LocalBookDistribution starts the local reader on it.
      Robolectric.buildActivity(LocalBookDistribution.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(txt))).setup();
      // The local reader is started after this idle.
      TestSupport.idleFor(1200);
      drawnInAnotherFace(TestSupport.openReader(LocalBookReader.class).get());
      FontManagement again = openFonts(settings);
      // The row is read from the fontLayouts of the page just opened.
      View installed = (View) FontManagement.fontLayouts.get("0301");
      // a finger held on the row past the long-press time offers 卸载
      int[] at = new int[2];
      installed.getLocationInWindow(at);
      float x = at[0] + installed.getWidth() / 2f, y = at[1] + installed.getHeight() / 2f;
      // touch holds the finger at the row's centre for 100 ms past the long-press timeout, so the
      // long press fires.
      TestSupport.touch(again, x, y, ViewConfiguration.getLongPressTimeout() + 100, x, y);
      DialogFragment confirm = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("dialog");
      TestSupport.fingerTap(confirm.getDialog().findViewById(R.id.button_ok));
      // The row's tag holds the font's PluginInfoData, whose directory is where the font was
      // unpacked.
      File folder = new File(((PluginInfoData) installed.getTag()).directory);
      // The folder's remaining entries form the failure message.
      assertFalse(java.util.Arrays.toString(folder.list()), folder.exists());
      FontManagement last = openFonts(settings);
      // On a page opened once more, the font's action reads 下载 again.
      assertEquals(fonts.getString(R.string.plug_in_manage_status_download), ((TextView) ((View) FontManagement.fontLayouts
          .get("0301")).findViewById(R.id.plugin_item_click)).getText().toString());
      TestSupport.titleBarGoesBack(last, "字体管理");
    } finally {
      // Fonts and the temporary text file are removed even when an assertion fails.
      PluginUtils.deletePath(PluginPaths.fontDir);
      txt.delete();
    }
  }

  /**
   * 字体管理, opened from the settings page through plugin management, once its server list is in (a row long-pressed
   * before it comes is taken by the list's reply as a download waiting for the list).
   */
  private static FontManagement openFonts(SettingCustomer settings) {
    // Child 0 of the plugin list layout is the font row.
    TestSupport.fingerTap(((ViewGroup) pluginManagement(settings).findViewById(R.id.plugin_manage_layout)).getChildAt(0));
    FontManagement fonts = TestSupport.open(FontManagement.class);
    // serverPlugins being set marks the server list as in.
    TestSupport.idleUntil("the font list", 10_000, () -> fonts.serverPlugins != null);
    return fonts;
  }

  /** The reader's page draws its text with a face other than the default one: Latin text measures otherwise. */
  private static void drawnInAnotherFace(android.app.Activity reader) {
    // A one-element array lets the anonymous Canvas store the Paint it receives.
    Paint[] drawn = new Paint[1];
    ((PageNode) TestSupport.currentPage(reader).getPageContent()).draw(new Canvas(Bitmap.createBitmap(480, 800,
        Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        // The Paint is copied, so later changes made by the page don't alter what is measured.
        drawn[0] = new Paint(paint);
      }
    });
    // plain is the drawn Paint with only its typeface reset to the default.
    Paint plain = new Paint(drawn[0]);
    plain.setTypeface(Typeface.DEFAULT);
    // The two widths of "Reading" must differ by more than 0.5 px, which shows the page used
    // another typeface.
    assertNotEquals(plain.measureText("Reading"), drawn[0].measureText("Reading"), 0.5f);
  }
}
