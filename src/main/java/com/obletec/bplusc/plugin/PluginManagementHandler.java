/*
 * Main-thread handler for the plugin management screen, keyed on msg.arg1. For 0, it stores the
 * loaded plugin list from msg.obj and compares each entry against a locally built plugin info. For
 * one id, a newer downloaded version refreshes the office hint and clears the update-button
 * preference. For 7071, it shows an error dialog whose confirm action resends the plugin list
 * request through PluginManagementLoginCallback.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.util.ArrayList;
import java.util.List;

final class PluginManagementHandler extends Handler {
	final PluginManagement management;

	PluginManagementHandler(PluginManagement management) {
		this.management = management;
	}

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // arg1, not what, carries the message kind.
        switch (msg.arg1) {
            case 0:
                // The sender must put an ArrayList of PluginInfoData in obj; any other type fails
                // on this cast.
                management.loadedPlugins = (ArrayList<PluginInfoData>) (msg.obj);
				for (PluginInfoData netData : (List<PluginInfoData>) management.loadedPlugins) {

					// 从说明书插件类构建插件信息对象
                    try {
                    	// The builder is made by reflection from the id and is null when that
                    	// fails. The following call then throws, the catch below logs it, and the
                    	// loop moves on to the next entry.
                    	AbsPluginBuilder pluginBuilder = PluginUtils.createBuilder(netData.pluginId);
                    	// Overwritten on every pass, so after the loop it holds the info built for
                    	// the last entry that got this far.
                    	management.pluginInfo = pluginBuilder.buildPluginInfo(management);
                    	// A prefix match: a local id of "02" would accept a downloaded id such as
                    	// "0204".
                    	if (management.pluginInfo != null && netData.pluginId.startsWith(management.pluginInfo.pluginId)) {
                            String nativeVersion = management.pluginInfo.version;
                            String netVersion = netData.version;
                            if ((nativeVersion != null) && (netVersion != null)) {
                                // Only id "0204" is compared. Characters 21 to 23 of each version
                                // are parsed as floats, so both strings must be at least 24
                                // characters long. For example, "2.1" against "2.0" gives 2.1 >
                                // 2.0 and triggers the refresh. A shorter string or text that is
                                // not a number throws, and the catch logs it.
                                if (netData.pluginId.equals("0204") &&
	                                    (Float.valueOf(netVersion.substring(21, 24)) > (nativeVersion == null ? 1000 : Float
	                                            .valueOf(management.pluginInfo.version.substring(21, 24))))) {
                                	management.refreshOfficeHint();
                                    AppPrefs.setClickUpdateButton(false);
                                    // Leaves the for loop after the first newer version; the
                                    // switch is left by the break after the loop.
                                    break;
                                }
                            }
                    	}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}
                break;
            case 7071:
                // A new error dialog is built only when dismissDialogs returns false.
                if (!ErrorDialog.dismissDialogs(management)) {
                    ErrorDialog errorDialog = new ErrorDialog(management);
                    // Confirming the error resends the plugin list request.
                    ResendRequestCallback callback = new PluginManagementLoginCallback(this);
                    errorDialog.handleError("7071", callback);
                }
                break;
            default:
                break;
        }
	}
}
