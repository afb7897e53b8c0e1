/*
 * Returns one display dimension picked by the current orientation: the height in pixels in
 * landscape, the width in portrait, both read from the application context's display metrics.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class OrientationUtils {
    
    /**
     * Requires a non-null context; returns 0 when the orientation is neither landscape nor
     * portrait, such as undefined.
     */
    public static int getOrientationSize(Context context){

        int orientationSize = 0;
        DisplayMetrics metric;
        // In landscape the height is chosen, so a 1920 × 1080 landscape display yields 1080.
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE){
            //CHECKSTYLE:OFF
            metric = new DisplayMetrics();
            //CHECKSTYLE:ON
            orientationSize = context.getApplicationContext().getResources()
                    .getDisplayMetrics().heightPixels;
        }else if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT){
            //CHECKSTYLE:OFF
            metric = new DisplayMetrics();
            //CHECKSTYLE:ON
            orientationSize = context.getApplicationContext().getResources()
                    .getDisplayMetrics().widthPixels;
        }
        return orientationSize;
    }
    
}
