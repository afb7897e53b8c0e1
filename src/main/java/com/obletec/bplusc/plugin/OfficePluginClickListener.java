/*
 * Opens the PluginInfo screen for a tapped plugin row, after recording a "set_pm_office" tracking
 * event on the owning PluginManagement.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.model.PluginInfoData;

final class OfficePluginClickListener implements View.OnClickListener {
    final PluginManagement management;

    OfficePluginClickListener(PluginManagement pm) {
        this.management = pm;
    }

    @Override
    public final void onClick(View v) {
        // The row's tag must hold a PluginInfoData. PluginManagement tags pdfItem this way before
        // attaching this listener.
        PluginInfoData pluginInfo = (PluginInfoData) v.getTag();
        management.trackEventName = "set_pm_office";
        management.startTrackOnEvent(management.trackEventName, "");
        Intent pluginIntent = new Intent(management, PluginInfo.class);
        pluginIntent.putExtra("PLUGIN_ID_TAG", pluginInfo.pluginId);
        management.startActivityForResult(pluginIntent, 0);
    }
}
