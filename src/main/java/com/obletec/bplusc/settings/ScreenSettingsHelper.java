/*
 * Static helpers that read Android system display settings and apply brightness to a single
 * activity window. Brightness values use the system 0 to 255 scale, are raised to at least 30 and
 * divided by 255 into the window's screenBrightness fraction, while -1 hands control back to the
 * system setting. Read failures fall back to defaults rather than throwing.
 */
package com.obletec.bplusc.settings;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.Logger;

public final class ScreenSettingsHelper {
   /**
    * Falls back to 255 when the system setting cannot be read.
    */
   public static int getScreenBrightness(final Activity activity) {
        int nowBrightnessValue = 255;
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    activity.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS); 

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }
   
   public static void applyKeepAwake(final boolean isKeepAwake) {
       AppPrefs.setAutoBright(isKeepAwake); 
       AppPrefs.commit();
   }
   
   /**
    * In auto mode the system brightness read here does not matter, because applyBrightness sets
    * -1; otherwise the saved night setting from AppPrefs is applied as a 0 to 255 value.
    */
   public static void setAutoBrightness(final Activity activity, final boolean isAutoBrightness) {
       if(isAutoBrightness) {
          applyBrightness(isAutoBrightness, activity, getScreenBrightness(activity));
      } else {
          applyBrightness(isAutoBrightness, activity, AppPrefs.getSettingNight());
      }   
   }
   
   private static void applyBrightness(final boolean isAutoAdjust, final Activity activity, final int brightness) {
       int tmpInt = 30;  
       if (isAutoAdjust) {  
           WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
           lp.screenBrightness = -1.0f;  
           activity.getWindow().setAttributes(lp);  
       } else {  
           // Example: a stored value of 12 is raised to 30 and becomes 30 / 255, about 0.118; 255
           // becomes 1.0.
           tmpInt = Math.round(brightness);  
           if (tmpInt < 30) {  
               tmpInt = 30;  
           }  
           WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
           lp.screenBrightness = tmpInt / 255.0f;  
           activity.getWindow().setAttributes(lp);         
       }         
   }
   
   public static void setBrightness(final Activity activity, final int brightness) {
       // Same clamp and scaling as applyBrightness without the auto case: 128 gives about 0.502.
       int tmpInt = Math.round(brightness);  
       if (tmpInt < 30) {  
           tmpInt = 30;  
       }  
       WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
       lp.screenBrightness = tmpInt / 255.0f;  
       activity.getWindow().setAttributes(lp);         
   }
   
   /**
    * Returns the timeout in milliseconds, or 0 if reading fails.
    */
   public static int getScreenOffTime(final Context context) {
        int screenOffTime = 0;
        try {
            screenOffTime = android.provider.Settings.System.getInt(
                    context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_OFF_TIMEOUT); 

        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenOffTime;
    }
   
   public static void setScreenOffTime(final Context context, final int screenOffTime) {
       int time;
       try {
           // If the current value cannot be read, the exception skips the write entirely; writing
           // only when the value differs avoids a needless settings update.
           time = android.provider.Settings.System.getInt(context.getContentResolver(),
                   Settings.System.SCREEN_OFF_TIMEOUT);
           if(time != screenOffTime) {
               Settings.System.putInt(context.getContentResolver(),
                       Settings.System.SCREEN_OFF_TIMEOUT,  
                       screenOffTime);
               Logger.error("ScreenSetting", "setScreenOffTime:" + screenOffTime);
           }
       } catch (Exception e) {
           e.printStackTrace();
       }

   }
}
