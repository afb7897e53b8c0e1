/*
 * Saves reader settings carried by a broadcast: when the action matches, each of the brightness,
 * first-in-reader and auto-brightness extras that is present is written to AppPrefs, and then all
 * of them are committed together.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.account.AppPrefs;

public class PDFBroadcastReceiver extends BroadcastReceiver {

	 	@Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();//获取Intent中的Action  
	        // The defaults only fill the locals. The hasExtra checks below keep a missing extra
	        // from overwriting the stored value.
	        int brightness = intent.getIntExtra("BRIGHTNESS", 0);
	        boolean isFirstInReader = intent.getBooleanExtra("FIRSTINREADER",true);
	        boolean isAutoBright = intent.getBooleanExtra("ISAUTOBRIGHT",true);
	        if (action.equals("pdf_broadcast_receivercom.evnoto.client")) {
	        	if (intent.hasExtra("BRIGHTNESS")) {
	        		AppPrefs.setSettingNight(brightness);
	        	}
	        	if (intent.hasExtra("FIRSTINREADER")) {
                    AppPrefs.setFirstInReader(isFirstInReader);
	        	}
	        	if (intent.hasExtra("ISAUTOBRIGHT")) {
                    AppPrefs.setAutoBright(isAutoBright);
	        	}
                AppPrefs.commit();
	        }
		 
	}

}
