package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.TextView;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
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

      action.performClick();
      TestSupport.idleFor(100);
      DialogFragment confirm = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("dialog");
      confirm.getDialog().findViewById(R.id.button_ok).performClick();
      assertFalse(PluginUtils.isPdfPluginInstalled());
      assertEquals(info.getString(R.string.plug_in_manage_status_download), action.getText().toString());
    } finally {
      PluginUtils.deletePath(pluginDir.getPath());
    }
  }
}
