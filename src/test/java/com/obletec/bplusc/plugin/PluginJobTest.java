package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.bplusc.settings.SettingsJobsTest;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** J30: the PDF plugin from the settings' plugin management: download, install, use, uninstall. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobTest {

  /** The PDF row's status in the plugin list, opened anew from the settings page. */
  private static String listStatus(SettingCustomer settings) {
    settings.findViewById(R.id.plugin_management_layout).performClick();
    PluginManagement list = SettingsJobsTest.open(PluginManagement.class);
    return ((TextView) list.pdfItem.findViewById(R.id.plugin_item_status)).getText().toString();
  }

  @Test
  public void pdfPluginDownloadsInstallsAndUninstalls() throws Exception {
    File pluginDir = new File("/data/data/com.evnoto.client/Plugins/pdf/");
    PluginUtils.deletePath(pluginDir.getPath());
    // plugins are downloaded to the SD card, which has room
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(StorageUtil.sdcardRoot, 1 << 20, 1 << 19, 1 << 19);
    try {
      SettingCustomer settings = SettingsJobsTest.openSettings(AppStartTest.startApp());
      settings.findViewById(R.id.plugin_management_layout).performClick();
      PluginManagement management = SettingsJobsTest.open(PluginManagement.class);
      assertEquals(management.getString(R.string.plug_in_name_pdf),
          ((TextView) management.pdfItem.findViewById(R.id.plugin_item_name)).getText().toString());
      management.pdfItem.performClick();
      PluginInfo info = SettingsJobsTest.open(PluginInfo.class);
      TextView status = info.findViewById(R.id.plugin_item_status);
      Button action = info.findViewById(R.id.plugin_info_uninstall);
      TestSupport.idleUntil("the plugin list", 10_000, () -> info.pluginList != null);

      action.performClick();
      TestSupport.idleUntil("the downloaded package", 20_000,
          () -> action.getText().toString().equals(info.getString(R.string.plug_in_manage_status_install)));
      assertTrue(TestSupport.portalLog().contains("/r/f/cldl?clversion=CMREADBC_pdf_0203"));
      action.performClick();
      String using = info.getString(R.string.plug_in_manage_status_using);
      TestSupport.idleUntil("the installed plugin", 20_000, () -> status.getText().toString().equals(using));
      assertTrue(PluginUtils.isPdfPluginInstalled());
      assertEquals(info.getString(R.string.plug_in_manage_status_installed), listStatus(settings));

      action.performClick();
      TestSupport.idleFor(100);
      DialogFragment confirm = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("dialog");
      confirm.getDialog().findViewById(R.id.button_ok).performClick();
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
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(StorageUtil.sdcardRoot, 1 << 20, 1 << 19, 1 << 19);
    try {
      SettingCustomer settings = SettingsJobsTest.openSettings(AppStartTest.startApp());
      settings.findViewById(R.id.plugin_management_layout).performClick();
      PluginManagement management = SettingsJobsTest.open(PluginManagement.class);
      View ttsRow = ((ViewGroup) management.findViewById(R.id.plugin_manage_layout)).getChildAt(2);
      String installed = management.getString(R.string.plug_in_manage_status_installed);
      for (String id : new String[] {"0401", "0402", null}) {
        // the page takes one install tap per 10 s: the second voice is installed on the page opened again
        ttsRow.performClick();
        SettingsJobsTest.open(TTSManagement.class);
        if (id == null) {
          break;
        }
        View row = (View) TTSManagement.itemViews.get(id);
        TextView action = row.findViewById(R.id.plugin_item_click);
        TextView status = row.findViewById(R.id.plugin_item_status);
        TestSupport.fingerTap(row);
        TestSupport.idleUntil("the downloaded voice " + id, 20_000,
            () -> action.getText().toString().equals(management.getString(R.string.plug_in_manage_status_install)));
        // 安装 stands alone: the download's status went with its row part
        assertFalse(status.isShown());
        TestSupport.idleFor(10_000); // the install tap counts once 10 s of the clock, which starts near 0, have passed
        TestSupport.fingerTap(row);
        TestSupport.idleUntil("the installed voice " + id, 20_000, () -> status.getText().toString().equals(installed));
        assertTrue(status.isShown() && !action.isShown());
      }
      assertTrue(new File(PluginPaths.maleTtsFile).isFile() && new File(PluginPaths.femaleTtsFile).isFile());
      for (String id : new String[] {"0401", "0402"}) {
        TextView status = ((View) TTSManagement.itemViews.get(id)).findViewById(R.id.plugin_item_status);
        assertEquals(installed, status.getText().toString());
      }
    } finally {
      PluginUtils.deletePath(PluginPaths.ttsDir);
    }
  }

  /** J30: a font downloads in 字体管理, unpacks on 安装, and a tap puts it in use. */
  @Test
  public void fontDownloadsInstallsAndIsUsed() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(StorageUtil.sdcardRoot, 1 << 20, 1 << 19, 1 << 19);
    try {
      SettingCustomer settings = SettingsJobsTest.openSettings(AppStartTest.startApp());
      settings.findViewById(R.id.plugin_management_layout).performClick();
      PluginManagement management = SettingsJobsTest.open(PluginManagement.class);
      ((ViewGroup) management.findViewById(R.id.plugin_manage_layout)).getChildAt(0).performClick();
      FontManagement fonts = SettingsJobsTest.open(FontManagement.class);
      View row = (View) FontManagement.fontLayouts.get("0301");
      TextView action = row.findViewById(R.id.plugin_item_click);
      TextView status = row.findViewById(R.id.plugin_item_status);
      row.performClick();
      TestSupport.idleUntil("the downloaded font", 20_000,
          () -> action.getText().toString().equals(fonts.getString(R.string.plug_in_manage_status_install)));
      TestSupport.idleFor(10_000); // the page takes one install tap per 10 s of the clock, which starts near 0
      row.performClick();
      TestSupport.idleUntil("the installed font", 20_000,
          () -> action.getText().toString().equals(fonts.getString(R.string.plug_in_manage_status_use)));
      row.performClick();
      // the reader and the plugin list know a font by its name
      assertEquals("汉仪书宋二K Regular", AppPrefs.getDefaultFont());
      assertEquals(fonts.getString(R.string.plug_in_manage_status_installed), status.getText().toString());
    } finally {
      PluginUtils.deletePath(PluginPaths.fontDir);
    }
  }
}
