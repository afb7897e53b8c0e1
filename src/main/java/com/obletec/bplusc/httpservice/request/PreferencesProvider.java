/*
 * Returns the private preferences file of a context created for the fixed package name from the
 * context HttpUtils holds, or null when that package cannot be found, so callers must check for
 * null.
 */
package com.obletec.bplusc.httpservice.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.obletec.bplusc.httpservice.download.HttpUtils;

public final class PreferencesProvider {

    public static SharedPreferences getPreferences() {
        Context context = HttpUtils.getContext();
        Context myContext;
        SharedPreferences prefs = null;
        try {
            myContext = context.createPackageContext(
                    "com.obletec.bplusc", Context.CONTEXT_IGNORE_SECURITY);
            prefs = myContext.getSharedPreferences("CMReader",
                    Context.MODE_PRIVATE);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return prefs;
    }

}
