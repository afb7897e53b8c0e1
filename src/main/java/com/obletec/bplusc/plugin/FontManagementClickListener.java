/*
 * Handles a tap on the font management button. It sets set_pm_font as the owning PluginManagement
 * activity's trackEventName, sends it as a tracking event, and then opens the FontManagement
 * screen.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

/**
 * 字体管理按键点击
 */
final class FontManagementClickListener implements View.OnClickListener {
    FontManagementClickListener(PluginManagement pm){
        this.management = pm; 	
    }
    
    final PluginManagement management;
    
	@Override
	public void onClick(View view) {
    	management.trackEventName = "set_pm_font";
    	management.startTrackOnEvent(management.trackEventName, "");
        Intent intent = new Intent(management, FontManagement.class);
        management.startActivity(intent);
	}

}
