/*
 * Handles a tap on the TTS management button. It stores set_pm_TTS as the owning PluginManagement
 * activity's trackEventName, sends it as a tracking event, and then starts the TTSManagement
 * screen.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

/**
 * @desc TTSManagement 按键的点击监听接口
 */
final class TTSManagementClickListener implements View.OnClickListener{
    TTSManagementClickListener(PluginManagement pm){
        this.management = pm;     	
    } 
    
    final PluginManagement management;
    
    @Override
    public void onClick(View view) {
        management.trackEventName = "set_pm_TTS";
        management.startTrackOnEvent(management.trackEventName, "");
        Intent intent = new Intent(management, TTSManagement.class);
        management.startActivity(intent);
	}
 
}
